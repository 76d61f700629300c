/*
 * Tests the renderer that loads a face from a folder on external storage. Each test writes a
 * description, a layer list and any images under that folder, then points a
 * LegacyWatchFaceRenderer at the face id. It then switches display modes and checks pixels of the
 * 320×320 drawing made by RenderedFace.draw. The first test reuses RenderedFace.LAYERS so its
 * expectations match the in-memory renderer test; the second builds a clip-mask face inline.
 */
package com.ralvevan.facerrel.lib.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.utils.files.LegacyWatchFaceData;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseRendererTest {

    @Test
    public void drawsLegacyFaceFolderInEachMode() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/legacy");
        // The image layer names red.png, so the file must exist under images/ before the renderer
        // loads the face.
        new File(dir, "images").mkdirs();
        FileUtils.writeStringToFile(new File(dir, "description.json"), "{'title':'Legacy','id':'legacy'}");
        FileUtils.writeStringToFile(new File(dir, "watchface.json"), RenderedFace.LAYERS);
        // The bitmap is only 10×10 while the layer asks for 100×100, so pixel (50,50) reads red in
        // standard mode only if the image is scaled up to the layer's size.
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "images/red.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        LegacyWatchFaceRenderer renderer = new LegacyWatchFaceRenderer(RuntimeEnvironment.getApplication());
        // The id passed here is the folder name written above, so setData must come after the
        // files are on disk.
        renderer.setData(new LegacyWatchFaceData("legacy"));

        renderer.setMode(DisplayMode.AMBIENT);
        Bitmap ambient = RenderedFace.draw(renderer);
        // (183,183) is about 32.5 px from the circle's centre at (160,160), inside its 40 px
        // radius, so the low-power green circle alone decides this pixel.
        assertEquals(Color.GREEN, ambient.getPixel(183, 183));
        assertEquals(0, RenderedFace.count(ambient, Color.RED));

        renderer.setMode(DisplayMode.STANDARD);
        Bitmap standard = RenderedFace.draw(renderer);
        assertEquals(Color.RED, standard.getPixel(50, 50));
        // The text layer is off in state 1, so standard mode must draw no blue pixel at all.
        assertEquals(0, RenderedFace.count(standard, Color.BLUE));

        renderer.setMode(DisplayMode.DETAILED);
        Bitmap detailed = RenderedFace.draw(renderer);
        assertEquals(Color.GREEN, detailed.getPixel(183, 183));
        // More than 100 blue pixels shows the text was drawn; an exact count would depend on font
        // rasterising, and count() skips anti-aliased edge pixels.
        assertTrue(RenderedFace.count(detailed, Color.BLUE) > 100);
    }

    @Test
    public void clipMaskShapeLimitsTheLayersAfterIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Facer/masked");
        dir.mkdirs();
        FileUtils.writeStringToFile(new File(dir, "description.json"), "{'title':'Masked','id':'masked'}");
        // The first shape, with shape_opt 2 and radius 40, is the mask. The second is a green
        // circle of radius 200 that would cover the whole 320×320 face if nothing limited it.
        FileUtils.writeStringToFile(new File(dir, "watchface.json"), "["
                + "{'type':'shape','shape_type':0,'shape_opt':2,'x':160,'y':160,'radius':40,'r':0},"
                + "{'type':'shape','shape_type':0,'shape_opt':0,'x':160,'y':160,'radius':200,'r':0,"
                + "'color':" + Color.GREEN + ",'opacity':100}]");

        LegacyWatchFaceRenderer renderer = new LegacyWatchFaceRenderer(RuntimeEnvironment.getApplication());
        renderer.setData(new LegacyWatchFaceData("masked"));
        renderer.setMode(DisplayMode.STANDARD);
        Bitmap drawn = RenderedFace.draw(renderer);
        // The centre lies inside the mask, so the green layer shows there.
        assertEquals(Color.GREEN, drawn.getPixel(160, 160));
        // (100,160) is 60 px from the centre, outside the 40 px mask, so the green layer must not
        // reach it and the pixel must read black.
        assertEquals(Color.BLACK, drawn.getPixel(100, 160));
    }
}
