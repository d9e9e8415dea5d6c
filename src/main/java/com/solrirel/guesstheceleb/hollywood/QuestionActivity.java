/*
 * Runs one question of a picture guessing game: the question for the stored level and index comes
 * from QuestionsDataSource, its answer is laid over eighteen answer tiles and fifteen letter
 * tiles, and taps move letters between them. answerMap, attemptedAnswer, charactersList and
 * tileMap track each answer position and must change together. Coin-priced hints reveal or remove
 * letters, show the plot or switch to a three-way multiple choice, and UserDetails keeps used
 * hints so initLogo can replay them. A solve advances the stored index and starts
 * AnswerScreenActivity; its RESULT_OK makes onActivityResult call initLogo for the next question,
 * and getLogo opens GameOverActivity when none remains.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.DialogError;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.Facebook;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.Facebook.DialogListener;
import com.solrirel.guesstheceleb.hollywood.facebookutilities.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class binds the User interface with the User interaction for the question
 * screen.
 */
public class QuestionActivity extends JuneBaseActivity implements
		OnClickListener, IAdListener {
	private static final String TAG = "QuestionActivity";

	private TextView levelIndicator = null;
	/**
	 * Maps each answer position (its index in the answer with spaces removed) to the answer tile
	 * showing it. setAnswerTile fills it; a position is set to -1 once a placed letter, a reveal
	 * or a punctuation mark occupies it, so getNextAnswerView passes over it, and
	 * answerTextClicked puts the tile id back when the tile is emptied.
	 */
	private Map<Integer, Integer> answerMap = null;
	/**
	 * Ids of answer tiles filled by a reveal hint, each with value 0. These keep black text and
	 * are left out of the red colouring used for a complete but wrong answer.
	 */
	private Map<Integer, Integer> revealMap = null;

	/**
	 * Maps an answer tile id to the letter tile that filled it, so answerTextClicked can show that
	 * letter tile again. Entries stay after a tile is emptied; answerTextClicked skips tiles whose
	 * text is already empty, so a stale entry does no harm there.
	 */
	private HashMap<Integer, Integer> tileMap = null;
	private HashMap<Integer, Integer> revertMap = null;

	/**
	 * Opened in onCreate and closed in onDestroy; every question lookup and level size goes
	 * through it.
	 */
	private QuestionsDataSource datasource = null;
	/**
	 * Played on buttons whose tap is refused or consumed, such as the trash button with no filler
	 * letters left and the back button.
	 */
	private Animation disAbleAnimation = null;

	private ImageView questionImage1 = null;
	private ImageView questionImage2 = null;
	private ImageView questionImage3 = null;
	private ImageView questionImage4 = null;

	private ImageView backButton = null;
	private UserDetails userDetails = null;
	/**
	 * Letters revealed on the current question, read from UserDetails in initLogo and replayed one
	 * character at a time through presetRevealHints.
	 */
	private String revealedHints = "";
	/**
	 * Number of delete hints already used on this question, read from UserDetails; when it or
	 * revealedHints is non-zero, initLogo replays the hints instead of playing the tile entrance
	 * animation.
	 */
	private int deleledHintsCount;

	/** Attempted question to check whether all caharacter are filled or not **/
	private StringBuffer attemptedAnswer;
	private Animation hideTileAnimation = null;
	private Animation showTileAnimation = null;

	/** Movie Data read from database */
	private MovieLogo logo = null;

	private TextView coinsTextView = null;
	private Bitmap logoBitmap = null;
	private boolean isQuestionAnswered;
	/**
	 * Reset to 0 and passed as ADS_SHOW_COUNT in openAnswerScreen.
	 */
	private int showAds = 0;
	private TextView option1 = null;
	private TextView option2 = null;
	private TextView option3 = null;

	private TextView yearFourImages = null;

	private int answeredQuestionCount;

	/**
	 * Answer letters without spaces or punctuation, rebuilt in populateQuestionTiles. Its size is
	 * how many placed or revealed letters fill the answer, and it is compared with
	 * charSelectedCount.
	 */
	private ArrayList<Character> completeCharList;
	/**
	 * Count letter placements that matched or did not match the answer position in
	 * getNextAnswerView; initLogo resets both.
	 */
	private int correctTileTaps;
	private int incorrectTileTaps;

	/**
	 * Level of the question on screen; compared with the loaded question's level in getLogo and
	 * initLogo to detect a level change.
	 */
	private int levelId;
	/**
	 * Set when the question is solved and cleared in initLogo; while set, answer tile taps are
	 * ignored and moveTile does not solve a second time.
	 */
	private boolean isAnswered;
	/**
	 * keyLayoutAnim is shared by optionsShowAnimation and puzzleSolved, which each attach their
	 * own listener to it; onActivityResult replaces that listener with one that does nothing.
	 */
	private Animation keyLayoutAnim;
	private Animation answerKeysAnim;
	private Animation optionsAnim;
	private Animation keyLayoutInAnim;
	private Animation answerKeysInAnim;
	private Animation optionsOutAnim;
	/** Characters of the answer, without spaces */
	private ArrayList<Character> list;

	/**
	 * Occupied letter positions: each placed letter and each reveal adds one, each emptied answer
	 * tile subtracts one. Reaching completeCharList.size() means every letter position holds
	 * something.
	 */
	private int charSelectedCount;
	/**
	 * Answer characters by position, with '#' for a position already filled, revealed or holding
	 * punctuation; revealClicked picks its letter among the entries that are neither '#' nor a
	 * space.
	 */
	private ArrayList<Character> charactersList;

	/**
	 * Random filler letters dealt among the letter tiles; deleteChar takes one out per delete
	 * hint, and the trash button is refused once the list is empty.
	 */
	private ArrayList<Character> dummyChars;
	private Animation facebookInAnim;
	private Animation facebookOutAnim;
	private Animation hintsInAnim;
	private Animation hintsOutAnim;
	private Animation shakeAnimation;
	private boolean isHintUsed;
	private Typeface mTypeface;

	/**
	 * Order in which the letter tiles play their entrance animation in initLogo; tile
	 * tilesIndex[i] starts 500 + i * 60 ms after the call.
	 */
	int[] tilesIndex = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

	/**
	 * Chooses the confirmation message in showUseHintPopup.
	 */
	enum HintType {
		REVEAL_CHARACTER, DELETE_CHARACTER, SKIP, SHOW_PLOT
	};

	/**
	 * True while every position is filled with a wrong answer and the tiles are red; the next
	 * emptied tile in answerTextClicked restores the colours and clears it.
	 */
	private boolean isAllTileFilled;
	/**
	 * Offsets and scales from getAnswerTileMoveAnimation, keyed by letter tile id and stored by
	 * moveTile; getReverseTileAnimation receives the entry when that tile returns.
	 */
	private HashMap<Integer, float[]> answerTileAnimationsMap = new HashMap<Integer, float[]>();
	/**
	 * Static, so the every-third-call cadence in showAd carries across instances of this activity
	 * within one process.
	 */
	private static int questionAnsweredCount = 0;
	/**
	 * Request code for AnswerScreenActivity, matched in onActivityResult to load the next
	 * question.
	 */
	private int ANSWER_ACTIVITY_CODE = 98;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the screen once: opens the data source, caches animations and views, routes
		// clicks to onClick, then, when a question exists, shows its level, calls initLogo and
		// draws progress. When getLogo returns null it has already started GameOverActivity and
		// finished, so the question setup is skipped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_layout);

		this.mTypeface = Typefaces.get(this);

		userDetails = UserDetails.getInstance(this);
		answerMap = new HashMap<Integer, Integer>();
		tileMap = new HashMap<Integer, Integer>();
		revertMap = new HashMap<Integer, Integer>();
		levelId = userDetails.getCurrentLevel();
		if (datasource == null) {
			// If opening throws SQLiteException, the source is built again with true as its second
			// argument and opened, and the log records it as a database recreation.
			try {
				datasource = new QuestionsDataSource(QuestionActivity.this,
						false);
				datasource.open();
			} catch (SQLiteException e1) {
				datasource = new QuestionsDataSource(QuestionActivity.this,
						true);
				datasource.open();
				Utils.log(TAG, "Recreated the database");
			}
		} else {
			if (!datasource.isOpen()) {
				datasource.open();
			}
		}

		if (datasource == null) {
			Utils.log(TAG, "Unable to load database");
			System.exit(1);
		}

		hideTileAnimation = AnimationUtils.loadAnimation(this,
				R.anim.hide_tile_animation);
		showTileAnimation = AnimationUtils.loadAnimation(this,
				R.anim.show_tile_animation);

		disAbleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.disabled_button_anim);
		levelIndicator = (TextView) findViewById(R.id.level);
		questionImage1 = (ImageView) findViewById(R.id.movie_icon);
		questionImage1.setOnClickListener(this);

		option1 = (TextView) findViewById(R.id.option1);
		option1.setOnClickListener(this);
		option1.setTypeface(this.mTypeface);

		option2 = (TextView) findViewById(R.id.option2);
		option2.setOnClickListener(this);
		option2.setTypeface(this.mTypeface);

		option3 = (TextView) findViewById(R.id.option3);
		option3.setOnClickListener(this);
		option3.setTypeface(this.mTypeface);

		option1.setOnClickListener(this);
		option2.setOnClickListener(this);
		option3.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back_button);
		coinsTextView = (TextView) findViewById(R.id.coins_count);
		coinsTextView.setTypeface(mTypeface);

		// Players with unlimited coins do not see a coin count.
		if (userDetails.hasUnlimitedCoins()) {
			coinsTextView.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(this);

		facebookInAnim = AnimationUtils.loadAnimation(this,
				R.anim.facebook_option_in_anim);
		facebookOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.facebook_option_out_anim);
		// When this out animation ends the share, info and options buttons stay invisible and the
		// trash button leaves the layout; puzzleSolved plays it on the twitter and info buttons.
		facebookOutAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				QuestionActivity.this.findViewById(R.id.facebook_btn)
						.setVisibility(View.INVISIBLE);
				QuestionActivity.this.findViewById(R.id.twitter_btn)
						.setVisibility(View.INVISIBLE);
				QuestionActivity.this.findViewById(R.id.info_btn)
						.setVisibility(View.INVISIBLE);
				QuestionActivity.this.findViewById(R.id.options_btn)
						.setVisibility(View.INVISIBLE);
				QuestionActivity.this.findViewById(R.id.trash_btn)
						.setVisibility(View.GONE);
				QuestionActivity.this
						.findViewById(R.id.movie_logo_parent_layout)
						.invalidate();
			}
		});
		hintsInAnim = AnimationUtils.loadAnimation(this,
				R.anim.hints_in_anim);

		hintsOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.hints_out_anim);

		// All eighteen answer tiles and the hint and share buttons go to onClick, which tells them
		// apart by view id.
		findViewById(R.id.answer_tile1).setOnClickListener(this);
		findViewById(R.id.answer_tile2).setOnClickListener(this);
		findViewById(R.id.answer_tile3).setOnClickListener(this);
		findViewById(R.id.answer_tile4).setOnClickListener(this);
		findViewById(R.id.answer_tile5).setOnClickListener(this);
		findViewById(R.id.answer_tile6).setOnClickListener(this);
		findViewById(R.id.answer_tile7).setOnClickListener(this);
		findViewById(R.id.answer_tile8).setOnClickListener(this);
		findViewById(R.id.answer_tile9).setOnClickListener(this);
		findViewById(R.id.answer_tile10).setOnClickListener(this);
		findViewById(R.id.answer_tile11).setOnClickListener(this);
		findViewById(R.id.answer_tile12).setOnClickListener(this);
		findViewById(R.id.answer_tile13).setOnClickListener(this);
		findViewById(R.id.answer_tile14).setOnClickListener(this);
		findViewById(R.id.answer_tile15).setOnClickListener(this);
		findViewById(R.id.answer_tile16).setOnClickListener(this);
		findViewById(R.id.answer_tile17).setOnClickListener(this);
		findViewById(R.id.answer_tile18).setOnClickListener(this);

		findViewById(R.id.fill_btn).setOnClickListener(this);
		findViewById(R.id.options_btn).setOnClickListener(this);
		findViewById(R.id.trash_btn).setOnClickListener(this);

		findViewById(R.id.facebook_btn).setOnClickListener(this);
		findViewById(R.id.twitter_btn).setOnClickListener(this);
		findViewById(R.id.info_btn).setOnClickListener(this);
		coinsTextView.setOnClickListener(this);

		keyLayoutAnim = AnimationUtils.loadAnimation(
				QuestionActivity.this, R.anim.key_layout_anim);

		keyLayoutInAnim = AnimationUtils.loadAnimation(
				QuestionActivity.this, R.anim.key_layout_in_anim);

		answerKeysAnim = AnimationUtils.loadAnimation(
				QuestionActivity.this, R.anim.answer_key_out_anim);

		optionsAnim = AnimationUtils.loadAnimation(
				QuestionActivity.this, R.anim.options_anim);

		answerKeysInAnim = AnimationUtils.loadAnimation(
				QuestionActivity.this, R.anim.answer_key_in_anim);

		optionsOutAnim = AnimationUtils.loadAnimation(
				QuestionActivity.this, R.anim.option_out_anim);

		revealMap = new HashMap<Integer, Integer>();
		dummyChars = new ArrayList<Character>();

		// getLogo also stores the question in logo and, on a level change, resets the stored
		// question index.
		logo = getLogo();

		if (logo != null) {
			levelId = logo.getnLevelId();
			levelIndicator.setText("" + levelId);
			levelIndicator.setTypeface(this.mTypeface);
			shakeAnimation = AnimationUtils.loadAnimation(this,
					R.anim.shake_anim);
			initLogo();
			// Without animation the progress bar jumps straight to this question's share of the
			// level.
			updateProgress(false);
		}
	}
	
	/**
	 * Buzzes the fill button every three seconds: each message with what 1 animates it and posts
	 * the next one, so the loop runs until onStop removes all messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Utils.log(TAG, "RESET OPTION HANDLER CALLED");
			if (msg.what == 1) {
				fillBtnAnim();
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		}
	};

	private Animation fillBtnAnim;

	/**
	 * Loads a fresh buzz animation each time and clears the running one first, so each buzz starts
	 * from its beginning.
	 */
	private void fillBtnAnim() {
		fillBtnAnim = AnimationUtils.loadAnimation(QuestionActivity.this,
				R.anim.fill_btn_buzz_anim);
		findViewById(R.id.fill_btn).clearAnimation();
		findViewById(R.id.fill_btn).startAnimation(fillBtnAnim);
	}

	@Override
	protected void onStart() {
		// Refreshes the coin count, which can change while another screen such as the store is in
		// front.
		super.onStart();
		Utils.log("COIN COUNT",
				"TOTAL COINS" + UserDetails.getInstance(this).getTotalCoins());
		coinsTextView.setText("" + userDetails.getTotalCoins());
	}

	@Override
	protected void onResume() {
		// Refreshes the coin display and starts the fill-button buzz loop three seconds after the
		// screen resumes.
		super.onResume();
		Utils.log("COIN COUNT", "onResume TOTAL COINS"
				+ UserDetails.getInstance(this).getTotalCoins());
		coinsTextView.setText("" + UserDetails.getInstance(this).getTotalCoins());
		handler.removeCallbacks(null);
		handler.sendEmptyMessageDelayed(1, 3000);

		showCoins();

	}

	private void showCoins() {
		if (UserDetails.getInstance(this).hasUnlimitedCoins())
			((TextView) findViewById(R.id.coins_count))
					.setVisibility(View.INVISIBLE);
		else
			((TextView) findViewById(R.id.coins_count))
					.setText(""
							+ UserDetails.getInstance(this).getTotalCoins());
	}

	private void updateProgress(boolean isAnimating) {
		// Scales current_progress horizontally from (index - 1) / total to index / total; with 20
		// questions in the level and index 5 it grows from 0.2 to 0.25. The total is a float, so
		// these divisions are not integer divisions.
		float currentProgress = datasource.getTotalMoviesFromLevel(levelId);
		Animation scale = new ScaleAnimation(
				(userDetails.getAttemptedQuestionIndex() - 1) / currentProgress,
				(userDetails.getAttemptedQuestionIndex()) / currentProgress,
				1.0f, 1.0f);
		if (isAnimating) {
			// Only an animated call gets a 200 ms duration; fillAfter keeps the final width on
			// screen afterwards.
			scale.setDuration(200);
		}
		scale.setFillAfter(true);
		findViewById(R.id.current_progress).startAnimation(scale);
	}

	private void initOptions() {
		// Makes the three choices tappable again and restores their selector background, undoing
		// the green or red left by textOptionTapped.
		option1.setClickable(true);
		option2.setClickable(true);
		option3.setClickable(true);
		option1.setBackgroundResource(R.drawable.multiplechoice_button_selector);
		option2.setBackgroundResource(R.drawable.multiplechoice_button_selector);
		option3.setBackgroundResource(R.drawable.multiplechoice_button_selector);

	}

	private void resetOptions() {
		// Hides the multiple-choice layout before the next question. The layout keeps its last
		// animation through fillAfter, so that animation is cleared and visibility is set to GONE
		// again after the clear.
		Utils.log(TAG, "multiple_choice_layout VISIBLITY BEFORE" +findViewById(R.id.multiple_choice_layout).getVisibility());
		findViewById(R.id.multiple_choice_layout).setVisibility(View.GONE);
		option1.setClickable(false);
		option2.setClickable(false);
		option3.setClickable(false);
		findViewById(R.id.multiple_choice_layout).clearAnimation();
		findViewById(R.id.multiple_choice_layout).setVisibility(View.GONE);
		Utils.log(TAG, "multiple_choice_layout VISIBLITY AFTER" +findViewById(R.id.multiple_choice_layout).getVisibility());

	}

	private void initLogo() {
		// Prepares the screen for the question at the stored index: brings the keys and answer
		// rows back, resets per-question counters and maps, reloads the question, lays out its
		// tiles and restores bought hints. It discards charactersList, dummyChars and every
		// position map, so the previous question must be finished with before it runs.
		isAnswered = false;
		keyLayoutInAnim.reset();
		findViewById(R.id.keys_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.keys_layout).startAnimation(keyLayoutInAnim);
		findViewById(R.id.keys_layout).setAnimation(keyLayoutInAnim);
		keyLayoutInAnim.setFillAfter(true);
		keyLayoutInAnim.start();

		answerKeysInAnim.reset();
		findViewById(R.id.answer_row_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.answer_row_layout).startAnimation(answerKeysInAnim);
		findViewById(R.id.answer_row_layout).setAnimation(answerKeysInAnim);
		answerKeysInAnim.setFillAfter(true);
		answerKeysInAnim.start();
		findViewById(R.id.answer_row_layout).setVisibility(View.VISIBLE);

		// Hints bought earlier for this question come from UserDetails, so leaving and reopening
		// the screen keeps them.
		revealedHints = userDetails.getRevealedHints();
		deleledHintsCount = userDetails.getDeletedHintsCount();
		isHintUsed = userDetails.isPlotHintUsed();
		correctTileTaps = 0;
		incorrectTileTaps = 0;

		findViewById(R.id.options_btn).setOnClickListener(this);
		findViewById(R.id.info_btn).setOnClickListener(this);
		findViewById(R.id.facebook_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.twitter_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.info_btn).setVisibility(View.VISIBLE);

		facebookInAnim.reset();
		findViewById(R.id.facebook_btn).startAnimation(hintsInAnim);
		findViewById(R.id.twitter_btn).startAnimation(facebookInAnim);
		findViewById(R.id.info_btn).startAnimation(facebookInAnim);

		findViewById(R.id.options_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.options_btn).setClickable(true);
		findViewById(R.id.fill_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.fill_btn).setClickable(true);
		findViewById(R.id.trash_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.trash_btn).setClickable(true);

		findViewById(R.id.options_btn).startAnimation(hintsInAnim);

		// New lists and cleared maps before populateQuestionTiles and setAnswerTile refill them;
		// keeping the old ones would mix the previous answer's positions into the new one.
		charactersList = new ArrayList<Character>();
		dummyChars = new ArrayList<Character>();
		answerMap.clear();
		tileMap.clear();
		revealMap.clear();
		answerTileAnimationsMap.clear();
		charSelectedCount = 0;

		logo = getLogo();

		if (logo != null) {

			// getLogo has already reset the stored index on a level change; here the level label,
			// stored level and progress bar follow.
			if (logo.getnLevelId() != levelId) {
				levelId = logo.getnLevelId();
				levelIndicator.setText("" + levelId);

				// Set user data
				userDetails.setCurrentLevel(levelId);
				userDetails.setLevel(levelId);
				updateProgress(false);
			}

			findViewById(R.id.keys_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.keys_layout).startAnimation(keyLayoutInAnim);

			findViewById(R.id.answer_row_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.answer_row_layout).startAnimation(
					keyLayoutInAnim);
			findViewById(R.id.enter).setVisibility(View.GONE);

			// initializing the answer field.
			for (int i = 0; i < 18; i++) {

				// Every answer tile is reset to empty, white text, empty background and visible;
				// setAnswerTile then hides the tiles this answer does not use.
				TextView tv = (TextView) findViewById(getResources()
						.getIdentifier("answer_tile" + (i + 1), "id",
								getPackageName()));
				tv.setText("");
				tv.setTypeface(this.mTypeface);
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.tile_empty);
				tv.setVisibility(View.VISIBLE);
				tv.setClickable(true);
				tv.setOnClickListener(this);
			}

			for (int i = 0; i < 15; i++) {
				// Letter tiles get their click listener back, because optionsShowAnimation removes
				// it.
				View tv = findViewById(getResources().getIdentifier(
						"option_tile" + (i + 1), "id", getPackageName()));
				tv.setOnClickListener(this);
				tv.setClickable(true);

			}

			// initializing the keys field.
			findViewById(R.id.fill_btn).setOnClickListener(this);
			findViewById(R.id.fill_btn).setClickable(true);
			findViewById(R.id.enter).setVisibility(View.GONE);
			// attemptedAnswer must exist before populateQuestionTiles appends the letters, and
			// populateQuestionTiles must run before setAnswerTile, whose prePopulateChar calls
			// insert into attemptedAnswer and charactersList at punctuation positions.
			attemptedAnswer = new StringBuffer();
			populateQuestionTiles(logo.getAnswer().trim().toUpperCase());
			setAnswerTile(logo.getAnswer().toUpperCase());
			initQuestionImages();

			// Fresh question: animate the tiles in; otherwise restore used hints
			if(revealedHints.length() == 0 && deleledHintsCount == 0 ){
				// Fresh question: each letter tile is shown and plays wave_scale after a 500 ms
				// delay, staggered by 60 ms, so the fifteenth starts at 500 + 14 * 60 = 1340 ms.
				for(int i=0; i< 15; i++){
					Animation anim = AnimationUtils.loadAnimation(QuestionActivity.this, R.anim.wave_scale);
					int index = tilesIndex[i];
					View view = findViewById(getResources().getIdentifier("option_tile"+(index), "id", getPackageName()));
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(this);
					view.setClickable(true);
					Utils.log("ANIMATING TILES", "INDEX"+tilesIndex[i]);
					anim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							QuestionActivity.this.findViewById(R.id.movie_logo_parent_layout).invalidate();
						}
					});
					anim.setStartOffset(500 + ((i ) * 60));
					view.startAnimation(anim);
				}
				
			} else {
				// Resumed question: each revealed letter is placed again, then deleteChar runs
				// once per delete hint bought; deleteChar picks its letter at random on every
				// call.
				if(revealedHints.length() > 0) {
					for (int i = 0; i < revealedHints.length(); i++) {
						presetRevealHints(revealedHints.charAt(i));
					}
				}

				for (int i = 0; i < userDetails.getDeletedHintsCount(); i++) {
					deleteChar();
				}
			}
			
		}

	}

	private void initQuestionImages() {

		// Shows the first picture of the question in questionImage1; the four-pictures type also
		// writes the year into yearFourImages.
		if (logo.getQuestionType() == QuestionType.QuestionType4Pics1Movie) {
			Bitmap logoBitmap = Utils.getDownSampledBitmap(QuestionActivity.this, logo.getImageList().get(0), null);
			questionImage1.setImageBitmap(logoBitmap);
			yearFourImages.setText("" + logo.getnYear());
		} else {
			Bitmap logoBitmap = Utils.getDownSampledBitmap(QuestionActivity.this, logo.getImageList().get(0), null);
			questionImage1.setImageBitmap(logoBitmap);
		}

	}

	/**
	 * Shuffles the array in place.
	 * 
	 * @param ar
	 */

	static void shuffleArray(int[] ar) {
		// Fisher–Yates shuffle: from the last slot down, each slot swaps with a random slot at or
		// below it, giving every order the same chance. optionsShowAnimation uses it on {0, 1, 2}
		// to order the three choices.
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			int a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

	private static void swap(int[] a, int i, int change) {
		int helper = a[i];
		a[i] = a[change];
		a[change] = helper;
	}

	/**
	 * Shows the hint alert.
	 * 
	 * @param hint
	 *            The movie plot to show.
	 */
	private void showHintAlert(String hint) {

		// Plain dialog showing the plot text; Ok only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Hint!");
		builder.setMessage(hint);
		builder.setPositiveButton("Ok",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}

				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private MovieLogo getLogo() {
		// Get a new questionLevel object with the questionId from user sessions
		// shared preference.

			logo = datasource.getMovieLogo(userDetails.getCurrentLevel(), userDetails.getAttemptedQuestionIndex());

		if (logo == null) {
			Intent intent = new Intent(this, GameOverActivity.class);
			startActivity(intent);
			finish();
			return null;
		} else {
			if (levelId != logo.getnLevelId()) {
				userDetails.setLastAttemptedQuestionIndex(0);
				userDetails.setCurrentLevel(logo.getnLevelId());
			}
			return logo;
		}
	}
	
	private void showUseHintPopup(HintType hintType,
			DialogInterface.OnClickListener onClick) {
		// Asks to confirm a paid hint. Both buttons get the same listener, which must check for
		// BUTTON_POSITIVE. The coin amounts are literal text, not read from the UserDetails cost
		// constants, so a price change needs both edited.
		String revealMessage = "Show a correct letter? (60 coins)";
		String deleteMessage = "Remove some letters that are not part of the answer? (80 coins)";
		String plotMessage = "Show the movie plot? (60 coins)";
		String skip_with_coins = "Skip this question and move to next? (300 coins)";
		String free_skips = "You have %d free Skips. Use one to move to the next question? (1 Skip)";

		AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
		builder.setNegativeButton("Cancel", onClick);
		builder.setPositiveButton("Ok", onClick);
		switch (hintType) {
		case REVEAL_CHARACTER:
			builder.setMessage(revealMessage);
			break;
		case DELETE_CHARACTER:
			builder.setMessage(deleteMessage);
			break;
		case SKIP:
			// The skip message shows the free skip count when there is at least one, otherwise the
			// coin price.
			if (userDetails.getSkipHint() > 0) {
				builder.setMessage(String.format(free_skips, userDetails.getSkipHint()));
			} else {
				builder.setMessage(skip_with_coins);
			}
			break;
		case SHOW_PLOT:
			builder.setMessage(plotMessage);
			break;
		}

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Checks to see what button is clicked.
	 */
	@Override
	public void onClick(View v) {
		// Dispatches every click on this screen by view id. Paid hints compare the coin total with
		// their cost first and open the store when it falls short.
		int id = v.getId();
		if (id == R.id.facebook_btn) {
			postLogoOnFacebook();
		} else if (id == R.id.twitter_btn) {
			sendTweet();
		} else if (id == R.id.info_btn) {
			// Plot hint: bought once per question through the confirmation popup; once used it
			// shows again for free, and with too few coins the store opens. The unlimited-coins
			// setting is not consulted here.
			if (userDetails.getTotalCoins() >= UserDetails.PLOT_COST
					&& !userDetails.isPlotHintUsed()) {
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							showHintAlert(logo.getHint());
							// The used flag is checked again inside the callback, so the plot is
							// charged at most once while that flag stays set.
							if (!userDetails.isPlotHintUsed()) {
								userDetails.decrementCoins(UserDetails.PLOT_COST);
								coinsTextView.setText("" + userDetails.getTotalCoins());
								userDetails.setPlotHintUsed(true);
								userDetails.playSecondarySounds(QuestionActivity.this, R.raw.sitarintro);
							}
						}
						dialog.cancel();
					}
				};
				showUseHintPopup(HintType.SHOW_PLOT, listener);
			} else {

				if (userDetails.isPlotHintUsed()) {
					showHintAlert(logo.getHint());
					userDetails.playSecondarySounds(QuestionActivity.this, R.raw.sitarintro);
				} else {
					openStore();
				}
			}

		} else if (id == R.id.movie_icon) {
			zoomMovieLogo("images/" + logo.getImageList().get(0));
		} else if (id == R.id.trash_btn) {
			// Delete hint: allowed with enough coins or unlimited coins, and only while filler
			// letters remain; unlimited coins skip both the popup and the charge.
			if (userDetails.getTotalCoins() >= UserDetails.DELETE_LETTER_COST
					|| userDetails.hasUnlimitedCoins()) {
				if (dummyChars.size() > 0) {
					
					android.content.DialogInterface.OnClickListener onCListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								userDetails.decrementDeleteHint(1);
								userDetails.decrementCoins(UserDetails.DELETE_LETTER_COST);
								userDetails.setDeletedHintsCount();
								deleteChar();
								coinsTextView.setText("" + userDetails.getTotalCoins());
								userDetails.playSecondarySounds(QuestionActivity.this, R.raw.punch);
							}
						}
					};
					
					if(!userDetails.hasUnlimitedCoins()) {
						showUseHintPopup(HintType.DELETE_CHARACTER, onCListener);
					} else {
						userDetails.setDeletedHintsCount();
						deleteChar();
						userDetails.playSecondarySounds(QuestionActivity.this,R.raw.punch);
					}
				} else {
					// No filler letter left: the trash button stops taking clicks and plays the
					// refusal animation.
					findViewById(R.id.trash_btn).setClickable(false);
					findViewById(R.id.trash_btn)
							.startAnimation(disAbleAnimation);
				}
			} else {
				openStore();
			}

		} else if (id == R.id.fill_btn) {
			// Reveal hint: with a limited balance that covers REVEAL_COST the popup confirms
			// first; a limited balance that falls short opens the store; unlimited coins reveal at
			// once. revealClicked deducts REVEAL_COST whenever it is given a view.
			if (userDetails.getTotalCoins() >= UserDetails.REVEAL_COST
					&& v != null && !userDetails.hasUnlimitedCoins()) {

				android.content.DialogInterface.OnClickListener onCListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							revealClicked(v);
							userDetails.playSecondarySounds(QuestionActivity.this, R.raw.punch);
						}
					}
				};
				showUseHintPopup(HintType.REVEAL_CHARACTER, onCListener);
		
			} else if (v != null && !userDetails.hasUnlimitedCoins()) {
				openStore();
			} else {
				revealClicked(v);
				userDetails.playSecondarySounds(QuestionActivity.this, R.raw.punch);
			}
		} else if (id == R.id.options_btn) {
			// Multiple choice: bought once per question; once used it reopens for free, and with
			// too few coins the store opens.
			if (userDetails.getTotalCoins() >= UserDetails.SHOW_OPTIONS_COST && !userDetails.isOptionsUsed()) {
				new AlertDialog.Builder(this)
						.setTitle("Multiple Choice")
						.setMessage("Change into multiple choices (300 coins)")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										optionsShowAnimation();
										userDetails.decrementCoins(UserDetails.SHOW_OPTIONS_COST);
										coinsTextView.setText("" + userDetails.getTotalCoins());
										userDetails.setOptionsUsed(true);
										userDetails.playSecondarySounds(QuestionActivity.this, R.raw.sitarintro);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			} else {
				if (userDetails.isOptionsUsed()) {
					optionsShowAnimation();
					coinsTextView.setText("" + userDetails.getTotalCoins());
					userDetails.setOptionsUsed(true);
					userDetails.playSecondarySounds(QuestionActivity.this, R.raw.sitarintro);
				} else {
					openStore();
				}
			}

		} else if (id == R.id.option_tile1 || id == R.id.option_tile2
				|| id == R.id.option_tile3 || id == R.id.option_tile4
				|| id == R.id.option_tile5 || id == R.id.option_tile6
				|| id == R.id.option_tile7 || id == R.id.option_tile8
				|| id == R.id.option_tile9 || id == R.id.option_tile10
				|| id == R.id.option_tile11 || id == R.id.option_tile12
				|| id == R.id.option_tile13 || id == R.id.option_tile14
				|| id == R.id.option_tile15) {

			// A letter tile was tapped; its single character is the letter being placed.
			userDetails.playSecondarySounds(QuestionActivity.this, R.raw.tile_tap);
			
			// The tapped letter goes into the first empty answer position. The option tile is
			// disabled only when its letter is placed.
			TextView tv = getNextAnswerView(((TextView) v).getText().toString().charAt(0));
			// A null view means no free answer position was found, and the tap changes nothing.
			if (tv != null) {
				findViewById(id).setClickable(false);
				charSelectedCount++;
				// Every letter position is now occupied but attemptedAnswer still holds a letter,
				// so at least one is wrong: the non-revealed tiles turn red, both rows shake and a
				// sound plays. For TOM HANKS this happens on the eighth placed or revealed letter.
				// A correct complete answer is caught later, when moveTile's animation ends.
				if (charSelectedCount == completeCharList.size()
						&& attemptedAnswer.toString().trim().length() != 0) {
					for (int i = 0; i < 18; i++) {
						final TextView t = (TextView) findViewById(getResources()
								.getIdentifier("answer_tile" + (i + 1), "id",
										getPackageName()));
						if (!revealMap.containsKey(t.getId())) {
							t.setTextColor(Color.RED);
						}
					}
					isAllTileFilled = true;
					
					findViewById(R.id.answer_row1).startAnimation(shakeAnimation);
					findViewById(R.id.answer_row2).startAnimation(shakeAnimation);
					
					shakeAnimation.setAnimationListener(null);
					
					userDetails.playSecondarySounds(QuestionActivity.this, R.raw.toing1);
				}
				// Remembering the letter tile lets answerTextClicked return it when this answer
				// tile is tapped.
				tileMap.put(tv.getId(), v.getId());
				tv.setText(((TextView) v).getText());
				// moveTile shrinks the letter tile and, when that animation ends, checks whether
				// the answer is complete.
				showAndHideTiles(v, tv);
				// A placed tile leaves the letter tiles until answerTextClicked shows it again.
				v.setVisibility(View.INVISIBLE);
			}
		} else if (id == R.id.answer_tile1 || id == R.id.answer_tile2
				|| id == R.id.answer_tile3 || id == R.id.answer_tile4
				|| id == R.id.answer_tile5 || id == R.id.answer_tile6
				|| id == R.id.answer_tile7 || id == R.id.answer_tile8
				|| id == R.id.answer_tile9 || id == R.id.answer_tile10
				|| id == R.id.answer_tile11 || id == R.id.answer_tile12
				|| id == R.id.answer_tile13 || id == R.id.answer_tile14
				|| id == R.id.answer_tile15 || id == R.id.answer_tile16
				|| id == R.id.answer_tile17 || id == R.id.answer_tile18) {

			// Answer tiles stay inert once the question is solved.
			if (!isAnswered) {
				userDetails.playSecondarySounds(QuestionActivity.this, R.raw.tile_tap);
				answerTextClicked(v);
			}

		} else if (id == R.id.option1 || id == R.id.option2
				|| id == R.id.option3) {
			textOptionTapped((TextView) v);
		} else if (id == R.id.coins_count) {
			// Tapping the coin count opens the store.
			Intent storeIntent = new Intent(QuestionActivity.this,
					StoreActivity.class);
			startActivity(storeIntent);
		} else if (id == R.id.back_button) {
			backButton.startAnimation(disAbleAnimation);
			onBackPressed();
		}
	}

	private void textOptionTapped(TextView optionText) {
		// Judges a multiple-choice tap by comparing trimmed, upper-cased text with the answer. A
		// match turns the choice green, advances the stored index, clears the per-question hint
		// records and opens the answer screen; a miss turns it red and plays a sound, leaving all
		// choices tappable.
		System.out.println("tappedOption text:---" + option1.getText());
		System.out.println("logo.getAnswer:---" + logo.getAnswer().trim().toUpperCase());
		if (optionText.getText().toString().trim().toUpperCase()
				.equals(logo.getAnswer().trim().toUpperCase())) {
			optionText
					.setBackgroundResource(R.drawable.multiplechoicegreen_button);
			Utils.log(TAG, "PUZZLE SOLVED");
			userDetails.setOptionsUsed(false);
			userDetails.playSecondarySounds(QuestionActivity.this, R.raw.correctanswersubtle);
			userDetails.setLastAttemptedQuestionIndex(userDetails.getAttemptedQuestionIndex()+1);
			updateProgress(true);
			isAnswered = true;
			userDetails.setPlotHintUsed(false);
			openAnswerScreen();
			userDetails.clearDeletedHintsCount();
			userDetails.clearRevealedHints();
			
			// After 300 ms every filled answer tile is emptied through answerTextClicked, which
			// returns its letter tile and restores the position maps; tiles already empty are
			// skipped.
			new Handler(){
				public void handleMessage(Message msg) {
					for (int key : tileMap.keySet()) {
						answerTextClicked(findViewById(key));
					}
				};
			}.sendEmptyMessageDelayed(1, 300);
		} else {
			optionText
					.setBackgroundResource(R.drawable.multiplechoicered_button);
			userDetails.playSecondarySounds(QuestionActivity.this, R.raw.toing1);
		}
	}

	private void optionsShowAnimation() {

		// Swaps the letter puzzle for three choices. The keys layout slides out; its start also
		// sends the answer row out, and its end hides the answer row, removes the click listeners
		// of all letter and answer tiles and slides the choices in. initLogo attaches those
		// listeners again for the next question.
		initOptions();
		int[] optionIndex = { 0, 1, 2 };
		String[] optionList = { logo.getAnswer().trim(), logo.getAnswer2().trim(), logo.getAnswer3().trim() };
		// After the shuffle, optionIndex gives the order: with {2, 0, 1}, option1 shows the third
		// answer, option2 the correct one and option3 the second.
		shuffleArray(optionIndex);

		option1.setText(optionList[optionIndex[0]] + "");
		option2.setText(optionList[optionIndex[1]] + "");
		option3.setText(optionList[optionIndex[2]] + "");

		keyLayoutAnim.reset();
		findViewById(R.id.keys_layout).startAnimation(keyLayoutAnim);
		findViewById(R.id.keys_layout).setAnimation(keyLayoutAnim);
		keyLayoutAnim.start();
		keyLayoutAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				answerKeyLayoutAnim();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.answer_row_layout).setVisibility(View.INVISIBLE);
				
				for (int i = 0; i < 15; i++) {
					View tv = findViewById(getResources().getIdentifier("option_tile" + (i + 1), "id", getPackageName()));
					tv.setOnClickListener(null);
				}

				for (int i = 0; i < 18; i++) {
					View tv = findViewById(getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
					tv.setOnClickListener(null);
				}
				
				startOptionsAnim();
			}
		});

	}

	private void answerKeyLayoutAnim() {
		findViewById(R.id.answer_row_layout).startAnimation(answerKeysAnim);
		findViewById(R.id.answer_row_layout).setAnimation(answerKeysAnim);
		answerKeysAnim.start();
	}

	private void startOptionsAnim() {

		// Shows the choices with fillAfter so they stay in place, and removes the options button's
		// listener so multiple choice cannot be requested again on this question; initLogo
		// attaches it again.
		findViewById(R.id.multiple_choice_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.multiple_choice_layout).startAnimation(optionsAnim);
		findViewById(R.id.multiple_choice_layout).setAnimation(optionsAnim);
		Utils.log(TAG, "multiple_choice_layout VISIBLITY BEFORE" +findViewById(R.id.multiple_choice_layout).getVisibility());

		optionsAnim.setFillAfter(true);
		optionsAnim.start();
		findViewById(R.id.options_btn).setOnClickListener(null);
	}

	private void zoomMovieLogo(String imageId) {

		// Shows the full picture from the assets images folder in a dialog with a transparent
		// background; tapping the picture closes the dialog, unbinds its drawables and recycles
		// the bitmap. If the asset cannot be read, the stack trace is printed and no dialog
		// appears.
		LayoutInflater layoutInflater = (LayoutInflater) QuestionActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.zoom_layout,
				null);
		ImageView im = (ImageView) popupView
				.findViewById(R.id.zoom_movie_icon);

		try {
			
			InputStream imageStream = getAssets().open(imageId);
			Bitmap logoBitmap = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			im.setImageBitmap(logoBitmap);
			
			final Dialog dialog = new Dialog(QuestionActivity.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(popupView);
			dialog.show();

			popupView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Utils.unbindDrawables(popupView);
					logoBitmap.recycle();
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles all the on click of TextView in Answer layout
	 * 
	 * @param v
	 */
	private void answerTextClicked(View v) {
		TextView tv;

		// Empties a filled answer tile. Its tag holds the answer position set by
		// getNextAnswerView; the position is freed in answerMap and gets its correct letter back
		// in charactersList and attemptedAnswer, so the position is pending again whatever was
		// placed there. For TOM HANKS, emptying position 1 puts O back at index 1 of
		// attemptedAnswer in place of the space.
		if (((TextView) v).getText().toString().length() > 0) {
			charSelectedCount--;

			// Leaving the all-filled state: revealed tiles go back to black text and the others to
			// white.
			if (isAllTileFilled) {
				for (int i = 0; i < 18; i++) {
					tv = (TextView) findViewById(getResources().getIdentifier(
							"answer_tile" + (i + 1), "id", getPackageName()));
					if (revealMap.containsKey(tv.getId())) {
						tv.setTextColor(Color.BLACK);
					} else {
						tv.setTextColor(Color.WHITE);
					}
				}
				isAllTileFilled = false;
			}

			// The letter tile that filled this one reappears and scales back to full size.
			findViewById(tileMap.get(v.getId())).setVisibility(View.VISIBLE);

			float[] set = answerTileAnimationsMap.get(tileMap.get(v.getId()));
			getReverseTileAnimation(findViewById(tileMap.get(v.getId())), set);

			answerMap.put((Integer) v.getTag(), v.getId());
			// Inserting at the position and then removing the entry after it replaces the entry at
			// that position; attemptedAnswer gets the same treatment.
			charactersList.add(((Integer) v.getTag()), list.get((Integer) v.getTag()));
			charactersList.remove(Integer.parseInt(String.valueOf(v.getTag())) + 1);

			attemptedAnswer.insert((Integer) v.getTag(), String.valueOf(list.get((Integer) v.getTag())).toUpperCase());
			attemptedAnswer.deleteCharAt(Integer.parseInt(String.valueOf(v.getTag())) + 1);
			((TextView) v).setText("");
		}
	}

	private void getReverseTileAnimation(View target, float[] moveTo) {

		// Brings a letter tile back: clears any leftover animation, restores its click listener
		// and scales it from 0 to 1 over 100 ms. moveTo is read only for the log line.
		target.clearAnimation();
		target.setOnClickListener(QuestionActivity.this);

		AnimatorSet mainAnimSet = new AnimatorSet();

		// scale animator config
		ValueAnimator showScaleAnm1 = ObjectAnimator.ofFloat(target, "scaleX",
				0, 1).setDuration(100);
		ValueAnimator showScaleAnm2 = ObjectAnimator.ofFloat(target, "scaleY",
				0, 1).setDuration(100);
		mainAnimSet.play(showScaleAnm1).with(showScaleAnm2);

		mainAnimSet.start();
		
		Utils.log("COIN SCALING FACTOR", "SCALEX ::" + moveTo[2] + " SCALE Y"
				+ moveTo[3]+" RO X"+ moveTo[0]+" TO Y"+moveTo[1]);
		
		mainAnimSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				QuestionActivity.this.findViewById(R.id.movie_logo_parent_layout).invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}

	private void moveTile(View target, float[] moveTo) {
		// Shrinks the placed letter tile to nothing over 100 ms. When the animation ends and the
		// question is not yet solved, an all-space attemptedAnswer means every position holds its
		// right letter, and puzzleSolved runs. The offsets are stored under the tile's id for its
		// return.
		AnimatorSet mainAnimSet = new AnimatorSet();

		// scale animator config
		ValueAnimator hideScaleAnm1 = ObjectAnimator.ofFloat(target, "scaleX",
				1f, 0);
		hideScaleAnm1.setDuration(100);
		ValueAnimator hideScaleAnm2 = ObjectAnimator.ofFloat(target, "scaleY",
				1f, 0);
		hideScaleAnm2.setDuration(100);

		mainAnimSet.play(hideScaleAnm1).with(hideScaleAnm2);

		mainAnimSet.start();

		mainAnimSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				QuestionActivity.this.findViewById(R.id.movie_logo_parent_layout).invalidate();
				if (!isAnswered && attemptedAnswer.toString().trim().length() == 0) {
					puzzleSolved();
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		answerTileAnimationsMap.put(target.getId(), moveTo);
	}

	private void showAndHideTiles(View toHideTile, View toShowTile) {
		// Clears running animations on both tiles, then shrinks the letter tile with the offsets
		// toward its answer tile.
		toHideTile.clearAnimation();
		toShowTile.clearAnimation();

		moveTile(toHideTile, getAnswerTileMoveAnimation(toHideTile, toShowTile));
	}

	/**
	 * Computes the offset and scale from one tile to another.
	 * 
	 * @param animatingView
	 * @param toAnimateView
	 * @return x offset, y offset, x scale and y scale
	 */
	private float[] getAnswerTileMoveAnimation(View animatingView,
			View toAnimateView) {
		float[] moveTo = new float[4];

		// Scale is target size over source size, and the destination is shifted by half the size
		// difference so the centres line up. Example: a 40 px tile at x 100 moving to a 60 px tile
		// at x 300 gives scaleX 1.5, xDest 300 - (40 - 60) / 2 = 310 and moveTo[0] = 210.
		float scaleX = (float) toAnimateView.getMeasuredWidth()
				/ (float) animatingView.getMeasuredWidth();
		float scaleY = (float) toAnimateView.getMeasuredHeight()
				/ (float) animatingView.getMeasuredHeight();
		WindowManager windowManager = (WindowManager) toAnimateView
				.getContext().getSystemService(Context.WINDOW_SERVICE);

		int[] originalPos = new int[2];
		animatingView.getLocationOnScreen(originalPos);

		int[] destPos = new int[2];
		toAnimateView.getLocationOnScreen(destPos);

		/* Account for the difference in size between the two tiles */
		int xDest = destPos[0]
				- (animatingView.getMeasuredWidth() - toAnimateView
						.getMeasuredWidth()) / 2;
		
		int yDest = destPos[1]
				- (animatingView.getMeasuredHeight() - toAnimateView
						.getMeasuredHeight()) / 2;

		TranslateAnimation anim = new TranslateAnimation(0, (xDest - originalPos[0]) * (1 / scaleX), 0, (yDest - originalPos[1]) * (1 / scaleY));
		moveTo[0] = xDest - originalPos[0];
		moveTo[1] = yDest - originalPos[1];
		moveTo[2] = scaleX;
		moveTo[3] = scaleY;

		anim.setDuration(1);
		anim.setFillAfter(true);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());

		Utils.log("COIN SCALING FACTOR", "SCALEX ::" + scaleX + " SCALE Y"
				+ scaleY+" RO X"+ moveTo[0]+" TO Y"+moveTo[1]);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				QuestionActivity.this.findViewById(R.id.movie_logo_parent_layout).invalidate();
			}
		});

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		set.addAnimation(showTileAnimation);
		set.setFillAfter(true);

		return moveTo;
	}

	/**
	 * Checks whether all characters of the answer have been placed.
	 * 
	 * @return Boolean indicating true or false.
	 */
	private boolean checkAllAnswerFilled() {
		// True when every position is '#', which includes an empty list.
		for (char c : charactersList) {
			if (c != '#') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Delete dummy characters from tapper view screen . . .
	 */
	private void deleteChar() {

		// Picks one filler letter at random and hides the first visible letter tile showing it. If
		// none is visible the letter sits in an answer tile: one at a still-unsolved position is
		// emptied through answerTextClicked, which shows its letter tile again, and a visible tile
		// with that letter is then hidden. Each success removes the letter from dummyChars.
		if (dummyChars == null || dummyChars.size() == 0) {
			return;
		}

		Random random = new Random();

		TextView tv = null;

		int index = random.nextInt(dummyChars.size());
		char ch = dummyChars.get(index);
		for (int i = 0; i < 15; i++) {
			tv = (TextView) findViewById(getResources().getIdentifier(
					"option_tile" + (i + 1), "id", getPackageName()));
			if (tv.getVisibility() == View.VISIBLE
					&& tv.getText().toString()
							.equalsIgnoreCase(String.valueOf(ch))) {
				tv.setVisibility(View.INVISIBLE);
				dummyChars.remove(index);
				return;
			}
		}

		TextView secondAnswerTile = null;
		for (int i = 0; i < 18; i++) {
			secondAnswerTile = (TextView) findViewById(getResources()
					.getIdentifier("answer_tile" + (i + 1), "id",
							getPackageName()));
			if (secondAnswerTile.getVisibility() == View.VISIBLE
					&& secondAnswerTile.getText() != null
					&& secondAnswerTile.getText().toString().length() > 0
					&& secondAnswerTile.getText().toString().charAt(0) == ch) {
				int tag = (Integer) secondAnswerTile.getTag();

				// A space in attemptedAnswer at this tile's position means the position is solved,
				// so the tile is left alone.
				if (attemptedAnswer.charAt(tag) != ' ') {
					answerTextClicked(secondAnswerTile);
				} else {
					continue;
				}

				for (int j = 0; j < 15; j++) {
					tv = (TextView) findViewById(getResources().getIdentifier(
							"option_tile" + (j + 1), "id", getPackageName()));
					if (tv.getVisibility() == View.VISIBLE
							&& tv.getText().toString()
									.equalsIgnoreCase(String.valueOf(ch))) {
						tv.setVisibility(View.INVISIBLE);
						dummyChars.remove(index);
						return;
					}
				}
			}
		}

		if (dummyChars.size() == 0) {
			findViewById(R.id.trash_btn).startAnimation(disAbleAnimation);
			findViewById(R.id.trash_btn).setClickable(false);
		}
	}

	private void revealClicked(View v) {
		
		// Reveals one answer letter. A call from the fill button passes its view and deducts
		// REVEAL_COST; internal retries pass null and are free. A random still-needed letter with
		// a visible letter tile is taken: that tile is hidden and revealCharacter places the
		// letter, and an all-space attemptedAnswer then solves the question.
		if (userDetails.getTotalCoins() >= UserDetails.REVEAL_COST || v== null || userDetails.hasUnlimitedCoins()) {
			if(v != null) {
				userDetails.decrementCoins(UserDetails.REVEAL_COST);
				coinsTextView.setText(""
					+ userDetails.getTotalCoins());
			}
			
			char ch = ' ';
			boolean isFound = false;
	
			// Shuffling a copy picks the letter at random without disturbing charactersList's
			// positions.
			ArrayList<Character> mlist = new ArrayList<Character>();
			mlist.addAll(charactersList);
			Collections.shuffle(mlist);
			for (char c : mlist) {
				if (c != '#' && c != ' ') {
					for (int i = 0; i < 15; i++) {
						TextView tv = (TextView) findViewById(getResources()
								.getIdentifier("option_tile" + (i + 1), "id",
										getPackageName()));
						if (tv.getVisibility() == View.VISIBLE
								&& tv.getText()
										.toString()
										.equalsIgnoreCase(
												String.valueOf(c))) {
							tv.setVisibility(View.INVISIBLE);
							ch = c;
							charSelectedCount++;
							isFound = true;
							break;
						}
					}
				}
	
				if (isFound) {
					break;
				}
			}
	
			/* This means we are hinting to replace misplaced tiles */
			if (!isFound) {
				// No needed letter has a visible letter tile, so the needed letters sit in wrong
				// answer tiles. For the first unsolved position, the tile tagged with that
				// position is emptied; if no letter tile with the needed letter is visible either,
				// a tile showing that letter at another unsolved position is emptied too. The
				// reveal is then retried with null, which costs nothing.
				for (int i = 0; i < attemptedAnswer.length(); i++) {
	
					View v1 = null, v2 = null;
					if (attemptedAnswer.charAt(i) != ' ') {
						for (int j = i; j < list.size(); j++) {
							if (list.get(j) == attemptedAnswer.charAt(i)) {
								TextView tv = null;
								for (int k = 0; k < 15; k++) {
									tv = (TextView) findViewById(getResources()
											.getIdentifier(
													"option_tile" + (k + 1),
													"id", getPackageName()));
									if (tv.getVisibility() == View.VISIBLE
											&& tv.getText().toString()
													.charAt(0) == attemptedAnswer
													.charAt(i)) {
										v1 = tv;
										break;
									}
								}
								for (int k = 0; k < 18; k++) {
									tv = (TextView) findViewById(getResources()
											.getIdentifier(
													"answer_tile" + (k + 1),
													"id", getPackageName()));
									v2 = tv;
									if (tv.getVisibility() == View.VISIBLE
											&& tv.getTag() != null) {
										int tag = (Integer) tv.getTag();
										if (tag == j) {
											break;
										}
									}
								}
	
								if (v1 != null) {
									// Free the misplaced tile and reveal again
									answerTextClicked(v2);
									revealClicked(null);
									return;
								} else {
									for (int k = 0; k < 18; k++) {
										TextView secondAnswerTile = (TextView) findViewById(getResources()
												.getIdentifier(
														"answer_tile"
																+ (k + 1),
														"id",
														getPackageName()));
										if (secondAnswerTile.getVisibility() == View.VISIBLE
												&& secondAnswerTile.getText() != null
												&& secondAnswerTile.getText()
														.toString().length() > 0
												&& secondAnswerTile.getText()
														.toString().charAt(0) == attemptedAnswer
														.charAt(i)) {
											int tag = (Integer) secondAnswerTile
													.getTag();
											if (attemptedAnswer.charAt(tag) != ' ') {
												answerTextClicked(v2);
												answerTextClicked(secondAnswerTile);
												revealClicked(null);
												return;
											}
										}
									}
								}
	
							}
						}
					}
				}
				return;
			}
	
			// The first occurrence of the letter in charactersList becomes '#', so later reveals
			// do not pick it again.
			for (int i = 0; i < charactersList.size(); i++) {
				if (charactersList.get(i) == ch) {
					charactersList.remove(i);
					charactersList.add(i, '#');
					break;
				}
			}
	
			revealCharacter(ch);
	
			if (attemptedAnswer.toString().trim().length() == 0) {
				puzzleSolved();
			}
		} else {
			overridePendingTransition(R.anim.push_from_bottom, R.anim.dummy);
		}

	}

	private void presetRevealHints(char ch) {
		// Replays one stored reveal without charging or recording it again: hides a visible letter
		// tile for ch, counts the position as occupied, marks the letter '#' in charactersList and
		// places ch in the first empty answer tile where the answer has it, black on a solid tile
		// that ignores taps.
		for (int i = 0; i < 15; i++) {
			TextView tv = (TextView) findViewById(getResources().getIdentifier(
					"option_tile" + (i + 1), "id", getPackageName()));
			if (tv.getVisibility() == View.VISIBLE
					&& tv.getText().toString()
							.equalsIgnoreCase(String.valueOf(ch))) {
				tv.setVisibility(View.INVISIBLE);
				charSelectedCount++;
				break;
			}
		}

		for (int i = 0; i < charactersList.size(); i++) {
			if (charactersList.get(i) == ch) {
				charactersList.remove(i);
				charactersList.add(i, '#');
				break;
			}
		}

		// Positions are counted without spaces so that j - spaceCount matches answerMap's keys; in
		// TOM HANKS, H at string index 4 is position 3.
		String answer = logo.getAnswer().trim().toUpperCase();
		int spaceCount = 0;
		for (int j = 0; j < answer.length(); j++) {
			if (answer.charAt(j) == ' ') {
				spaceCount++;
				continue;
			}
			if (answer.charAt(j) == ch) {

				final TextView tv = (TextView) findViewById(answerMap
						.get(j - spaceCount));

				if (tv != null && tv.getText().toString().length() == 0) {
					answerMap.put(j - spaceCount, -1);
					tv.setText(String.valueOf(ch));
					revealMap.put(tv.getId(), 0);
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.solid_tile);
					tv.setClickable(false);
					attemptedAnswer.setCharAt(j - spaceCount, ' ');
					return;
				}
			}
		}
	}

	private void openAnswerScreen() {
		// Starts AnswerScreenActivity for a result with the answer, category, a PNG of the first
		// picture, a trivia line and whether the level is finished. Callers advance the stored
		// index first, so IS_LEVELING_UP is true when the new index equals the level's question
		// count, e.g. 20 of 20.
		Intent intent = new Intent(QuestionActivity.this,AnswerScreenActivity.class);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		intent.putExtra("celebname", logo.getAnswer());
		intent.putExtra("category", logo.getCategory());
		intent.putExtra("IS_LEVELING_UP", 
				datasource.getTotalMoviesFromLevel(levelId) == userDetails
				.getAttemptedQuestionIndex());
		showAds = 0;
		intent.putExtra("ADS_SHOW_COUNT", showAds);
		Bitmap logoBitmap = Utils.getDownSampledBitmap(QuestionActivity.this, logo.getImageList().get(0), null);
		// PNG is lossless, so the quality value 100 does not change the output.
		logoBitmap.compress(CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		intent.putExtra("picture", byteArray);

		intent.putExtra("MOVIE_TRIVIA", logo.getRandomTriviaToShow());
		intent.putExtra("IS_LEVELING_UP", datasource.getTotalMoviesFromLevel(levelId) == 
				userDetails.getAttemptedQuestionIndex());
		startActivityForResult(intent, ANSWER_ACTIVITY_CODE);
	}

	private void puzzleSolved() {
		// Finishes a solved question: stores the next index, advances the progress bar, blocks
		// further taps and clears the plot, delete and reveal records. Keys and hint buttons
		// animate out; then the answer tiles turn green and wave one by one, and when the last
		// wave ends the answer screen opens and, 300 ms later, the answer tiles are emptied.
		userDetails.playSecondarySounds(QuestionActivity.this, R.raw.correctanswersubtle);
		userDetails.setLastAttemptedQuestionIndex(userDetails.getAttemptedQuestionIndex()+1);
		Utils.log(TAG, "PUZZLE SOLVED");
		updateProgress(true);
		isAnswered = true;
		userDetails.setPlotHintUsed(false);

		findViewById(R.id.keys_layout).startAnimation(keyLayoutAnim);
		keyLayoutAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
				findViewById(R.id.facebook_btn)
						.startAnimation(hintsOutAnim);
				findViewById(R.id.twitter_btn)
						.startAnimation(facebookOutAnim);
				findViewById(R.id.info_btn).startAnimation(
						facebookOutAnim);
				findViewById(R.id.options_btn).startAnimation(
						hintsOutAnim);
				findViewById(R.id.trash_btn).startAnimation(
						hintsOutAnim);
				findViewById(R.id.fill_btn).startAnimation(
						hintsOutAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				QuestionActivity.this.findViewById(R.id.movie_logo_parent_layout).invalidate();
				findViewById(R.id.keys_layout).setVisibility(View.INVISIBLE);
				

				int count = 0;
				Animation lastTileAnimation = null;
				for (int i = 0; i < 18; i++) {

					TextView tv = (TextView) findViewById(getResources()
							.getIdentifier("answer_tile" + (i + 1), "id",
									getPackageName()));
					tv.setTextColor(Color.argb(255, 82, 239, 82));
					if (tv.getVisibility() == View.VISIBLE) {
						Animation anim = AnimationUtils.loadAnimation(QuestionActivity.this, R.anim.wave_scale);
						anim.setDuration(100);
						// Each visible tile starts 90 ms after the previous one; with nine tiles
						// the last starts at 8 * 90 = 720 ms, and its end opens the answer screen.
						anim.setStartOffset((count++) * 90);
						tv.startAnimation(anim);
						
						lastTileAnimation = anim;
						tv.setBackgroundResource(R.drawable.tile_empty);
					}
				}
				
				lastTileAnimation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						openAnswerScreen();
						new Handler(){
							public void handleMessage(Message msg) {
								for (int key : tileMap.keySet()) {
									answerTextClicked(findViewById(key));
								}
							};
						}.sendEmptyMessageDelayed(1, 300);
					}
				});
			}
		});

		// These clears run immediately, before any of the animations above finish.
		userDetails.clearDeletedHintsCount();
		userDetails.clearRevealedHints();
	}

	/**
	 * Set the answer grid depending on the number of words and size of each
	 * word.
	 * 
	 * @param answer
	 */
	private void setAnswerTile(String answer) {
		// Splits the answer at spaces and maps each letter position to an answer tile. Tiles 1-9
		// and 10-18 form two runs: words that fit share the first run with one invisible tile
		// between them, otherwise a word starts at tile 10; unused tiles are GONE or invisible.
		// answerMap keys count characters without spaces, so they keep running across words.
		ArrayList<String> tmpList = new ArrayList<String>();
		Utils.log(TAG, "ANSWER::" + answer);

			// list holds the answer's characters without spaces, punctuation included;
			// answerTextClicked restores letters from it.
			list = new ArrayList<Character>();

			tmpList = new ArrayList<String>(Arrays.asList(answer.toUpperCase().split(" ")));
			for (int i = 0; i < answer.length(); i++) {
				if (answer.charAt(i) != ' ') {
					list.add(answer.charAt(i));
				}
			}
			// Two words of up to nine letters whose total is under nine share the first run: TOM
			// HANKS puts TOM on tiles 1-3, leaves tile 4 invisible and puts HANKS on tiles 5-9.
			if (tmpList.size() == 2) {
				if (tmpList.get(0).length() <= 9 && tmpList.get(1).length() <= 9) {
					if (tmpList.get(0).length() + tmpList.get(1).length() < 9) {

						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);

						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 1) + 1), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + 1; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName())).setVisibility(View.GONE);
						}
					} else {
						// Too long together: the first word starts at tile 1, the tiles after it
						// up to 9 are GONE and the second word starts at tile 10, so JOHNNY DEPP
						// uses tiles 1-6 and 10-13.
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						for (int i = tmpList.get(0).length(); i < 9; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName())).setVisibility(View.GONE);
						}

						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (i + 1 + 9), "id", getPackageName()));
						}

						for (int i = tmpList.get(1).length() + 9; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName())).setVisibility(View.GONE);
						}
					}
				} else {
					// A word longer than nine letters: the second word follows the first after one
					// invisible tile, and the enter view is made visible.
					if (tmpList.get(0).length() > 9) {
						findViewById(R.id.enter).setVisibility(View.VISIBLE);
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 2)), "id", getPackageName()));
						}
						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + 1; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						}
					} else {
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}

						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);

						for (int i = tmpList.get(0).length(); i < tmpList.get(0).length() + tmpList.get(1).length(); i++) {

							this.answerMap.put(i, getResources().getIdentifier("answer_tile" + ((i + 1) + 1), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + 1; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}
						findViewById(R.id.enter).setVisibility(View.VISIBLE);
					}

				}
			} else if (tmpList.size() == 1) {

				// One word is mapped from tile 1; a word longer than nine letters also makes the
				// enter view visible.
				if (tmpList.get(0).length() <= 9) {
					for (int i = 0; i < tmpList.get(0).length(); i++) {
						this.answerMap.put(i,
								getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
					}

					for (int i = tmpList.get(0).length(); i < 18; i++) {
						Utils.log(TAG, "View ID"
								+ getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName()));
						findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
					}
				} else {

					findViewById(R.id.enter).setVisibility(View.VISIBLE);
					for (int i = 0; i < tmpList.get(0).length(); i++) {
						this.answerMap.put(i,
								getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
					}

					for (int i = tmpList.get(0).length(); i < 18; i++) {
						findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
					}
				}
			} else if (tmpList.size() == 3) {

				// Three words, the first two each under nine letters: all three share the first
				// run when their total is under eight, otherwise the branches put the first two in
				// the first run and the third from tile 10, the first alone with the others from
				// tile 10, or all three in a row with gaps.
				if (tmpList.get(0).length() < 9 && tmpList.get(1).length() < 9) {

					if (tmpList.get(0).length() + tmpList.get(1).length() + tmpList.get(2).length() < 8) {
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 1) + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + tmpList.get(1).length() + 2), "id", getPackageName())).setVisibility(View.INVISIBLE);

						for (int i = 0; i < tmpList.get(2).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + tmpList.get(1).length() + i,
									getResources().getIdentifier("answer_tile" + (1 + i + tmpList.get(0).length() + tmpList.get(1).length() + 2), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + tmpList.get(2).length() + 2; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}

					} else if (tmpList.get(0).length() + tmpList.get(1).length() < 9 && tmpList.get(2).length() < 9) {

						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 1) + 1), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + 1; i < 9; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}
						for (int i = 10; i < tmpList.get(2).length() + 10; i++) {
							this.answerMap.put(tmpList.get(0).length() + tmpList.get(1).length() + i - 10,
									getResources().getIdentifier("answer_tile" + (i), "id", getPackageName()));
						}
						for (int i = tmpList.get(2).length() + 9; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}
					} else if (tmpList.get(0).length() + tmpList.get(1).length() < 9 && tmpList.get(2).length() > 9) {

						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}

						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);

						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 1) + 1), "id", getPackageName()));
						}

						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + tmpList.get(1).length() + 2), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(2).length(); i++) {

							this.answerMap.put(tmpList.get(0).length() + tmpList.get(1).length() + i, getResources()
									.getIdentifier("answer_tile" + (1 + i + tmpList.get(0).length()
											+ tmpList.get(1).length() + 2), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + tmpList.get(2).length() + 2; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}

						findViewById(R.id.enter).setVisibility(View.VISIBLE);
					} else if (tmpList.get(1).length() + tmpList.get(2).length() < 9 && tmpList.get(0).length() < 9) {
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length(); i < 9; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}

						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (i + 1 + 9), "id", getPackageName()));
						}

						findViewById(getResources().getIdentifier("answer_tile" + ((tmpList.get(1).length() + 9) + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);

						for (int i = 0; i < tmpList.get(2).length(); i++) {

							this.answerMap.put(tmpList.get(0).length() + tmpList.get(1).length() + i, getResources()
									.getIdentifier("answer_tile" + (1 + i + tmpList.get(1).length() + 9 + 1), "id", getPackageName()));
						}

						for (int i = tmpList.get(1).length() + tmpList.get(2).length() + 9 + 1; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}
					} else {
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 1) + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + tmpList.get(1).length() + 2), "id", getPackageName())).setVisibility(View.INVISIBLE);

						for (int i = 0; i < tmpList.get(2).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + tmpList.get(1).length() + i,
									getResources().getIdentifier("answer_tile" + (1 + i + tmpList.get(0).length() + tmpList.get(1).length() + 2), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + tmpList.get(2).length() + 2; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}

						findViewById(R.id.enter).setVisibility(View.VISIBLE);
					}
				}
			} else if (tmpList.size() == 4) {
				// Four words: the first two go from tile 1 when they fit together and the last two
				// from tile 11 when they fit together, each pair with one invisible tile between
				// its words.
				if (tmpList.get(0).length() <= 9 && tmpList.get(1).length() <= 9) {
					if (tmpList.get(0).length() + tmpList.get(1).length() < 9) {
						for (int i = 0; i < tmpList.get(0).length(); i++) {
							this.answerMap.put(i,
									getResources().getIdentifier("answer_tile" + (i + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(1).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(0).length() + (i + 1) + 1), "id", getPackageName()));
						}

						for (int i = tmpList.get(0).length() + tmpList.get(1).length() + 1; i < 10; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}
					}
				}

				if (tmpList.get(2).length() <= 9 && tmpList.get(3).length() <= 9) {
					if (tmpList.get(2).length() + tmpList.get(3).length() < 9) {
						for (int i = 0; i < tmpList.get(2).length(); i++) {
							this.answerMap.put(tmpList.get(0).length() + tmpList.get(1).length() + i,
									getResources().getIdentifier("answer_tile" + (i + 10 + 1), "id", getPackageName()));
						}
						findViewById(getResources().getIdentifier("answer_tile" + (tmpList.get(2).length() + 10 + 1), "id", getPackageName())).setVisibility(View.INVISIBLE);
						for (int i = 0; i < tmpList.get(3).length(); i++) {
							this.answerMap.put(
									tmpList.get(0).length() + tmpList.get(1).length() + tmpList.get(2).length() + i,
									getResources().getIdentifier("answer_tile" + (tmpList.get(2).length() + (i + 10 + 1) + 1), "id", getPackageName()));
						}

						for (int i = 10 + tmpList.get(2).length() + tmpList.get(3).length() + 1; i < 18; i++) {
							findViewById(getResources().getIdentifier("answer_tile" + ((i + 1)), "id", getPackageName())).setVisibility(View.GONE);
						}
					}
				}
			}

		// Punctuation gets no letter tile: after the tiles are mapped, prePopulateChar shows each
		// mark in place and marks its position as done.
		prePopulateChar(',');
		prePopulateChar('-');
		prePopulateChar('/');
		prePopulateChar('.');
		prePopulateChar('\'');

	}

	private void revealCharacter(char ch) {

		// Places ch in the first answer tile that should hold it and is still empty, black on a
		// solid tile that ignores taps, turns that position into a space in attemptedAnswer and
		// records ch in UserDetails so initLogo can replay it. Used positions yield no empty tile
		// and are skipped.
		TextView tv = null;
		String answer = logo.getAnswer().trim().toUpperCase();
		int spaceCount = 0;
		for (int j = 0; j < answer.length(); j++) {
			if (answer.charAt(j) == ' ') {
				spaceCount++;
				continue;
			}

			if (answer.charAt(j) == ch) {
				tv = (TextView) findViewById(answerMap.get(j - spaceCount));
				if (tv != null && tv.getText().toString().length() == 0) {
					answerMap.put(j - spaceCount, -1);
					tv.setText(String.valueOf(ch));
					revealMap.put(tv.getId(), 0);
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.solid_tile);
					tv.setClickable(false);
					attemptedAnswer.setCharAt(j - spaceCount, ' ');

					userDetails.setRevealedHints(ch);
					break;
				}
			}
		}
	}

	private void prePopulateChar(char ch) {
		// Check for special chars and load them at that position.

		TextView tv = null;
		String answer = logo.getAnswer().trim().toUpperCase();
		int spaceCount = 0;
		for (int j = 0; j < answer.length(); j++) {
			if (answer.charAt(j) == ' ') {
				spaceCount++;
				continue;
			}

			if (answer.charAt(j) == ch) {
				tv = (TextView) findViewById(answerMap.get(j - spaceCount));
				tv.setTypeface(Typeface.SERIF);
				charactersList.add(j - spaceCount, '#');
				answerMap.put(j - spaceCount, -1);
				tv.setText(String.valueOf(ch));
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundResource(0);
				tv.setClickable(false);
				attemptedAnswer.insert(j - spaceCount, ' ');
			}
		}
	}

	private TextView getNextAnswerView(char c) {

		// Puts letter c into the lowest free answer position from 0 to 14: the tile is tagged with
		// its position, answerMap and charactersList mark the position used, and attemptedAnswer's
		// entry becomes a space only when c is the right letter. Returns that tile, or null when
		// none of those positions is free.
		TextView tv = null;
		int viewId = -1;
		for (int i = 0; i < 15; i++) {
			if (!answerMap.containsKey(i)) {
				continue;
			}

			if (answerMap.get(i) != -1 || revertMap.containsKey(answerMap.get(i))) {
				viewId = answerMap.get(i);
				findViewById(viewId).setTag(i);

				if (attemptedAnswer.charAt(i) == c) {
					attemptedAnswer.setCharAt(i, ' ');
					correctTileTaps++;
				} else {
					incorrectTileTaps++;
				}
				answerMap.put(i, -1);
				charactersList.remove(i);
				charactersList.add(i, '#');
				tv = (TextView) findViewById(viewId);
				break;
			}
		}
		return tv;
	}

	private int getSpecialChars(int length) {
		// Counts the punctuation marks among the first length characters of the raw answer; length
		// must not exceed the answer's length.
		int count = 0;
		for (int i = 0; i < length; i++) {
			if (logo.getAnswer().charAt(i) == '/'
					|| logo.getAnswer().charAt(i) == ','
					|| logo.getAnswer().charAt(i) == '\''
					|| logo.getAnswer().charAt(i) == '-'
					|| logo.getAnswer().charAt(i) == '.') {
				count++;
			}
		}
		return count;
	}

	private Facebook facebook = null;

	private void postLogoOnFacebook() {
		// Creates the Facebook helper on first use. A valid session posts at once; otherwise
		// authorization asks for the publish permission and posts from its completion callback.
		// onActivityResult forwards every result to the helper so authorization can finish.
		if (facebook == null) {
			facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		}

		final DialogListener facebookCallback = new DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				Utils.log(TAG, "onFacebookError");
			}

			@Override
			public void onError(DialogError e) {
				Utils.log(TAG, "onError");
			}

			@Override
			public void onComplete(Bundle values) {
				Utils.log(TAG, "onComplete");
				postMessage();
			}

			@Override
			public void onCancel() {
				Utils.log(TAG, "onCancel");
			}

		};

		if (facebook.isSessionValid() == true) {
			postMessage();
		} else {
			facebook.authorize(this, new String[] { "publish_stream" },
					facebookCallback);
		}
	}

	private void postMessage() {
		// Opens the feed dialog with the app name, link, share text and the question's image URL;
		// properties carries a JSON object of the form {"Android":{"text":"Download","href":...}}.
		Bundle parameters = new Bundle();
		parameters.putString("caption", getResources().getString(R.string.app_name));
		parameters.putString("link", getResources().getString(R.string.APP_BITLY_URL));
		parameters.putString("description", getResources().getString(R.string.facebook_share));
		parameters.putString("picture", logo.getImageUrl());

		JSONObject obj = new JSONObject();
		try {
			JSONObject androidobj = new JSONObject();
			androidobj.accumulate("text", "Download");
			androidobj.accumulate("href", getResources().getString(R.string.ANDROID_BITLY_URL));
			obj.accumulate("Android", androidobj);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		parameters.putString("properties", obj.toString());
		Utils.log(TAG, "properties" + obj.toString());
		parameters.putString("name", getResources().getString(R.string.app_name));
		Utils.log(TAG, "POST BUNDLE::" + parameters.toString());

		facebook.dialog(QuestionActivity.this, "stream.publish", parameters,
				new DialogListener() {
					public void onComplete(Bundle values) {
						// A post_id in the result means the post was made; without it the post is
						// logged as cancelled.
						if (values.containsKey("post_id")) {
							Utils.log(TAG, "FACEBOOK onComplete");
						} else {
							Utils.log(TAG, "FACEBOOK Cancelled");
						}
					}

					public void onFacebookError(FacebookError error) {
						Utils.log(TAG, "FACEBOOK FacebookError"
								+ error.getMessage());
					}

					public void onError(DialogError e) {
						Utils.log(TAG, "FACEBOOK DialogError" + e.getMessage());
					}

					public void onCancel() {
						Utils.log(TAG, "FACEBOOK onCancel");
					}
				});
	}

	private void sendTweet() {

		Intent shareIntent1 = null;
		try {
			shareIntent1 = new Intent(Intent.ACTION_SEND);
			shareIntent1.putExtra(Intent.EXTRA_TEXT, "");

			shareIntent1.setType("image/jpeg");
			List<ResolveInfo> resInfo = getPackageManager()
					.queryIntentActivities(shareIntent1, 0);
			boolean isTweeted = false;
			for (ResolveInfo info : resInfo) {
				if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
					ActivityInfo activity = info.activityInfo;
					ComponentName name = new ComponentName(
							activity.applicationInfo.packageName,
							activity.name);

					Intent Tintent = new Intent(Intent.ACTION_SEND);
					Tintent.addCategory(Intent.CATEGORY_LAUNCHER);
					Tintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					Tintent.setComponent(name);
					Tintent.setType("image/*");
					Tintent.putExtra(
							Intent.EXTRA_TEXT,
							getResources().getString(
									R.string.facebook_share)
									+ logo.getImageUrl()
									+ "  "
									+ getResources().getString(R.string.APP_BITLY_URL));
					
					// The image stream treats the image URL as a local file path.
					Tintent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.fromFile(new File(logo.getImageUrl())));
					isTweeted = true;
					startActivity(Tintent);
					break;
				}
			}
			if (!isTweeted) {
				String url = null;
				try {
					url = "https://twitter.com/intent/tweet?button_hashtag="
							+ getResources().getString(
									R.string.twitter_hashtag)
							+ "&text="
							+ URLEncoder
									.encode(getResources().getString(
											R.string.facebook_share)
											+ logo.getImageUrl()
											+ "  "
											+ getResources().getString(
													R.string.APP_BITLY_URL),
											"UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Uri tweetUri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, tweetUri);
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Utils.log(TAG, "no twitter native");
			e.printStackTrace();
			String url = "https://twitter.com/intent/tweet?text=Can you help me guess this movie?&"
					+ "button_hashtag="
					+ getResources().getString(R.string.twitter_hashtag)
					+ "&url="
					+ logo.getImageUrl();

			Uri tweetUri = Uri.parse(url);

			Intent intent = new Intent(Intent.ACTION_VIEW, tweetUri);
			startActivity(intent);
		}
	}

	private void openStore() {
		startActivity(new Intent(this, StoreActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Leaves the screen unless isQuestionAnswered is set.
		if (!isQuestionAnswered) {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onStop() {
		// Removing all messages ends the fill-button buzz loop; onResume starts it again.
		super.onStop();
		handler.removeCallbacks(null);
		handler.removeCallbacksAndMessages(null);
	}
	
	private void releaseObjects(){
		

	}

	@Override
	protected void onDestroy() {

		// Closes the data source, ignoring any error, and releases the views' drawables before
		// asking for garbage collection.
		super.onDestroy();
		Utils.log(TAG, "Ond destroy....");
		try {
			datasource.close();
		} catch (Exception e) {
			
		}
		logo = null;
		Utils.unbindDrawables(findViewById(R.id.movie_logo_parent_layout));
		releaseObjects();
		System.gc();

		Runtime.getRuntime().gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the Facebook helper first. A RESULT_OK from the answer screen
		// hides the choices, shows the keys, shows an interstitial unless ads are removed and
		// loads the next question through initLogo; any other result leaves the solved question on
		// screen.
		super.onActivityResult(requestCode, resultCode, data);

		if (facebook != null) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
		if (requestCode == ANSWER_ACTIVITY_CODE) {
			if (RESULT_OK == resultCode) {
				
				resetOptions();
				findViewById(R.id.keys_layout).setVisibility(View.VISIBLE);

				if (!userDetails.isAdRemoved()) {
					JuneAdManager.showAd(QuestionActivity.this, AdType.ANAdNetAdTypeInterstitial, this);
				}

				// Replaces whichever listener puzzleSolved or optionsShowAnimation left on
				// keyLayoutAnim with one that does nothing.
				keyLayoutAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});

				initLogo();
			}
		}

	}

	public void populateQuestionTiles(String word) {

		// Deals the fifteen letter tiles for an upper-cased answer. Each letter (not a space or
		// mark) goes into the tiles, attemptedAnswer, charactersList and completeCharList; every
		// space, mark and slot past the answer up to max becomes a random filler letter also kept
		// in dummyChars. Surplus fillers are dropped and the pile is shuffled.
		ArrayList<Character> characters = new ArrayList<Character>();
		completeCharList = new ArrayList<Character>();
		int max = 15;

		if (word.length() > 15) {
			max = word.length();
		}

		// The loop runs max + 1 times: TOM HANKS gives 8 letters and 8 fillers (one for the space,
		// seven past the end), and one filler is then dropped, leaving 15 tiles.
		for (int j = 0; j <= max; j++) {
			if (j < word.length()
					&& (word.charAt(j) != ' ' && word.charAt(j) != ','
							&& word.charAt(j) != '/' && word.charAt(j) != '-'
							&& word.charAt(j) != '\'' && word.charAt(j) != '.')) {
				characters.add(word.charAt(j));
				attemptedAnswer.append(word.charAt(j));
				charactersList.add(word.charAt(j));
				completeCharList.add(word.charAt(j));
			} else {
				Random r = new Random();
				// n is 0 to 24, so the filler is 'A' (65) to 'Y' (89).
				int n = (r.nextInt(Integer.MAX_VALUE) % 25);
				characters.add((char) (n + 65));
				dummyChars.add((char) (n + 65));
			}
		}

		// Takes the last filler out of both lists until fewer than sixteen tiles or no fillers
		// remain; the first tile with that letter is the one removed from characters.
		while (characters.size() >= 16 && dummyChars.size() > 0) {
			char c = dummyChars.get(dummyChars.size() - 1);
			for (int i = 0; i < characters.size(); i++) {
				if (characters.get(i) == c) {
					characters.remove(i);
					break;
				}
			}
			dummyChars.remove(dummyChars.size() - 1);
		}

		Utils.log(TAG, "character list length" + characters.size());
		// Shuffling mixes answer letters with fillers; tiles 1 to 15 take the first fifteen
		// entries.
		Collections.shuffle(characters);
		TextView tv1 = (TextView) findViewById(R.id.option_tile1);

		tv1.setText(String.valueOf(characters.get(0)));
		tv1.setOnClickListener(this);
		tv1.setTypeface(this.mTypeface);

		TextView tv2 = (TextView) findViewById(R.id.option_tile2);
		tv2.setText(String.valueOf(characters.get(1)));
		tv2.setOnClickListener(this);
		tv2.setTypeface(this.mTypeface);

		TextView tv3 = (TextView) findViewById(R.id.option_tile3);
		tv3.setText(String.valueOf(characters.get(2)));
		tv3.setOnClickListener(this);
		tv3.setTypeface(this.mTypeface);

		TextView tv4 = (TextView) findViewById(R.id.option_tile4);
		tv4.setText(String.valueOf(characters.get(3)));
		tv4.setOnClickListener(this);
		tv4.setTypeface(this.mTypeface);

		TextView tv5 = (TextView) findViewById(R.id.option_tile5);
		tv5.setText(String.valueOf(characters.get(4)));
		tv5.setOnClickListener(this);
		tv5.setTypeface(this.mTypeface);

		TextView tv6 = (TextView) findViewById(R.id.option_tile6);
		tv6.setText(String.valueOf(characters.get(5)));
		tv6.setOnClickListener(this);
		tv6.setTypeface(this.mTypeface);

		TextView tv7 = (TextView) findViewById(R.id.option_tile7);
		tv7.setText(String.valueOf(characters.get(6)));
		tv7.setOnClickListener(this);
		tv7.setTypeface(this.mTypeface);

		TextView tv8 = (TextView) findViewById(R.id.option_tile8);
		tv8.setText(String.valueOf(characters.get(7)));
		tv8.setOnClickListener(this);
		tv8.setTypeface(this.mTypeface);

		TextView tv9 = (TextView) findViewById(R.id.option_tile9);
		tv9.setText(String.valueOf(characters.get(8)));
		tv9.setOnClickListener(this);
		tv9.setTypeface(this.mTypeface);

		TextView tv10 = (TextView) findViewById(R.id.option_tile10);
		tv10.setText(String.valueOf(characters.get(9)));
		tv10.setOnClickListener(this);
		tv10.setTypeface(this.mTypeface);

		TextView tv11 = (TextView) findViewById(R.id.option_tile11);
		tv11.setText(String.valueOf(characters.get(10)));
		tv11.setOnClickListener(this);
		tv11.setTypeface(this.mTypeface);

		TextView tv12 = (TextView) findViewById(R.id.option_tile12);
		tv12.setText(String.valueOf(characters.get(11)));
		tv12.setOnClickListener(this);
		tv12.setTypeface(this.mTypeface);

		TextView tv13 = (TextView) findViewById(R.id.option_tile13);
		tv13.setText(String.valueOf(characters.get(12)));
		tv13.setOnClickListener(this);
		tv13.setTypeface(this.mTypeface);

		TextView tv14 = (TextView) findViewById(R.id.option_tile14);
		tv14.setText(String.valueOf(characters.get(13)));
		tv14.setOnClickListener(this);
		tv14.setTypeface(this.mTypeface);

		TextView tv15 = (TextView) findViewById(R.id.option_tile15);
		tv15.setText(String.valueOf(characters.get(14)));
		tv15.setOnClickListener(this);
		tv15.setTypeface(this.mTypeface);
	}

	private void showAd() {
		// Every third call, counted across instances, shows an ad unless ads are removed or the
		// game is paid. With a rewarded ad available, the offer popup appears while it has been
		// declined fewer than two times (over 200 coins) or four times (200 or fewer); otherwise
		// an interstitial is shown.
		if (!userDetails.isAdRemoved() && !userDetails.isGamePaid(this)) {
			questionAnsweredCount += 1;
			if ((questionAnsweredCount % 3) == 0) {

				if (IncentivizedVideosManager.isAdForCoinsAvailable(this)) {
					if (userDetails.getTotalCoins() > 200
							&& (userDetails.getIncentivizedAdPopupCount() < 2)) {
						showAdPopup();
					} else if (userDetails.getTotalCoins() <= 200
							&& (userDetails.getIncentivizedAdPopupCount() < 4)) {
						showAdPopup();
					} else {
						IncentivizedVideosManager
								.showInGameInterstitialAd(this);
					}
				} else {
					IncentivizedVideosManager.showInGameInterstitialAd(this);
				}
			}
		}

	}

	private void showAdPopup() {
		// Watching starts the rewarded ad and resets the decline count; any other button raises
		// that count, which showAd uses to stop offering the popup.
		android.content.DialogInterface.OnClickListener onCListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					IncentivizedVideosManager.showInGameIncentiveAd(
							QuestionActivity.this, IncentivizedVideosManager.FREE_COINS_REWARDS_FOR_AD);
					userDetails.resetIncentivizedAdPopupCount();
				} else {
					userDetails.incrementIncentivizedAdPopupCount();
				}
				dialog.cancel();
			}
		};

		Utils.getAlertBuilder(this,
				"Watch our daily deal and get 10 Coins", "Limited free coins",
				onCListener, "Watch", "No Thanks").show();
	}

	private void genericShare() {
		// Shares through the system chooser with a fixed content URI as the image; the message
		// copied to the clipboard and sent as text is empty.
		Uri uri = Uri
				.parse("content://com.solrirel.guesstheceleb.hollywood/c-3idiots.jpg");
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String msg = "";
		new MyClipboardManager().copyToClipboard(this, msg);
		sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		Toast.makeText(this, "Your message has beed copied to clipboard",
				Toast.LENGTH_SHORT).show();
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.setType("image/*");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Need help with this question");

		startActivity(Intent.createChooser(sendIntent, "Ask Friends..."));
	}

	@Override
	public String getScreenName() {
		return "QuestionScreen";
	}

	/**
	 * Ad events are received here and ignored.
	 */
	@Override
	public void adShown() {

	}


	@Override
	public void adClicked() {

	}


	@Override
	public void adCancelled() {

	}

}
