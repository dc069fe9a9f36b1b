/*
 * Checks the loop-length screen. The wheel item at index i sets max_loop to i + 4, and Settings
 * shows the result as loopId. The free edition caps the value at 10 and offers the purchase on
 * back; after a restored purchase, 200 is kept. Purchases are recorded through IabHelper's test
 * hooks, and @After resets them so one test's purchase does not reach the next. restorePurchase
 * records the product as owned, confirms the restore in Settings, and idles the looper until
 * purchaseSuccess is set or 5 s pass.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.minetia.AppHost;
import com.minetia.character.product.Product;
import com.minetia.characterFree.R;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingLoopTest {

	@After
	public void forgetPurchases() {
		IabHelper.testReset();
	}

	private static SettingLoop openLoop(SettingView settings) {
		settings.findViewById(R.id.llItem1).performClick();
		return (SettingLoop) AppHost.next(settings, 5000);
	}

	/** Restores the purchase that the billing stand-in was told is owned, as the user does in Settings. */
	static void restorePurchase(SettingView settings) {
		// The value from Product.getPriceAndroid is recorded as the owned item.
		IabHelper.testRecordOwnedSku(new Product().getPriceAndroid());
		settings.findViewById(R.id.rePurchase).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (!SettingViewTest.prefs(settings).getPreferenceBooleanValue("purchaseSuccess")
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs any work posted after the flag was set.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theWheelSetsTheLoopLengthAndSettingsShowIt() {
		SettingLoop loop = openLoop(SettingViewTest.openSettings());
		assertEquals(loop.getString(R.string.loop_length), SettingViewTest.text(loop, R.id.tvTitle));

		((WheelView) loop.findViewById(R.id.lastStats)).setCurrentItem(6 - 4);
		assertEquals(6, SettingViewTest.prefs(loop).getPreferenceIntValue("max_loop"));
		loop.findViewById(R.id.btnBack).performClick();

		Activity settings = AppHost.next(loop, 5000);
		assertEquals("6", SettingViewTest.text(settings, R.id.loopId));
	}

	@Test
	public void freeEditionKeepsAtMostTenAndBackOffersThePurchase() {
		SettingLoop loop = openLoop(SettingViewTest.openSettings());
		WheelView wheel = (WheelView) loop.findViewById(R.id.lastStats);
		// Moving to 8 and then 30 leaves max_loop at 10, the free edition's limit.
		wheel.setCurrentItem(8 - 4);
		wheel.setCurrentItem(30 - 4);
		assertEquals(10, SettingViewTest.prefs(loop).getPreferenceIntValue("max_loop"));

		// Back does not leave the screen; it shows the purchase offer, and no activity is started.
		loop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals(loop.getString(R.string.morethan50_title),
				((TextView) offer.findViewById(R.id.title)).getText().toString());
		assertNull(shadowOf(loop).getNextStartedActivity());

		// Accepting closes the offer, but no purchase results, so purchaseSuccess stays false and
		// max_loop stays 10.
		offer.findViewById(R.id.yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		assertFalse(SettingViewTest.prefs(loop).getPreferenceBooleanValue("purchaseSuccess"));
		assertEquals(10, SettingViewTest.prefs(loop).getPreferenceIntValue("max_loop"));
	}

	@Test
	public void onceThePurchaseIsRestoredALoopAboveTenIsKept() {
		SettingView settings = SettingViewTest.openSettings();
		restorePurchase(settings);
		assertTrue(SettingViewTest.prefs(settings).getPreferenceBooleanValue("purchaseSuccess"));

		SettingLoop loop = openLoop(settings);
		((WheelView) loop.findViewById(R.id.lastStats)).setCurrentItem(200 - 4);
		loop.findViewById(R.id.btnBack).performClick();

		Activity shown = AppHost.next(loop, 5000);
		assertEquals("200", SettingViewTest.text(shown, R.id.loopId));
		assertEquals(200, SettingViewTest.prefs(shown).getPreferenceIntValue("max_loop"));
	}
}
