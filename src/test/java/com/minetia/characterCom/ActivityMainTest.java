/*
 * Tests the main menu's new-training, rank, undrop-all and reset-statistics actions, reading the
 * database and preferences through the Contants application. @Before resets the static fields that
 * Robolectric keeps between tests and then launches. The static helpers tap, tapInDialog and idle
 * drain the main looper after each click, so the posted work of one step finishes before the next
 * begins. boughtThenFromRank chains a purchase with a start from a rank chosen on the tens and
 * ones wheels.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.minetia.AppHost;
import com.minetia.characterFree.R;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	private Activity main;
	private Contants app;

	@Before
	public void launch() {
		// freshProcess runs before launch so the new activity reads default statics rather than
		// those left by an earlier test.
		freshProcess();
		main = AppHost.launch();
		app = (Contants) main.getApplicationContext();
	}

	@Test
	public void continueOpensTheFlashcardScreenAtTheSavedWord() {
		// Continue is disabled at first; it is tapped only after a training has moved to a later
		// word.
		assertFalse(main.findViewById(R.id.continueButton).isEnabled());
		Activity card = newTraining(R.id.normalmode);
		// Two next taps move from rank 1 to rank 3, the word that Continue must reopen.
		tap(card, R.id.btn_next1);
		tap(card, R.id.btn_next2);
		tap(card, R.id.menuButton);
		main = AppHost.next(card, 3000);

		tap(main, R.id.continueButton);
		card = AppHost.next(main, 3000);

		assertTrue(card instanceof WordView);
		assertTrue(AppHost.texts(card).contains("Rank 3 (6.75%)"));
		assertTrue(AppHost.texts(card).contains("是"));
	}

	@Test
	public void newTrainingInShuffleModeResetsProgressAndShufflesTheFirstTen() {
		// Word 4 is dropped and given a history record so the test can see shuffle mode undrop it
		// and clear all history.
		app.getDb().delWord("4");
		app.getDb().addWordHistory("4", "1", "0");

		Activity card = newTraining(R.id.shufflemode);

		assertTrue(card instanceof WordShuffleView);
		assertEquals(1, app.prefs.getPreferenceIntValue("is_shuffle"));
		assertNotNull(app.getDb().getWordByIdProfile("4"));
		assertTrue(app.getDb().getAllHistory().isEmpty());
		int rank = app.prefs.getPreferenceIntValue("word_id");
		// The saved word_id is picked at random, so only its range, 2 to 10, is checked.
		assertTrue(rank >= 2 && rank <= 10);
	}

	@Test
	public void newTrainingInNormalModeResetsProgressAndStartsAtTheFirstWord() {
		app.getDb().delWord("1");
		app.getDb().addWordHistory("1", "0", "1");

		Activity card = newTraining(R.id.normalmode);

		assertTrue(card instanceof WordView);
		assertEquals(0, app.prefs.getPreferenceIntValue("is_shuffle"));
		assertTrue(app.getDb().getAllHistory().isEmpty());
		assertTrue(AppHost.texts(card).contains("Rank 1 (4.09%)"));
		assertTrue(AppHost.texts(card).contains(" 0 Incorrect"));
	}

	@Test
	public void newTrainingFromRankStartsAtTheRankTheWheelPicks() {
		tap(main, R.id.newrankButton);
		tapInDialog(R.id.normalmode);
		Activity choice = AppHost.next(main, 3000);
		assertTrue(choice instanceof ShuffleChoice);

		((WheelView) choice.findViewById(R.id.qwnum)).setCurrentItem(4);
		// Wheel item 4 gives rank 5: the card must open there with previous disabled, word 4
		// dropped and flagNewTrainRank stored as 4.
		tap(choice, R.id.goButton);
		Activity card = AppHost.next(choice, 3000);

		assertTrue(card instanceof WordView);
		assertTrue(AppHost.texts(card).contains("Rank 5 (8.82%)"));
		assertFalse(card.findViewById(R.id.btn_pre1).isEnabled());
		assertNull(app.getDb().getWordByIdProfile("4"));
		assertEquals(4, app.prefs.getPreferenceIntValue("flagNewTrainRank"));
	}

	@Test
	public void undropAllUndropsTheFreeWordsOnly() {
		app.getDb().delWord("7");
		app.getDb().delWord("50");
		// a word past the free ones, as a purchase or an old database may have left it
		app.getDb().delWord("55");

		tap(main, R.id.resetDropButton);
		tapInDialog(R.id.yes);

		assertNotNull(app.getDb().getWordByIdProfile("7"));
		assertNotNull(app.getDb().getWordByIdProfile("50"));
		// Words 7 and 50 are undropped while 55 stays dropped, so undrop-all reaches only up to
		// some bound between 50 and 55.
		assertNull(app.getDb().getWordByIdProfile("55"));
	}

	@Test
	public void resetStatisticsClearsTheHistoryAndReopensTheSavedWord() {
		Activity card = newTraining(R.id.normalmode);
		tap(card, R.id.reveal);
		Activity detail = AppHost.next(card, 3000);
		// Answering no adds the single history record counted below.
		tap(detail, R.id.nobutton);
		card = AppHost.next(detail, 3000);
		tap(card, R.id.menuButton);
		main = AppHost.next(card, 3000);
		assertEquals(1, app.getDb().getAllHistory().size());

		tap(main, R.id.resetStatButton);
		tapInDialog(R.id.yes);
		card = AppHost.next(main, 3000);

		assertTrue(app.getDb().getAllHistory().isEmpty());
		// After the reset the saved word, rank 2, reopens; stepping back to rank 1 shows zero
		// incorrect, so its earlier no answer is gone.
		assertTrue(AppHost.texts(card).contains("Rank 2 (5.56%)"));
		tap(card, R.id.btn_pre1);
		assertTrue(AppHost.texts(card).contains(" 0 Incorrect"));
	}

	/** Buys through the billing stand-in (told that the product is owned), then starts from a rank. */
	static Activity boughtThenFromRank(Activity main, int mode, int tens, int ones) {
		IabHelper.testSetNextPurchaseResponse(7);
		tap(main, R.id.buyButton);
		tapInDialog(R.id.yes);
		// purchaseSuccess must be true before the rank dialog opens; the swnum and gwnum wheels
		// are then set as tens and ones.
		assertTrue(((Contants) main.getApplicationContext()).prefs.getPreferenceBooleanValue("purchaseSuccess"));
		tap(main, R.id.newrankButton);
		tapInDialog(mode);
		Activity choice = AppHost.next(main, 3000);
		((WheelView) choice.findViewById(R.id.swnum)).setCurrentItem(tens);
		((WheelView) choice.findViewById(R.id.gwnum)).setCurrentItem(ones);
		tap(choice, R.id.goButton);
		return AppHost.next(choice, 3000);
	}

	private Activity newTraining(int mode) {
		// Opens the new-training dialog, picks the mode by its button id and returns the activity
		// that the choice starts.
		tap(main, R.id.newButton);
		tapInDialog(mode);
		return AppHost.next(main, 3000);
	}

	/**
	 * The app's static state as a new process has it (Robolectric keeps statics between tests), and
	 * a billing stand-in with no test answers.
	 */
	static void freshProcess() {
		IabHelper.testReset();
		Contants.IS_SEARCH = false;
		Contants.previousFlag = false;
		Contants.alreadyPreFlag = false;
		Contants.mainActivityFlag = true;
		Contants.nextFlag = false;
		Contants.DetailStartNum = 1;
		Contants.shuffNum1 = 0;
		Contants.wordList1 = null;
		Contants.wordListOld = null;
		WordView.startNum = 0;
		WordView.allAfterWordIsDroped = false;
		WordShuffleView.sortFlag = true;
	}

	/** Taps a view as a user can: only one on screen and enabled. */
	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Failing on a hidden or disabled view keeps the test from doing what a user could not,
		// since performClick alone would still fire.
		assertTrue(view.isShown() && view.isEnabled());
		view.performClick();
		idle();
	}

	static void tapInDialog(int id) {
		// Idling first lets a dialog opened by the previous click appear before getLatestDialog is
		// read.
		idle();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
