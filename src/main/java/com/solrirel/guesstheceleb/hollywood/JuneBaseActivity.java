package com.solrirel.guesstheceleb.hollywood;

import android.app.Activity;

/**
 * Base of every screen. The background music is started whenever a screen comes to the front, and
 * checked when it goes to the back, so it stops once the app leaves the front.
 */
public abstract class JuneBaseActivity extends Activity {

	public abstract String getScreenName();

	@Override
	protected void onResume() {
		super.onResume();
		UserDetails.getInstance(this).startBackgroundMusic(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UserDetails.getInstance(this).checkForAudioPlayback(this);
	}
}
