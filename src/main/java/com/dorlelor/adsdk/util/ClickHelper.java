/*
 * Declares an empty public class with no members and no behavior.
 */
package com.dorlelor.adsdk.util;

public final class ClickHelper {
}
