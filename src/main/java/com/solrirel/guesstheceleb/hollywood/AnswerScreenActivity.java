/*
 * Displays one solved question from the extras of the intent that opened it: the name, category
 * and trivia text, a picture decoded from a byte array, and a level-complete line when the
 * leveling-up flag is set. The continue button sets RESULT_OK and finishes, handing control back
 * to the activity that started this one for a result.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the solved question: the name, category, picture and one trivia line, and whether the
 * level is complete. Continue returns RESULT_OK so the question screen loads the next question.
 */
public class AnswerScreenActivity extends JuneBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_screen_layout);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.answer_name)).setText(intent.getStringExtra("celebname"));
		((TextView) findViewById(R.id.answer_category)).setText(intent.getStringExtra("category"));
		((TextView) findViewById(R.id.answer_trivia)).setText(intent.getStringExtra("MOVIE_TRIVIA"));
		byte[] picture = intent.getByteArrayExtra("picture");
		// The picture extra is optional, and without it the image view keeps whatever the layout
		// gave it.
		if (picture != null) {
			((ImageView) findViewById(R.id.answer_picture)).setImageBitmap(
					BitmapFactory.decodeByteArray(picture, 0, picture.length));
		}
		// The flag defaults to false, so a missing extra leaves the level-up view as the layout
		// set it.
		if (intent.getBooleanExtra("IS_LEVELING_UP", false)) {
			TextView levelUp = (TextView) findViewById(R.id.answer_level_up);
			levelUp.setText("Level complete!");
			levelUp.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.answer_continue_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public String getScreenName() {
		return "AnswerScreen";
	}
}
