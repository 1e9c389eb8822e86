/*
 * Runs off the main thread and binds to the Play services advertising id service. It takes the
 * binder from the connection and asks the remote interface for the id. Once the bind has
 * succeeded, it always unbinds again.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Reads the advertising id from Google Play services into AdUtils.advertisingId. On any failure
 * the id stays as it was.
 */
final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    AdvertisingIdTask(Context context) {
        // The application context keeps the background task from holding an activity, and bind and
        // unbind run on the same context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        AdUtils.AdvertisingServiceConnection connection = new AdUtils.AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            // When bindService returns false nothing was bound, so there is nothing to unbind and
            // the stored id is left untouched.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    AdUtils.AdvertisingIdInterface advertisingIdInterface = new AdUtils.AdvertisingIdInterface(connection.takeBinder());
                    AdUtils.advertisingId = advertisingIdInterface.getAdvertisingIdFromRemote();
                } finally {
                    // The finally block unbinds even when the remote call throws; the outer catch
                    // then swallows that exception.
                    context.unbindService(connection);
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }
}
