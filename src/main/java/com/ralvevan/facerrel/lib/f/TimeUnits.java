package com.ralvevan.facerrel.lib.f;

import java.util.concurrent.TimeUnit;

/**
 * Class for handling of TimeUnit logic.
 */
public class TimeUnits {
    /**
     * Convert a String representation of a TimeUnit to an instance of the enum.
     *
     * @param value : A String representation for conversion.
     * @return An instance of the TimeUnit enum, or null if the value is unknown.
     */
    public static TimeUnit parseTimeUnit(final String value){
        TimeUnit result = null;

        if(value != null){
            try{
                // valueOf is case-sensitive, so "seconds" yields null while "SECONDS" works.
                result = TimeUnit.valueOf(value);
            } catch (IllegalArgumentException | NullPointerException ex){
                //Unknown names yield null.
            }
        }

        return result;
    }
}
