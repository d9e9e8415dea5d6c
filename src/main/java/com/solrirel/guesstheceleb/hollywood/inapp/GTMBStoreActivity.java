/*
 * Store screen base that builds a store manager and a billing helper bound to it in onCreate,
 * exposes the manager to subclasses, and forwards purchases to the helper. Every activity result
 * is passed to the helper as well, so the purchase flows it starts can complete.
 */
package com.solrirel.guesstheceleb.hollywood.inapp;

import android.content.Intent;
import android.os.Bundle;

import com.junesoftware.inapphelper_version3.GenericStoreItem;
import com.junesoftware.inapphelper_version3.SimpleBuyHelper;
import com.solrirel.guesstheceleb.hollywood.JuneBaseActivity;

/**
 * Base of the store screen: holds its store manager and buys through the billing helper.
 */
public class GTMBStoreActivity extends JuneBaseActivity {
	private GTMBStoreManager storeManager = null;
	private SimpleBuyHelper buyHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both objects exist only from onCreate on, so buyProduct must not be called before it.
		storeManager = new GTMBStoreManager(this);
		buyHelper = new SimpleBuyHelper(this, storeManager);
	}

	public GTMBStoreManager getStoreItemManager() {
		return storeManager;
	}

	public void buyProduct(GenericStoreItem item) {
		buyHelper.buyProduct(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		buyHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getScreenName() {
		return "Store";
	}
}
