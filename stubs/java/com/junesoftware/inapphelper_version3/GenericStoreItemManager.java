// Stand-in for the maker's billing helper library (com.junesoftware.inapphelper_version3), which
// cannot be had here: reads the app's product list (assets/products.json), caches the items by
// SKU and tells the registered listener how a purchase ended.
package com.junesoftware.inapphelper_version3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class GenericStoreItemManager {
    private static final String PRODUCT_LIST = "products.json";
    private final Context context;
    private final Map<String, GenericStoreItem> cachedItems = new HashMap<String, GenericStoreItem>();
    private InAppPurchaseListener listener;

    public GenericStoreItemManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract GenericStoreItem getStoreItem(String productSKU);

    public abstract GenericStoreItem getStoreItem(org.json.JSONObject item);

    public abstract void provisionPurchase(GenericStoreItem item);

    public abstract String getId();

    public GenericStoreItem getCachedStoreItem(String productSKU) {
        return cachedItems.get(productSKU);
    }

    public void getAllProductsFromJSON() {
        try {
            InputStream in = context.getAssets().open(PRODUCT_LIST);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray products = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < products.length(); i++) {
                GenericStoreItem item = getStoreItem(products.getJSONObject(i));
                cachedItems.put(item.getProductSKU(), item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void registerPurchaseListener(InAppPurchaseListener listener) {
        this.listener = listener;
    }

    public void onPurchaseFailed(GenericStoreItem item) {
        if (listener != null) {
            listener.onPurchaseFailed(item);
        }
    }

    void onPurchaseSucceeded(GenericStoreItem item) {
        provisionPurchase(item);
        if (listener != null) {
            listener.onPurchaseSuccessfull(item);
        }
    }
}
