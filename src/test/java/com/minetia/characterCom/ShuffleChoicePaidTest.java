/*
 * Checks, under Robolectric, that a new training from a rank opens the wheel rank picker only
 * after a purchase is restored, and which ranks that picker accepts. chooseRank goes from the main
 * menu through the mode dialog. purchasedMainMenu restores the purchase in Settings first. pick
 * turns the four wheels and presses go. The billing stub keeps recorded purchases in static state,
 * so forgetPurchases resets it after each test.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.minetia.AppHost;
import com.minetia.characterFree.R;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShuffleChoicePaidTest {

	/**
	 * Wheel ids in the order pick reads its digits: digits[0] goes to the first id, and so on.
	 */
	private static final int[] WHEELS = { R.id.qwnum, R.id.bwnum, R.id.swnum, R.id.gwnum };

	@After
	public void forgetPurchases() {
		IabHelper.testReset();
	}

	/** New training from rank, in order, from the main menu. */
	private static Activity chooseRank(Activity main) {
		main.findViewById(R.id.newrankButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		return AppHost.next(main, 5000);
	}

	/** Restores the purchase in Settings and goes back to the main menu. */
	private static Activity purchasedMainMenu() {
		SettingView settings = SettingViewTest.openSettings();
		SettingLoopTest.restorePurchase(settings);
		settings.findViewById(R.id.backButton).performClick();
		return AppHost.next(settings, 5000);
	}

	/**
	 * Needs at least four digits, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private static void pick(Activity paid, int... digits) {
		for (int i = 0; i < WHEELS.length; i++) {
			((WheelView) paid.findViewById(WHEELS[i])).setCurrentItem(digits[i]);
		}
		paid.findViewById(R.id.goButton).performClick();
	}

	@Test
	public void onceBoughtTheFourWheelsPickTheRankTrainingStartsFrom() {
		Activity free = chooseRank(AppHost.launch());
		assertTrue(free instanceof ShuffleChoice);

		Activity paid = chooseRank(purchasedMainMenu());
		assertTrue(paid instanceof ShuffleChoicePaid);
		pick(paid, 0, 0, 4, 2);
		Activity cards = AppHost.next(paid, 5000);

		assertTrue(cards instanceof WordView);
		// In these assertions the stored rank is one less than the wheel number: wheels 0,0,4,2
		// read 42, and 41 is both the saved preference and the id of the word row checked.
		assertEquals("下", SettingViewTest.text(cards, R.id.wordName));
		assertEquals(41, SettingViewTest.prefs(cards).getPreferenceIntValue("flagNewTrainRank"));
		DbAdapterWord db = ((Contants) cards.getApplicationContext()).getDb();
		assertEquals(1, db.getSearchWordByIdProfile("41").is_Drop);
	}

	@Test
	public void ranksOutside1To3200AreRefused() {
		Activity paid = chooseRank(purchasedMainMenu());
		int[][] refused = { { 3, 2, 0, 1 }, { 0, 0, 0, 0 } };
		for (int[] digits : refused) {
			pick(paid, digits);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(paid.getString(R.string.ranknumbercount),
					((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
			// getNextStartedActivity takes intents off the queue, so null means this refused
			// number started nothing, and the queue stays empty for the accepted pick below.
			assertNull(shadowOf(paid).getNextStartedActivity());
			dialog.findViewById(R.id.btnOk).performClick();
		}

		// This is the top accepted number: wheels 3,2,0,0 read 3200 and start the training with
		// the extra "3199".
		pick(paid, 3, 2, 0, 0);
		Intent started = shadowOf(paid).getNextStartedActivity();
		assertEquals("3199", started.getStringExtra("New Training from Rank"));
	}
}
