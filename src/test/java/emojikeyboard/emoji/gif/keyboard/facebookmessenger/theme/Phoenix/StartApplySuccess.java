/*
 * Runs ApplySuccessActivity once in NATIVE graphics mode so its decor view can be drawn into a
 * real bitmap, and waits on the main looper so that network results and icons are delivered before
 * the output is written.
 */
package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import adserver.AdServer;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import support.Ads;

/**
 * The app's start: opens ApplySuccessActivity against the ad server stand-in, prints what the
 * screen shows and the requests the server received, and saves a screenshot under target/.
 * Run with: mvn -q test -Dtest=StartApplySuccess [-Dinventory=PATH]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApplySuccess {

    @Test
    public void start() throws Exception {
        // The inventory system property replaces the default inventory path when given.
        AdServer server = Ads.serve(Paths.get(System.getProperty("inventory", Ads.INVENTORY.toString())));
        ApplySuccessActivity activity = Robolectric.buildActivity(ApplySuccessActivity.class).setup().get();
        // Waits up to 10 seconds for native ads; past that it carries on with whatever the screen
        // shows.
        Ads.idleUntil(() -> activity.nativeAds != null);
        // A moment more for the icons
        long iconsEnd = System.currentTimeMillis() + 1000;
        // Waiting on a clock condition keeps the looper running for a second, because a plain
        // sleep would deliver no icon callbacks.
        Ads.idleUntil(() -> System.currentTimeMillis() > iconsEnd);
        View root = activity.getWindow().getDecorView();
        System.out.println("--- screen");
        print(root);
        System.out.println("--- requests received by the ad server");
        for (String request : server.requests) {
            System.out.println(request);
        }
        // Uses the laid-out size of the decor view, and Bitmap.createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/apply_success.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- screenshot: target/apply_success.png");
        server.stop();
    }

    private static void print(View view) {
        // isShown is false if the view or any ancestor is hidden, so a hidden view's whole subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app package's resource ids (for example 0x7f0a0012
        // >>> 24 is 0x7f), are looked up by name; framework and generated ids get null.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        // A TextView with text prints its id or "(text)", and any other view prints only if it has
        // an app id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((id == null ? "(text)" : id) + ": " + ((TextView) view).getText());
        } else if (id != null) {
            System.out.println(id + ": visible");
        }
        // Children are visited depth-first in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
