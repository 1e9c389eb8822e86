/*
 * Covers AdUtils helpers under Robolectric: package lookup, the SIM country code, Android id
 * normalizing and hashing, deflate compression of request text, and the parsing and cache cap of
 * CappedStringRequest.
 */
package com.dorlelor.adsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.NetworkResponse;

import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Ads;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void packageCheck() {
        // An empty package name counts as not installed.
        assertFalse(AdUtils.isPackageInstalled(context, ""));
        assertFalse(AdUtils.isPackageInstalled(context, "com.example.app"));
        Ads.install(context, "com.example.app");
        assertTrue(AdUtils.isPackageInstalled(context, "com.example.app"));
    }

    @Test
    public void countryCodeComesFromTheSimElseUs() {
        // Without a SIM country the code falls back to us.
        assertEquals("us", AdUtils.getCountryCode(context));
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("DE");
        // The SIM's ISO code comes back lower-cased.
        assertEquals("de", AdUtils.getCountryCode(context));
    }

    @Test
    public void androidIdIsLowerCaseAndItsHashIsSha1() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ABC 123");
        // The space is removed and the letters are lower-cased, so "ABC 123" becomes abc123.
        assertEquals("abc123", AdUtils.getAndroidId(context));
        assertEquals("0d96c730d25424679aa751cf1c3c019dd5001c1e", AdUtils.getAndroidIdHash(context));
    }

    @Test
    public void compressDeflatesAndSkipsEmptyText() throws Exception {
        // Empty text gives null rather than an empty deflate stream.
        assertNull(AdUtils.compress("", "UTF-8"));
        byte[] compressed = AdUtils.compress("publisherid=1&slotid=2", "UTF-8");
        // compressedSize is left holding the length of the latest result.
        assertEquals(compressed.length, AdUtils.compressedSize);
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        // 22 bytes, the length of the input text, so the inflated bytes fill the array exactly.
        byte[] text = new byte[22];
        inflater.inflate(text);
        assertArrayEquals("publisherid=1&slotid=2".getBytes("UTF-8"), text);
    }

    @Test
    public void cappedRequestGivesTheBodyAsTextAndDoesNotCacheLargeBodies() {
        CappedStringRequest request = new CappedStringRequest("http://api.dorlelor.com/", null, null);
        assertEquals("{\"data\":[]}", request.parseNetworkResponse(new NetworkResponse("{\"data\":[]}".getBytes())).result);
        // A small body leaves caching on.
        assertTrue(request.shouldCache());
        // A 10001-byte body turns caching off, so the cap lies at or below 10000 bytes.
        request.parseNetworkResponse(new NetworkResponse(new byte[10001]));
        assertFalse(request.shouldCache());
    }
}
