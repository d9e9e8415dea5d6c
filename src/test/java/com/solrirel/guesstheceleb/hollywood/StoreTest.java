/*
 * Checks the store: opening it from home or from an unaffordable reveal, the prices and quantities
 * read from the product list, what each SKU grants, hiding coin views under unlimited coins, and a
 * warning dialog shown instead of the store when a flagged package is installed. Purchases go
 * through SimpleBuyHelper, which fails them unless setAnswersPaid(true) was called and reports
 * results through a post to the main looper, so tests call idle() after a buy click. GIVES holds,
 * for each SKU in skuIds order, the coins added, whether ads are removed, whether coins become
 * unlimited and the message shown.
 */
package com.solrirel.guesstheceleb.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.junesoftware.inapphelper_version3.SimpleBuyHelper;
import com.solrirel.guesstheceleb.hollywood.inapp.GTMBStoreItem;
import com.solrirel.guesstheceleb.hollywood.inapp.GTMBStoreManager;
import com.solrirel.guesstheceleb.hollywood.pojo.StoreItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StoreTest extends AppTestBase {
	/**
	 * Indexes in SKUS must line up with the rows of GIVES.
	 */
	private static final String[] SKUS = GTMBStoreItem.skuIds;
	// coins added, ads removed, unlimited, message; in the order of skuIds
	private static final Object[][] GIVES = {
			{250, false, false, "You received 250 coins."},
			{1000, true, false, "You received 1000 coins. Ads have now been disabled."},
			{3000, true, false, "You received 3000 coins. Ads have now been disabled."},
			{0, true, true, "You have unlimited coins. Ads have now been disabled."},
			{0, true, false, " Ads have now been disabled."}};

	private static StoreActivity followToStore(Activity from) {
		// The store is built from the started intent itself, so anything the intent carries
		// reaches it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(StoreActivity.class, next).setup().get();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was dismissed earlier counts as no alert. A showing one must offer
		// "Awesome" as its positive button, and its message is returned.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		assertEquals("Awesome", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		return shadowOf(dialog).getMessage().toString();
	}

	private void checkGives(Runnable consume, Object[] gives) throws Exception {
		// Clearing the preferences and nulling the UserDetails singleton makes each check start
		// from default values. Coins are compared with that fresh start, and the two flags are
		// compared exactly.
		app.getSharedPreferences(user().PREFERENCE, 0).edit().clear().commit();
		setStatic(UserDetails.class, "instance", null);
		int coins = user().getTotalCoins();
		consume.run();
		assertEquals(coins + (int) gives[0], user().getTotalCoins());
		assertEquals(gives[1], user().isAdRemoved());
		assertEquals(gives[2], user().hasUnlimitedCoins());
	}

	@Test
	public void storeShowsCoinsAndPricesAndBackLeaves() {
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		home.findViewById(R.id.homescreen_store_btn).performClick();
		StoreActivity store = followToStore(home);
		assertEquals("" + user().getTotalCoins(), text(store, R.id.st_coins_count));
		// The prices shown come from the product list the store manager loads.
		assertEquals("$0.99", text(store, R.id.store_price_txt1));
		assertEquals("$2.99", text(store, R.id.store_price_txt2));
		assertEquals("$9.99", text(store, R.id.store_price_txt3));
		store.findViewById(R.id.st_back_button).performClick();
		assertTrue(store.isFinishing());
	}

	@Test
	public void anUnaffordableRevealOpensTheStore() {
		QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		// Leaves exactly 59 coins, for example 300 minus 241, which is too few for a fill, so the
		// tap opens the store.
		user().decrementCoins(user().getTotalCoins() - 59);
		question.findViewById(R.id.fill_btn).performClick();
		followToStore(question);
	}

	@Test
	public void buyingAddsOnlyWhenPaidAndUnlimitedHidesCoins() {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		int coins = user().getTotalCoins();
		// Unpaid by default: the coin balance stays the same and no alert is showing.
		store.findViewById(R.id.store_buy_coins_btn).performClick();
		idle();
		assertEquals(coins, user().getTotalCoins());
		assertNull(alert());

		SimpleBuyHelper.setAnswersPaid(true);
		// The premium button grants GIVES[1]: 1000 coins and no ads, and the coin bar text updates
		// to the new balance.
		store.findViewById(R.id.store_premium_buy_btn).performClick();
		idle();
		assertEquals(coins + 1000, user().getTotalCoins());
		assertTrue(user().isAdRemoved());
		assertEquals(GIVES[1][3], alert());
		assertEquals("" + (coins + 1000), text(store, R.id.st_coins_count));

		// Unlimited coins hide the unlimited button and the store's coin bar, and a freshly built
		// home screen hides its coin bar and store button too.
		store.findViewById(R.id.store_unlimited_buy_btn).performClick();
		idle();
		assertTrue(user().hasUnlimitedCoins());
		assertEquals(GIVES[3][3], alert());
		assertEquals(View.GONE, store.findViewById(R.id.store_unlimited_buy_btn).getVisibility());
		assertNotEquals(View.VISIBLE, store.findViewById(R.id.st_coins_bar).getVisibility());
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.coins_bar).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.homescreen_store_btn).getVisibility());
	}

	@Test
	public void removeAdsCheckboxBuysRemoveAdsThenHides() {
		ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
		View box = home.get().findViewById(R.id.home_screen_ads_checkbox);
		SimpleBuyHelper.setAnswersPaid(true);
		// The home checkbox buys the ad-removal SKU, GIVES[4]. The box hides only once the screen
		// resumes again.
		box.performClick();
		idle();
		assertTrue(user().isAdRemoved());
		assertEquals(GIVES[4][3], alert());
		home.pause().resume();
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void everyStartLoadsTheProductList() throws Exception {
		ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
		// The private storeManager is read by reflection. Each restart has to create a new
		// manager, and both managers must have the product list loaded.
		GTMBStoreManager first = (GTMBStoreManager) storeManagerOf(home.get());
		home.pause().stop().restart();
		GTMBStoreManager second = (GTMBStoreManager) storeManagerOf(home.get());
		assertNotSame(first, second);
		for (int i = 0; i < SKUS.length; i++) {
			// Quantities match the coin column of GIVES, so both the unlimited and the ad-removal
			// products carry 0.
			assertEquals(GIVES[i][0], first.getCachedStoreItem(SKUS[i]).getQuantity());
			assertTrue(second.getCachedStoreItem(SKUS[i]).getPrice().startsWith("$"));
		}
	}

	private static Object storeManagerOf(SplashActivity home) throws Exception {
		java.lang.reflect.Field field = SplashActivity.class.getDeclaredField("storeManager");
		field.setAccessible(true);
		return field.get(home);
	}

	@Test
	public void freedomInstalledWarnsInsteadOfStoreAndUninstallDeletesIt() {
		PackageInfo freedom = new PackageInfo();
		freedom.packageName = "cc.cz.madkite.freedom";
		// With this package installed, the store button shows a warning dialog and starts nothing.
		shadowOf(app.getPackageManager()).installPackage(freedom);
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		home.findViewById(R.id.homescreen_store_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Suspicious Activity Detected", shadowOf(dialog).getTitle().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the warning starts ACTION_DELETE on that package's package: URI.
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:cc.cz.madkite.freedom", uninstall.getDataString());
	}

	@Test
	public void provisionPurchaseGivesWhatEachSkuSays() throws Exception {
		GTMBStoreManager manager = new GTMBStoreManager(app);
		for (int i = 0; i < SKUS.length; i++) {
			GTMBStoreItem item = (GTMBStoreItem) manager.getStoreItem(SKUS[i]);
			// Each SKU's provisionPurchase grants its row of GIVES and reports the matching
			// message.
			checkGives(() -> item.provisionPurchase(app), GIVES[i]);
			assertEquals(GIVES[i][3], item.getPurchaseMessage());
		}
		GTMBStoreItem unknown = new GTMBStoreItem();
		// A SKU the app does not know grants nothing and has no message, even though its JSON
		// gives a quantity of 5.
		unknown.initProductFromJSON(new JSONObject("{\"sku\":\"x.y\",\"price\":\"$1\",\"quantity\":5}"));
		checkGives(() -> unknown.provisionPurchase(app), new Object[] {0, false, false});
		assertNull(unknown.getPurchaseMessage());
	}

	@Test
	public void storeItemInitGivesWhatEachIdSays() throws Exception {
		for (int i = 0; i < SKUS.length; i++) {
			StoreItem item = StoreItem.init(SKUS[i]);
			// unlimited passes Integer.MAX_VALUE as its coin count
			checkGives(() -> item.consumeProduct(app), i == 3 ? new Object[] {Integer.MAX_VALUE, true, true} : GIVES[i]);
			assertEquals(GIVES[i][3], item.getPurchaseMessage());
		}
		// init returns null for an id it does not know.
		assertNull(StoreItem.init("x.y"));
	}
}
