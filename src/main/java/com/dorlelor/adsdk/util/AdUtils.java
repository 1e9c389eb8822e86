/*
 * Static helpers shared across the SDK: lazily created Volley queues, package and device-identity
 * lookups, country detection, a Deflater wrapper, and binder plumbing for reading the advertising
 * id. The two queues are process-wide statics, one for general requests and one behind an
 * ImageLoader with a BitmapCache. Both are created from the application context on first use and
 * dropped by resetVolley, after which the next call creates them again. advertisingId is
 * package-visible and is not assigned in this class; getAdvertisingId maps null to "".
 * AdvertisingServiceConnection hands one binder over through a one-slot queue, and
 * AdvertisingIdInterface sends a transaction on that binder.
 */
package com.dorlelor.adsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.Deflater;

public final class AdUtils {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static RequestQueue imageQueue;
    static String advertisingId;
    /**
     * Total bytes produced by the last non-empty compress call. It is reset to 0 at the start of
     * each such call, and because it is static, all callers share it.
     */
    public static int compressedSize;
    public static Timer timer;
    public static TimerTask timerTask;

    public static byte[] compress(String url, String charset) throws IOException {
        // Null or empty input returns null, not an empty array.
        if (!TextUtils.isEmpty(url)) {
            byte[] data = null;
            Deflater compresser = new Deflater();
            compresser.setInput(url.getBytes(charset));
            compresser.finish();
            // The loop drains deflate output in 8 KB chunks until the stream reports finished, so
            // output of any size is collected.
            byte[] buf = new byte[8192];
            ByteArrayOutputStream compressedStream = null;
            compressedSize = 0;
            try {
                compressedStream = new ByteArrayOutputStream();
                int len;
                while (!compresser.finished()) {
                    len = compresser.deflate(buf);
                    compressedSize += len;
                    compressedStream.write(buf, 0, len);
                }
                // Releases the deflater's native resources once all output has been read.
                compresser.end();
            } finally {
                if (compressedStream != null)
                    compressedStream.close();
            }
            // Reading a ByteArrayOutputStream after close still works, because closing it has no
            // effect.
            data = compressedStream.toByteArray();
            return data;
        }
        return null;
    }

    public static String getAdvertisingId() {
        return (advertisingId == null) ? "" : advertisingId;
    }

    public static void fetchAdvertisingId(Context context) {
        // The id lookup task starts only when the Play Store package is present. Otherwise
        // advertisingId keeps its current value.
        if (isPackageInstalled(context, "com.android.vending")) {
            AdvertisingIdTask advertisingIdTask = new AdvertisingIdTask(context);
            advertisingIdTask.execute();
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        // The image queue is separate from requestQueue, so image traffic and data requests are
        // stopped and recreated independently.
        if (imageQueue == null) {
            imageQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(imageQueue, new BitmapCache());
        }
        imageLoader.get(url, new ImageViewListener(imageView));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // getApplicationInfo throws NameNotFoundException for an absent package.
                // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept
                // their data.
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return false;
    }

    public static String getCountryCode(Context context) {
        String countryCode;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Try to get country code from SIM card
            countryCode = tm.getSimCountryIso();
            // Order of precedence: a two-letter SIM ISO code, then "us" on CDMA phones, then a
            // two-letter network ISO code, then "us". Example: a GSM phone with no SIM code and
            // network "DE" yields "de".
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // Don't get country code from network on CDMA phones
                countryCode = "us";
            } else {
                // Try to get country code from network
                countryCode = tm.getNetworkCountryIso();
                if (countryCode != null && countryCode.length() == 2)
                    countryCode = countryCode.toLowerCase(Locale.US);
                else
                    countryCode = "us";
            }
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = "us";
        }


        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
            try {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {

            }
        }
        // Lowercased again with the default locale, then stripped of whitespace.
        return removeWhitespace(countryCode.toLowerCase());
    }

    public static String removeWhitespace(String s) {
        return s.replaceAll("\\s", "").trim();
    }

    /**
     * After this call, the next loadImage or getRequestQueue call builds a fresh queue.
     */
    public static void resetVolley() {
        if (imageQueue != null) {
            imageQueue.stop();
        }
        imageLoader = null;
        imageQueue = null;

        if (requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = null;
    }

    public static String getAndroidIdHash(Context context) {
        // Produces the SHA-1 of the UTF-8 ANDROID_ID as 40 lowercase hex characters, or "" if any
        // step throws, e.g. when the id is null.
        StringBuilder hexString = new StringBuilder();
        String androidIdHash = "";
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            final byte[] sha1hash;
            byte[] input = androidId.getBytes("UTF-8");
            md.update(input, 0, input.length);
            sha1hash = md.digest();
            //byte to hex
            for (byte b : sha1hash) {
                // %02X on a byte prints its unsigned value in two digits, so -1 becomes "FF" and
                // 10 becomes "0A", lowercased later.
                hexString.append(String.format("%02X", b));
            }
            androidIdHash = hexString.toString().toLowerCase();

        } catch (Exception e) {
            // Ignore
        }
        return removeWhitespace(androidIdHash);
    }

    public static String getAndroidId(Context context) {
        // Returns the raw ANDROID_ID, lowercased and unhashed, or "" when the lookup fails.
        String androidId = "";
        try {
            String hashText = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            androidId = hashText.toLowerCase();
        } catch (Exception e) {
            // Ignore
        }

        return removeWhitespace(androidId);
    }

    public static int getAppVersionCode(Context context) {
        // 100 is returned if the app's own package info cannot be found.
        int versionCode = 100;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_UNINSTALLED_PACKAGES
            );
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        return versionCode;
    }

    /**
     * The same instance serves AdRequester's calls until resetVolley clears it.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * onServiceConnected puts the binder into a one-slot queue, and takeBinder blocks until it
     * arrives. A second takeBinder call throws IllegalStateException. Connection callbacks arrive
     * on the main thread, so calling takeBinder on that thread would wait forever.
     */
    static final class AdvertisingServiceConnection implements ServiceConnection {
        private boolean bound = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public final IBinder takeBinder() throws InterruptedException {
            if (bound) {
                throw new IllegalStateException();
            } else {
                bound = true;
                return binderQueue.take();
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // put blocks while the slot is full, so a second connection waits until the first
                // binder has been taken.
                binderQueue.put(binder);
            } catch (InterruptedException e) {

            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {

        }
    }

    static final class AdvertisingIdInterface implements IInterface {
        private IBinder remote;

        public AdvertisingIdInterface(IBinder remote) {
            super();
            this.remote = remote;
        }

        /**
         * Writes the interface token, sends the first transaction code, lets readException rethrow
         * any exception reported by the remote side, then reads the reply string. Both parcels are
         * recycled in finally on every path.
         */
        public final String getAdvertisingIdFromRemote() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The remote service checks this descriptor against its own and rejects a call
                // whose token does not match.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }
    }

}
