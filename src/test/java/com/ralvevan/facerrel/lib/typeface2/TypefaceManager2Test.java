/*
 * Checks that fonts added to the shared TypefaceManager2, once privately and once publicly, can be
 * fetched back under the same names.
 */
package com.ralvevan.facerrel.lib.typeface2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TypefaceManager2Test {

    @Test
    public void customFontIsLoadedAgainUnderItsId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real font from the app's assets, read relative to the module directory the test runs
        // in.
        byte[] font = FileUtils.readFileToByteArray(new File("src/main/assets/Roboto-Regular.ttf"));

        // The name has mixed case and an underscore, and the lookup below uses the identical
        // string.
        assertTrue(TypefaceManager2.getInstance().addPrivateTypeface(context, "My_Font.TTF", font));
        assertTrue(TypefaceManager2.getInstance().addPublicTypeface(context, "Other.ttf", font));

        assertNotNull(TypefaceManager2.getInstance().getTypeface(context, "My_Font.TTF"));
        assertNotNull(TypefaceManager2.getInstance().getTypeface(context, "Other.ttf"));
    }
}
