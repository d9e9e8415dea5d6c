/*
 * Drives the question screen under Robolectric to check its rules: how tiles are laid out for an
 * answer, refusing taps once every answer tile is filled, trashing a decoy letter, moving on to
 * the next level, game over, paid multiple choice, unlimited coins and restoring the database.
 * Each test opens a question by level and index, taps views, and reads back the layout string, the
 * pool of free letters, the coin balance and the started intents. Helpers such as open, layout,
 * free, tap, tile, confirm, answerScreen, carryOn and later are statically imported from
 * QuestionGameTest; app and user() are used from AppTestBase.
 */
package com.solrirel.guesstheceleb.hollywood;

import static com.solrirel.guesstheceleb.hollywood.QuestionGameTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuestionRulesTest extends AppTestBase {

	/**
	 * Opens the question and checks its tile layout string. It also checks that the free letters
	 * contain every letter of the answer once spaces and dots are stripped; for example "J.J.
	 * MOORE" must be coverable by "JJMOORE". The answer doubles as the failure message, and the
	 * activity is returned so that callers can make further checks.
	 */
	private static QuestionActivity laidOut(int level, int index, String answer, String tiles) {
		QuestionActivity q = open(level, index);
		assertEquals(answer, tiles, layout(q));
		assertTrue(answer, has(free(q), answer.replaceAll("[ .]", "")));
		return q;
	}

	@Test
	public void answerTilesFollowTheWordsAndTheLetterTilesHoldEveryLetter() throws Exception {
		// The database has to exist before a row can be rewritten. The first question of level one
		// gets a four-word answer so that a layout with more than two words is covered.
		DBHelper.createDatabaseIfNotExists(app, false);
		DBHelper.getStaticDb().execSQL("update tQuestions set answer = ? where iLogoId = ?",
				new Object[] {"AL BO CY DU", 1});
		laidOut(1, 0, "AL BO CY DU", "__-__/////__-__///");
		laidOut(1, 1, "NINA ROSE", "____-____/////////");
		laidOut(1, 2, "LEO FITZGERALD", "___-__________////");
		laidOut(2, 0, "ANN DEE MARTINEZ", "___-___//________/");
		QuestionActivity dots = laidOut(2, 1, "J.J. MOORE", "_._./////_____////");
		assertFalse(tile(dots, "answer_tile", 2).isClickable());
		assertFalse(tile(dots, "answer_tile", 4).isClickable());
	}

	@Test
	public void aLetterTappedAfterAWrongFullAnswerIsRefused() {
		QuestionActivity q = open(1, 2);
		// "DLAREGZTIFOEL" is LEOFITZGERALD reversed: 13 letters that fill every answer tile with a
		// wrong answer.
		tap(q, "DLAREGZTIFOEL");
		String full = layout(q);
		String spare = free(q);
		// The pool must still hold a letter here, or substring(0, 1) throws. Tapping that letter
		// must change neither the full layout nor the pool.
		tap(q, spare.substring(0, 1));
		assertEquals(full, layout(q));
		assertEquals(spare, free(q));
	}

	@Test
	public void trashTakesAPlacedDecoyBackFromTheThirdWord() {
		QuestionActivity q = open(2, 0);
		// Removing each answer letter from the pool once leaves only the decoys, and the first of
		// them is used.
		StringBuilder pool = new StringBuilder(free(q));
		for (char c : "ANNDEEMARTINEZ".toCharArray()) {
			pool.deleteCharAt(pool.indexOf(String.valueOf(c)));
		}
		char decoy = pool.charAt(0);
		// The answer has E at index 12 and Z at index 13. A decoy Z goes over the E and any other
		// decoy goes over the Z, so the placed letter always differs from the correct one. Both
		// spots are in the third word, MARTINEZ.
		int wrong = decoy == 'Z' ? 12 : 13;
		StringBuilder taps = new StringBuilder("ANNDEEMARTINEZ");
		taps.setCharAt(wrong, decoy);
		tap(q, taps.toString());
		q.findViewById(R.id.trash_btn).performClick();
		confirm();
		// The trash is paid only once confirm() accepts it, leaving a balance of 220.
		assertEquals(220, user().getTotalCoins());
		// The test takes tile wrong + 4 as the one holding the misplaced letter; trash must empty
		// it.
		assertEquals(0, tile(q, "answer_tile", wrong + 4).length());
		// The pool is left with just the correct letter that the decoy displaced: E when Z was
		// placed at index 12, otherwise Z.
		assertEquals(decoy == 'Z' ? "E" : "Z", free(q));
	}

	@Test
	public void theLastQuestionOfALevelStartsTheNextLevel() {
		// Index 2 is the last question of level one, so its answer screen shows the level-up view.
		// After carrying on, the same activity moves to level 2 at index 0, whose layout matches
		// the one checked in the first test.
		QuestionActivity q = open(1, 2);
		tap(q, "LEOFITZGERALD");
		AnswerScreenActivity a = answerScreen(q);
		assertTrue(a.findViewById(R.id.answer_level_up).isShown());
		carryOn(q, a);
		assertEquals("2", text(q, R.id.level));
		assertEquals(2, user().getCurrentLevel());
		assertEquals(0, user().getAttemptedQuestionIndex());
		assertEquals("___-___//________/", layout(q));
	}

	@Test
	public void theLastQuestionOpensGameOverThatLeadsHome() {
		// Level 2, index 1 is the last question. Solving it finishes the question screen and
		// starts the game-over screen, which is built here from that intent; its home button then
		// starts SplashActivity.
		QuestionActivity q = open(2, 1);
		tap(q, "JJMOORE");
		carryOn(q, answerScreen(q));
		assertTrue(q.isFinishing());
		GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class,
				shadowOf(q).getNextStartedActivity()).setup().get();
		assertTrue(text(over, R.id.game_over_text).contains("every question"));
		over.findViewById(R.id.game_over_home_btn).performClick();
		assertEquals(SplashActivity.class.getName(), started(over));
	}

	@Test
	public void multipleChoiceIsPaidOnceAndChecksTheChoice() {
		QuestionActivity q = open(1, 1);
		// The first press is paid through confirm(), which brings the balance to 0. Reopening the
		// question and pressing options again must raise no new dialog, so the purchase is
		// remembered across activities.
		q.findViewById(R.id.options_btn).performClick();
		confirm();
		assertEquals(0, user().getTotalCoins());
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		q = open(1, 1);
		q.findViewById(R.id.options_btn).performClick();
		// Advancing the clock lets the swap from keys to choices finish before positions and alpha
		// are read.
		later(2000);
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		View keys = q.findViewById(R.id.keys_layout);
		View choices = q.findViewById(R.id.multiple_choice_layout);
		assertEquals(View.VISIBLE, choices.getVisibility());
		int[] keysAt = new int[2];
		int[] choicesAt = new int[2];
		keys.getLocationOnScreen(keysAt);
		choices.getLocationOnScreen(choicesAt);
		// The choices take the keys' vertical position and must fit inside the window.
		assertEquals(keysAt[1], choicesAt[1]);
		assertTrue(choicesAt[1] + choices.getHeight() <= q.getWindow().getDecorView().getHeight());
		Transformation keysNow = new Transformation();
		keys.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), keysNow);
		assertEquals(0f, keysNow.getAlpha(), 0f);
		TextView right = null;
		// Every wrong choice turns red and starts nothing. Only "NINA ROSE" opens the answer
		// screen, which moves the attempted index to 2 and leaves the balance at 0.
		for (int id : new int[] {R.id.option1, R.id.option2, R.id.option3}) {
			TextView choice = q.findViewById(id);
			if (choice.getText().toString().equals("NINA ROSE")) {
				right = choice;
			} else {
				choice.performClick();
				assertEquals(R.drawable.multiplechoicered_button,
						shadowOf(choice.getBackground()).getCreatedFromResId());
			}
		}
		assertNull(shadowOf(q).getNextStartedActivity());
		right.performClick();
		assertEquals(AnswerScreenActivity.class.getName(), started(q));
		assertEquals(2, user().getAttemptedQuestionIndex());
		assertEquals(0, user().getTotalCoins());
	}

	@Test
	public void unlimitedCoinsGiveThePlotAndTheChoicesWithoutAsking() {
		// With unlimited coins, the coin count is hidden and the plot dialog and the choices come
		// without any confirm step; the balance stays at 300.
		user().setUnlimitedCoins();
		QuestionActivity q = open(1, 0);
		assertFalse(q.findViewById(R.id.coins_count).isShown());
		q.findViewById(R.id.info_btn).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("A lighthouse keeper"));
		q.findViewById(R.id.options_btn).performClick();
		later(2000);
		assertEquals(View.VISIBLE, q.findViewById(R.id.multiple_choice_layout).getVisibility());
		assertEquals(300, user().getTotalCoins());
	}

	@Test
	public void aForcedDataSourcePutsTheShippedDatabaseBack() {
		// A plain open creates the database, which is then emptied. A second source opened with
		// true must put the shipped rows back, so level 1, question 0 reads ZELDA again.
		new QuestionsDataSource(app, false).open();
		DBHelper.getStaticDb().execSQL("delete from tQuestions");
		QuestionsDataSource data = new QuestionsDataSource(app, true);
		data.open();
		assertEquals("ZELDA", data.getMovieLogo(1, 0).getAnswer());
	}
}
