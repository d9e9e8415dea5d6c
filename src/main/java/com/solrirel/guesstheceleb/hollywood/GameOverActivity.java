/*
 * Final screen after every question is answered: it shows a fixed congratulation, and its button
 * returns to the splash screen.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown when every question has been answered, with a way back to the home screen.
 */
public class GameOverActivity extends JuneBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over_layout);
		((TextView) findViewById(R.id.game_over_text))
				.setText("Well done! You have answered every question.");
		findViewById(R.id.game_over_home_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SplashActivity.class);
		// CLEAR_TOP brings back a splash screen already in the task and closes the screens above
		// it rather than stacking a new one, and finish then removes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public String getScreenName() {
		return "GameOver";
	}
}
