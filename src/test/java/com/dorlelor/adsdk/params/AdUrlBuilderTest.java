/*
 * Checks the ad URL under Robolectric's default device: its fixed prefix, its device fields and
 * its trailing app fields. It also checks that the gp flag follows whether the Play Store package
 * is installed.
 */
package com.dorlelor.adsdk.params;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Ads;

@RunWith(RobolectricTestRunner.class)
public class AdUrlBuilderTest {

    @Test
    public void buildUrlAddsPublisherSlotAndDeviceParameters() {
        Application context = RuntimeEnvironment.getApplication();
        String url = new AdUrlBuilder(context, 1001, 2002).buildUrl();
        assertTrue(url, url.startsWith("https://api.dorlelor.com/v3/api/nativeads?publisherid=1001&slotid=2002&lang=en&timestamp="));
        // These values come from Robolectric's emulated device, not from a real phone.
        assertTrue(url, url.contains("&platform=android&osv=35&dpi=160.0&"));
        assertTrue(url, url.endsWith("&gp=0&root=0&versioncode=3.1.0&app_versioncode=1&app_name=" + context.getPackageName()));
        // An empty value, here the advertising id, is left out
        assertFalse(url, url.contains("gaid="));

        // Installing com.android.vending turns gp from 0 to 1.
        Ads.install(context, "com.android.vending");
        assertTrue(new AdUrlBuilder(context, 1001, 2002).buildUrl().contains("&gp=1&"));
    }
}
