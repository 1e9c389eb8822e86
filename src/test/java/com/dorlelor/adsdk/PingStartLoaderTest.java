/*
 * Runs PingStartLoader against a local ad server under Robolectric. It checks the order in which
 * the Facebook placements are tried when the server has no ads and when the server is gone.
 */
package com.dorlelor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import adserver.AdServer;
import android.app.Application;

import com.dorlelor.adsdk.click.AdItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Ads;

@RunWith(RobolectricTestRunner.class)
public class PingStartLoaderTest {

    /**
     * Runs one load to completion and returns what the listener received; asserting exactly one
     * result checks that deliver fires once per load.
     */
    private static List<ArrayList<AdItem>> load(String fbPlacementId1, String fbPlacementId2) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        List<ArrayList<AdItem>> results = new ArrayList<>();
        PingStartLoader loader = new PingStartLoader(context, 1, 2, fbPlacementId1, fbPlacementId2);
        loader.setLoadListener(results::add);
        loader.loadAds();
        Ads.idleUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results;
    }

    @Test
    public void withoutServerAdsTheFacebookPlacementsAreTriedInTurn() throws Exception {
        Path inventory = Files.createTempFile("inventory", ".json");
        // An inventory without ads, so no server ads come back and the loader turns to the
        // Facebook placements.
        Files.write(inventory, "{\"config\":[],\"ads\":[]}".getBytes());
        AdServer server = Ads.serve(inventory);
        try {
            ArrayList<AdItem> ads = load("FB_1", "FB_2").get(0);
            // Eight, the capacity each placement manager is created with.
            assertEquals(8, ads.size());
            assertEquals("Native ad 8 of FB_1", ads.get(7).getTitle());
            // An empty first id fails, so the second placement supplies the ads.
            assertEquals("Native ad 1 of FB_2", load("", "FB_2").get(0).get(0).getTitle());
            // With both ids empty every source fails and the listener gets null.
            assertNull(load("", "").get(0));
        } finally {
            server.stop();
        }
        // The server gone: the request fails and the placements are tried all the same
        assertEquals("Native ad 1 of FB_1", load("FB_1", "FB_2").get(0).get(0).getTitle());
    }
}
