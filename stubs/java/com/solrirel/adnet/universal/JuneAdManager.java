// Stand-in for the maker's ad network SDK (com.solrirel.adnet), which cannot be had here: after
// startUp an ad is ready; showAd reports it shown, a rewarded one watched to the end, then closed.
package com.solrirel.adnet.universal;

import android.app.Activity;
import android.content.Context;

import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.IncentivizedAdListener;

import java.util.UUID;

public class JuneAdManager {
    private static boolean started = false;
    private static int viewCount = 0;

    public static void startUp(Activity activity) {
        started = true;
    }

    public static boolean isIncentivizedAdAvailable() {
        return started;
    }

    public static void showAd(Context context, AdType type, IAdListener listener) {
        if (!started) {
            return;
        }
        listener.adShown();
        if (type == AdType.ANAdNetAdTypeIncentivized && listener instanceof IncentivizedAdListener) {
            ((IncentivizedAdListener) listener).onAdViewCompleted(++viewCount, UUID.randomUUID().toString());
        }
        listener.adCancelled();
    }
}
