/*
 * Checks what Correct, Incorrect, Drop and Undrop on the detail screen do to the word history and
 * drop state in the app database, which card follows, and when a dialog interrupts. @Before calls
 * ActivityMainTest.freshProcess, launches the main screen and keeps the Contants application.
 * newTraining, reveal and answer then move the card field from screen to screen, so each test
 * reads the current card after calling them. Words are looked up by their rank as a string, and
 * the tests take a null from getWordByIdProfile to mean the word is dropped.
 */
package com.minetia.characterCom;

import static com.minetia.characterCom.ActivityMainTest.idle;
import static com.minetia.characterCom.ActivityMainTest.tap;
import static com.minetia.characterCom.ActivityMainTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

	private Activity main;
	private Activity card;
	private Contants app;

	@Before
	public void launch() {
		// Runs before the launch, so the app starts from the state freshProcess prepares.
		ActivityMainTest.freshProcess();
		main = AppHost.launch();
		app = (Contants) main.getApplicationContext();
	}

	@Test
	public void correctWritesHistoryDropsAWordKnownAtFirstSightAndMovesOn() {
		// Normal mode begins at rank 1.
		newTraining(R.id.normalmode);

		Activity detail = reveal();
		assertTrue(AppHost.texts(detail).containsAll(List.of("的", "Rank 1 (4.09%)", "Correct", "Incorrect", "Drop")));
		// The word had no history, so one Correct writes one is_yes row for rank 1, drops the word
		// at once, and moves to rank 2.
		tap(detail, R.id.yesbutton);
		card = AppHost.next(detail, 3000);

		List<WordHistory> history = app.getDb().getAllHistory();
		assertEquals(1, history.size());
		assertEquals(1, history.get(0).getRef_id());
		assertEquals(1, history.get(0).getIs_yes());
		assertNull(app.getDb().getWordByIdProfile("1"));
		assertTrue(AppHost.texts(card).contains("Rank 2 (5.56%)"));
	}

	@Test
	public void incorrectCountsAndTheWordIsDroppedAfterTheSetNumberOfCorrectAnswers() {
		newTraining(R.id.normalmode);
		// Incorrect moves to rank 2; going back shows rank 1 with 0 correct and 1 incorrect.
		answer(R.id.nobutton);
		assertTrue(AppHost.texts(card).contains("Rank 2 (5.56%)"));
		tap(card, R.id.btn_pre1);
		assertTrue(AppHost.texts(card).containsAll(List.of("Rank 1 (4.09%)", " 0 Correct", " 1 Incorrect")));

		// Three Correct answers, each followed by going back, keep the word in play at 3 correct
		// and 1 incorrect. The fourth drops it, matching the threshold of 4 that Settings shows by
		// default, and leaves no earlier card to return to.
		for (int i = 1; i <= 3; i++) {
			answer(R.id.yesbutton);
			tap(card, R.id.btn_pre1);
		}
		assertTrue(AppHost.texts(card).containsAll(List.of("Rank 1 (4.09%)", " 3 Correct", " 1 Incorrect")));
		assertNotNull(app.getDb().getWordByIdProfile("1"));

		answer(R.id.yesbutton);
		assertNull(app.getDb().getWordByIdProfile("1"));
		assertEquals(4, app.getDb().getWordHistoryCount("is_yes", "1"));
		assertEquals(0, app.getDb().getWordHistoryCount("is_no", "1"));
		assertFalse(card.findViewById(R.id.btn_pre1).isEnabled());
	}

	@Test
	public void dropDropsTheWordWithoutHistoryAndMovesOn() {
		newTraining(R.id.normalmode);
		// Skips to rank 2 so that Drop applies there.
		tap(card, R.id.btn_next1);

		answer(R.id.dropbutton);

		// Drop writes no history and moves to rank 3. Going back from rank 3 skips the dropped
		// rank 2 and lands on rank 1.
		assertNull(app.getDb().getWordByIdProfile("2"));
		assertTrue(app.getDb().getAllHistory().isEmpty());
		assertTrue(AppHost.texts(card).contains("Rank 3 (6.75%)"));
		tap(card, R.id.btn_pre1);
		assertTrue(AppHost.texts(card).contains("Rank 1 (4.09%)"));
	}

	@Test
	public void undropBringsBackAWordSeenAgainWithPrevious() {
		newTraining(R.id.shufflemode);
		// In shuffle mode, word_id holds the current card's rank; it is read before answering so
		// the same card can be recognized after going back.
		int rank = app.prefs.getPreferenceIntValue("word_id");
		answer(R.id.yesbutton);
		tap(card, R.id.btn_pre1);
		assertEquals(rank, app.prefs.getPreferenceIntValue("word_id"));
		assertNull(app.getDb().getWordByIdProfile(String.valueOf(rank)));

		// A dropped word's detail hides Correct and offers Undrop, which restores the word and
		// then hides itself.
		Activity detail = reveal();
		assertFalse(detail.findViewById(R.id.yesbutton).isShown());
		tap(detail, R.id.undropbutton);

		assertNotNull(app.getDb().getWordByIdProfile(String.valueOf(rank)));
		assertFalse(detail.findViewById(R.id.undropbutton).isShown());
		tap(detail, R.id.prereturnbutton);
		assertTrue(AppHost.next(detail, 3000) instanceof WordShuffleView);
	}

	@Test
	public void everyTenthCorrectShowsThePromotionAndThenMovesOn() throws InterruptedException {
		newTraining(R.id.normalmode);
		// Nine Correct answers go through answer(); the tenth is tapped directly, so the dialog it
		// raises can be caught before any screen change.
		for (int i = 1; i <= 9; i++) {
			answer(R.id.yesbutton);
		}
		Activity detail = reveal();
		tap(detail, R.id.yesbutton);

		Dialog promotion = ShadowDialog.getLatestDialog();
		assertTrue(promotion.isShowing());
		// While the promotion shows, no next activity has been started yet.
		assertNull(shadowOf(detail).peekNextStartedActivity());
		View keep = promotion.findViewById(R.id.keep_btn);
		// The keep button appears only after a delay, so this polls for up to 8000 ms of real
		// time, idling the looper every 50 ms.
		for (long end = System.currentTimeMillis() + 8000; !keep.isShown() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			idle();
		}
		keep.performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
		idle();
		card = AppHost.next(detail, 3000);

		// After the dialogs close, the card is rank 11, ten history rows exist, and adCount is
		// back to 0.
		assertTrue(AppHost.texts(card).contains("Rank 11 (13.34%)"));
		assertEquals(10, app.getDb().getAllHistory().size());
		assertEquals(0, app.prefs.getPreferenceIntValue("adCount"));
	}

	@Test
	public void theEndOfTheListInOrderAndAllWordsDroppedEndWithoutError() {
		// Starts a bought-edition training that reaches rank 59.
		card = ActivityMainTest.boughtThenFromRank(main, R.id.normalmode, 5, 9);
		assertTrue(AppHost.texts(card).contains("Rank 59 (27.66%)"));
		answer(R.id.yesbutton);
		tap(card, R.id.btn_next1);
		assertTrue(AppHost.texts(card).contains("Rank 60 (27.68%)"));

		// Rank 60 is the last word, so its Correct answer leaves no word to move to: getMoreWord
		// over ranks 60 to 80 returns 0, and the card stays on rank 60.
		answer(R.id.yesbutton);

		assertEquals(0, app.getDb().getMoreWord(1, 60, 80));
		assertTrue(AppHost.texts(card).containsAll(List.of("Rank 60 (27.68%)", " 1 Correct")));
		Activity detail = reveal();
		// With Drop hidden, the detail offers undrop. Incorrect after undrop keeps rank 60 on
		// screen with 1 incorrect.
		assertFalse(detail.findViewById(R.id.dropbutton).isShown());
		tap(detail, R.id.undrop);
		assertNotNull(app.getDb().getWordByIdProfile("60"));
		tap(detail, R.id.nobutton);
		card = AppHost.next(detail, 3000);
		assertTrue(AppHost.texts(card).containsAll(List.of("Rank 60 (27.68%)", " 1 Incorrect")));
	}

	@Test
	public void atWordFiftyTheFreeEditionAsksForThePurchaseInsteadOfRecordingACorrectAnswer() {
		newTraining(R.id.normalmode);
		// 49 taps, alternating between the two next buttons, move from rank 1 to rank 50.
		for (int i = 0; i < 49; i++) {
			tap(card, i % 2 == 0 ? R.id.btn_next1 : R.id.btn_next2);
		}
		Activity detail = reveal();
		// In the free edition, Correct at rank 50 raises the purchase dialog instead. No history
		// is written, the word stays, and cancelling returns to main with Continue disabled.
		tap(detail, R.id.yesbutton);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app.getDb().getAllHistory().isEmpty());
		assertNotNull(app.getDb().getWordByIdProfile("50"));
		tapInDialog(R.id.cancel);
		main = AppHost.next(detail, 3000);
		assertFalse(main.findViewById(R.id.continueButton).isEnabled());
	}

	/**
	 * Taps New, picks the mode in the dialog, and keeps the first card.
	 */
	private void newTraining(int mode) {
		tap(main, R.id.newButton);
		tapInDialog(mode);
		card = AppHost.next(main, 3000);
	}

	/**
	 * Opens the detail screen of the current card and returns it.
	 */
	private Activity reveal() {
		tap(card, R.id.reveal);
		return AppHost.next(card, 3000);
	}

	/** Reveals the card and answers it; the card that comes next is then on screen. */
	private void answer(int button) {
		Activity detail = reveal();
		tap(detail, button);
		card = AppHost.next(detail, 3000);
	}
}
