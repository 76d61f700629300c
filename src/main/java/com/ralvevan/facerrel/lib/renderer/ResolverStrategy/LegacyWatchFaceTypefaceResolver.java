package com.ralvevan.facerrel.lib.renderer.ResolverStrategy;

import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.ralvevan.facerrel.lib.AppConfig;

import java.io.File;

/**
 *
 * Fetches the requested Typeface from {@link AppConfig#getFontsDir()} or the source directory
 * and loads the file as a {@link Typeface}.
 */
public class LegacyWatchFaceTypefaceResolver implements ResolverStrategy<Typeface> {

    /**
     * This directory is checked only when the shared font directory does not hold the file.
     */
    private final File sourceDirectory;

    /**
     * Basic constructor, sets the source directory for loading non-system Typefaces.
     * @param sourceDirectory
     */
    public LegacyWatchFaceTypefaceResolver(@NonNull File sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    @Override
    public Typeface resolve(String resourceID) {

        //Look for the font in the font directory.
        File fontFile = new File(AppConfig.getFontsDir(), resourceID);
        // The shared font directory wins over the source directory. If a font file is found there
        // but fails to load, the source directory is not tried, because it sits in the else
        // branch.
        if (fontFile.exists()) {
            try {
                // Any load failure is swallowed, so the method falls through to return null.
                return Typeface.createFromFile(fontFile);
            } catch (Exception x) {
                //noop
            }
        }

        //Otherwise try loading it from this class's assigned source location.
        else if (new File(sourceDirectory, resourceID).exists()) {
            try {
                return Typeface.createFromFile(new File(sourceDirectory, resourceID));
            } catch (Exception x) {
                //noop
            }
        }

        // Null is returned when neither location has the file, or when loading fails.
        return null;
    }
}
