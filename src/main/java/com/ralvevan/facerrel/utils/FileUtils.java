/*
 * Deletes a file or directory tree by first renaming it to its path plus an underscore and a
 * random number, then removing the renamed entry's children depth-first before the entry itself.
 */
package com.ralvevan.facerrel.utils;

import java.io.File;

public class FileUtils {
    private static final String LOGTAG = FileUtils.class.getSimpleName();

    public static void deleteRecursive(File fileOrDirectory) {
        try{
            // Rename first so the original path is free again immediately
            File newFile = new File(fileOrDirectory.getPath() + "_" + Math.random());
            fileOrDirectory.renameTo(newFile);
            if(newFile != null){
                // Children are deleted first because a directory can only be deleted once it is
                // empty.
                if (newFile.isDirectory() && newFile.listFiles().length != 0) {
                    for (File child : newFile.listFiles())
                        if(child != null)
                            deleteRecursive(child);
                }
                if(newFile.exists())
                    newFile.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
