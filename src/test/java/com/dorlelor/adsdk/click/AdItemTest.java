/*
 * Registers server-style ads through PingStartLoader and taps their views under Robolectric. It
 * checks which activity each mix of link, jump flag and redirect flag starts, and that the click
 * tracking request is sent. It also covers the delayed store fallback and how the shared WebView
 * passes to the item tapped last.
 */
package com.dorlelor.adsdk.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorlelor.adsdk.PingStartLoader;
import com.facebook.ads.AdHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import support.Ads;

@RunWith(RobolectricTestRunner.class)
public class AdItemTest {
    /**
     * Not a store link, so the store is only reached through a fallback.
     */
    private static final String OTHER_LINK = "http://api.dorlelor.com/click/weathernow";
    private final Application context = RuntimeEnvironment.getApplication();
    private final PingStartLoader loader = new PingStartLoader(context, 1, 2, "FB_1", "FB_2");
    private AdServer server;

    @Before
    public void serve() throws Exception {
        server = Ads.serve(Ads.INVENTORY);
    }

    @After
    public void stop() {
        server.stop();
    }

    // Taps an ad's view as the loader registers it, and returns the first activity it started
    private Intent tap(String clickUrl, int jump, int redirect) throws Exception {
        // The server JSON fields an AdItem reads: link, app package, the two flags and the
        // tracking URL.
        JSONObject json = new JSONObject().put("click_url", clickUrl).put("packagename", "com.example.app")
                .put("jump", jump).put("redirect", redirect).put("click_track_url", "http://api.dorlelor.com/track/click?ad=7");
        View view = new View(context);
        loader.registerAdView(new AdItem(json, context), view);
        view.performClick();
        // Null when the tap started no activity at once, as in the delayed fallback case.
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void storeLinkOpensTheStoreAndTracksTheClick() throws Exception {
        Intent intent = tap("https://play.google.com/store/apps/details?id=com.example.app&ref=ad", 1, 1);
        // A Play Store web link is rewritten to the market scheme with its query kept and opened
        // straight away.
        assertEquals("market://details?id=com.example.app&ref=ad", intent.getDataString());
        Ads.idleUntil(() -> server.requests.contains("http://api.dorlelor.com/track/click?ad=7"));
        assertTrue(server.requests.contains("http://api.dorlelor.com/track/click?ad=7"));
    }

    @Test
    public void otherLinkFallsBackToTheStoreAfterTheDelay() throws Exception {
        // A 50 ms fallback delay keeps the wait short; commit() stores the value before the tap
        // reads it.
        context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE).edit().putLong(AdHelper.clickFallbackDelayKey(), 50).commit();
        // Nothing starts at tap time; the store opens only once the delay has run out.
        assertNull(tap(OTHER_LINK, 1, 1));
        Intent[] started = new Intent[1];
        Ads.idleUntil(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null);
        // The fallback opens the market page of the ad's package, without the link's query.
        assertEquals("market://details?id=com.example.app", started[0].getDataString());
    }

    @Test
    public void jumpOtherThanOneOpensTheLinkInAViewer() throws Exception {
        // jump 0 hands the link itself to a viewer activity instead of loading it in the WebView.
        assertEquals(OTHER_LINK, tap(OTHER_LINK, 0, 1).getDataString());
    }

    @Test
    public void redirectOtherThanOneOpensTheStoreAtOnce() throws Exception {
        // redirect 0 skips the WebView and opens the store at once; the second check shows that no
        // further activity was started.
        assertEquals("market://details?id=com.example.app", tap(OTHER_LINK, 1, 0).getDataString());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void theNextItemClickedTakesOverTheSharedWebView() throws Exception {
        tap(OTHER_LINK, 1, 1);
        View view = new View(context);
        loader.registerAdView(new AdItem(new JSONObject().put("click_url", OTHER_LINK).put("packagename", "com.example.other"), context), view);
        view.performClick();
        // Reads the private field to reach the WebView that both taps share.
        WebView webView = ReflectionHelpers.getField(loader, "webView");
        // A load error on the shared WebView reaches the item tapped last, so the store opens for
        // its package rather than for the first one.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "", OTHER_LINK);
        assertEquals("market://details?id=com.example.other", shadowOf(context).getNextStartedActivity().getDataString());
    }
}
