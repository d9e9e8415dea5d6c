// Stand-in for the maker's billing helper library (com.junesoftware.inapphelper_version3).
package com.junesoftware.inapphelper_version3;

public interface InAppPurchaseListener {
    void onPurchaseSuccessfull(GenericStoreItem item);

    void onPurchaseFailed(GenericStoreItem item);
}
