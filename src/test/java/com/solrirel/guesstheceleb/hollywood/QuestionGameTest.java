/*
 * Robolectric tests of the question screen: opening a question, spelling the answer, the answer
 * screen and moving on, wrong answers, paid hints, restoring used hints, image zoom and going to
 * the store. Static helpers, some reused by FreeCoinsTest, find tiles by generated resource name,
 * render the answer row as a string, list free letters, tap letters and drive dialogs and the
 * answer screen. Between steps they advance the paused main looper by fixed delays.
 */
package com.solrirel.guesstheceleb.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class QuestionGameTest extends AppTestBase {

	/**
	 * Resolves names such as "answer_tile3" (kind followed by the index) through getIdentifier.
	 */
	static TextView tile(Activity a, String kind, int i) {
		return a.findViewById(a.getResources().getIdentifier(kind + i, "id", a.getPackageName()));
	}

	/**
	 * Saving the level and question index before the screen is built makes it open on that
	 * question; 2 s of looper time then let it settle.
	 */
	static QuestionActivity open(int level, int index) {
		UserDetails user = UserDetails.getInstance(RuntimeEnvironment.getApplication());
		user.setCurrentLevel(level);
		user.setLastAttemptedQuestionIndex(index);
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		later(2000);
		return q;
	}

	/** Answer tiles: a letter, '_' empty, '-' invisible gap, '/' gone. */
	static String layout(Activity a) {
		StringBuilder s = new StringBuilder();
		// Reads the 18 answer tiles in order. For example, "_____/////////////" is an empty
		// five-letter answer with the other thirteen tiles gone.
		for (int i = 1; i <= 18; i++) {
			TextView t = tile(a, "answer_tile", i);
			s.append(t.getVisibility() == View.GONE ? '/' : t.getVisibility() != View.VISIBLE ? '-'
					: t.length() > 0 ? t.getText().charAt(0) : '_');
		}
		return s.toString();
	}

	/** Letters of the letter tiles still free to tap. */
	static String free(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= 15; i++) {
			TextView t = tile(a, "option_tile", i);
			// Only option tiles that are both clickable and visible count, so letters already used
			// or removed drop out.
			if (t.isClickable() && t.getVisibility() == View.VISIBLE) {
				s.append(t.getText());
			}
		}
		return s.toString();
	}

	/**
	 * Multiset check: each letter of need is looked up in pool and removed once found, so a
	 * repeated letter needs as many copies. Example: pool "AZXLED" with need "ZELDA" finds Z, E,
	 * L, D and A in turn and returns true.
	 */
	static boolean has(String pool, String need) {
		StringBuilder p = new StringBuilder(pool);
		for (char c : need.toCharArray()) {
			int i = p.indexOf(String.valueOf(c));
			if (i < 0) {
				return false;
			}
			p.deleteCharAt(i);
		}
		return true;
	}

	static void tap(Activity a, String letters) {
		for (char c : letters.toCharArray()) {
			TextView t;
			// Takes the first clickable, shown option tile whose text starts with c, so a repeated
			// letter uses the next free copy.
			for (int i = 1; !(t = tile(a, "option_tile", i)).isClickable() || !t.isShown()
					|| t.getText().charAt(0) != c; i++) {
			}
			t.performClick();
			// Advances the looper after each tap so the work the tap posted runs before the next
			// tap.
			later(150);
		}
	}

	static void confirm() {
		// Presses the positive button of the latest alert, which is the confirmation a hint asks
		// for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later(300);
	}

	static AnswerScreenActivity answerScreen(QuestionActivity q) {
		// After 3 s the question screen has started the answer screen for a result, and that
		// intent, with its extras, builds it.
		later(3000);
		Intent shown = shadowOf(q).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AnswerScreenActivity.class, shown).setup().get();
	}

	static void carryOn(QuestionActivity q, AnswerScreenActivity a) {
		a.findViewById(R.id.answer_continue_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// Results are not delivered between separately built activities here, so the answer
		// screen's result is fed back by hand and the next question loads during the 2 s that
		// follow.
		shadowOf(q).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		later(2000);
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void playOpensTheFirstQuestion() {
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		home.findViewById(R.id.play_button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
		later(2000);
		assertNotNull(((ImageView) q.findViewById(R.id.movie_icon)).getDrawable());
		assertEquals("1", text(q, R.id.level));
		assertEquals("" + user().getTotalCoins(), text(q, R.id.coins_count));
		assertTrue(q.findViewById(R.id.current_progress).getAnimation() instanceof ScaleAnimation);
		assertEquals(15, free(q).length());
		assertTrue(has(free(q), "ZELDA"));
		// ZELDA fills five tiles, and the remaining thirteen are gone.
		assertEquals("_____/////////////", layout(q));
	}

	@Test
	public void spellingTheNameOpensTheAnswerScreenThenTheNextQuestion() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records every media player created, so the latest one from the tapping can be completed
		// by hand.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		QuestionActivity q = open(1, 0);
		tap(q, "ZELDA");
		ShadowMediaPlayer sound = players.get(players.size() - 1);
		sound.invokeCompletionListener();
		// Completing that sound must release its player to the END state.
		assertEquals(ShadowMediaPlayer.State.END, sound.getState());
		AnswerScreenActivity a = answerScreen(q);
		assertEquals(1, user().getAttemptedQuestionIndex());
		// Correct answer tiles turn green, rgb(82, 239, 82).
		assertEquals(Color.rgb(82, 239, 82), tile(q, "answer_tile", 1).getCurrentTextColor());
		assertEquals("ZELDA", text(a, R.id.answer_name));
		assertEquals("Singer", text(a, R.id.answer_category));
		String trivia = text(a, R.id.answer_trivia);
		// The marker string must not appear in the trivia shown.
		assertTrue(trivia.length() > 0 && !trivia.contains("<~EO_WL~>"));
		assertNotNull(((ImageView) a.findViewById(R.id.answer_picture)).getDrawable());
		assertFalse(a.findViewById(R.id.answer_level_up).isShown());
		carryOn(q, a);
		// The next answer has two four-letter words: four tiles, an invisible gap, four tiles,
		// then nine tiles gone.
		assertEquals("____-____/////////", layout(q));
		assertTrue(has(free(q), "NINAROSE"));
	}

	@Test
	public void aWrongFullAnswerTurnsRedUntilATileIsCleared() {
		QuestionActivity q = open(2, 0);
		tap(q, "ZENITRAMEEDNNA");
		for (int i = 1; i <= 18; i++) {
			assertEquals(Color.RED, tile(q, "answer_tile", i).getCurrentTextColor());
		}
		// Besides the red text, the second answer row gets an animation.
		assertNotNull(q.findViewById(R.id.answer_row2).getAnimation());
		tile(q, "answer_tile", 16).performClick();
		later(300);
		assertEquals(0, tile(q, "answer_tile", 16).length());
		// Fifteen options minus the fourteen placed, plus the one that clearing returned, leaves 2
		// free letters.
		assertEquals(2, free(q).length());
		for (int i = 1; i <= 18; i++) {
			assertEquals(Color.WHITE, tile(q, "answer_tile", i).getCurrentTextColor());
		}
	}

	@Test
	public void hintsAskChargeAndOpenTheStoreWhenCoinsRunShort() {
		// Costs traced from the counts: reveal and plot each take 60 (220 to 160 to 100), and the
		// final removal takes 80 (100 to 20), so this question opened at 300.
		QuestionActivity q = open(1, 0);
		q.findViewById(R.id.trash_btn).performClick();
		confirm();
		assertEquals("220", text(q, R.id.coins_count));
		// Removing a letter takes away one wrong option, 15 to 14, and keeps every letter of
		// ZELDA.
		assertEquals(14, free(q).length());
		assertTrue(has(free(q), "ZELDA"));
		q.findViewById(R.id.fill_btn).performClick();
		confirm();
		assertEquals("160", text(q, R.id.coins_count));
		assertEquals(13, free(q).length());
		// Revealing places exactly one letter in the answer row.
		assertEquals(1, layout(q).replaceAll("[_/]", "").length());
		q.findViewById(R.id.info_btn).performClick();
		confirm();
		AlertDialog plot = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(plot).getMessage().toString().startsWith("A lighthouse keeper"));
		q.findViewById(R.id.info_btn).performClick();
		// A second plot tap shows a new dialog with no confirmation and no charge; the coins stay
		// at 100.
		assertNotSame(plot, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(100, user().getTotalCoins());
		// With only 100 coins, this hint opens the store instead of charging.
		q.findViewById(R.id.options_btn).performClick();
		assertEquals(StoreActivity.class.getName(), started(q));
		assertEquals(100, user().getTotalCoins());
		// Taps only the letters of ZELDA whose tiles are still empty, since the revealed letter is
		// already in place.
		StringBuilder rest = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			if (layout(q).charAt(i) == '_') {
				rest.append("ZELDA".charAt(i));
			}
		}
		tap(q, rest.toString());
		carryOn(q, answerScreen(q));
		// The removal hint is usable again on the next question.
		assertTrue(q.findViewById(R.id.trash_btn).isShown() && q.findViewById(R.id.trash_btn).isClickable());
		q.findViewById(R.id.trash_btn).performClick();
		confirm();
		assertEquals(20, user().getTotalCoins());
		assertEquals(14, free(q).length());
		assertTrue(has(free(q), "NINAROSE"));
	}

	@Test
	public void usedHintsComeBackWhenTheScreenOpensAgain() {
		QuestionActivity q = open(1, 0);
		q.findViewById(R.id.fill_btn).performClick();
		confirm();
		q.findViewById(R.id.trash_btn).performClick();
		confirm();
		// Reopening the same question brings back its used hints: the same tiles, 13 free letters
		// and 160 coins.
		QuestionActivity again = open(1, 0);
		assertEquals(layout(q), layout(again));
		assertEquals(13, free(again).length());
		assertEquals("160", text(again, R.id.coins_count));
	}

	@Test
	public void theImageZoomsToFullSizeAndATapCloses() throws Exception {
		QuestionActivity q = open(1, 0);
		q.findViewById(R.id.movie_icon).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		ImageView image = zoom.findViewById(R.id.zoom_movie_icon);
		// The zoomed image has the asset's full pixel width, not a scaled-down copy, and a tap on
		// its parent closes the dialog.
		assertEquals(BitmapFactory.decodeStream(q.getAssets().open("images/celeb1.png")).getWidth(),
				((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		((View) image.getParent()).performClick();
		assertFalse(zoom.isShowing());
	}

	@Test
	public void theCoinCountOpensTheStoreAndBackLeaves() {
		QuestionActivity q = open(1, 0);
		q.findViewById(R.id.coins_count).performClick();
		assertEquals(StoreActivity.class.getName(), started(q));
		// The back button finishes the question screen.
		q.findViewById(R.id.back_button).performClick();
		assertTrue(q.isFinishing());
	}
}
