package com.ralvevan.facerrel.model;

import com.ralvevan.facerrel.ParseServerRest;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.sort.WatchfaceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatchfaceIdCacheTest {

    @Test
    public void ownedFacesAreKnownByTheirId() throws Exception {
        String id = ParseServerRest.create("Watchface", new JSONObject().put("title", "Owned").put("status", "live"));
        ParseWatchface owned = WatchfaceUtils.fetchWatchface(id);

        WatchfaceIdCache cache = new WatchfaceIdCache();
        cache.addWatchfaceIds(Collections.singletonList(owned));

        assertTrue(cache.containsWatchfaceId(id));
        assertFalse(cache.containsWatchfaceId("Owned"));
    }
}
