// Stand-in for the maker's billing helper library (com.junesoftware.inapphelper_version3), which
// cannot be had here. The stand-in store answers every purchase unpaid, later on the main looper;
// only a test's own call to setAnswersPaid makes it answer paid.
package com.junesoftware.inapphelper_version3;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class SimpleBuyHelper {
    private static boolean answersPaid = false;
    private final GenericStoreItemManager manager;

    public SimpleBuyHelper(Activity activity, GenericStoreItemManager manager) {
        this.manager = manager;
    }

    public static void setAnswersPaid(boolean paid) {
        answersPaid = paid;
    }

    public void buyProduct(final GenericStoreItem item) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answersPaid) {
                    manager.onPurchaseSucceeded(item);
                } else {
                    manager.onPurchaseFailed(item);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
