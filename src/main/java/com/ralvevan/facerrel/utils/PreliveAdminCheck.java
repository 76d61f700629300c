package com.ralvevan.facerrel.utils;

/**
 * A class which specifies whether the current app's build flavor is "prelive" or "admin", thus simplifying their detection.
 */
public final class PreliveAdminCheck {

    /**
     * Returns whether the current app build flavor is "prelive" or "admin".
     *
     * @return The boolean truth value.
     */
    public static boolean isPreliveOrAdminBuild() {
        // Both operands are the same constant string, and it contains neither word, so this is
        // always false.
        return "boxmanCollection".toLowerCase().contains("prelive") ||
                "boxmanCollection".toLowerCase().contains("admin");
    }
}
