package com.dorlelor.adsdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

// Keeps the most recently used ad icons, up to an eighth of the app's memory
final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    BitmapCache() {
        // The budget is in bytes. With a 256 MB heap, icons may take up to 32 MB.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Sizes are counted in bytes to match the byte budget above. Counting entries would break
        // that budget.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
