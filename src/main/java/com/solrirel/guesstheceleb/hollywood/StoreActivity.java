/*
 * Store screen offering coin, premium, mega and unlimited packs through the store manager
 * inherited from GTMBStoreActivity. onCreate sets fonts and click handlers and shows either the
 * coin count or the disabled unlimited state. It registers a purchase listener that shows the
 * item's message and refreshes the coin data, and it hides the mega row. onResume reloads the
 * three prices each time, and button clicks start purchases through the inherited buyProduct.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solrirel.guesstheceleb.hollywood.inapp.GTMBStoreActivity;
import com.solrirel.guesstheceleb.hollywood.inapp.GTMBStoreItem;
import com.solrirel.guesstheceleb.hollywood.pojo.StoreItem;
import com.junesoftware.inapphelper_version3.GenericStoreItem;
import com.junesoftware.inapphelper_version3.InAppPurchaseListener;

public class StoreActivity extends GTMBStoreActivity implements View.OnClickListener {
	/**
	 * Wired in settingFont; each id must match a branch in onClick.
	 */
	int[] clickables = {R.id.store_buy_coins_btn,R.id.store_mega_buy_btn,R.id.store_premium_buy_btn,R.id.store_unlimited_buy_btn,R.id.st_back_button};
	int[] text_view_id = {R.id.store_buy_coins_header,R.id.store_header,R.id.store_mega_header,R.id.store_mega_sub_header,R.id.store_premium_header,R.id.store_premium_sub_header,R.id.store_maha_row_header,R.id.store_unlimited_sub_header,R.id.st_coins_count,R.id.store_buy_coins_subheader};
	/**
	 * Order matters: initPricing puts coins at index 0, premium at 1 and unlimited at 2.
	 */
	int[] price_textview_id = {R.id.store_price_txt1,R.id.store_price_txt2,R.id.store_price_txt3};
	private Animation disableAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_layout);
		Typeface mTypefaces = Typefaces.get(this);
		// Besides fonts, settingFont attaches the click listeners, so the buttons are wired here.
		settingFont(mTypefaces);
		
		// Loaded before initCoinsData, which plays it on the unlimited-coins path.
		disableAnimation = AnimationUtils.loadAnimation(this,R.anim.disabled_button_anim);
		initCoinsData();
		for(int id : price_textview_id) {
			TextView tv = (TextView)findViewById(id);
			tv.setTypeface(mTypefaces);
		}
		getStoreItemManager().registerPurchaseListener(new InAppPurchaseListener() {
			
			@Override
			public void onPurchaseSuccessfull(GenericStoreItem item) {
				Utils.getAlertBuilder(StoreActivity.this,
						((GTMBStoreItem)item).getPurchaseMessage(), null, null, "Awesome", null).show();
				initCoinsData();
			}
			
			@Override
			public void onPurchaseFailed(GenericStoreItem item) {
				
			}
		});
		// The mega row is hidden, though onClick still handles its button.
		findViewById(R.id.mega_purchase_row).setVisibility(View.GONE);
	}
	private void settingFont(Typeface mTypefaces)
	{
		for(int id : clickables) {
			findViewById(id).setOnClickListener(this);
		}
		for(int id : text_view_id) {
			TextView mTextView = (TextView) findViewById(id);
			mTextView.setTypeface(mTypefaces);
		}
	}
	private void initCoinsData() {
		// With unlimited coins the unlimited button and coin bar are hidden, and the premium and
		// coin buttons become unclickable with the disabled animation; otherwise the total coin
		// count is shown.
		if(UserDetails.getInstance(this).hasUnlimitedCoins())
		{
			findViewById(R.id.store_unlimited_buy_btn).setVisibility(View.GONE);
			findViewById(R.id.st_coins_bar).setVisibility(View.INVISIBLE);
			findViewById(R.id.store_premium_buy_btn).setClickable(false);
			findViewById(R.id.store_buy_coins_btn).setClickable(false);
			findViewById(R.id.store_buy_coins_btn).startAnimation(disableAnimation);
			findViewById(R.id.store_premium_buy_btn).startAnimation(disableAnimation);
		}
		else
		{
			((TextView)findViewById(R.id.st_coins_count)).setText(""+UserDetails.getInstance(this).getTotalCoins());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		initPricing();
	}
	/**
	 * Prices are reread on each resume, so values loaded after creation still appear.
	 */
	private void initPricing() {
		TextView tv = (TextView)findViewById(price_textview_id[0]);
		tv.setText(getStoreItemManager().getStoreItem(StoreItem.BUY_COINS).getPrice());
		tv = (TextView)findViewById(price_textview_id[1]);
		tv.setText(getStoreItemManager().getStoreItem(StoreItem.BUY_PREMIUM).getPrice());
		tv = (TextView)findViewById(price_textview_id[2]);
		tv.setText(getStoreItemManager().getStoreItem(StoreItem.BUY_UNLIMITED).getPrice());
		System.out.println("Unlimited Pack Price:--"+getStoreItemManager().getStoreItem(StoreItem.BUY_UNLIMITED).getPrice());
	}
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.store_buy_coins_btn) {
			// The count is refreshed as soon as the purchase starts, before it completes; the
			// listener's initCoinsData updates it again on success.
			buyProduct(this.getStoreItemManager().getStoreItem(StoreItem.BUY_COINS));
			((TextView)findViewById(R.id.st_coins_count)).setText(""+UserDetails.getInstance(this).getTotalCoins());
		}
		else if(id == R.id.store_premium_buy_btn) {
			buyProduct(this.getStoreItemManager().getStoreItem(StoreItem.BUY_PREMIUM));
			((TextView)findViewById(R.id.st_coins_count)).setText(""+UserDetails.getInstance(this).getTotalCoins());
		}
		else if(id == R.id.store_mega_buy_btn) {
			buyProduct(this.getStoreItemManager().getStoreItem(StoreItem.BUY_MEGA_PACK));
			((TextView)findViewById(R.id.st_coins_count)).setText(""+UserDetails.getInstance(this).getTotalCoins());
			// After the first tap the mega button no longer responds.
			findViewById(R.id.store_mega_buy_btn).setClickable(false);
		}
		else if(id == R.id.store_unlimited_buy_btn) {
			buyProduct(this.getStoreItemManager().getStoreItem(StoreItem.BUY_UNLIMITED));
		}
		else if(id == R.id.st_back_button) {
			// Runs the back handling and then finishes this activity.
			StoreActivity.this.onBackPressed();
			StoreActivity.this.finish();
		}
	}

}
