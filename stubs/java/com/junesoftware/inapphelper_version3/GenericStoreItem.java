// Stand-in for the maker's billing helper library (com.junesoftware.inapphelper_version3), which
// cannot be had here: a product read from the app's product list.
package com.junesoftware.inapphelper_version3;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenericStoreItem {
    private String productSKU;
    private String price;
    private int quantity;

    public void initProductFromJSON(JSONObject json) throws JSONException {
        productSKU = json.getString("sku");
        price = json.getString("price");
        quantity = json.getInt("quantity");
    }

    public String getProductSKU() {
        return productSKU;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public abstract void provisionPurchase(Context context);
}
