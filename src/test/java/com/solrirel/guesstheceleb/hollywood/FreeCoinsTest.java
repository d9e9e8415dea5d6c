/*
 * Robolectric tests for the free-coins rewards: the daily bonus of 50 coins gated by a stored
 * next-claim time, the rewarded video of 30, the one-time Facebook share of 30, sharing from the
 * question screen, the interstitial after solved questions, and ad SDK start-up on the home
 * screen. Helpers build the free-coins screen, write the bonus time into shared preferences, read
 * the latest alert, and read the static feed list on Facebook, whose growth the tests take as a
 * post.
 */
package com.solrirel.guesstheceleb.hollywood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAds;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.Facebook;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class FreeCoinsTest extends AppTestBase {
	/**
	 * Overrides adShown without calling the base method, so the interstitial test can count the
	 * calls.
	 */
	public static class Q extends QuestionActivity {
		int ads;

		@Override
		public void adShown() {
			ads++;
		}
	}

	private GetFreeHintsActivity free() {
		return Robolectric.buildActivity(GetFreeHintsActivity.class).setup().get();
	}

	/**
	 * Writes the epoch-millisecond time from which the bonus may be claimed; a past value makes it
	 * claimable at once.
	 */
	private void bonusAt(long time) {
		app.getSharedPreferences("LQM_PREFERNCES", 0).edit().putLong("NextTimeToFreeHints", time).commit();
	}

	/**
	 * Trimmed so the tests can compare exact message strings.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
	}

	@SuppressWarnings("unchecked")
	private static List<Bundle> feed() throws Exception {
		return (List<Bundle>) getStatic(Facebook.class, "feed");
	}

	@Test
	public void homeBonusPaysFiftyThroughRewardedAdThenCountsDown() {
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// One second in the past makes the bonus due before the free-coins screen is built.
		bonusAt(System.currentTimeMillis() - 1000);
		home.findViewById(R.id.coins_bar).performClick();
		// The coins bar on home starts the free-coins screen, and the captured intent is used to
		// build it.
		GetFreeHintsActivity free = Robolectric.buildActivity(GetFreeHintsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		int coins = user().getTotalCoins();
		assertEquals("" + coins, text(free, R.id.f_coins_count));
		assertEquals("Claim 50 coins", text(free, R.id.timer_txt));
		free.findViewById(R.id.bonus_layout).performClick();
		idle();
		assertEquals(coins + 50, user().getTotalCoins());
		assertEquals("You've received 50 coins.", alert());
		// After a claim the countdown restarts near 24 hours; both 23 : 59 and 24 : 0 are accepted
		// because time passes between the claim and the read, and minutes are not zero-padded.
		assertTrue(text(free, R.id.timer_txt).matches("After (23 : 59|24 : 0)"));
	}

	@Test
	public void bonusBeforeItsTimeOnlyTellsWhen() {
		// 125 min 30 s ahead, shown as hours : minutes: 125 min is 2 h 5 min, so "2 : 5", with the
		// seconds dropped.
		long next = System.currentTimeMillis() + (125 * 60 + 30) * 1000L;
		bonusAt(next);
		GetFreeHintsActivity free = free();
		idle();
		int coins = user().getTotalCoins();
		assertEquals("After 2 : 5", text(free, R.id.timer_txt));
		free.findViewById(R.id.bonus_layout).performClick();
		assertEquals("Daily bonus will be available after 2 : 5", alert());
		assertEquals(coins, user().getTotalCoins());
		// The refused click must leave the stored time unchanged.
		assertEquals(next, user().getTimeStampForFreeHints());
	}

	@Test
	public void withNoAdTheBonusPaysAtOnceAndTheVideoIsRefused() {
		bonusAt(System.currentTimeMillis() - 1000);
		GetFreeHintsActivity free = free();
		int coins = user().getTotalCoins();
		// The base setup resets the ad manager's started flag and this test does not start it, so
		// no video is available.
		free.findViewById(R.id.video_layout).performClick();
		assertEquals("Sorry the deal is not available at the moment.", alert());
		assertEquals(coins, user().getTotalCoins());
		free.findViewById(R.id.bonus_layout).performClick();
		assertEquals("You've received 50 coins.", alert());
		assertEquals(coins + 50, user().getTotalCoins());
	}

	@Test
	public void videoPaysThirtyAndStopsTheMusicWhileShown() throws Exception {
		GetFreeHintsActivity free = free();
		// Starting the ad manager is what makes the rewarded video available here.
		JuneAdManager.startUp(free);
		idle();
		MediaPlayer music = (MediaPlayer) getStatic(UserDetails.class, "bgPlayer");
		assertTrue(music.isPlaying());
		int coins = user().getTotalCoins();
		free.findViewById(R.id.video_layout).performClick();
		assertEquals(coins + 30, user().getTotalCoins());
		assertEquals("You've received 30 coins.", alert());
		// Showing the video ends the background player, and the static field no longer holds that
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertNotSame(music, getStatic(UserDetails.class, "bgPlayer"));
	}

	@Test
	public void facebookSharePaysThirtyOnceAndLaterVisitsHideIt() throws Exception {
		// The static feed outlives a single test, so the count is taken first and only the growth
		// is checked.
		int posts = feed().size();
		GetFreeHintsActivity free = free();
		int coins = user().getTotalCoins();
		View fb = free.findViewById(R.id.fb_layout);
		fb.performClick();
		assertEquals(posts + 1, feed().size());
		assertEquals(free.getString(R.string.BITLY_APP_URL), feed().get(posts).getString("link"));
		assertEquals(coins + 30, user().getTotalCoins());
		assertEquals("" + (coins + 30), text(free, R.id.f_coins_count));
		assertTrue(user().isFacebookShared());
		// The share button stops being clickable on this screen, and a newly opened free-coins
		// screen hides it entirely.
		assertFalse(fb.isClickable());
		assertEquals(View.GONE, free().findViewById(R.id.fb_layout).getVisibility());
		// Passes a result to a fresh screen after the share; the test only requires that this does
		// not throw.
		free().onActivityResult(1, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void shareClosedWithoutPostIdPaysNothing() throws Exception {
		GetFreeHintsActivity free = free();
		int coins = user().getTotalCoins();
		// Swaps the private facebook field by reflection for one whose dialog completes at once
		// with an empty bundle, which must pay nothing and leave the button usable.
		Field field = GetFreeHintsActivity.class.getDeclaredField("facebook");
		field.setAccessible(true);
		field.set(free, new Facebook("x") {
			@Override
			public void dialog(Context c, String action, Bundle p, DialogListener listener) {
				listener.onComplete(new Bundle());
			}
		});
		free.findViewById(R.id.fb_layout).performClick();
		assertEquals(coins, user().getTotalCoins());
		assertFalse(user().isFacebookShared());
		assertTrue(free.findViewById(R.id.fb_layout).isClickable());
	}

	@Test
	public void questionScreenSharesOnFacebookAndTwitter() throws Exception {
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		int posts = feed().size();
		q.findViewById(R.id.facebook_btn).performClick();
		assertEquals(posts + 1, feed().size());
		assertEquals(q.getString(R.string.facebook_share), feed().get(posts).getString("description"));
		q.findViewById(R.id.twitter_btn).performClick();
		Intent web = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// With no Twitter app that can be resolved, the button falls back to the web tweet intent.
		assertTrue(web.getDataString().startsWith("https://twitter.com/intent/tweet"));
		ComponentName post = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.name = post.getClassName();
		twitter.activityInfo.packageName = post.getPackageName();
		twitter.activityInfo.applicationInfo = new ApplicationInfo();
		twitter.activityInfo.applicationInfo.packageName = post.getPackageName();
		// Registers a handler in Twitter's package for image/jpeg SEND, so the next tap must
		// target that component directly.
		shadowOf(q.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);
		q.findViewById(R.id.twitter_btn).performClick();
		assertEquals(post, shadowOf(q).getNextStartedActivity().getComponent());
	}

	@Test
	public void interstitialAfterEachSolvedQuestionUnlessAdsRemoved() throws Exception {
		// The ad manager is started without a context; the first solve must count one ad, and
		// after ads are removed a second solve counts none.
		JuneAdManager.startUp(null);
		Q q = Robolectric.buildActivity(Q.class).setup().get();
		solve(q);
		assertEquals(1, q.ads);
		user().setAdRemoved();
		solve(q);
		assertEquals(1, q.ads);
	}

	/**
	 * Solves the current question: reads the answer from the private logo field, taps its letters
	 * without spaces, waits, returns RESULT_OK from the answer screen that was started for a
	 * result, and waits for the next question.
	 */
	private void solve(QuestionActivity q) throws Exception {
		Field field = QuestionActivity.class.getDeclaredField("logo");
		field.setAccessible(true);
		QuestionGameTest.tap(q, ((MovieLogo) field.get(q)).getAnswer().replace(" ", ""));
		later(5000);
		shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		later(5000);
	}

	@Test
	public void homeStartsTheAdSdksAndBothScreensFetchFlurry() throws Exception {
		// fetchedSpaces is a static set on FlurryAds; clearing it before each screen shows that
		// each screen fetches the ad space itself rather than relying on an earlier fetch.
		Set<?> spaces = (Set<?>) getStatic(FlurryAds.class, "fetchedSpaces");
		spaces.clear();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(JuneAdManager.isIncentivizedAdAvailable());
		assertTrue(FlurryAds.isAdReady(app.getString(R.string.FLURRY_AD_SPACE)));
		spaces.clear();
		free();
		assertTrue(FlurryAds.isAdReady(app.getString(R.string.FLURRY_AD_SPACE)));
	}
}
