/*
 * Exercises the normal-mode card screen under Robolectric. Before each test a new training begins
 * at word 1 on the flipper's first page. The tests step through words with both pages' buttons and
 * with swipes made by fling, switch the script, run the automatic loop, and hit the purchase wall
 * at word fifty. answer goes through the reveal screen to the next card, which is why card is
 * reassigned after each answer.
 */
package com.minetia.characterCom;

import static com.minetia.characterCom.ActivityMainTest.idle;
import static com.minetia.characterCom.ActivityMainTest.tap;
import static com.minetia.characterCom.ActivityMainTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordViewTest {

	private Activity card;
	private Contants app;

	/** Starts the app and a new training in normal mode: word 1 on the flipper's first page. */
	@Before
	public void newTraining() {
		ActivityMainTest.freshProcess();
		Activity main = AppHost.launch();
		app = (Contants) main.getApplicationContext();
		tap(main, R.id.newButton);
		tapInDialog(R.id.normalmode);
		card = AppHost.next(main, 3000);
	}

	@Test
	public void nextAndPreviousOnBothPagesAndByFlingShowTheCardAndItsTexts() {
		assertTrue(AppHost.texts(card).containsAll(List.of("Rank 1 (4.09%)", "的", " Last 4 of 的",
				" 0 Correct", " 0 Incorrect", "Loop length: 10")));
		assertFalse(card.findViewById(R.id.btn_pre1).isEnabled());

		tap(card, R.id.btn_next1);
		assertCard("Rank 2 (5.56%)", "一");
		tap(card, R.id.btn_next2);
		assertCard("Rank 3 (6.75%)", "是");
		tap(card, R.id.btn_pre1);
		assertCard("Rank 2 (5.56%)", "一");
		tap(card, R.id.btn_pre2);
		assertCard("Rank 1 (4.09%)", "的");
		fling(card, 400, 50);
		assertCard("Rank 2 (5.56%)", "一");
		fling(card, 50, 400);
		assertCard("Rank 1 (4.09%)", "的");
		assertEquals(1, app.prefs.getPreferenceIntValue("word_id"));
	}

	@Test
	public void simplifiedAndTraditionalSwitchTheCardAndTheSetting() {
		for (int i = 0; i < 10; i++) {
			tap(card, i % 2 == 0 ? R.id.btn_next1 : R.id.btn_next2);
		}
		// Ten taps reach word 11, which is already past the ten-word loop.
		assertCard("Rank 11 (13.34%)", "这");

		tap(card, R.id.btnTra);
		assertCard("Rank 11 (13.34%)", "這");
		// Each switch is saved at once: 1 after choosing traditional on the first page, 0 after
		// choosing simplified on the second.
		assertEquals(1, app.prefs.getPreferenceIntValue("is_simp"));
		tap(card, R.id.btn_next1);
		assertCard("Rank 12 (13.89%)", "個");
		tap(card, R.id.btnSim2);
		assertCard("Rank 12 (13.89%)", "个");
		assertEquals(0, app.prefs.getPreferenceIntValue("is_simp"));
	}

	@Test
	public void autoLoopBringsTheLoopBackToItsStartUntilSwitchedOff() {
		for (int i = 0; i < 10; i++) {
			// Answering no ten times runs through the loop of ten. With auto loop on, this returns
			// to word 1 with a toast.
			card = answer(R.id.nobutton);
		}
		assertCard("Rank 1 (4.09%)", "的");
		assertEquals(app.getString(R.string.looping_back), ShadowToast.getTextOfLatestToast());

		tap(card, R.id.autoLoop);
		assertEquals(0, app.prefs.getPreferenceIntValue("is_loop"));
		assertTrue(AppHost.texts(card).contains(" Auto Loop Disabled"));
		assertEquals(" Auto Loop Disabled", ((TextView) card.findViewById(R.id.loopText2)).getText().toString());
		// Nine taps go from word 1 to word 10. With auto loop off, answering word 10 then moves on
		// to word 11.
		for (int i = 0; i < 9; i++) {
			tap(card, i % 2 == 0 ? R.id.btn_next1 : R.id.btn_next2);
		}
		card = answer(R.id.nobutton);
		assertCard("Rank 11 (13.34%)", "这");
	}

	@Test
	public void pastWordFiftyThePurchaseDialogShowsAndTheCardStays() {
		for (int i = 0; i < 49; i++) {
			// 49 taps starting on the first page leave word 50 on the second page, hence btn_next2
			// below.
			tap(card, i % 2 == 0 ? R.id.btn_next1 : R.id.btn_next2);
		}
		assertCard("Rank 50 (25.97%)", "里");

		tap(card, R.id.btn_next2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.morethan50_title),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertCard("Rank 50 (25.97%)", "里");

		// With no response set, the billing stub answers a purchase flow as cancelled by the user,
		// posted on the main looper. After idle the purchase is still not recorded, and the wall
		// stays.
		dialog.findViewById(R.id.yes).performClick();
		idle();
		assertFalse(app.prefs.getPreferenceBooleanValue("purchaseSuccess"));
		fling(card, 400, 50);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertCard("Rank 50 (25.97%)", "里");
	}

	private void assertCard(String rank, String word) {
		List<String> texts = AppHost.texts(card);
		// Both texts only need to appear somewhere among the card's texts, not on the same page.
		// On failure the message lists them all.
		assertTrue(texts.toString(), texts.contains(rank) && texts.contains(word));
	}

	/** Reveals the card, answers it and returns the card that comes next. */
	private Activity answer(int button) {
		tap(card, R.id.reveal);
		Activity detail = AppHost.next(card, 3000);
		tap(detail, button);
		return AppHost.next(detail, 3000);
	}

	/** A horizontal swipe over the card, from fromX to toX. */
	static void fling(Activity activity, float fromX, float toX) {
		View scroll = activity.findViewById(R.id.scroll);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, fromX + (toX - fromX) * i / 3, 200, 0));
		}
		idle();
	}
}
