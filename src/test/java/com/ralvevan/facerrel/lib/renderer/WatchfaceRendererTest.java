/*
 * Tests the renderer for faces held in memory. Each test fills a CachedWatchface with layer JSON
 * and, where needed, bitmaps keyed by the hash an image layer names. It sets the face on a
 * CachedWatchfaceRenderer with a display mode and checks pixels of the RenderedFace.draw output.
 * The cases cover which layers each mode shows, repeated frames without images, and two texts in
 * one face.
 */
package com.ralvevan.facerrel.lib.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.model.cache.CachedWatchface;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchfaceRendererTest {

    @Test
    public void drawsFaceLayersOfEachMode() throws Exception {
        CachedWatchface face = new CachedWatchface("face");
        face.setJsonData(new JSONArray(RenderedFace.LAYERS));
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // No file is read here: the image layer's hash 'red.png' is looked up among the bitmaps
        // put on the face.
        face.putBitmap("red.png", red);

        CachedWatchfaceRenderer renderer = new CachedWatchfaceRenderer(RuntimeEnvironment.getApplication());
        renderer.setData(face);

        renderer.setMode(DisplayMode.AMBIENT);
        Bitmap ambient = RenderedFace.draw(renderer);
        assertEquals(Color.GREEN, ambient.getPixel(183, 183));
        assertEquals(0, RenderedFace.count(ambient, Color.RED));
        // Ambient keeps only the layer marked low_power, so neither the image nor the text may
        // leave a pixel.
        assertEquals(0, RenderedFace.count(ambient, Color.BLUE));

        renderer.setMode(DisplayMode.STANDARD);
        Bitmap standard = RenderedFace.draw(renderer);
        assertEquals(Color.GREEN, standard.getPixel(183, 183));
        assertEquals(Color.RED, standard.getPixel(50, 50));
        assertEquals(0, RenderedFace.count(standard, Color.BLUE));

        // After standard mode has been drawn the renderer must report an active state; this is
        // checked before switching to detailed.
        assertTrue(renderer.isStateActive());
        renderer.setMode(DisplayMode.DETAILED);
        Bitmap detailed = RenderedFace.draw(renderer);
        assertEquals(Color.GREEN, detailed.getPixel(183, 183));
        // The image is off in state 2, so detailed mode drops it, while the text, on only in state
        // 2, appears.
        assertEquals(0, RenderedFace.count(detailed, Color.RED));
        assertTrue(RenderedFace.count(detailed, Color.BLUE) > 100);
    }

    @Test
    public void faceWithNoImageLayerDrawsEachFrameOnItsOwnCanvasPastTheTenth() throws Exception {
        CachedWatchface face = new CachedWatchface("shapes");
        JSONArray layers = new JSONArray(RenderedFace.LAYERS);
        // Removing index 1 drops the image layer, leaving the circle and the text.
        layers.remove(1);
        face.setJsonData(layers);
        CachedWatchfaceRenderer renderer = new CachedWatchfaceRenderer(RuntimeEnvironment.getApplication());
        renderer.setData(face);
        renderer.setMode(DisplayMode.STANDARD);
        // Eleven frames take the renderer past its tenth, and the twelfth draw below must still
        // show the circle, so drawing beyond that count must not lose content.
        for (int frame = 0; frame < 11; frame++) {
            RenderedFace.draw(renderer);
        }
        assertEquals(Color.GREEN, RenderedFace.draw(renderer).getPixel(183, 183));
    }

    @Test
    public void faceWithTwoUnrotatedTextsDrawsBoth() throws Exception {
        CachedWatchface face = new CachedWatchface("texts");
        // Neither layer sets 'r', so both are unrotated; the red text sits at y 120 and the blue
        // at y 270, so they don't overlap.
        face.setJsonData(new JSONArray("["
                + "{'type':'text','text':'8888','x':20,'y':120,'size':60,'color':" + Color.RED + ",'opacity':100},"
                + "{'type':'text','text':'8888','x':20,'y':270,'size':60,'color':" + Color.BLUE + ",'opacity':100}]"));
        CachedWatchfaceRenderer renderer = new CachedWatchfaceRenderer(RuntimeEnvironment.getApplication());
        renderer.setData(face);
        renderer.setMode(DisplayMode.STANDARD);
        Bitmap drawn = RenderedFace.draw(renderer);
        // Checking each colour separately catches a renderer that draws only the first or only the
        // last text.
        assertTrue(RenderedFace.count(drawn, Color.RED) > 100);
        assertTrue(RenderedFace.count(drawn, Color.BLUE) > 100);
    }
}
