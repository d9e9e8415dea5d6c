/*
 * Settings screen with on/off buttons for music, sound effects and notifications, plus a progress
 * reset, a support email and a back button. The on/off values live in the UserDetails singleton.
 * Each tap flips the stored value first and then redraws the button from it through
 * updateCheckButton, which initView also uses to show the saved values at start. Every listed
 * label gets the shared typeface from Typefaces, and the version name comes from PackageManager.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

public class SettingsActivity extends JuneBaseActivity implements
		View.OnClickListener {

	/**
	 * These views get this activity as their click listener, and each one is handled by a branch
	 * in onClick. Each is cast to TextView to set the typeface, so every id here must be a
	 * TextView or a subclass such as Button.
	 */
	private int[] clickable = { R.id.settings_music_checkbox,
			R.id.settings_notifications_checkbox,
			R.id.settings_reset_progress, R.id.settings_sound_fx_checkbox,
			R.id.settings_support_email, R.id.settings_restore_purchases };

	/**
	 * Package info for this app, read in onCreate to build the version label.
	 */
	PackageInfo info;
	/**
	 * Headers and labels that only receive the typeface and have no click handling.
	 */
	private int[] text_view_ids = new int[] { R.id.settings_music_row_header,
			R.id.settings_notifications_row_header,
			R.id.settings_reset_progress_row_header,
			R.id.settings_sound_fx__row_header,
			R.id.settings_support_row_header, R.id.settings_top_header,
			R.id.settings_support_email, R.id.settings_restore_purchases_header };
	private UserDetails userDetails = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		Typeface mTypefaces = Typefaces.get(this);
		userDetails = UserDetails.getInstance(this);
		for (int viewId : clickable) {
			findViewById(viewId).setOnClickListener(this);
			((TextView) findViewById(viewId)).setTypeface(mTypefaces);
		}

		PackageManager manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.app_version)).setText("v"
				+ info.versionName);
		((TextView) findViewById(R.id.app_version)).setTypeface(mTypefaces);
		((TextView) findViewById(R.id.app_version)).setTextSize(12);
		for (int viewId : text_view_ids) {
			((TextView) findViewById(viewId)).setTypeface(mTypefaces);
		}
		// The back button is registered on its own and keeps its default typeface.
		findViewById(R.id.st_back_button).setOnClickListener(this);
		// Runs after the listeners are set, so that the toggles start out showing the saved
		// states.
		initView();
	}

	private void initView() {
		updateCheckButton(userDetails.isMusicOn(),
				R.id.settings_music_checkbox);
		updateCheckButton(userDetails.isSoundFxOn(),
				R.id.settings_sound_fx_checkbox);
		updateCheckButton(userDetails.isNotificationsOn(),
				R.id.settings_notifications_checkbox);

	}

	/**
	 * An on toggle shows right-aligned "On" over the on drawable, and an off toggle shows
	 * left-aligned "Off" over the off drawable. invalidate asks for a redraw.
	 */
	private void updateCheckButton(boolean isON, int id) {
		Button button = (Button) findViewById(id);
		if (isON) {
			button.setBackgroundResource(R.drawable.on);
			button.setText("On");
			button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			button.invalidate();
		} else {
			button.setText("Off");
			button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			button.setBackgroundResource(R.drawable.off);
			button.invalidate();
		}
	}

	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		if (viewID == R.id.settings_music_checkbox) {
			// For music, the new state is saved first, and then the background track is started or
			// stopped at once.
			boolean newStatus = !userDetails.isMusicOn();
			userDetails.setMusicOn(newStatus);
			updateCheckButton(newStatus, view.getId());
			if (newStatus) {
				userDetails.startBackgroundMusic(this);
			} else {
				userDetails.stoptBackgroundMusic();
			}
		} else if (viewID == R.id.settings_sound_fx_checkbox) {
			boolean newStatus = !userDetails.isSoundFxOn();
			userDetails.setSoundFxOn(newStatus);
			updateCheckButton(newStatus, view.getId());
		} else if (viewID == R.id.settings_notifications_checkbox) {
			boolean newStatus = !userDetails.isNotificationsOn();
			userDetails.setNotificationsOn(newStatus);
			updateCheckButton(newStatus, view.getId());
		} else if (viewID == R.id.settings_support_email) {
			try {
				sendSupportEmail();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else if (viewID == R.id.settings_reset_progress) {
			// A reset happens only through this confirm dialog, whose labels "Yes" and "Cancel"
			// are given to Utils.getAlertBuilder together with the listener.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int option) {
					// The "Yes" button is the positive one. A reset only puts the level back to 1
					// and the question index back to 0.
					if (option == DialogInterface.BUTTON_POSITIVE) {
						userDetails.setCurrentLevel(1);
						userDetails.setLastAttemptedQuestionIndex(0);
						Utils.getAlertBuilder(SettingsActivity.this,
								"Your progress has been reset.", null, null,
								"Ok", null).show();
					}
					// The dialog is cancelled whichever button was pressed.
					dialog.cancel();
				}
			};
			Utils.getAlertBuilder(this,
					"Are you sure you want to reset your progress?", null,
					listener, "Yes", "Cancel").show();
		} else if (viewID == R.id.settings_restore_purchases) {
			// restoring purchases does nothing here
		} else if (viewID == R.id.st_back_button) {
			// onBackPressed runs first, and finish then closes this screen.
			SettingsActivity.this.onBackPressed();
			SettingsActivity.this.finish();
		}
	}

	/**
	 * Fills the five %s slots in order: UTC time as yyyy-MM-dd HH:mm:ss, version name, the id from
	 * Utils.getDeviceId, the device type and the Android release. It copies the text to the
	 * clipboard, shows a toast and opens a chooser for ACTION_SEND. A NameNotFoundException goes
	 * up to onClick, which prints it.
	 */
	private void sendSupportEmail() throws PackageManager.NameNotFoundException {
		PackageInfo info;
		PackageManager manager = this.getPackageManager();
		info = manager.getPackageInfo(this.getPackageName(), 0);
		String textMessage = "Hi,<br/><br/>"
				+ "Please enter your feedback here<br/><br/>"
				+ " --------DO NOT DELETE!--------<br/>"
				+ "UTC Time: %s<br/>"
				+ "Game: Guess The Celeb<br/>"
				+ "Version: %s<br/>"
				+ "Player ID: %s<br/>"
				+ "Device Type: %s<br/>"
				+ "OS Version: %s<br/>"
				+ "------------------------------<br/><br/><br/>" + "Thanks";
		// The Calendar is set to UTC, so DateFormat prints UTC instead of local time.
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		textMessage = String.format(textMessage, DateFormat.format(
				"yyyy-MM-dd HH:mm:ss", calender), info.versionName,
				Utils.getDeviceId(this),
				Utils.getDeviceType(), Build.VERSION.RELEASE);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent
				.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"Feedback for Guess The Celeb  - Tiles - Android ");
		// Html.fromHtml turns the br tags into line breaks, so toString gives plain text for the
		// clipboard copy.
		Spanned emailbody = Html.fromHtml(textMessage);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailbody);
		MyClipboardManager cliper = new MyClipboardManager();
		cliper.copyToClipboard(this, emailbody.toString());
		Toast.makeText(this, "Your message has beed copied to clipboard",
				Toast.LENGTH_SHORT).show();
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "support@mail.example" });
		startActivity(Intent.createChooser(emailIntent, "Send support email..."));
	}

	/**
	 * Fixed name this screen reports through the base activity's getScreenName.
	 */
	@Override
	public String getScreenName() {
		return "SettingsScreen";
	}
}
