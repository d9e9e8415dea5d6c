/*
 * Shows a screen where the player earns coins in three ways: a daily 50-coin bonus, a rewarded
 * video, or a one-time Facebook share worth 30 coins. onCreate connects each clickable layout to
 * onClick, applies the shared font and shows the coin total. It then starts the bonus countdown
 * through initDailyBonus and prefetches a fullscreen Flurry ad. onClick branches on the view id:
 * the bonus branch compares the current time with the next-claim timestamp stored in UserDetails,
 * and the share branch authorizes with Facebook before postMessage opens the feed dialog. The
 * countdown timer and the hours and minutes fields are shared by initDailyBonus, its ticks and the
 * bonus alert.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.DialogError;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.Facebook;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.FacebookError;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFreeHintsActivity extends JuneBaseActivity implements
		View.OnClickListener, FlurryAdListener {
	protected static final String TAG = null;
	/**
	 * Every view here sends its taps to onClick, including the Facebook layout when it is hidden
	 * or already shared.
	 */
	int clickables[] = { R.id.video_layout, R.id.bonus_layout, R.id.fb_layout,
			R.id.tw_layout, R.id.free_back_button };

	/**
	 * Each id is cast to TextView to receive the shared typeface, so each must be a TextView in
	 * free_coins_layout.
	 */
	int text_view_ids[] = { R.id.free_coins_header, R.id.video_txt,
			R.id.bonus_txt, R.id.timer_txt, R.id.fb_txt, R.id.twitter_txt,
			R.id.f_coins_count, R.id.coin_txt4, R.id.coin_txt3,
			R.id.coin_txt2, R.id.coin_txt1 };
	private UserDetails userDetails = null;
	private TextView countDownView = null;
	/**
	 * Replaced in onCreate by the string resource before the first ad fetch reads it.
	 */
	private String adSpace = "GTMBollywood-Rewarded";
	private FrameLayout adLayout = null;
	private CountDownTimer countDownTimer = null;
	private Facebook facebook = null;
	private Animation disableAnimation;
	/**
	 * Time left until the next bonus, written by initDailyBonus and by each timer tick, and read
	 * by the alert shown when the bonus is not yet claimable.
	 */
	private long hours;
	private long minutes;
	private long seconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_coins_layout);
		adSpace = getString(R.string.FLURRY_AD_SPACE);
		userDetails = UserDetails.getInstance(this);
		Typeface mTypefaces = Typefaces.get(this);

		// A share that has already been made hides the Facebook entry when the screen is created;
		// onResume also plays the disabled animation on it.
		if (userDetails.isFacebookShared()) {
			findViewById(R.id.fb_layout).setVisibility(View.GONE);
		}

		for (int id : clickables) {
			findViewById(id).setOnClickListener(this);
		}

		for (int id : text_view_ids) {
			TextView txtView = ((TextView) findViewById(id));
			txtView.setTypeface(mTypefaces);
		}

		((TextView) findViewById(R.id.f_coins_count)).setText(""
				+ UserDetails.getInstance(this).getTotalCoins());

		countDownView = (TextView) findViewById(R.id.timer_txt);

		// countDownView must already be set, because initDailyBonus writes to it at once or from
		// the timer.
		initDailyBonus();

		adLayout = new FrameLayout(GetFreeHintsActivity.this);
		// An ad is fetched only when none is ready for this space; adLayout is the container
		// passed to the fetch and is not added to this screen's layout here.
		if (!FlurryAds.isAdReady(adSpace)) {
			FlurryAds.fetchAd(GetFreeHintsActivity.this, adSpace, adLayout,
					FlurryAdSize.FULLSCREEN);
		}

		// Loaded once and reused by onResume and by the share callback to mark the Facebook entry
		// as disabled.
		disableAnimation = AnimationUtils.loadAnimation(
				GetFreeHintsActivity.this, R.anim.disabled_button_anim);

	}

	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.f_coins_count)).setText(""
				+ UserDetails.getInstance(this).getTotalCoins());
		// Runs on every return to the screen, so the Facebook entry reflects the saved share
		// state; when nothing has been shared, the click listener is attached again.
		if (userDetails.isFacebookShared()) {
			findViewById(R.id.fb_layout).startAnimation(disableAnimation);
		} else {
			findViewById(R.id.fb_layout).setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.bonus_layout) {
			long nextTime = UserDetails.getInstance(this)
					.getTimeStampForFreeHints();
			Calendar cal = Calendar.getInstance();
			// The bonus is claimable only once the current time is past the stored timestamp; an
			// equal time still counts as waiting.
			if (cal.getTimeInMillis() > nextTime) {
				Utils.log("FREE COINS AVAILABLE", "VAILABALE*********");

				// The next claim time is saved before any reward is given, so the bonus is used up
				// even if the ad is later cancelled.
				UserDetails.getInstance(this).setNextTimeToFreeHints();

				// When a rewarded ad is ready, the 50 coins are credited only when the view
				// completes; otherwise they are credited directly, right after the alert is shown.
				if (IncentivizedVideosManager
						.isIncentivedAdAvailable(GetFreeHintsActivity.this)) {
					IncentivizedVideosManager.showInGameIncentiveAd(
							GetFreeHintsActivity.this, 50);
				} else {
					Utils.getAlertBuilder(GetFreeHintsActivity.this,
							"You've received 50 coins.", null, null, "Ok",
							null).show();
					UserDetails.getInstance(GetFreeHintsActivity.this)
							.incrementCoins(50);
				}

				// Refreshes the label and starts a new countdown from the timestamp saved above.
				initDailyBonus();
			} else {
				// The values come from the last initDailyBonus call or timer tick; for example,
				// 5400000 ms remaining gives 90 minutes, shown as 1 : 30.
				Utils.getAlertBuilder(GetFreeHintsActivity.this,
						"Daily bonus will be available after " + hours
								+ " : " + minutes, null, null, "Ok", null)
						.show();
			}
		} else if (id == R.id.video_layout) {

			if (IncentivizedVideosManager
					.isAdForCoinsAvailable(GetFreeHintsActivity.this)) {
				// The video reward is FREE_COINS_REWARDS_FOR_AD_NEW, which is 30 coins.
				IncentivizedVideosManager.showInGameIncentiveAd(
						GetFreeHintsActivity.this, IncentivizedVideosManager.FREE_COINS_REWARDS_FOR_AD_NEW);
			} else {
				Utils.getAlertBuilder(
						GetFreeHintsActivity.this,
						" Sorry the deal is not available at the moment.",
						"Please check back later.", null, "Ok", null).show();
			}

		}

		else if (id == R.id.fb_layout) {
			// A player who has already shared gets the entry hidden instead of a second share.
			if (!userDetails.isFacebookShared()) {
				shareOnFacebook();
			} else {
				findViewById(R.id.fb_layout).setVisibility(View.GONE);
			}
		} else if (id == R.id.tw_layout) {

		} else if (id == R.id.free_back_button) {
			// onBackPressed also cancels the countdown timer.
			onBackPressed();
			finish();
		}
	}

	/**
	 * Sets the timer label either to the claim text or to a live countdown toward the stored
	 * next-claim time, and fills hours and minutes for the alert in onClick.
	 */
	private void initDailyBonus() {
		long nextTime = UserDetails.getInstance(this)
				.getTimeStampForFreeHints();
		Calendar cal = Calendar.getInstance();
		if (cal.getTimeInMillis() > nextTime) {
			Utils.log("FREE COINS AVAILABLE", "VAILABALE*********");
			countDownView.setText("Claim 50 coins");
		} else {

			// Counts down the remaining milliseconds in one-second ticks; each tick converts whole
			// minutes into hours and leftover minutes, so 3725000 ms shows 1 : 2 and the seconds
			// are dropped.
			countDownTimer = new CountDownTimer(nextTime
					- cal.getTimeInMillis(), 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					minutes = millisUntilFinished / (60 * 1000);
					hours = minutes / 60;
					minutes = minutes % 60;

					countDownView.setText("After " + hours + " : " + minutes);
				}

				@Override
				public void onFinish() {
					// Only the label changes here; the bonus click checks the timestamp again on
					// its own.
					countDownView.setText("Claim 50 coins");

				}
			};
			countDownTimer.start();

			// Computed directly as well, so the fields hold a value without waiting for the
			// timer's first tick.
			minutes = (nextTime - cal.getTimeInMillis()) / (60 * 1000);
			hours = minutes / 60;
			minutes = minutes % 60;
			Utils.log("FREE COINS WILL BE AVAILABLE AFTER",
					"VAILABALE*********" + hours + " :: " + minutes);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The timer stays null when the bonus was claimable on every initDailyBonus call.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onAdClicked(String arg0) {

	}

	@Override
	public void onAdClosed(String arg0) {

	}

	@Override
	public void onAdOpened(String arg0) {

	}

	@Override
	public void onApplicationExit(String arg0) {

	}

	@Override
	public void onRenderFailed(String arg0) {

	}

	@Override
	public void onRendered(String arg0) {

	}

	@Override
	public void onVideoCompleted(String arg0) {
		Utils.log("Flurry onVideoCompleted", "onVideoCompleted" + arg0);
	}

	/**
	 * Approves every ad for display and only logs the space name.
	 */
	@Override
	public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
		Utils.log("Flurry shouldDisplayAd", "shouldDisplayAd" + arg0);
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		Utils.log("Flurry spaceDidFailToReceiveAd", "spaceDidFailToReceiveAd"
				+ arg0);
	}

	@Override
	public void spaceDidReceiveAd(String arg0) {
		Utils.log("Flurry spaceDidReceiveAd", "spaceDidReceiveAd" + arg0);
	}

	@Override
	public String getScreenName() {
		return "FreeHints";

	}

	/******** FACEBOOK **********/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the login result to the Facebook client so that the authorize callback in
		// shareOnFacebook can fire; facebook stays null until a share has been started.
		super.onActivityResult(requestCode, resultCode, data);
		if (facebook != null) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	/**
	 * Creates the Facebook client on first use. With a valid session it posts at once; otherwise
	 * it requests the publish_stream permission and posts from the authorize callback's
	 * onComplete.
	 */
	@SuppressWarnings("deprecation")
	private void shareOnFacebook() {

		if (facebook == null) {
			facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		}

		Facebook.DialogListener facebookCallback = new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError arg0) {
				Utils.log(TAG, "onFacebookError");

			}

			@Override
			public void onError(DialogError arg0) {
				Utils.log(TAG, "onError");
			}

			@Override
			public void onComplete(Bundle arg0) {
				Utils.log(TAG, "onComplete");
				postMessage();

			}

			@Override
			public void onCancel() {
				Utils.log(TAG, "onCancel");
			}
		};

		if (facebook.isSessionValid()) {
			postMessage();
		} else {
			facebook.authorize(this, new String[] { "publish_stream" },
					facebookCallback);
		}

	}

	/**
	 * Builds the feed parameters from string resources plus a JSON properties object holding a
	 * Download link, then opens the stream.publish dialog; coins are credited only when the dialog
	 * returns a post_id.
	 */
	private void postMessage() {
		Bundle parameters = new Bundle();
		parameters.putString("caption", "Guess The Celeb"); // Link Caption
		parameters.putString("link", getResources().getString(
				R.string.BITLY_APP_URL)); // Link you want to share
		parameters.putString("description", getResources().getString(
				R.string.fb_free_credits_share_)); // Message body
		parameters.putString("picture", getResources().getString(
				R.string.facebook_app_icon)); // Image to share
		parameters.putString("name", getResources().getString(R.string.app_name)); // App name

		JSONObject obj = new JSONObject();
		try {
			JSONObject nameDetails = new JSONObject();
			nameDetails.accumulate("text", "Download");
			nameDetails.accumulate("href", getResources().getString(
					R.string.BITLY_APP_URL));
			// If a resource lookup or a JSON step throws, the stack trace is printed and whatever
			// obj holds so far is still serialized below.
			obj.accumulate("Android", nameDetails);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		parameters.putString("properties", obj.toString());
		facebook.dialog(GetFreeHintsActivity.this, "stream.publish", parameters,
				new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
						Utils.log(TAG,
								"FACEBOOK FacebookError" + e.getMessage());

					}

					@Override
					public void onError(DialogError e) {
						Utils.log(TAG, "FACEBOOK DialogError" + e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						// A dialog that finishes without a post_id is treated as cancelled and
						// grants nothing.
						if (values.containsKey("post_id")) {
							Utils.log(TAG, "FACEBOOK onComplete");
							findViewById(R.id.fb_layout).startAnimation(
									disableAnimation);
							// The shared flag is saved before the 30 coins are credited, and the
							// entry is then made unclickable so this screen cannot pay the reward
							// a second time.
							userDetails.setFacebookShare();
							userDetails
									.incrementCoins(30);
							((TextView) findViewById(R.id.f_coins_count))
									.setText(""
											+ UserDetails.getInstance(
													GetFreeHintsActivity.this)
													.getTotalCoins());

							findViewById(R.id.fb_layout).setClickable(false);
						} else {
							Utils.log(TAG, "FACEBOOK Cancelled");
						}

					}

					@Override
					public void onCancel() {
						Utils.log(TAG, "FACEBOOK onCancel");
					}
				});

	}

}
