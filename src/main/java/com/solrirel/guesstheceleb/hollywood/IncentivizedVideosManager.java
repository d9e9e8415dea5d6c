/*
 * Wraps JuneAdManager's rewarded and interstitial ads behind static methods for the game screens.
 * showInGameIncentiveAd passes an anonymous listener whose callbacks go to private helpers: a
 * shown ad stops the background music, a completed view credits the reward and posts an alert on
 * the UI thread, and a click or cancel restarts the music. The Flurry listener methods only log,
 * and the singleton created by getInstance carries no state of its own.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IncentivizedAdListener;
import com.solrirel.adnet.universal.JuneAdManager;

import java.lang.ref.WeakReference;

public class IncentivizedVideosManager implements FlurryAdListener {
	private static IncentivizedVideosManager instance = null;
	public static final int FREE_COINS_REWARDS_FOR_AD = 10;
	public static final int FREE_COINS_REWARDS_FOR_AD_NEW = 30;
	public static final int IN_GAME_AD_REWARD = 4;
	private static int inGameAdShowncount = 0;

	public static IncentivizedVideosManager getInstance(Context context) {
		if (instance == null) {
			instance = new IncentivizedVideosManager(context);
		}
		return instance;
	}

	private IncentivizedVideosManager(Context context) {
	}

	/**
	 * Ignores context and asks the ad manager whether a rewarded ad is ready;
	 * isIncentivedAdAvailable performs the same check.
	 */
	public static boolean isAdForCoinsAvailable(Context context) {
		return JuneAdManager.isIncentivizedAdAvailable();
	}

	public static boolean isIncentivedAdAvailable(final Context context) {

		return isAdForCoinsAvailable(context);

	}

	/**
	 * coinReward is captured by the listener and credited only in onAdViewCompleted; context must
	 * be an Activity, because adFinishedForReward casts it to post the alert.
	 */
	public static void showInGameIncentiveAd(final Context context,
			final int coinReward) {
		JuneAdManager.showAd(context, AdType.ANAdNetAdTypeIncentivized,
				new IncentivizedAdListener() {

					@Override
					public void onAdViewCompleted(int viewNumer, String uuid) {
						adFinishedForReward(context, coinReward);
					}

					@Override
					public void adShown() {
						IncentivizedVideosManager.adShown(context);
					}

					@Override
					public void adClicked() {
						// A click is handled the same way as a cancel: both resume the background
						// music.
						adClosed(context);
					}

					@Override
					public void adCancelled() {
						adClosed(context);
					}
				});

	}

	/**
	 * Passes msg.obj, cast to String, to showAdCompleteAlertDialog on the referenced manager; it
	 * holds the manager only through a weak reference.
	 */
	static class AlertDialogHandler extends Handler {
		private WeakReference<IncentivizedVideosManager> ref = null;
		private Context contxt = null;

		public AlertDialogHandler(Context context,
				IncentivizedVideosManager obj) {
			ref = new WeakReference<IncentivizedVideosManager>(obj);
			this.contxt = context;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ref.get().showAdCompleteAlertDialog(contxt, (String) msg.obj);
		}
	}

	private void showAdCompleteAlertDialog(Context contxt, String messge) {
	}

	/**
	 * Shows an interstitial whose listener ignores every callback, so no coins are credited and
	 * the music is left unchanged.
	 */
	public static void showInGameInterstitialAd(final Context context) {
		JuneAdManager.showAd(context, AdType.ANAdNetAdTypeInterstitial,
				new IncentivizedAdListener() {

					@Override
					public void onAdViewCompleted(int viewNumer, String uuid) {

					}

					@Override
					public void adShown() {

					}

					@Override
					public void adClicked() {

					}

					@Override
					public void adCancelled() {

					}
				});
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

	private static void adShown(Context context) {
		UserDetails.getInstance(context).stoptBackgroundMusic();
	}

	/**
	 * The coins are saved first, on whatever thread the callback runs on, and the alert is then
	 * posted to the UI thread; for example, a reward of 30 shows "You've received 30 coins."
	 */
	private static void adFinishedForReward(final Context context,
			final int coinReward) {
		UserDetails.getInstance(context).incrementCoins(coinReward);
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.getAlertBuilder(
						context,
						String.format(
								"You've received %d coins.",
								coinReward),
						null, null,
						"Ok", null).show();

			}
		});

	}

	/**
	 * Restarts the music that adShown stopped.
	 */
	private static void adClosed(Context context) {
		UserDetails.getInstance(context).startBackgroundMusic(context);

	}
}
