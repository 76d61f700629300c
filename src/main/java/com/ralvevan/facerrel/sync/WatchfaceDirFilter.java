/*
 * Accepts only subdirectories whose names don't end in "_tmp". For example, a folder "Clock" is
 * listed, while "Clock_tmp" and a plain file "Clock.zip" are not.
 */
package com.ralvevan.facerrel.sync;

import java.io.File;
import java.io.FilenameFilter;

class WatchfaceDirFilter implements FilenameFilter {

    final WatchFaceImportService importService;

    WatchfaceDirFilter(final WatchFaceImportService importService) {
        this.importService = importService;
    }

    @Override
    public boolean accept(File path, String name) {
        if (name.endsWith("_tmp")) return false;

        return new File(path, name).isDirectory();
    }
}
