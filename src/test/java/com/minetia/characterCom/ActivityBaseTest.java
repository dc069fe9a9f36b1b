/*
 * Tests the behaviour that screens share: the rating prompt and the back-key exit confirmation.
 * The rating prompt appears only when both the open count and the install age reach their limits.
 * Yes leads through a comments dialog to the store, Later brings the prompt back on the next open,
 * and No or cancel set has_rate so it never returns. relaunch fakes the open count and install age
 * before each launch. On the main menu, back asks first; yes finishes every open screen and no
 * keeps them all.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

	/**
	 * One day in milliseconds, 86,400,000. It is a long, so days * DAY cannot overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void after30OpensAnd15DaysThePromptsYesLeadsToTheStorePage() {
		// Open 30 with the install 15 days back meets both limits, so the prompt shows.
		Activity main = relaunch(AppHost.launch(), 30, 15);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(isRatePrompt(rate));

		rate.findViewById(R.id.rate_yes).performClick();
		Dialog comments = ShadowDialog.getLatestDialog();
		assertFalse(rate.isShowing());
		assertTrue(comments.isShowing());
		// In the comments dialog, the shufflemode button is the one that opens the store page.
		comments.findViewById(R.id.shufflemode).performClick();

		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.minetia.characterFree", store.getDataString());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(comments.isShowing());
		// has_rate is now set, so even open 40 at 20 days brings no prompt.
		assertFalse(isRatePrompt(ShadowDialog.getLatestDialog()));
		assertTrue(((Contants) main.getApplicationContext()).prefs.getPreferenceBooleanValue("has_rate"));
		relaunch(main, 40, 20);
		assertFalse(isRatePrompt(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void thePromptWaitsForBothLimitsLaterBringsItBackAndNoOrCancelEndIt() {
		// 30 opens at 14 days, and 29 opens at 15 days, each miss one limit, so neither shows the
		// prompt.
		Activity main = relaunch(AppHost.launch(), 30, 14);
		assertFalse(isRatePrompt(ShadowDialog.getLatestDialog()));
		main = relaunch(main, 29, 15);
		assertFalse(isRatePrompt(ShadowDialog.getLatestDialog()));

		Contants appState = (Contants) main.getApplicationContext();
		main = relaunch(main, 30, 15);
		tap(R.id.rate_yes);
		// Choosing normalmode after yes leaves has_rate false, so open 31 asks again.
		tap(R.id.normalmode);
		assertFalse(appState.prefs.getPreferenceBooleanValue("has_rate"));
		main = relaunch(main, 31, 15);
		tap(R.id.rate_yes);
		// Cancel in the comments dialog ends the prompt just as choosing the store does.
		tap(R.id.cancel);
		assertTrue(appState.prefs.getPreferenceBooleanValue("has_rate"));

		appState.prefs.setPreferenceBooleanValue("has_rate", false);
		main = relaunch(main, 32, 15);
		tap(R.id.rate_no);
		assertTrue(appState.prefs.getPreferenceBooleanValue("has_rate"));
	}

	@Test
	public void backOnTheMainMenuAsksAndYesClosesEveryOpenScreen() {
		Activity main = AppHost.launch();
		main.findViewById(R.id.helpButton).performClick();
		ActivityController<ActivityHelp> help =
				Robolectric.buildActivity(ActivityHelp.class, shadowOf(main).getNextStartedActivity()).setup();
		// Home and back into the app: the help screen puts the main menu on top of itself.
		help.pause().stop().restart().start().resume();
		Activity top = AppHost.next(help.get(), 5000);
		assertTrue(top instanceof ActivityMain);

		// A true return means the main menu handled back itself, by showing its exit dialog.
		assertTrue(top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		tap(R.id.no_btn);
		shadowOf(Looper.getMainLooper()).idle();
		// No closes the dialog and leaves all three screens open.
		assertFalse(top.isFinishing() || help.get().isFinishing() || main.isFinishing());

		top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(R.id.yes_btn);
		shadowOf(Looper.getMainLooper()).idle();
		// Yes finishes the top menu, the help screen and the first menu below it.
		assertTrue(top.isFinishing() && help.get().isFinishing() && main.isFinishing());
		assertEquals(1, ((Contants) top.getApplicationContext()).prefs.getPreferenceIntValue("launchCount_character"));
	}

	/** Starts the app again as its given open, the install lying the given number of days back. */
	private static Activity relaunch(Activity main, int opens, int days) {
		PreferencesWrapper prefs = ((Contants) main.getApplicationContext()).prefs;
		// Stores one less than the target, so the launch that follows is the given open.
		prefs.setPreferenceIntValue("open_time", opens - 1);
		// The extra minute keeps the age just over the whole days. For days 15 it stores now −
		// 1,296,000,000 − 60,000 ms, so time spent before the check cannot drop it under 15 days.
		prefs.setPreferenceLongValue("install_time", System.currentTimeMillis() - days * DAY - 60000);
		return AppHost.launch();
	}

	/** Taps a button of the dialog on top. */
	private static void tap(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static boolean isRatePrompt(Dialog dialog) {
		// The rate prompt is recognised as a showing dialog that has the rate_yes button.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rate_yes) != null;
	}
}
