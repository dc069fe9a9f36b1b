/*
 * Tests the popup tips and the promotion dialog around the main menu and the flashcards. Tips pass
 * through the static PopQueue, which @Before resets because Robolectric keeps statics between
 * tests. shownTip idles the looper, takes the latest popup and checks its text. press taps a tip's
 * button, touch taps the tip itself, and exit leaves through the back key's confirm dialog. Launch
 * counts and tip flags live in preferences on the Contants application, and the tests set them to
 * reach a state directly.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.character.popupwindow.PopQueue;
import com.minetia.character.popupwindow.TipPop;
import com.minetia.characterFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTipsTest {

	@Before
	public void freshProcess() {
		PopQueue.isShow = true;
		PopQueue.linkList = null;
	}

	@Test
	public void theMenuTipsShowOnceAtTheirOpenAndTheirButtonsAct() {
		Activity main = AppHost.launch();
		// The new-training tip's button must open the mode dialog, and on the next launch the
		// continue tip's button must start WordShuffleView.
		press(shownTip(R.id.newtrain_tv_pop, R.string.newtrain_tip), R.id.newtrain_btn);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).isShown());
		main = AppHost.launch();
		press(shownTip(R.id.continue_tv_pop, R.string.continue_tip), R.id.continue_btn);
		assertStarted(main, WordShuffleView.class);
		AppHost.launch();
		// The launch after the continue tip shows no tip; the more-tools tip appears on the launch
		// after that.
		assertFalse(latestPopup().isShowing());

		main = AppHost.launch();
		press(shownTip(R.id.moretool_tv_pop, R.string.moretool_tip), R.id.moretool_btn);
		assertStarted(main, ActivityMoreApp.class);
		((Contants) main.getApplicationContext()).prefs.setPreferenceIntValue("enterCount", 19);
		// With enterCount set to 19 just above, this launch shows the more-tools tip with the
		// twenty_tip text instead.
		main = AppHost.launch();
		press(shownTip(R.id.moretool_tv_pop, R.string.twenty_tip), R.id.moretool_btn);
		assertStarted(main, ActivityMoreApp.class);
		AppHost.launch();
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void theFlashcardTipsShowOnceEachWhenTheOneBeforeIsClosed() {
		Activity main = AppHost.launch();
		latestPopup().dismiss();
		main.findViewById(R.id.newButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		Activity word = AppHost.next(main, 5000);
		PopupWindow tip = shownTip(R.id.tv_tip_pop, R.string.new_train_tip);
		// A touch on the tip's content closes it.
		touch(tip);
		assertFalse(tip.isShowing());

		word.findViewById(R.id.reveal).performClick();
		Activity detail = AppHost.next(word, 5000);
		tip = shownTip(R.id.tv_reveal, R.string.reveal_tip);
		// The reveal tip's own button closes the tip, records one history entry for word 1 and
		// leads on to the next card.
		press(tip, R.id.btn_reveal);
		assertEquals(1, ((Contants) detail.getApplicationContext()).getDb().getWordHistory("1"));

		Activity next = AppHost.next(detail, 5000);
		next.findViewById(R.id.reveal).performClick();
		AppHost.next(next, 5000);
		shadowOf(Looper.getMainLooper()).idle();
		// The next reveal shows no new popup, so the latest popup is still the same reveal tip
		// object.
		assertTrue(tip == latestPopup());
	}

	@Test
	public void aDropTipClosedByATapLeavesTheTipsQueuedAfterItAloneWhenItsTimeRunsOut() {
		Activity main = AppHost.launch();
		latestPopup().dismiss();
		main.findViewById(R.id.newButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		WordView word = (WordView) AppHost.next(main, 5000);
		touch(shownTip(R.id.tv_tip_pop, R.string.new_train_tip));
		((Contants) word.getApplicationContext()).prefs.setPreferenceIntValue("firstClickDrop", 1);

		// firstClickDrop is set to 1 and dropPop is called directly; the drop tip must then be on
		// screen.
		word.dropPop();
		PopupWindow drop = shownTip(R.id.drop_tip_tv, R.string.drop_tip);
		TipPop second = new TipPop(word, 0, 0, R.string.new_train_tip);
		TipPop third = new TipPop(word, 0, 0, R.string.new_train_tip);
		// Two tips are queued behind the drop tip; touching the drop tip must bring up the second
		// at once.
		PopQueue.offerElement(second);
		PopQueue.offerElement(third);
		touch(drop);
		assertTrue(second.isShowing());
		// Five seconds of idling give any timed close a chance to run; the second tip must stay up
		// and the third must never show.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(50);
		}
		assertTrue(second.isShowing());
		assertFalse(third.isShowing());
	}

	@Test
	public void afterFourExitsThePromotionShowsOnceAndItsButtonsOpenTheirPages() {
		Activity main = AppHost.launch();
		Contants appState = (Contants) main.getApplicationContext();
		// With launchCount_character at 3, one exit and relaunch must show the promotion, set
		// adPop_word to 1 and reset the count to 0.
		appState.prefs.setPreferenceIntValue("launchCount_character", 3);
		exit(main);
		main = AppHost.launch();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertEquals(1, appState.prefs.getPreferenceIntValue("adPop_word"));
		assertEquals(0, appState.prefs.getPreferenceIntValue("launchCount_character"));

		View keep = ad.findViewById(R.id.keep_btn);
		long end = System.currentTimeMillis() + 8000;
		// keep_btn becomes visible only after a delay, so the looper is idled for up to eight
		// seconds until it shows.
		while (keep.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(50);
		}
		keep.performClick();
		assertFalse(ad.isShowing());
		// Keep closes the promotion and opens a second dialog whose download button closes it and
		// starts the store page.
		ShadowDialog.getLatestDialog().findViewById(R.id.download_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("market://details?id=com.minetia", shadowOf(main).getNextStartedActivity().getDataString());

		exit(main);
		main = AppHost.launch();
		// The relaunch right after a promotion shows none; with the count set to 8, the next exit
		// and relaunch show it again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		appState.prefs.setPreferenceIntValue("launchCount_character", 8);
		exit(main);
		main = AppHost.launch();
		ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.check_btn).performClick();
		assertFalse(ad.isShowing());
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example/", page.getDataString());
	}

	private static void exit(Activity main) {
		// Back raises a confirm dialog; yes_btn confirms it and the looper is idled so the exit
		// completes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(PopupWindow tip, int button) {
		tip.getContentView().findViewById(button).performClick();
		assertFalse(tip.isShowing());
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The tip on screen, checked to show the given text. */
	private static PopupWindow shownTip(int textId, int text) {
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow tip = latestPopup();
		assertTrue(tip.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(text),
				((TextView) tip.getContentView().findViewById(textId)).getText().toString());
		return tip;
	}

	private static void touch(PopupWindow tip) {
		// A single ACTION_DOWN at (10, 10) inside the tip's content view is the touch that closes
		// the tip.
		long now = SystemClock.uptimeMillis();
		tip.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}
}
