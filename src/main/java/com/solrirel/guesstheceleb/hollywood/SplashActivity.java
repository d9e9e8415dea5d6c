/*
 * The home screen: it wires buttons to the game, free hints, settings, the store and a remove-ads
 * purchase, and at creation starts the ad and crash SDKs and a background gift check. onStart
 * builds the store manager and SimpleBuyHelper, and buyProduct and onActivityResult both depend on
 * them, so purchases need onStart to have run first. CheckGiftTask posts the device id and app
 * name to the gift-check URL and claims each returned gift by id with a second POST. It maps each
 * claimed gift's type to a StoreItem, and on the UI thread consumes it and shows a dialog. Both
 * requests send a JSON body from getRequestString, wrapped by getPost with headers and a cached
 * user agent.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.heyzap.sdk.ads.HeyzapAds;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.guesstheceleb.hollywood.inapp.GTMBStoreItem;
import com.solrirel.guesstheceleb.hollywood.inapp.GTMBStoreManager;
import com.solrirel.guesstheceleb.hollywood.pojo.StoreItem;
import com.junesoftware.inapphelper_version3.GenericStoreItem;
import com.junesoftware.inapphelper_version3.GenericStoreItemManager;
import com.junesoftware.inapphelper_version3.InAppPurchaseListener;
import com.junesoftware.inapphelper_version3.InappStartupHelper;
import com.junesoftware.inapphelper_version3.SimpleBuyHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends JuneBaseActivity implements View.OnClickListener, IAdListener{
	/**
	 * Every id here is routed to this activity's onClick, so a new button added to the array also
	 * needs its own branch there.
	 */
	int[] clickable = {R.id.play_button,R.id.coins_bar,R.id.homescreen_settings_btn,R.id.homescreen_store_btn,R.id.home_screen_ads_checkbox};
	/**
	 * Views that get the shared typeface in onCreate.
	 */
	int[] textviews = {R.id.free_text};
	/**
	 * Created in onStart and shared with the startup helper and buyHelper; buyProduct uses it to
	 * look up items and register listeners.
	 */
	private GTMBStoreManager storeManager = null;
	private SimpleBuyHelper buyHelper = null;
	private FrameLayout adLayout = null;
	/**
	 * Built on the first getPost call and reused for every later request.
	 */
	private String userAgent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		for(int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		Typeface mTypefaces = Typefaces.get(this);
		for(int id : textviews) {
			TextView txtview = (TextView)findViewById(id);
			txtview.setTypeface(mTypefaces);
		}
		HeyzapAds.start(this);
		UserDetails.getInstance(this).getTimeStampForFreeHints();
		Crittercism.initialize(getApplicationContext(), getString(R.string.crittercism_app_id));
		// The gift check runs off the UI thread; onPostExecute then consumes the gifts and shows
		// their dialogs on this activity.
		CheckGiftTask task = new CheckGiftTask();
		task.execute();
		JuneAdManager.startUp(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A new manager replaces the old one on every onStart, so listeners registered on the
		// earlier instance are not carried over.
		this.storeManager = new GTMBStoreManager(this);
		// The anonymous helper only supplies the fresh storeManager to the startup routine.
		InappStartupHelper mHelper = new InappStartupHelper() {
			@Override
			public GenericStoreItemManager getStoreItemManager() {
				return storeManager;
			}
			
		};
		mHelper.startup(this);
		// onActivityResult forwards billing results to buyHelper, so it must exist before any
		// purchase flow returns here.
		buyHelper = new SimpleBuyHelper(this, storeManager);
	}
	private void initAdsCheckBox() {
		// The remove-ads option is hidden if either ads are already removed or the game is paid.
		if(UserDetails.getInstance(this).isAdRemoved() ||  UserDetails.getInstance(this).isGamePaid(this)) {
			findViewById(R.id.home_screen_ads_checkbox).setVisibility(View.GONE);
		}
	}
	public void startQuestionActivity() {
		Intent intent = new Intent(this,QuestionActivity.class);
		startActivity(intent);
		UserDetails.getInstance(this).playSecondarySounds(SplashActivity.this, R.raw.all_otherbuttons);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.play_button) {
			startQuestionActivity();
		}
		else if(id == R.id.coins_bar) {
			startActivity(new Intent(this,GetFreeHintsActivity.class));
		}
		else if(id == R.id.homescreen_settings_btn) {
			startActivity(new Intent(this,SettingsActivity.class));
		}
		else if(id == R.id.homescreen_store_btn) {
			// If the package checked by checkForFreedomApp is present, the store stays closed and
			// the dialog offers an ACTION_DELETE intent for that package; otherwise StoreActivity
			// opens.
			if(checkForFreedomApp(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Suspicious Activity Detected");
				builder.setMessage("We apologize for the inconvenience caused - but we do not allow purchases to be made from devices which have the Freedom In App Billing Cracker software installed. Please uninstall that software to make any purchases. If you think this is in error, please send us a support email. Thank you.");
				builder.setPositiveButton("Uninstall",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri packageURI = Uri.parse("package:cc.cz.madkite.freedom");

						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

						startActivity(uninstallIntent);
					}
				});
				builder.setNegativeButton("Cancel", null);
				builder.create().show();
			}
			else {
				startActivity(new Intent(this,StoreActivity.class));
			}
		}
		else if(id == R.id.home_screen_ads_checkbox) {
			showAdsCheckBoxTapped();
		}
	}
	public void showAdsCheckBoxTapped() {
		buyProduct(StoreItem.REMOVE_ADS);
	}
	/**
	 * Starts the purchase, then registers a listener that shows the item's purchase message on
	 * success and ignores failure; each call adds another listener to the same manager.
	 */
	public void buyProduct(String productId) {
		buyHelper.buyProduct(this.storeManager.getStoreItem(productId));
		this.storeManager.registerPurchaseListener(new InAppPurchaseListener() {
			
			@Override
			public void onPurchaseSuccessfull(GenericStoreItem item) {
				Utils.getAlertBuilder(SplashActivity.this,
						((GTMBStoreItem)item).getPurchaseMessage(), null, null, "Awesome", null).show();
			}
			
			@Override
			public void onPurchaseFailed(GenericStoreItem item) {
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Lets SimpleBuyHelper finish purchases started in buyProduct.
		this.buyHelper.handleActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Defaults to installed; only a NameNotFoundException from getPackageInfo flips the result to
	 * false.
	 */
	private static boolean checkForFreedomApp(Context context) {
		boolean isFreedomInstalled = true;
		try {
			context.getPackageManager().getPackageInfo("cc.cz.madkite.freedom", PackageManager.GET_ACTIVITIES);
		}
		catch(PackageManager.NameNotFoundException e) {
			isFreedomInstalled = false;
		}
		return isFreedomInstalled;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so an unlimited-coins purchase made elsewhere hides the coin
		// bar and store button on return.
		if(UserDetails.getInstance(this).hasUnlimitedCoins()) {
			findViewById(R.id.coins_bar).setVisibility(View.GONE);
			findViewById(R.id.homescreen_store_btn).setVisibility(View.GONE);
		}
		initAdsCheckBox();
		// A new container is made on each resume; a fullscreen ad is fetched into it only when
		// none is ready yet.
		adLayout = new FrameLayout(this);
		// Only the instance lookup runs; the returned object is not kept.
		IncentivizedVideosManager.getInstance(this);
		if (!FlurryAds.isAdReady(getString(R.string.FLURRY_AD_SPACE))) 
		{
		    FlurryAds.fetchAd(this, getString(R.string.FLURRY_AD_SPACE), adLayout, FlurryAdSize.FULLSCREEN);
		}
	}
	/**
	 * Gift check and claim run in doInBackground; onPostExecute applies the results on the UI
	 * thread.
	 */
	class CheckGiftTask extends AsyncTask<String, String, ArrayList<StoreItem>> {
		@Override
		protected void onPostExecute(ArrayList<StoreItem> gifts) {
			super.onPostExecute(gifts);
			// A failed check yields an empty list; otherwise one dialog is shown per gift, so
			// three gifts give three stacked dialogs.
			if(gifts!=null && gifts.size()>0) {
				for(StoreItem item : gifts) {
					item.consumeProduct(SplashActivity.this);
					Utils.getAlertBuilder(SplashActivity.this, item.getPurchaseMessage(), "Gifts", null, "Ok",
							null).show();
				}
			}
		}
		@Override
		protected ArrayList<StoreItem> doInBackground(String... params) {
			String result = checkGift();
			ArrayList<StoreItem> giftList = new ArrayList<StoreItem>();
			// An empty body, from a non-200 reply or an IO failure, skips parsing and returns the
			// empty list.
			if(result!=null && result.length()>0) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// A true error flag means no gifts are read or claimed.
					if(!json.getBoolean("error")) {
						JSONArray arr = json.getJSONArray("gifts");
						if(arr.length()>0) {
							for(int i=0;i<arr.length();i++) {
								// A gift becomes an item only after its claim POST succeeds;
								// claims run one at a time, one request per gift.
								if(claimGift(arr.getJSONObject(i).getString("gi"))) {
									StoreItem item = null;
									// For "Coins" the hints count becomes both the amount and the
									// message, so hints 50 gives "You received 50 coins."; an
									// unmatched type leaves item null, so the gift is claimed but
									// dropped.
									if(arr.getJSONObject(i).getString("tp").equalsIgnoreCase("Coins")) {
										item = new StoreItem(false, arr.getJSONObject(i).getInt("hints"), false,
												"You received "+arr.getJSONObject(i).getInt("hints")+" coins.");
									}
									else if(arr.getJSONObject(i).getString("tp").equalsIgnoreCase("premium")) {
										item = StoreItem.init(StoreItem.BUY_PREMIUM);
									}
									else if(arr.getJSONObject(i).getString("tp").equalsIgnoreCase("mega")) {
										item = StoreItem.init(StoreItem.BUY_MEGA_PACK);
									}
									else if(arr.getJSONObject(i).getString("tp").equalsIgnoreCase("removeads")) {
										item = StoreItem.init(StoreItem.REMOVE_ADS);
									}
									else if(arr.getJSONObject(i).getString("tp").equalsIgnoreCase("unlimited")) {
										item = StoreItem.init(StoreItem.BUY_UNLIMITED);
									}
									if(item!=null) {
										giftList.add(item);
									}
								}
							}
						}
					}
				}
				catch(JSONException e) {
					// A parse error keeps whatever gifts were collected before it.
					e.printStackTrace();
				}
			}
			return giftList;
		}
		/**
		 * Posts the device id and gift id, and returns true only when the reply parses as JSON
		 * with error false; a non-200 reply leaves the body empty, the parse fails, and the result
		 * is false.
		 */
		private boolean claimGift(String giftId) {
			StringBuilder builder = new StringBuilder();
		    try {
		        // Execute request
		    	HttpClient client = new DefaultHttpClient();
		    	Map<String,String> map = new HashMap<String,String>();
		    	map.put("di", Utils.getDeviceId(SplashActivity.this));
		    	map.put("gi", giftId);
		    	HttpResponse response = client.execute(getPost(getRequestString(map),
		    			Constants.GIFT_CLAIM_URL));
		        StatusLine status = response.getStatusLine();
		        int response_code = status.getStatusCode();
		        Utils.log("claimGift","response Code"+response_code);
		        if (response_code == HttpStatus.SC_OK) {
		          HttpEntity entity = response.getEntity();
		          InputStream is = entity.getContent();
		          BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		          String line;

		          while ((line = reader.readLine()) != null) {
		            builder.append(line);
		          }
		          reader.close();
		        }
		        client.getConnectionManager().shutdown();
		    }
		    catch (ClientProtocolException e) {
		      e.printStackTrace();
		    }
		    catch (IOException e) {
		      e.printStackTrace();
		    }
		    Utils.log("GIFT CHECK RESPONSE", builder.toString());
		    boolean claimed = false;
		    if(builder!=null) {
		    	JSONObject json;
				try {
					json = new JSONObject(builder.toString());
					claimed = !json.getBoolean("error");
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		    return claimed;
		}
	}
	/**
	 * Posts the device id and app name and returns the raw reply body, which is empty on a non-200
	 * status or an IO error.
	 */
	private String checkGift() {
		StringBuilder builder = new StringBuilder();
	    try {
	      // Execute request
	    	HttpClient client = new DefaultHttpClient();
	    	Map<String,String> map = new HashMap<String,String>();
	    	map.put("di", Utils.getDeviceId(this));
	    	map.put("ai", getString(R.string.tap_to_learn_app_name));
	    	HttpResponse response = client.execute(getPost(getRequestString(map),
	    			Constants.GIFT_CHECK_URL));
	        StatusLine status = response.getStatusLine();
	        int response_code = status.getStatusCode();
	        Utils.log("checkGift","response Code"+response_code);
	        if (response_code == HttpStatus.SC_OK) {
	          HttpEntity entity = response.getEntity();
	          InputStream is = entity.getContent();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	          String line;

	          while ((line = reader.readLine()) != null) {
	            builder.append(line);
	          }
	          reader.close();
	        }
	        client.getConnectionManager().shutdown();
	    }
	    catch (ClientProtocolException e) {
	      e.printStackTrace();
	    }
	    catch (IOException e) {
	      e.printStackTrace();
	    }
	    Utils.log("GIFT CHECK RESPONSE", builder.toString());
	    return builder!=null? builder.toString() : null;
	}
	/**
	 * User agent format: packageName/versionName (unknown,Android OS sdk,manufacturer
	 * model-product,Scale/1.0000). If the package lookup fails it stays null and is retried on the
	 * next call.
	 */
	private HttpPost getPost(String jsonString, String url) {
		HttpPost httpost = new HttpPost(url);
		httpost.setHeader("Content-type", "application/json");
        httpost.setHeader("Accept", "application/json");
        try {
        	if(userAgent==null)
        		userAgent = getPackageName()+"/"+getPackageManager().
        		getPackageInfo(getPackageName(), 0).versionName+" ("
    			+"unknown,Android OS "+Build.VERSION.SDK_INT+","+Build.MANUFACTURER+" "
    			+Build.MODEL+"-"+Build.PRODUCT+",Scale/1.0000)";
		} catch (PackageManager.NameNotFoundException e1) { e1.printStackTrace(); }
		Utils.log("USER AGEND", "USER AGENT"+userAgent);
        httpost.setHeader("User-Agent", userAgent);
        try {
              StringEntity se = new StringEntity(jsonString);
              httpost.setEntity(se);
         } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
         }
      return httpost;
	}
	
	// Builds a flat JSON object; values that parse as integers are written unquoted.
	private String getRequestString(Map<String,String> map) {

		StringBuilder request = new StringBuilder();

		// Keys are copied in HashMap iteration order, so field order in the output is not fixed.
		String keySet[] = new String[map.size()];
		keySet = map.keySet().toArray(keySet);
		request.append("{");
		int i=0;
		// Every entry but the last gets a trailing comma; the last one closes the object with a
		// brace.
		while(i<map.size() - 1)
		{
			try{
				// Integer.valueOf throws for non-integers, so the catch writes a quoted value; the
				// key uses i++ and the value reads keySet[i-1], so both refer to the same entry,
				// e.g. gi "17" and di "abc" can give {"gi":17,"di":"abc"}.
				if(Integer.valueOf(map.get(keySet[i])) != null)
					request.append("\""+keySet[i++] + "\":" + map.get(keySet[i-1]) + ",");
			}catch(final NumberFormatException e)
			{
				request.append("\""+keySet[i++] + "\":\"" + map.get(keySet[i-1]) + "\",");
			}
		}
		try{
			if(Integer.valueOf(map.get(keySet[i])) != null)
				request.append("\""+keySet[i++] + "\":" + map.get(keySet[i-1]) + "}");
		}catch(final NumberFormatException e)
		{
			request.append("\""+keySet[i++] + "\":\"" + map.get(keySet[i-1]) + "\"}");
		}
		return request.toString();
	}
	/**
	 * URL-encodes the message as UTF-8 under the key "payload"; returns null if the encoding is
	 * rejected.
	 */
	private Map<String, String> constructMessage(String message) {
		Map<String, String> map = null;
		try {
			message = URLEncoder.encode(message, "UTF-8");
			Utils.log("ENCODED", "URL ENCODED PAYLOAD"+message);
			map = new HashMap<String, String>();
			map.put("payload", message);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return map;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Background music stops when the user leaves this screen with back.
		UserDetails.getInstance(this).stoptBackgroundMusic();
	}
	@Override
	public String getScreenName() {
		// Name this screen reports through the base activity.
		return "Splash";
	}
	/**
	 * The ad listener callbacks take no action here.
	 */
	@Override
	public void adShown() {
		
	}
	@Override
	public void adClicked() {
		
	}
	@Override
	public void adCancelled() {
		
	}
}
