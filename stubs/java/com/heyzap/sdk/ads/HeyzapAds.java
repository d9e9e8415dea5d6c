// Stand-in for the Heyzap ads SDK (com.heyzap.sdk.ads), which cannot be had here: start does
// nothing, so the app's start-up runs.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    public static void start(Activity activity) {
    }
}
