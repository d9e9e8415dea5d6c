/*
 * Connects the generic store manager to this app's products. It builds GTMBStoreItem objects from
 * product JSON, serves them through a cache that is filled on the first miss, and hands
 * provisioning of a purchase to the item itself with the manager's context.
 */
package com.solrirel.guesstheceleb.hollywood.inapp;

import android.content.Context;

import com.solrirel.guesstheceleb.hollywood.DBHelper;
import com.solrirel.guesstheceleb.hollywood.Utils;
import com.junesoftware.inapphelper_version3.GenericStoreItem;
import com.junesoftware.inapphelper_version3.GenericStoreItemManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GTMBStoreManager extends GenericStoreItemManager {


    public GTMBStoreManager(Context context) {
        super(context);
    }

    /**
     * A cache miss loads all products from JSON and retries once. Null can still come back if the
     * SKU is absent from that data.
     */
    @Override
    public GenericStoreItem getStoreItem(String productSKU) {
        GenericStoreItem item = getCachedStoreItem(productSKU);
        if (item == null) {
            getAllProductsFromJSON();
            item = getCachedStoreItem(productSKU);
        }
        return item;
    }

    @Override
    public void provisionPurchase(GenericStoreItem item) {
        item.provisionPurchase(getContext());
    }

    /**
     * The key is assembled from two fixed parts around the value from DBHelper.getStaticApiKey.
     */
    @Override
    public String getId() {
        return "YOUR_BASE64_PUBLIC_KEY_PART1" + DBHelper.getStaticApiKey() + "YOUR_BASE64_PUBLIC_KEY_PART2";
    }

    /**
     * A JSONException is only printed, so a partly initialized item is still returned.
     */
    @Override
    public GenericStoreItem getStoreItem(JSONObject item) {
        GTMBStoreItem product = new GTMBStoreItem();
        try {
            product.initProductFromJSON(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return product;
    }


    /**
     * Base handling runs before the failure is logged.
     */
    @Override
    public void onPurchaseFailed(GenericStoreItem item) {
        super.onPurchaseFailed(item);
        Utils.log("GTMBStoreManager", "PURCHASE FAILED for " + item.getProductSKU());
    }
}
