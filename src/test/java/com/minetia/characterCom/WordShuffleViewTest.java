/*
 * Drives the shuffle-mode card screen under Robolectric through four cases: moving within a
 * shuffled loop picked from a rank, the purchase wall past word fifty, the end of the list once
 * words are dropped, and going back to a word that has no row. Each test starts from
 * ActivityMainTest.freshProcess and a newly launched main menu. The card flips between two pages,
 * each with its own buttons and word view, so taps and word use whichever of the pair is shown.
 * rank reads the number back out of the card's texts.
 */
package com.minetia.characterCom;

import static com.minetia.characterCom.ActivityMainTest.tap;
import static com.minetia.characterCom.ActivityMainTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordShuffleViewTest {

	private Activity main;
	private Contants app;

	@Before
	public void launch() {
		ActivityMainTest.freshProcess();
		main = AppHost.launch();
		app = (Contants) main.getApplicationContext();
	}

	@Test
	public void nextPreviousFlingAndTraditionalWithinTheShuffledLoopFromTheRankPicked() {
		tap(main, R.id.newrankButton);
		tapInDialog(R.id.shufflemode);
		Activity choice = AppHost.next(main, 3000);
		((WheelView) choice.findViewById(R.id.qwnum)).setCurrentItem(10); // rank 11
		tap(choice, R.id.goButton);
		Activity card = AppHost.next(choice, 3000);
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(rank(card));
		tap(card, R.id.btn_next1);
		int second = rank(card);
		seen.add(second);
		tap(card, R.id.btn_next2);
		int third = rank(card);
		seen.add(third);
		assertEquals(3, seen.size());

		tap(card, R.id.btn_pre1);
		assertEquals(second, rank(card));
		assertFalse(card.findViewById(R.id.btn_pre2).isEnabled());
		// A right-to-left swipe acts as next, and a left-to-right one as previous.
		WordViewTest.fling(card, 400, 50);
		assertEquals(third, rank(card));
		WordViewTest.fling(card, 50, 400);
		assertEquals(second, rank(card));
		for (int i = 0; i < 8; i++) {
			tap(card, card.findViewById(R.id.btn_next1).isShown() ? R.id.btn_next1 : R.id.btn_next2);
			seen.add(rank(card));
		}
		// From second, the next tap reaches third again, so the eight taps add seven new ranks.
		// Ten distinct ranks, all within 11 to 20, means the loop holds exactly those ten.
		assertEquals(10, seen.size());
		for (int rank : seen) {
			assertTrue(rank >= 11 && rank <= 20);
		}

		tap(card, card.findViewById(R.id.btnTra).isShown() ? R.id.btnTra : R.id.btnTra2);
		// The word row is looked up with the rank as its id, and after the switch the card shows
		// that row's traditional form.
		assertEquals(app.getDb().getWordByIdProfile(String.valueOf(rank(card))).wordtc, word(card));
	}

	@Test
	public void pastWordFiftyThePurchaseDialogShows() {
		tap(main, R.id.newButton);
		tapInDialog(R.id.normalmode);
		Activity card = AppHost.next(main, 3000);
		// 49 alternating taps from word 1 reach word 50 in normal mode. Switching to shuffle in
		// Settings and continuing then resumes at that same rank.
		for (int i = 0; i < 49; i++) {
			tap(card, i % 2 == 0 ? R.id.btn_next1 : R.id.btn_next2);
		}
		tap(card, R.id.menuButton);
		main = AppHost.next(card, 3000);
		tap(main, R.id.settingButton);
		Activity settings = AppHost.next(main, 3000);
		tap(settings, R.id.shuffleMode);
		tap(settings, R.id.backButton);
		main = AppHost.next(settings, 3000);
		tap(main, R.id.continueButton);
		card = AppHost.next(main, 3000);
		assertTrue(card instanceof WordShuffleView);
		assertEquals(50, rank(card));

		// One step past 50 brings up the purchase dialog instead of moving on.
		tap(card, R.id.btn_next1);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.morethan50_title),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals(50, rank(card));
	}

	@Test
	public void theEndOfTheListInShuffleAndAllWordsDroppedEndWithoutError() {
		Activity card = ActivityMainTest.boughtThenFromRank(main, R.id.shufflemode, 5, 7);

		Set<Integer> answered = new HashSet<Integer>();
		// Five yes answers cover only four different ranks, and the database then reports no more
		// words. The card shown at the end is therefore one already answered, and it must still
		// show a word.
		for (int i = 0; i < 5; i++) {
			answered.add(rank(card));
			tap(card, R.id.reveal);
			Activity detail = AppHost.next(card, 3000);
			tap(detail, R.id.yesbutton);
			card = AppHost.next(detail, 3000);
		}

		assertEquals(4, answered.size());
		assertEquals(0, app.getDb().getMoreWord(57, 60, 80));
		assertTrue(answered.contains(rank(card)));
		assertNotEquals("", word(card));
	}

	@Test
	public void goingBackToAWordWithNoRowStopsAndAScreenOpenedLaterMakesItsOwnList() {
		tap(main, R.id.newButton);
		tapInDialog(R.id.shufflemode);
		Activity card = AppHost.next(main, 3000);
		for (int i = 0; i < 10; i++) { // to the first word of the second loop
			tap(card, card.findViewById(R.id.btn_next1).isShown() ? R.id.btn_next1 : R.id.btn_next2);
		}
		// The previous-list statics now point back to id "9999", which in this test has no row.
		// Going back must still land on a card with a rank.
		Contants.wordListOld = new ArrayList<String>(Arrays.asList("9999"));
		Contants.oldShuffSort_i = 0;
		tap(card, card.findViewById(R.id.btn_pre1).isShown() ? R.id.btn_pre1 : R.id.btn_pre2);
		assertTrue(rank(card) > 0);

		card.finish();
		// Finishing the screen clears sortFlag, so the screen started next with WORDID "4" builds
		// its own list.
		assertFalse(WordShuffleView.sortFlag);
		Activity again = AppHost.start(new Intent(main, WordShuffleView.class).putExtra(app.WORDID, "4"));
		assertTrue(rank(again) > 0);
	}

	private static int rank(Activity card) {
		for (String text : AppHost.texts(card)) {
			if (text.startsWith("Rank ")) {
				// Takes the digits between "Rank " and the next space. For example, "Rank 11
				// (13.34%)" gives substring(5, 7), which is 11.
				return Integer.parseInt(text.substring(5, text.indexOf(' ', 5)));
			}
		}
		throw new AssertionError(AppHost.texts(card));
	}

	private static String word(Activity card) {
		View word = card.findViewById(R.id.wordName);
		return ((TextView) (word.isShown() ? word : card.findViewById(R.id.wordName2))).getText().toString();
	}
}
