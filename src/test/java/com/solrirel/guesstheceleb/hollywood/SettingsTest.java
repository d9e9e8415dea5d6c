/*
 * Checks the settings screen and the background music player shared by all screens. settings()
 * builds a SettingsActivity, music() reads the player UserDetails holds in a static field, and
 * assertSwitch and flip check that each switch's label, drawable and stored value agree. topTask
 * fakes which package owns the foreground task, so a test can make the app look either still in
 * front or left when a screen stops. The tests also cover resetting progress, the support email
 * and tap sounds that follow the sound-effects setting.
 */
package com.solrirel.guesstheceleb.hollywood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends AppTestBase {
	private SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static MediaPlayer music() throws Exception {
		// Reads the private static bgPlayer through getStatic; null here means no player is held.
		return (MediaPlayer) getStatic(UserDetails.class, "bgPlayer");
	}

	private static void assertSwitch(SettingsActivity s, int id, boolean on) {
		Button b = s.findViewById(id);
		// On shows the text "On" with the on drawable, and off shows "Off" with the off drawable;
		// both have to match.
		assertEquals(on ? "On" : "Off", b.getText().toString());
		assertEquals(on ? R.drawable.on : R.drawable.off, shadowOf(b.getBackground()).getCreatedFromResId());
	}

	/** Taps a switch and checks that it shows and stores the new setting. */
	private static void flip(SettingsActivity s, int id, BooleanSupplier stored, boolean to) {
		s.findViewById(id).performClick();
		assertSwitch(s, id, to);
		assertEquals(to, stored.getAsBoolean());
	}

	private void topTask(String pkg) {
		// Installs a single running task whose top activity belongs to pkg into the
		// ActivityManager shadow.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		tasks.add(task);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	@Test
	public void homeOpensSettingsThatShowAndFlipEachSwitch() throws Exception {
		// Turning sound effects off first gives the three switches mixed starting states (music
		// on, effects off, notifications on), so each flip is tested in both directions.
		user().setSoundFxOn(false);
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		home.findViewById(R.id.homescreen_settings_btn).performClick();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Posted work must run before the version label and the playing player can be checked; the
		// label is the package's versionName prefixed with "v".
		idle();
		assertEquals("v" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				((TextView) s.findViewById(R.id.app_version)).getText().toString());
		assertSwitch(s, R.id.settings_music_checkbox, true);
		assertSwitch(s, R.id.settings_sound_fx_checkbox, false);
		assertSwitch(s, R.id.settings_notifications_checkbox, true);
		assertTrue(music().isPlaying());
		flip(s, R.id.settings_music_checkbox, user()::isMusicOn, false);
		// Turning music off releases the player and clears the field. After turning it back on,
		// the looper must idle before the new player is playing.
		assertNull(music());
		flip(s, R.id.settings_music_checkbox, user()::isMusicOn, true);
		idle();
		assertTrue(music().isPlaying());
		flip(s, R.id.settings_sound_fx_checkbox, user()::isSoundFxOn, true);
		flip(s, R.id.settings_sound_fx_checkbox, user()::isSoundFxOn, false);
		flip(s, R.id.settings_notifications_checkbox, user()::isNotificationsOn, false);
		flip(s, R.id.settings_notifications_checkbox, user()::isNotificationsOn, true);
		s.findViewById(R.id.st_back_button).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void resetProgressOnlyOnYes() {
		user().setCurrentLevel(2);
		user().setLastAttemptedQuestionIndex(1);
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_reset_progress).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must keep level 2, index 1 and raise no new dialog. Only the
		// positive button resets to level 1, index 0 and shows a confirmation message.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, user().getCurrentLevel());
		assertEquals(1, user().getAttemptedQuestionIndex());
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		s.findViewById(R.id.settings_reset_progress).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, user().getCurrentLevel());
		assertEquals(0, user().getAttemptedQuestionIndex());
		assertEquals("Your progress has been reset.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void supportEmailFillsTemplateAndCopiesBody() throws Exception {
		SettingsActivity s = settings();
		s.findViewById(R.id.settings_support_email).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Feedback for Guess The Celeb  - Tiles - Android ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The body must hold a UTC time line in yyyy-MM-dd HH:mm:ss form. The loop then requires
		// the version, player ID, device type and OS version lines, each with a newline on both
		// sides so that it stands on its own line.
		assertTrue(body, body.matches("(?s).*\nUTC Time: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
		for (String line : new String[] {
				"Version: " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				"Player ID: " + Utils.getDeviceId(app), "Device Type: " + Utils.getDeviceType(),
				"OS Version: " + Build.VERSION.RELEASE }) {
			assertTrue(line, body.contains("\n" + line + "\n"));
		}
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The same body is copied to the clipboard, and a toast reports the copy.
		assertEquals(body, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Your message has beed copied to clipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneMusicPlayerForAllScreensPausedByScreenOffStoppedWhenAppLeaves() throws Exception {
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		idle();
		MediaPlayer player = music();
		assertTrue(player.isPlaying());
		// The player's source is the raw resource share_the_insult, addressed through an
		// android.resource URI built from the package name and resource id.
		assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/"
				+ R.raw.share_the_insult)), shadowOf(player).getDataSource());
		ActivityController<GetFreeHintsActivity> free = Robolectric.buildActivity(GetFreeHintsActivity.class).setup();
		// With the app still owning the top task, stopping settings while another screen is open
		// keeps the same player playing.
		topTask(app.getPackageName());
		settings.pause().stop();
		idle();
		assertSame(player, music());
		assertTrue(player.isPlaying());
		// Screen-off pauses the player but keeps it; resuming any screen starts it again.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertSame(player, music());
		assertFalse(player.isPlaying());
		free.pause().resume();
		assertTrue(player.isPlaying());
		// Once another package owns the top task, stopping the last screen releases the player to
		// END and clears the field.
		topTask("com.other.app");
		free.pause().stop();
		assertNull(music());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void tapSoundsPlayOnlyWhileSoundEffectsOn() {
		List<ShadowMediaPlayer> made = new ArrayList<>();
		// Records every MediaPlayer created, so the test can check whether a tap made one for the
		// all_otherbuttons sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		home.findViewById(R.id.play_button).performClick();
		assertTrue(made.stream().anyMatch(m -> m.getSourceResId() == R.raw.all_otherbuttons));
		made.clear();
		user().setSoundFxOn(false);
		home.findViewById(R.id.play_button).performClick();
		assertFalse(made.stream().anyMatch(m -> m.getSourceResId() == R.raw.all_otherbuttons));
	}
}
