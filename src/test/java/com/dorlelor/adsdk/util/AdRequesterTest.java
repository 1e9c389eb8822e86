/*
 * Runs AdRequester against a local server. A config request stores the Facebook banner id, native
 * id and the network load order in adsdk_prefs. The test also calls applyLoadOrder directly and
 * checks that requestUrl reaches the given URL.
 */
package com.dorlelor.adsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Ads;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {

    @Test
    public void requestAdsStoresTheFacebookIdsAndTheLoadOrder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AdServer server = Ads.serve(Ads.INVENTORY);
        try {
            AdRequester requester = new AdRequester(context);
            requester.requestAds(1001, 2002);
            SharedPreferences prefs = context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE);
            // Waits until the load order from the config reply has been stored.
            Ads.idleUntil(() -> prefs.contains("loadorder_second"));
            // The URL that AdHelper.configUrl builds, with fb=0 because Facebook is not installed
            // on the test device.
            assertEquals("http://api.dorlelor.com/v3/api/config?publisherid=1001&slotid=2002&fb=0", server.requests.get(0));
            assertEquals("1001_banner", prefs.getString("key_fb_banner_adsid", null));
            assertEquals("1001_native", prefs.getString("key_fb_native_adsid", null));
            // Facebook's priority is the lower, so it loads first
            assertEquals(1, prefs.getInt("loadorder_first", 0));
            assertEquals(2, prefs.getInt("loadorder_second", 0));
            // A config of a single network stores it as the first
            assertTrue(requester.applyLoadOrder(new JSONArray("[{\"ad_network\":\"pingstart\"}]")));
            // A lone pingstart entry is stored in the first slot with 2, the value the full config
            // stored second.
            assertEquals(2, prefs.getInt("loadorder_first", 0));

            requester.requestUrl("http://api.dorlelor.com/track/other");
            // The result of requestUrl shows only in the server's log, so the test waits for the
            // second request there.
            Ads.idleUntil(() -> server.requests.size() == 2);
            assertEquals("http://api.dorlelor.com/track/other", server.requests.get(1));
        } finally {
            server.stop();
        }
    }
}
