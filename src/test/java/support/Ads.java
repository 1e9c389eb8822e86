package support;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorlelor.adsdk.util.AdUtils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the ad server stand-in as the proxy, idling the main looper, installed packages. */
public final class Ads {

    /**
     * The path is relative to the working directory.
     */
    public static final Path INVENTORY = Paths.get("stubs/server/inventory.json");

    /** Starts the ad server with the given inventory file and makes it the app's proxy. */
    public static AdServer serve(Path file) throws Exception {
        AdServer server = new AdServer(file);
        server.useAsProxy();
        AdUtils.resetVolley();
        return server;
    }

    /** Runs the main looper, its clock going with the real one, until done, for 10 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The wait gives up after 10 s without throwing, so the caller's asserts report the
        // failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the looper clock by 20 ms and sleeps 20 ms of real time, keeping posted
            // delays in step with network threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle runs whatever is due now, even when the loop ended on timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The shadow package manager now reports this package as installed.
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
