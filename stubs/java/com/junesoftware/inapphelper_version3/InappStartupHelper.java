// Stand-in for the maker's billing helper library (com.junesoftware.inapphelper_version3), which
// cannot be had here: startup loads the product list; the stand-in store keeps no earlier
// purchases, so there is nothing to restore.
package com.junesoftware.inapphelper_version3;

import android.content.Context;

public abstract class InappStartupHelper {
    public abstract GenericStoreItemManager getStoreItemManager();

    public void startup(Context context) {
        getStoreItemManager().getAllProductsFromJSON();
    }
}
