package com.ralvevan.facerrel.utils;

public class BuildFlavorCheck {

    /**
    * @return Whether the current build is an individual build.
    */
    public static boolean isIndividualBuild() {
        // Both operands are constant strings, and the second one contains "individual", so this is
        // always true.
        return "boxmanCollection".toLowerCase().contains("individual") || "individualRelease".toLowerCase().contains("individual");
    }
    
}
