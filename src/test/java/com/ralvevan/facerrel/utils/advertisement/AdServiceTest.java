/*
 * Checks advertisement loading against the server. Advertisement rows are created through
 * ParseServerRest, and AdService's handler is run directly to fill AdRegistry. AdLookupTask's
 * findAd is then checked against a row created after that load.
 */
package com.ralvevan.facerrel.utils.advertisement;

import android.content.Intent;

import com.ralvevan.facerrel.ParseServerRest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    /**
     * Creates one Advertisement row that targets a single face id, with the given status and
     * banner text.
     */
    static void createAd(String targetId, String status, String banner) throws Exception {
        ParseServerRest.create("Advertisement", new JSONObject().put("targetIds", new JSONArray().put(targetId))
                .put("status", status).put("bannerText", banner).put("url", "https://example.com/app"));
    }

    @Test
    public void liveAdsAreLoadedAndFoundByTheFaceTheyTarget() throws Exception {
        String face = "ad-face-" + UUID.randomUUID();
        createAd(face, "live", "Try it");
        // The draft ad is the control: only live ads may reach the registry.
        createAd(face + "-draft", "draft", "Not yet");

        // Calling onHandleIntent directly runs the load on the test thread, so the registry is
        // filled before the assertions run.
        new AdService().onHandleIntent(new Intent());

        assertEquals("Try it", AdRegistry.find(face).getBannerText());
        assertNull(AdRegistry.find(face + "-draft"));

        // An ad the registry has not seen is looked up on the server by the face it targets.
        String later = "ad-later-" + UUID.randomUUID();
        createAd(later, "live", "Later");
        assertEquals("Later", new AdLookupTask(null, null).findAd(later).getBannerText());
        // An id that no ad targets gives null.
        assertNull(new AdLookupTask(null, null).findAd(later + "-none"));
    }
}
