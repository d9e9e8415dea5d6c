/*
 * Describes the reward for each product SKU as a value object: init maps an SKU to a coin count,
 * ad-removal and unlimited flags, and a success message, and consumeProduct applies those to the
 * shared UserDetails. The SKU strings match GTMBStoreItem.skuIds, and the coin counts and messages
 * match its getPurchaseMessage.
 */
package com.solrirel.guesstheceleb.hollywood.pojo;

import android.content.Context;

import com.solrirel.guesstheceleb.hollywood.UserDetails;

public class StoreItem {
    private boolean shouldRemoveAd;
    public static String BUY_COINS = "com.solrirel.guessthemovie.bollywood.buycoins";
    public static String BUY_PREMIUM = "com.solrirel.guessthemovie.bollywood.gopremium";
    public static String BUY_MEGA_PACK = "com.solrirel.guessthemovie.bollywood.buymegapack";
    public static String BUY_UNLIMITED = "com.solrirel.guessthemovie.bollywood.buyunlimited";
    public static String REMOVE_ADS = "com.solrirel.guessthemovie.bollywood.removeads";

    /**
     * These initial values are always replaced, since the only constructor assigns every field.
     */
    private int coinCount = -1;
    private boolean isUnlimited = false;
    private String purchaseSuccessMessage = null;

    public StoreItem(boolean shouldRemoveAd, int coinCount, boolean isUnlimited, String purchaseSuccessMessage) {
        this.shouldRemoveAd = shouldRemoveAd;
        this.coinCount = coinCount;
        this.isUnlimited = isUnlimited;
        this.purchaseSuccessMessage = purchaseSuccessMessage;
    }

    /**
     * Matching ignores case. An unknown SKU returns null, and a null productId throws
     * NullPointerException. REMOVE_ADS sits in its own if, but since it equals no other constant
     * it never overrides an earlier match.
     */
    public static StoreItem init(String productId) {
        StoreItem item = null;
        if (productId.equalsIgnoreCase(BUY_COINS)) {
            item = new StoreItem(false, 250, false, "You received 250 coins.");
        } else if (productId.equalsIgnoreCase(BUY_PREMIUM)) {
            item = new StoreItem(true, 1000, false, "You received 1000 coins. Ads have now been disabled.");
        } else if (productId.equalsIgnoreCase(BUY_MEGA_PACK)) {
            item = new StoreItem(true, 3000, false, "You received 3000 coins. Ads have now been disabled.");
        } else if (productId.equalsIgnoreCase(BUY_UNLIMITED)) {
            // Unlimited carries Integer.MAX_VALUE as its coin count alongside the unlimited flag.
            item = new StoreItem(true, Integer.MAX_VALUE, true, "You have unlimited coins. Ads have now been disabled.");
        }
        if (productId.equalsIgnoreCase(REMOVE_ADS)) {
            item = new StoreItem(true, 0, false, " Ads have now been disabled.");
        }

        return item;
    }

    /**
     * Adds coinCount first, then sets the ad-removal and unlimited flags where the item has them.
     */
    public void consumeProduct(Context context) {
        final UserDetails userDetails = UserDetails.getInstance(context);
        userDetails.incrementCoins(coinCount);
        if (shouldRemoveAd) {
            userDetails.setAdRemoved();
        }
        if (isUnlimited) {
            userDetails.setUnlimitedCoins();
        }
    }

    public String getPurchaseMessage() {
        return purchaseSuccessMessage;
    }


}
