// Stand-in for the Flurry ads SDK (com.flurry.android), which cannot be had here: it only
// remembers which ad spaces were asked for, so the app's fetch-when-not-ready calls run.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class FlurryAds {
    private static final Set<String> fetchedSpaces = new HashSet<String>();

    public static boolean isAdReady(String adSpace) {
        return fetchedSpaces.contains(adSpace);
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
        fetchedSpaces.add(adSpace);
    }
}
