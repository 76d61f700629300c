/*
 * Sits in Parse's package so it can reach Parse.destroy. Reset code outside that package calls
 * destroyParse.
 */
package com.parse;

/**
 * Parse can be initialized once per process, and Parse.destroy is package-private: lets the
 * process reset start each test from an uninitialized Parse (no signed-in user), as a new process would.
 */
public final class ParseProcessReset {

    private ParseProcessReset() {
    }

    public static void destroyParse() {
        // The check makes the call harmless before Parse was ever initialized, such as before the
        // first test.
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
