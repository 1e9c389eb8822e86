/*
 * Checks the n placement manager's callbacks, its count and its hand-out order. It uses a capacity
 * of 2, then an empty id with a negative capacity.
 */
package com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class nTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Index 0 counts success callbacks and index 1 counts error callbacks.
     */
    private final int[] loadedAndFailed = new int[2];

    private n manager(String placementId, int capacity) {
        n manager = new n(context, placementId, capacity);
        manager.a(new n.a() {
            @Override
            public void a() {
                loadedAndFailed[0]++;
            }

            @Override
            public void b() {
                loadedAndFailed[1]++;
            }
        });
        return manager;
    }

    @Test
    public void handsOutTheBatchInRotationWithCopiesAfterTheFirstRound() {
        n manager = manager("P", 2);
        // Nothing has been loaded yet, so nothing is handed out.
        assertNull(manager.c());
        manager.a();
        // The success callback has already run by the time a() returns.
        assertEquals(1, loadedAndFailed[0]);
        assertEquals(2, manager.b());
        k first = manager.c();
        k second = manager.c();
        assertEquals("Native ad 2 of P", second.g());
        k third = manager.c();
        // Once both ads are handed out, the third call starts over from the first ad as a new
        // object with the same title.
        assertNotSame(first, third);
        assertEquals(first.g(), third.g());
    }

    @Test
    public void reportsErrorsAndTakesANegativeCapacityAsNone() {
        // An empty id with capacity -1 makes the load fail and leaves the count at 0.
        n manager = manager("", -1);
        manager.a();
        assertEquals(1, loadedAndFailed[1]);
        assertEquals(0, manager.b());
        assertNull(manager.c());
    }
}
