/*
 * Returns its argument unchanged.
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

public class GenericHelper2 {

    public static String parse(String string) {
        return string;
    }
}
