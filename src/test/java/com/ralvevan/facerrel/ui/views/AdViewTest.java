package com.ralvevan.facerrel.ui.views;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.utils.advertisement.AdManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void aFacesHouseAdShowsInItsBannerAndOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String faceId = "adface" + System.nanoTime();
        ParseServerRest.create("Advertisement", new JSONObject()
                .put("targetIds", new JSONArray().put(faceId))
                .put("bannerText", "Get the matching band")
                .put("url", "http://127.0.0.1/band")
                .put("buttonColor", "#FF8800")
                .put("status", "live"));

        AdView banner = new AdView(app);
        new AdManager(app).loadAd(faceId, banner);
        long end = System.currentTimeMillis() + 20000;
        while (banner.getVisibility() != View.VISIBLE) {
            if (System.currentTimeMillis() > end) {
                fail("ad not shown");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Get the matching band", ((TextView) banner.getChildAt(1)).getText().toString());

        banner.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/band", opened.getDataString());
    }
}
