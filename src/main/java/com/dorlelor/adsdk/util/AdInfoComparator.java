/*
 * Compares config entries by priority with Integer.compare, which, unlike subtraction, cannot
 * overflow.
 */
package com.dorlelor.adsdk.util;

import com.dorlelor.adsdk.click.AdInfo;

import java.util.Comparator;

// Lowest priority first
final class AdInfoComparator implements Comparator<AdInfo> {

    @Override
    public int compare(AdInfo first, AdInfo second) {
        return Integer.compare(first.getPriority(), second.getPriority());
    }
}
