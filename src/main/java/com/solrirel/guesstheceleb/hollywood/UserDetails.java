/*
 * Keeps the player's game state and settings in one private preferences file, and drives the app's
 * background music and sound effects. A single instance is built by getInstance, which must run
 * before any other call because the constructor and every getter and setter read the static
 * context it assigns. Coins, level and the hint counters are loaded once into fields and written
 * back on each change, while most flags are read straight from preferences on every call.
 * Background music runs through one shared static player, which the audio methods and a screen
 * receiver create, pause, resume or release.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserDetails {
	/**
	 * Created lazily by getInstance; until that first call it stays null and getUserDetails
	 * returns null.
	 */
	private static UserDetails instance = null;
	/**
	 * Replaced on every getInstance call, so all preference reads and writes use the most recently
	 * passed context.
	 */
	private static Context context = null;
	/**
	 * The constructor overwrites this initial value with the stored HINTS count, which defaults to
	 * 0, not 20.
	 */
	private static int hintsCount = 20;
	/**
	 * Starting balance used only when TOTAL_COINS is absent; the constructor raises it to 600 when
	 * isGamePaid reports true, before the balance is read.
	 */
	private static int DEFAULT_COIN_COUNT = 300;
	public static final int REVEAL_COST = 60;
	public static final int DELETE_LETTER_COST = 80;
	public static final int PLOT_COST = 60;
	public static final int SHOW_OPTIONS_COST = 300;
	/**
	 * Number of showAd calls between ads; adOffest counts down from it and, being static, is
	 * shared by every instance.
	 */
	private static final int DEFAULT_AD_OFFSET = 3;
	private static int adOffest = DEFAULT_AD_OFFSET;
	
	/**
	 * Set by setLargeScreen but not read here; isScreenLarge() reads the LARGE_DEVICE preference
	 * instead.
	 */
	private static boolean isScreenLarge = false;
	
	/**
	 * Takes the runtime class name and serves as the log tag for the package scan and audio logs.
	 */
	protected final String TAG = this.getClass().getName();
	/**
	 * Static and shared by all audio methods; null means no player exists, and each release sets
	 * it back to null.
	 */
	private static MediaPlayer bgPlayer = null;
	/**
	 * Checked before registering, so this instance registers at most one screen receiver.
	 */
	private BroadcastReceiver mReceiver = null;
	private boolean isVolumeOn = true;
	private boolean isSoundEffectsOn = true;
	private boolean isNotificationsOn = true;
	private boolean isVibrationOn = true;
	/**
	 * The MUSIC key's stored name is "sound", so the music switch is saved under that key.
	 */
	private final String MUSIC = "sound";
	private final String  SOUND_EFFECTS = "SOUNDEFFECTS";
	private final String NOTIFICATIONS_SETTINGS = "NOTIFICATIONS_SETTINGS";
	private final String  VIBRATION = "VIBRATION";
	/**
	 * Name of the single preferences file every method here opens, always in private mode.
	 */
	public final String PREFERENCE = "LQM_PREFERNCES";
	
	/**
	 * Cached counts loaded in the constructor and rewritten to preferences by their increment and
	 * decrement methods.
	 */
	private int skipHint = 0;
	private int deleteHint = 0;
	private int revealHint = 0;
	private int totalCoins = 0;
	private int level = 0;
	
	/**
	 * Keys for the resume point; they are read and written directly through preferences, with no
	 * cached field.
	 */
	private String LAST_ATTEMPTED_QUESTION_INDEX = "LAST_ATTEMPTED_QUESTION_INDEX";
	private String LAST_UNLOCKED_LEVEL = "LAST_UNLOCKED_LEVEL";
	/**
	 * Set by checkInstalledApps when a matching package is found; nothing resets them to false.
	 */
	private boolean isGTMInstalled;
	private boolean isGTCInstalled;
	/**
	 * Loads cached settings and counters from preferences and relies on getInstance having
	 * assigned context first. The music and vibration reads pass the fields' own initial true as
	 * the default, so a fresh install starts with both on.
	 */
	private UserDetails()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		isVolumeOn = pref.getBoolean(MUSIC, isVolumeOn);
		isSoundEffectsOn = pref.getBoolean(SOUND_EFFECTS, true);
		isNotificationsOn = pref.getBoolean(NOTIFICATIONS_SETTINGS, true);
		isVibrationOn = pref.getBoolean(VIBRATION, isVibrationOn);
		
		hintsCount = pref.getInt("HINTS", 0);
		skipHint = pref.getInt("SKIP_HINTS", 0);
		deleteHint = pref.getInt("DELETE_HINTS", 0);
		revealHint = pref.getInt("REVEAL_HINTS", 0);
		// Must run before TOTAL_COINS is read, so a paid build with no stored balance starts with
		// 600 coins instead of 300.
		if(isGamePaid(context))
			DEFAULT_COIN_COUNT = 600;
		totalCoins = pref.getInt("TOTAL_COINS", DEFAULT_COIN_COUNT);
		
		// LEVELID defaults to 1 when absent.
		level = pref.getInt("LEVELID", 1);
	}
	
	/**
	 * Always overwrites the static context with con, even when the instance already exists, and
	 * creates the instance only on the first call.
	 */
	public static UserDetails getInstance(final Context con)
	{
		context = con;
		if(null == instance)
		{
			instance = new UserDetails();
		}
		
		return instance;
	}
	
	/**
	 * Returns the existing instance without touching context.
	 */
	public static UserDetails getUserDetails()
	{
		return instance;
	}

	/**
	 * Reads the stored value on every call and uses the cached field only as the fallback, so a
	 * value written by another path is seen here.
	 */
	public boolean isMusicOn() 
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		isVolumeOn = pref.getBoolean(MUSIC, isVolumeOn);
		return isVolumeOn;
	}

	/**
	 * commit writes synchronously, so a following isMusicOn reads the new value.
	 */
	public void setMusicOn(boolean isVolumeOn)
	{	
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(MUSIC, isVolumeOn);
		edit.commit();
		this.isVolumeOn = isVolumeOn;
	}

	public boolean isSoundFxOn() 
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		isSoundEffectsOn = pref.getBoolean(SOUND_EFFECTS, isSoundEffectsOn);
		return isSoundEffectsOn;
	}

	public void setSoundFxOn(boolean isEffectsOn) 
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(SOUND_EFFECTS, isEffectsOn);
		edit.commit();
		
		isSoundEffectsOn = isEffectsOn;
	}

	/**
	 * Same pattern as isMusicOn: the stored value wins and the cached field is only the fallback.
	 */
	public boolean isNotificationsOn() 
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		isNotificationsOn = pref.getBoolean(NOTIFICATIONS_SETTINGS, isNotificationsOn);
		return isNotificationsOn;
	}

	public void setNotificationsOn(boolean isNotificationOn)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(NOTIFICATIONS_SETTINGS, isNotificationOn);
		edit.commit();
		
		isNotificationsOn = isNotificationOn;
	}

	/**
	 * Unlike the other toggles, this returns only the cached field, set at construction or by
	 * setVibrationOn, without reading preferences.
	 */
	public boolean isVibrationOn() 
	{
		return isVibrationOn;
	}

	public void setVibrationOn(boolean isVibrationOn) 
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(VIBRATION, isVibrationOn);
		edit.commit();
		this.isVibrationOn = isVibrationOn;
	}
	
	/**
	 * When the instance is collected, writes the cached vibration, music and HINTS values back;
	 * the other counters are already saved on each change.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		super.finalize();
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean(VIBRATION, isVibrationOn);
		edit.putBoolean(MUSIC, isVolumeOn);
		edit.putInt("HINTS", hintsCount);
		edit.commit();
	}
	
	public int getHints()
	{
		return hintsCount;
	}
	
	/**
	 * Adds hint to the cached count and stores it at once; a negative argument lowers the count.
	 */
	public void incrementHint(final int hint)
	{
		hintsCount += hint;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("HINTS", hintsCount);
		edit.commit();
	}

	/**
	 * No floor is applied, so subtracting more than is held stores a negative count.
	 */
	public void decrementHint(final int hints)
	{
		hintsCount -= hints;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("HINTS", hintsCount);
		edit.commit();
	}
	
	/**
	 * Same pattern as incrementHint for the SKIP_HINTS key; the skip, delete and reveal kinds each
	 * have their own field and key.
	 */
	public void incrementSkipHint(int count)
	{
		skipHint += count;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("SKIP_HINTS", skipHint);
		edit.commit();
	}

	public void decrementSkipHint(final int hints)
	{
		skipHint -= hints;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("SKIP_HINTS", skipHint);
		edit.commit();
	}
	
	public void incrementDeleteHint(int count)
	{
		deleteHint += count;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("DELETE_HINTS", deleteHint);
		edit.commit();
	}

	public void decrementDeleteHint(final int hints)
	{
		deleteHint -= hints;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("DELETE_HINTS", deleteHint);
		edit.commit();
	}
	
	public void incrementRevealHint(int count)
	{
		revealHint += count;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("REVEAL_HINTS", revealHint);
		edit.commit();
	}

	public void decrementRevealHint(final int hints)
	{
		revealHint -= hints;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("REVEAL_HINTS", revealHint);
		edit.commit();
	}	
	
	public int getTotalCoins()
	{
		return totalCoins;
	}
	
	/**
	 * Subtracts without a floor: with 50 coins, spending REVEAL_COST of 60 stores -10.
	 */
	public void decrementCoins(final int count)
	{	
		totalCoins -= count;
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("TOTAL_COINS", totalCoins);
		edit.commit();
	}
	
	/**
	 * Adds to the cached balance and commits it, so the new total survives a restart.
	 */
	public void incrementCoins(final int count)
	{	
		totalCoins += count;
		
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("TOTAL_COINS", totalCoins);
		edit.commit();
	}
	
	public int getRevealHint()
	{
		return revealHint;
	}

	public int getSkipHint()
	{
		return skipHint;
	}
	
	public int getDeleteHint()
	{
		return deleteHint;
	}
	
	/**
	 * Resets the countdown used by showAd, so the next ad comes after offset calls.
	 */
	public void setAdOffset(final int offset)
	{
		adOffest = offset;
	}
	
	/**
	 * Decrements adOffest on each call unless ads are removed, and returns true when it reaches
	 * zero, restarting the countdown at DEFAULT_AD_OFFSET. From 3 the calls leave 2, 1, then 0, so
	 * every third call returns true. The contx argument is not used.
	 */
	public boolean showAd(final Context contx)
	{
		boolean showAd = false;
		
		// The removed check comes first, so with ads removed the counter is not decremented. A
		// starting offset of zero or less goes negative here and yields false on every later call.
		if(!isAdRemoved() && --adOffest == 0)
		{
			showAd = true;
			adOffest = DEFAULT_AD_OFFSET;
		}
		
		return showAd;
	}
	
	/**
	 * Sets DEVICE_SIZE as well as SMALL_DEVICE, so checkDeviceSize reports true once either size
	 * setter has run.
	 */
	public void setSmallScreen()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("DEVICE_SIZE", true);
		edit.putBoolean("SMALL_DEVICE", true);
		edit.commit();
	}

	public boolean isScreenSmall()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("SMALL_DEVICE", false);
	}
	
	public boolean isAdRemoved()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("ADREMOVED", false);
		
	}
	
	/**
	 * Nothing here sets ADREMOVED back to false; incrementAdClicked also calls this after ten
	 * clicks.
	 */
	public void setAdRemoved()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("ADREMOVED", true);
		edit.commit();
	}
	
	/**
	 * Once set, isPlotHintUsed and isOptionsUsed both return true whatever their stored flags say.
	 */
	public boolean hasUnlimitedCoins()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("hasUnlimitedCoins", false);
	}
	
	public void setUnlimitedCoins()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("hasUnlimitedCoins", true);
		edit.commit();
	}
	
	/**
	 * Stored under the GUESSTHEMOVIE key and defaults to false.
	 */
	public boolean isLastLevelAvailable()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("GUESSTHEMOVIE", false);
	}
	
	public void setLastLevelAvailable(final boolean status)
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("GUESSTHEMOVIE", status);
		edit.commit();
	}
	
	
	public boolean isAppRated()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("APP_RATED", false);
	}
	
	public void setAppRated()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("APP_RATED", true);
		edit.commit();
	}
	
	public boolean isFacebookShared()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("FACEBOOK_SHARE", false);
	}

	public void setFacebookShare()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("FACEBOOK_SHARE", true);
		edit.commit();
	}
	
	/**
	 * Sets the TWITTER key, which isTwitted reads back with a default of false.
	 */
	public void setTwitterShare()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("TWITTER", true);
		edit.commit();
	}
	
	public boolean isTwitted()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("TWITTER", false);
	}
	
	/**
	 * Counts ad clicks persistently. Clicks one to nine each set the showAd countdown to 6, so the
	 * next ad comes six calls later; the tenth click sets ADREMOVED.
	 */
	public void incrementAdClicked()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		final int count = pref.getInt("ADCLICKEDCOUNT", 0) + 1;
		edit.putInt("ADCLICKEDCOUNT", count);
		edit.commit();
		
		if(count >= 10)
			setAdRemoved();
		else
			setAdOffset(6);
	}
	/**
	 * Also sets the static isScreenLarge field, though the matching getter reads LARGE_DEVICE from
	 * preferences.
	 */
	public void setLargeScreen()
	{
		isScreenLarge = true;
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("DEVICE_SIZE", true);
		edit.putBoolean("LARGE_DEVICE", true);
		edit.commit();
	}

	public boolean isScreenLarge()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("LARGE_DEVICE", false);
	}
	
	public boolean checkDeviceSize()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("DEVICE_SIZE", false);
	}
	
	/**
	 * Returns the stored ad link, or the fixed default until setAdLinkUrl stores one.
	 */
	public String getAdLinkUrl()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString("AD_LINK_URL", "http://link.example/ad");
	}
	
	public void setAdLinkUrl(final String url)
	{
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putString("AD_LINK_URL", url);
		edit.commit();
	}
	
	public String getAdImageUrl()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString("AD_IMAGE_URL", "http://cdn.example/ad9.png");
	}
	
	public void setAdImageUrl(final String url)
	{
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putString("AD_IMAGE_URL", url);
		edit.commit();
	}
	
	/**
	 * Scans installed packages only when no isGTMInstalled key exists yet, then stores the result.
	 * Later calls return the stored value, so a package installed afterwards is not seen unless
	 * setIsGTMInstalled writes it.
	 */
	public boolean isGTMInstalled()
	{
		SharedPreferences pref = null;
		boolean isGTMInstalled = false;
		
		pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		
		if(!pref.contains("isGTMInstalled"))
		{
			checkInstalledApps();
			SharedPreferences.Editor edit = pref.edit();
			// The scan also updates the isGTCInstalled field in memory, but only this key is
			// written here.
			edit.putBoolean("isGTMInstalled", this.isGTMInstalled);
			edit.commit();
			
			isGTMInstalled = this.isGTMInstalled;
		}

		else
		{
			// The key is known to exist here, so the field default is never used.
			isGTMInstalled = pref.getBoolean("isGTMInstalled", this.isGTMInstalled);
		}
		
		return isGTMInstalled;
	}
	
	/**
	 * Logs each installed package with its launch intent, and sets an in-memory flag when a
	 * package name contains one of the two prefixes. The flags are only ever set to true here.
	 */
	private void checkInstalledApps()
	{
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = new ArrayList<PackageInfo>();
		final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		
		for(ApplicationInfo packageInfo : packages)
		{
		    Log.d(TAG, "Installed package :" + packageInfo.packageName);
		    Log.d(TAG, "Launch Activity :" + pm.getLaunchIntentForPackage(packageInfo.packageName)); 
		
		    // This is a substring match, so any name containing the prefix counts. Because of the
		    // else, a name matching the first prefix is not tested against the second.
		    if(packageInfo.packageName.contains("com.solrirel.guesstheceleb"))
		    	isGTCInstalled = true;
		    
		    else if(packageInfo.packageName.contains("com.solrirel.guessthemovie"))
		    	isGTMInstalled = true;
		}
	}
	
	/**
	 * Same caching as isGTMInstalled, for the isGTCInstalled key.
	 */
	public boolean isGTCInstalled()
	{
		SharedPreferences pref = null;
		boolean isGTCInstalled = false;
		
		pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		
		if(!pref.contains("isGTCInstalled"))
		{
			checkInstalledApps();
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("isGTCInstalled", this.isGTCInstalled);
			edit.commit();
			
			isGTCInstalled = this.isGTCInstalled;
		}

		else
		{
			isGTCInstalled = pref.getBoolean("isGTCInstalled", this.isGTCInstalled);
		}
		
		return isGTCInstalled;
	}
	
	/**
	 * Overrides the stored scan result; once the key exists, isGTMInstalled no longer scans.
	 */
	public void setIsGTMInstalled(boolean b)
	{
		SharedPreferences pref = null;
		pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isGTMInstalled", b);
		edit.commit();
	}
	
	public void setIsGTCInstalled(boolean b)
	{
		SharedPreferences pref = null;
		
		pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("isGTCInstalled", b);
		edit.commit();
	}
	
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * Updates the cached level and LEVELID together; this key is separate from the
	 * LAST_UNLOCKED_LEVEL key used by setCurrentLevel.
	 */
	public void setLevel(final int level)
	{
		SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = pref.edit();
		this.level = level;
		edit.putInt("LEVELID", level);
		
		edit.commit();
	}
	
	/**
	 * Increments the stored count and returns it. commit is synchronous, so the read after it sees
	 * the new value: a first call turns 0 into 1 and returns 1.
	 */
	public int incrementStartClicked()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt("START_CLICK_COUNT", pref.getInt("START_CLICK_COUNT", 0) + 1);
		edit.commit();
		return pref.getInt("START_CLICK_COUNT", 0);
	}

	/**
	 * Each of the three cancelled-purchase counters has its own key and defaults to 0.
	 */
	public int getSkipPurchaseCancelledCount()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt("SkipPurchaseCancelledCount", 0);
	}
	
	/**
	 * Reads, adds one and writes back on each call, starting from 0 when the key is absent.
	 */
	public void incrementSkipPurchaseCancelledCount()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("SkipPurchaseCancelledCount", pref.getInt("SkipPurchaseCancelledCount", 0) + 1);
		edit.commit();
	}

	public int getDeletePurchaseCancelledCount()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt("DeletePurchaseCancelledCount", 0);
	}
	
	public void incrementDeletePurchaseCancelledCount()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("DeletePurchaseCancelledCount", pref.getInt("DeletePurchaseCancelledCount", 0) + 1);
		edit.commit();
	}
	
	public int getRevealPurchaseCancelledCount()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt("RevealPurchaseCancelledCount", 0);
	}
	
	public void incrementRevealPurchaseCancelledCount()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("RevealPurchaseCancelledCount", pref.getInt("RevealPurchaseCancelledCount", 0) + 1);
		edit.commit();
	}
	
	
	/**
	 * This flag is never cleared here; isGameFinished reads it back.
	 */
	public void setGameFinished()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("GAME_FINISHED", true);
		edit.commit();
	}
	
	public boolean isGameFinished()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("GAME_FINISHED", false);
	}
	
	/**
	 * Appends one character to the stored string, so revealed hints build up in order: with ""
	 * stored, 'a' then 'b' leaves "ab".
	 */
	public void setRevealedHints(char ch)
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString("REVEALED_HINTS", pref.getString("REVEALED_HINTS", "") + ch);
		editor.commit();
	}
	
	/**
	 * Resets the string to empty; getRevealedHints also returns empty when the key is absent.
	 */
	public void clearRevealedHints()
	{
		final SharedPreferences pref = context.getSharedPreferences(this.PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("REVEALED_HINTS", "");
		editor.commit();
	}
	
	public String getRevealedHints()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString("REVEALED_HINTS", "");
	}
	
	/**
	 * Adds one to DeletedHintsCount per call, starting from 0; clearDeletedHintsCount sets it back
	 * to 0.
	 */
	public void setDeletedHintsCount()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("DeletedHintsCount", pref.getInt("DeletedHintsCount", 0) + 1);
		edit.commit();
	}
	
	public void clearDeletedHintsCount()
	{
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("DeletedHintsCount", 0);
		edit.commit();
	}
	
	public int getDeletedHintsCount()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt("DeletedHintsCount", 0);
	}
	
	/**
	 * This setter takes a value, so unlike the one-way flags the plot hint flag can be cleared.
	 */
	public void setPlotHintUsed(final boolean isUsed)
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("HintUsed", isUsed);
		edit.commit();
	}
	
	/**
	 * Returns true when unlimited coins are owned, whatever the stored HintUsed flag.
	 */
	public boolean isPlotHintUsed()
	{
		if(hasUnlimitedCoins())
			return true;
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("HintUsed", false);
	}
	
	public void setOptionsUsed(final boolean isUsed)
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("OPTIONS_USED", isUsed);
		edit.commit();
	}
	
	public boolean isOptionsUsed()
	{
		if(hasUnlimitedCoins())
			return true;
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getBoolean("OPTIONS_USED", false);
	}
	
	/**
	 * Defaults to question 0 when nothing has been saved.
	 */
	public int getAttemptedQuestionIndex()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return pref.getInt(LAST_ATTEMPTED_QUESTION_INDEX, 0);
	}
	
	/**
	 * Defaults to level 1 when nothing has been saved.
	 */
	public int getCurrentLevel()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return pref.getInt(LAST_UNLOCKED_LEVEL, 1);
	}
	
	public void setLastAttemptedQuestionIndex(final int quizIndex)
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// The chained edit is committed synchronously.
		pref.edit().putInt(LAST_ATTEMPTED_QUESTION_INDEX, quizIndex).commit();
	}
	
	public void setCurrentLevel(final int levelId)
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		pref.edit().putInt(LAST_UNLOCKED_LEVEL, levelId).commit();
	}
	
	public int getIncentivizedAdPopupCount()
	{
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getInt("IncentivizedAdPopupCount", 0);
	}
	
	/**
	 * Reads the current count through the getter and stores one more.
	 */
	public void incrementIncentivizedAdPopupCount()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		pref.edit().putInt("IncentivizedAdPopupCount", getIncentivizedAdPopupCount() + 1).commit();
	}
	
	public void resetIncentivizedAdPopupCount()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		pref.edit().putInt("IncentivizedAdPopupCount", 0).commit();
	}
	/**
	 * Stores the time from Utils.getNextFreeCoinsTime under NextTimeToFreeHints, replacing any
	 * earlier value.
	 */
	public void setNextTimeToFreeHints()
	{
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		pref.edit().putLong("NextTimeToFreeHints", Utils.getNextFreeCoinsTime()).commit();
	}
	
	/**
	 * On the first call no key exists, so it stores a new time and returns it; later calls return
	 * the stored value until setNextTimeToFreeHints replaces it. The -1 is only the getLong
	 * default and is not returned once the key is written.
	 */
	public long getTimeStampForFreeHints()
	{
		long timeStamp = -1;
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		if(pref.contains("NextTimeToFreeHints"))
			timeStamp = pref.getLong("NextTimeToFreeHints", -1);
		else
		{
			setNextTimeToFreeHints();
			timeStamp = pref.getLong("NextTimeToFreeHints", -1);
		}
		return timeStamp;
	}

	/**
	 * The context must be an Activity, since it is cast to set the volume stream. With music on,
	 * the first call builds the shared player and the receiver; later calls only restart a paused
	 * player.
	 */
	public void startBackgroundMusic(final Context context)
	{
		if(isMusicOn())
		{
			((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			//play sound and setup receiver to handle screen onoff event
			if(null == bgPlayer) {
				bgPlayer = new MediaPlayer();
				bgPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Failures during setup are printed and are not thrown to the caller.
				try 
				{ 
					// Builds a resource URI from the package name and raw resource id so
					// setDataSource can load the bundled track.
					String uri = "android.resource://" + context.getPackageName() + "/" + R.raw.share_the_insult;
					bgPlayer.setDataSource(context.getApplicationContext(), Uri.parse(uri));
					// Preparation runs asynchronously, and playback begins only in the onPrepared
					// callback; looping makes the track repeat.
					bgPlayer.prepareAsync();
				    bgPlayer.setLooping(true);
				    bgPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
					{
						@Override
						public void onPrepared(MediaPlayer mp) {
							bgPlayer.start();
						}
					});
				    
					// The receiver listens for both screen-on and screen-off events.
					final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
					filter.addAction(Intent.ACTION_SCREEN_OFF);
					
					// Registered once, on the application context, so the receiver outlives the
					// activity that started the music and serves every later player.
					if (null == mReceiver) {
						mReceiver = new ScreenReceiver();
						context.getApplicationContext().registerReceiver(mReceiver, filter);
					}
					
				} catch (IllegalArgumentException e) {e.printStackTrace();} catch (SecurityException e) {e.printStackTrace();} catch (IllegalStateException e) {e.printStackTrace();}
				catch (IOException e) {
					e.printStackTrace();
				}
			} else if(!bgPlayer.isPlaying()) {
				// A player paused by the screen-off receiver or stopBackgroundAudio resumes from
				// where it stopped.
				bgPlayer.start();
			}
		}
	}
	
	/**
	 * If app running in background, then stop audio play back
	 */
	public void checkForAudioPlayback(final Context context)
	{
		if (isMusicOn()) {
			Utils.log(TAG, "checkForAudioPlayback");
			// Nothing to stop when no player exists or it is already paused.
			if(bgPlayer == null || !bgPlayer.isPlaying())
			{
				return;
			}
			
			// Asks for only the top running task; if its top activity belongs to another package,
			// the app is treated as being in the background.
			final ActivityManager myManager = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE ) ;
			final List<ActivityManager.RunningTaskInfo> runningTaskInfo = myManager.getRunningTasks(1) ;
			if(!runningTaskInfo.isEmpty())
			{
				ComponentName topActivity = runningTaskInfo.get(0).topActivity;
				Utils.log(TAG, "checkForAudioPlayback" + runningTaskInfo.get(0).topActivity);
				
				if(!topActivity.getPackageName().equals(context.getPackageName())){
				    // Stop, release and null in that order, so the next startBackgroundMusic
				    // builds a fresh player instead of using a released one.
				    bgPlayer.stop();
				    bgPlayer.release();
				    bgPlayer = null;
				}
			}
		}
	
	}
	
	/**
	 * Each effect gets its own player, which is not kept and is released when it ends. Any
	 * failure, such as create returning null, is swallowed so a missing effect never interrupts
	 * play. Background music is resumed right after the effect starts.
	 */
	public void playSecondarySounds(final Context context, final int resid)
	{
		try {
			// The sound-effects toggle is read from preferences on every call.
			if(isSoundFxOn())
			{
				  MediaPlayer mp = MediaPlayer.create(context, resid);
				  mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					  @Override
					  public void onCompletion(MediaPlayer player) {
						  player.release();
					  }
				  });
				  mp.start();
				  resumeBackgroundAudio();
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Acts only on a playing player; a paused one is neither stopped nor released, so a later
	 * resume can still use it.
	 */
	public void stoptBackgroundMusic()
	{
		if(null != bgPlayer && bgPlayer.isPlaying())
		{
			bgPlayer.stop();
			bgPlayer.release();
			bgPlayer = null;
		}
	}

	/**
	 * As an inner class, each receiver holds its UserDetails and calls that instance's
	 * stopBackgroundAudio.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

        /**
         * Records the last screen event; nothing else in this class reads it.
         */
        public boolean wasScreenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) 
        {
    		Utils.log(TAG, "ScreenReceiver " + intent.getAction());

            // Screen off pauses the music rather than releasing it. Screen on does not resume it;
            // resumeBackgroundAudio or startBackgroundMusic does that.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                //screen is off
            	stopBackgroundAudio();
                wasScreenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                //screen is on
            	wasScreenOn = true;
            }
        }
    }

	/**
	 * Pauses and keeps the player, so resumeBackgroundAudio or startBackgroundMusic can continue
	 * from the same position.
	 */
	public void stopBackgroundAudio()
	{
		if(bgPlayer != null && bgPlayer.isPlaying())
		{
			bgPlayer.pause();
		}
	}

	/**
	 * Restarts only when music is enabled and a paused player exists; a released or never-created
	 * player is not rebuilt here.
	 */
	public void resumeBackgroundAudio()
	{
		if(isMusicOn() && bgPlayer != null && !bgPlayer.isPlaying())
			bgPlayer.start();
	}

	/**
	 * Boolean.parseBoolean returns true only for the text true in any letter case, so any other
	 * resource value counts as not paid. The string is read through the static context, not cnt.
	 */
	public boolean isGamePaid(final Context cnt)
	{
		return Boolean.parseBoolean(context.getString(R.string.isPaid));
	}
}
