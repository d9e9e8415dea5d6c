/*
 * Grants the rewards of a completed in-app purchase by matching the item's SKU against skuIds,
 * ignoring case, and then updating the shared UserDetails. provisionPurchase picks the flags for
 * that SKU and passes the quantity from GenericStoreItem to consumeProduct. consumeProduct adds
 * the coins and sets the ad-removal and unlimited flags. getPurchaseMessage maps the same SKUs to
 * the text shown after purchase.
 */
package com.solrirel.guesstheceleb.hollywood.inapp;

import android.content.Context;

import com.solrirel.guesstheceleb.hollywood.UserDetails;
import com.solrirel.guesstheceleb.hollywood.Utils;
import com.junesoftware.inapphelper_version3.GenericStoreItem;

public class GTMBStoreItem extends GenericStoreItem {
    private static final String TAG = "GTMBStoreItem";

    /**
     * Index order matters: both methods refer to entries by position, with 3 for unlimited and 4
     * for ad removal.
     */
    public static String[] skuIds = new String[]{"com.solrirel.guessthemovie.bollywood.buycoins",
            "com.solrirel.guessthemovie.bollywood.gopremium",
            "com.solrirel.guessthemovie.bollywood.buymegapack",
            "com.solrirel.guessthemovie.bollywood.buyunlimited",
            "com.solrirel.guessthemovie.bollywood.removeads"};

    /**
     * An SKU not in skuIds grants nothing. The remove-ads and unlimited branches are tested in the
     * order 4 then 3, which changes nothing because the strings differ.
     */
    @Override
    public void provisionPurchase(Context context) {
        if (skuIds[0].equalsIgnoreCase(getProductSKU())) {
            Utils.log(TAG, "PROVIONING " + getQuantity() + " COINS");
            consumeProduct(context, getQuantity(), false, false);
        } else if (skuIds[1].equalsIgnoreCase(getProductSKU())) {
            Utils.log(TAG, "PROVIONING " + getQuantity() + " PREMIUM");
            consumeProduct(context, getQuantity(), true, false);
        } else if (skuIds[2].equalsIgnoreCase(getProductSKU())) {
            Utils.log(TAG, "PROVIONING " + getQuantity() + " MEGA PACK");
            consumeProduct(context, getQuantity(), true, false);
        } else if (skuIds[4].equalsIgnoreCase(getProductSKU())) {
            Utils.log(TAG, "PROVIONING " + getQuantity() + " REMOVE ADS");
            consumeProduct(context, getQuantity(), true, false);
        } else if (skuIds[3].equalsIgnoreCase(getProductSKU())) {
            Utils.log(TAG, "PROVIONING " + getQuantity() + " UNLIMTED HINTS");
            consumeProduct(context, getQuantity(), true, true);
        }
    }

    /**
     * Coins are added even when removing ads or going unlimited, so the coin count moves by
     * whatever quantity the purchase carried.
     */
    private void consumeProduct(Context context, int coinCount, boolean shouldRemoveAd, boolean isUnlimited) {
        final UserDetails userDetails = UserDetails.getInstance(context);
        userDetails.incrementCoins(coinCount);
        if (shouldRemoveAd) {
            userDetails.setAdRemoved();
        }
        if (isUnlimited) {
            userDetails.setUnlimitedCoins();
        }
    }

    /**
     * Fixed text for each SKU, naming the coins that StoreItem.init gives it; it does not read
     * getQuantity(). Returns null for an unknown SKU.
     */
    public String getPurchaseMessage() {
        if (skuIds[0].equalsIgnoreCase(getProductSKU())) {
            return "You received 250 coins.";
        } else if (skuIds[1].equalsIgnoreCase(getProductSKU())) {
            return "You received 1000 coins. Ads have now been disabled.";
        } else if (skuIds[2].equalsIgnoreCase(getProductSKU())) {
            return "You received 3000 coins. Ads have now been disabled.";
        } else if (skuIds[3].equalsIgnoreCase(getProductSKU())) {
            return "You have unlimited coins. Ads have now been disabled.";
        } else if (skuIds[4].equalsIgnoreCase(getProductSKU())) {
            return " Ads have now been disabled.";
        }
        return null;
    }
}
