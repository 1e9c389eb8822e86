/*
 * Shows the bitmap of a Volley ImageLoader request in one ImageView; a failed load leaves the
 * view's current image in place.
 */
package com.dorlelor.adsdk.util;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class ImageViewListener implements ImageLoader.ImageListener {
    private ImageView imageView;

    ImageViewListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // ImageLoader can call back at once with a null bitmap while the image is still loading;
        // skipping that call keeps the current picture until the real one arrives.
        if (response.getBitmap() != null) {
            imageView.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
