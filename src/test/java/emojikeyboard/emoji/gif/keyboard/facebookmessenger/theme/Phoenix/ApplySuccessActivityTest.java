/*
 * Robolectric tests drive ApplySuccessActivity against a local ad server that is started before
 * each test and stopped after it. They check the theme class names, the banner, native and grid
 * ads, the buttons, the keyboard dialog, the started intents, the analytics log and what happens
 * to the loader after destroy. Each test builds a fresh activity through open(). Tests that depend
 * on network results wait with Ads.idleUntil, which runs the main looper until a condition holds
 * or 10 seconds pass. The server keeps every request URL in order in server.requests, which the
 * tests inspect.
 */
package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.adsdk.click.AdItem;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.Ads;

@RunWith(RobolectricTestRunner.class)
public class ApplySuccessActivityTest {
    /**
     * The same package name forms the market URI, the prefix of both theme class names and the
     * package installed in the dialog test.
     */
    private static final String KEYBOARD = "emoji.keyboard.lovevideo";
    private AdServer server;

    @Before
    public void serve() throws Exception {
        // A new server for each test, made the JVM's proxy with Volley reset, so server.requests
        // only holds this test's traffic.
        server = Ads.serve(Ads.INVENTORY);
    }

    @After
    public void stop() {
        // Closes both HTTP servers and the tunnel socket so the next test's server can take over
        // the proxy.
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so views
     * and the first ad loads already exist when this returns.
     */
    private static ApplySuccessActivity open() {
        return Robolectric.buildActivity(ApplySuccessActivity.class).setup().get();
    }

    @Test
    public void opensWithThemeConfigAndShowsTheAds() throws Exception {
        ApplySuccessActivity activity = open();
        // If fewer than 7 requests arrive within 10 seconds the wait gives up, and the assertions
        // below fail rather than hang.
        Ads.idleUntil(() -> server.requests.size() >= 7);

        assertEquals(KEYBOARD + ".cool.ThemeManagerActivity", activity.themeManagerClass);
        assertEquals(KEYBOARD + ".cool.ApplyTheme", activity.applyThemeClass);
        assertEquals(View.VISIBLE, activity.bannerContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.resultContainer.getVisibility());
        ViewGroup nativeAdView = (ViewGroup) activity.facebookAdContainer.getChildAt(0);
        // The SDK's native ad builds its title from position 0 plus 1 and the placement id, giving
        // "Native ad 1 of 1001_result_page"; child 1 of the native view is taken to be that title.
        assertEquals("Native ad 1 of 1001_result_page", ((TextView) nativeAdView.getChildAt(1)).getText().toString());

        assertEquals(View.VISIBLE, activity.adsContainer.getVisibility());
        assertEquals("Weather Now", activity.adTitleViews[2].getText().toString());
        // Cell 2 is filled and cells 3 and 4 stay GONE, so cells past the last loaded ad are
        // hidden.
        assertEquals(View.VISIBLE, activity.adItemLayouts[2].getVisibility());
        assertEquals(View.GONE, activity.adItemLayouts[3].getVisibility());
        assertEquals(View.GONE, activity.adItemLayouts[4].getVisibility());
        // Icons arrive asynchronously, so the looper keeps running until the first image view has
        // a drawable.
        Ads.idleUntil(() -> activity.adImageViews[0].getDrawable() != null);
        assertNotNull(activity.adImageViews[0].getDrawable());
        assertTrue(server.requests.contains("http://api.dorlelor.com/track/impression?ad=3"));
    }

    @Test
    public void okAndBackCloseTheScreen() {
        ApplySuccessActivity activity = open();
        activity.findViewById(R.id.applysuccess_ok_btn).performClick();
        assertTrue(activity.isFinishing());
        // MobclickAgent.onEvent writes each event to the UmengAnalytics log tag, which ShadowLog
        // reads back here.
        assertTrue(ShadowLog.getLogsForTag("UmengAnalytics").stream().anyMatch(log -> log.msg.equals("click_ok")));

        // A second activity is needed because the first is already finishing.
        ApplySuccessActivity other = open();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void starsOpenTheStoreOrTellItIsUnavailable() {
        ApplySuccessActivity activity = open();
        activity.findViewById(R.id.applysuccess_stars_btn).performClick();
        assertEquals("market://details?id=" + KEYBOARD, shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, startActivity throws when nothing resolves the market intent,
        // so the second click takes the toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.applysuccess_stars_btn).performClick();
        assertEquals(activity.getString(R.string.play_store_unavailable_content), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatingButtonOffersTheKeyboardThenStartsIt() {
        ApplySuccessActivity activity = open();
        View floatingButton = activity.findViewById(R.id.floating_button);
        floatingButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opening the dialog leaves the floating button's animator stopped.
        assertFalse(activity.fabAnimator.isRunning());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts an activity for result with request code 0, which the calls
        // below answer by hand.
        assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A cancelled result leaves the dialog open; only after the keyboard package is installed
        // does RESULT_OK dismiss it.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertTrue(dialog.isShowing());
        Ads.install(activity, KEYBOARD);
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());

        // With the keyboard installed, a click skips the dialog and starts the theme manager,
        // passing this app's package under the ApplyTheme class name.
        floatingButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KEYBOARD + ".cool.ThemeManagerActivity", intent.getComponent().getClassName());
        assertEquals(activity.getPackageName(), intent.getStringExtra(KEYBOARD + ".cool.ApplyTheme"));
    }

    @Test
    public void adListenersShowFiveCellsHideTheGridWithoutAdsAndTheBannerOnError() throws Exception {
        ApplySuccessActivity activity = open();
        ArrayList<AdItem> ads = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each AdItem is built from JSON holding only a title.
            ads.add(new AdItem(new JSONObject().put("title", "Ad " + i), activity));
        }
        // Five ads fill cells 0 to 4, and cell 5 stays GONE.
        new ApplySuccessActivity.PingStartAdsListener(activity).onAdsLoaded(ads);
        assertEquals(View.VISIBLE, activity.adItemLayouts[4].getVisibility());
        assertEquals("Ad 4", activity.adTitleViews[4].getText().toString());
        assertEquals(View.GONE, activity.adItemLayouts[5].getVisibility());

        // A null list hides the whole grid container.
        new ApplySuccessActivity.PingStartAdsListener(activity).onAdsLoaded(null);
        assertEquals(View.GONE, activity.adsContainer.getVisibility());

        new ApplySuccessActivity.BannerAdListener(activity).a();
        assertEquals(View.GONE, activity.bannerContainer.getVisibility());
    }

    @Test
    public void leavingTheScreenDestroysTheLoader() throws Exception {
        ActivityController<ApplySuccessActivity> controller = Robolectric.buildActivity(ApplySuccessActivity.class).setup();
        ApplySuccessActivity activity = controller.get();
        controller.pause().stop().destroy();
        // Cleared so that any result delivered after destroy would show up in the final assertion.
        activity.nativeAds = null;
        activity.pingStartLoader.loadAds();
        // A count of 2 nativeads requests means the explicit loadAds call after destroy has
        // reached the server.
        Ads.idleUntil(() -> server.requests.stream().filter(uri -> uri.contains("/nativeads?")).count() == 2);
        Thread.sleep(300);
        // The sleep lets the response arrive, and idling the looper delivers any posted callback;
        // nativeAds staying null shows that the destroyed loader dropped it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.nativeAds);
    }
}
