/*
 * Exercises the free edition's in-app purchase paths, with IabHelper's test hooks answering in
 * place of Google Play billing. Each entry point shows a dialog whose Yes starts a purchase of
 * Product's SKU: the main menu's buy button, settings, the loop wheel, the detail screens and the
 * card screen past rank 50. A billing answer of unavailable shows its own toast, and already-owned
 * (7) shows a toast and records ownership. Restore records a purchase only when the inventory
 * holds the SKU. A purchase result naming the SKU sets purchaseSuccess, hides the buy controls and
 * lifts the card, mode and loop limits.
 */
package com.minetia.character.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.minetia.AppHost;
import com.minetia.character.product.Product;
import com.minetia.characterCom.ActivityDetailCy;
import com.minetia.characterCom.ActivityDetailZ;
import com.minetia.characterCom.Contants;
import com.minetia.characterCom.SettingView;
import com.minetia.characterCom.ShuffleChoice;
import com.minetia.characterCom.ShuffleChoicePaid;
import com.minetia.characterFree.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	@After
	public void resetBilling() {
		// The reset runs both before and after each test, so recorded SKUs, prices and queued
		// responses never carry over into another test.
		IabHelper.testReset();
	}

	@Test
	public void buyFromTheMainMenuStartsThePurchaseFlowAndTheUnpaidAnswerKeepsTheLimits() {
		Activity main = AppHost.launch();
		main.findViewById(R.id.buyButton).performClick();
		Button yes = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes);
		// No price was set, so the Yes button shows the full_version text instead of a price.
		assertEquals(main.getString(R.string.full_version), yes.getText().toString());
		yes.performClick();
		idle();

		assertEquals(new Product().getPriceAndroid(), IabHelper.testLastPurchaseSku());
		// No purchase result came back, so the app stays unpaid: the flag is false and buy stays
		// visible.
		assertFalse(((Contants) main.getApplication()).prefs.getPreferenceBooleanValue("purchaseSuccess"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.buyButton).getVisibility());
		main.findViewById(R.id.newrankButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		// Unpaid, the new-rank normal mode still opens the free ShuffleChoice.
		assertTrue(AppHost.next(main, 5000) instanceof ShuffleChoice);
	}

	@Test
	public void settingsTheLoopPromptAndThePast50DialogsOfTheCardAndDetailScreensOpenTheSameFlow() {
		// The price is set before launch, so the dialogs can show it on their Yes button.
		IabHelper.testSetPrice("US$4.99");
		Activity main = AppHost.launch();
		main.findViewById(R.id.settingButton).performClick();
		Activity settings = AppHost.next(main, 5000);
		settings.findViewById(R.id.btnPurchase).performClick();
		assertYesShowsThePriceAndStartsTheFlow("US$4.99");

		settings.findViewById(R.id.llItem1).performClick();
		Activity loop = AppHost.next(settings, 5000);
		((WheelView) loop.findViewById(R.id.lastStats)).setCurrentItem(16);
		// While unpaid, moving the wheel does not change the stored loop limit from its default of
		// 10.
		assertEquals(10, ((Contants) main.getApplication()).prefs.getPreferenceIntValue("max_loop"));
		loop.findViewById(R.id.btnBack).performClick();
		// The Yes text of the loop screen's dialog is not checked, only that it starts the flow.
		assertYesShowsThePriceAndStartsTheFlow(null);

		main.findViewById(R.id.newButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		Activity card = AppHost.next(main, 5000);
		// From rank 1, 49 clicks reach rank 50; the second visible text on the card is its rank
		// line.
		for (int i = 1; i < 50; i++) {
			card.findViewById(R.id.btn_next1).performClick();
		}
		assertTrue(AppHost.texts(card).get(1).startsWith("Rank 50 "));
		card.findViewById(R.id.reveal).performClick();
		Activity detail = AppHost.next(card, 5000);
		detail.findViewById(R.id.nobutton).performClick();
		assertYesShowsThePriceAndStartsTheFlow("US$4.99");

		// clickRow searches the detail screen, which stays open behind the character and word
		// screens it starts.
		clickRow(detail, R.id.detailsc, "里");
		Activity characterDetail = AppHost.next(detail, 5000);
		assertTrue(characterDetail instanceof ActivityDetailZ);
		characterDetail.findViewById(R.id.nobutton).performClick();
		assertYesShowsThePriceAndStartsTheFlow("US$4.99");
		clickRow(detail, R.id.charName, "公");
		Activity wordDetail = AppHost.next(detail, 5000);
		assertTrue(wordDetail instanceof ActivityDetailCy);
		wordDetail.findViewById(R.id.nobutton).performClick();
		assertYesShowsThePriceAndStartsTheFlow("US$4.99");

		// One more next at rank 50 brings up the purchase dialog instead of rank 51.
		card.findViewById(R.id.btn_next1).performClick();
		assertYesShowsThePriceAndStartsTheFlow("US$4.99");
	}

	@Test
	public void theBillingAnswersUnavailableAndAlreadyOwnedShowTheirNotices() {
		Activity main = AppHost.launch();
		Contants appState = (Contants) main.getApplication();
		IabHelper.testSetNextPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		buyFrom(main);
		assertEquals(main.getString(R.string.no_google_account), latestToast());
		assertFalse(appState.prefs.getPreferenceBooleanValue("purchaseSuccess"));

		// 7 is Google Play billing's already-owned answer, so the app records the purchase even
		// though the flow did not complete.
		IabHelper.testSetNextPurchaseResponse(7);
		buyFrom(main);
		assertEquals(main.getString(R.string.havePurchase), latestToast());
		assertTrue(appState.prefs.getPreferenceBooleanValue("purchaseSuccess"));
	}

	@Test
	public void restoreInSettingsRecordsOnlyAPurchaseTheInventoryHolds() {
		Activity main = AppHost.launch();
		Contants appState = (Contants) main.getApplication();
		main.findViewById(R.id.settingButton).performClick();
		Activity settings = AppHost.next(main, 5000);
		// The answer is OK, but nothing is owned, so the restore reports failure.
		restore(settings, IabHelper.BILLING_RESPONSE_RESULT_OK);
		assertEquals(main.getString(R.string.restore_failure), latestToast());
		restore(settings, IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		assertEquals(main.getString(R.string.no_google_account), latestToast());
		assertFalse(appState.prefs.getPreferenceBooleanValue("purchaseSuccess"));

		// Only after the inventory holds the product's SKU does a restore succeed and set the
		// flag.
		IabHelper.testRecordOwnedSku(new Product().getPriceAndroid());
		restore(settings, IabHelper.BILLING_RESPONSE_RESULT_OK);
		assertEquals(main.getString(R.string.restore_success), latestToast());
		assertTrue(appState.prefs.getPreferenceBooleanValue("purchaseSuccess"));
	}

	@Test
	public void aFinishedPurchaseHidesBuyAndLiftsTheFreeLimits() {
		Activity main = AppHost.launch();
		Contants appState = (Contants) main.getApplication();
		buyFrom(main);
		// This is the result intent that billing would deliver: PUCHASE_REQUEST_CODE, RESULT_OK
		// and purchase data JSON whose productId is the SKU.
		shadowOf(main).callOnActivityResult(PurchaseUtils.PUCHASE_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + new Product().getPriceAndroid() + "\"}"));
		assertTrue(appState.prefs.getPreferenceBooleanValue("purchaseSuccess"));
		assertEquals(View.GONE, main.findViewById(R.id.buyButton).getVisibility());

		main.findViewById(R.id.newButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		Activity card = AppHost.next(main, 5000);
		// Paid, 50 clicks go past rank 50 to 51, and no purchase dialog is showing.
		for (int i = 1; i <= 50; i++) {
			card.findViewById(R.id.btn_next1).performClick();
		}
		assertTrue(AppHost.texts(card).get(1).startsWith("Rank 51 "));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		main.findViewById(R.id.newrankButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		assertTrue(AppHost.next(main, 5000) instanceof ShuffleChoicePaid);

		main.findViewById(R.id.settingButton).performClick();
		Activity settings = AppHost.next(main, 5000);
		assertEquals(View.GONE, settings.findViewById(R.id.fmPurchase).getVisibility());
		settings.findViewById(R.id.llItem1).performClick();
		Activity loop = AppHost.next(settings, 5000);
		((WheelView) loop.findViewById(R.id.lastStats)).setCurrentItem(16);
		loop.findViewById(R.id.btnBack).performClick();
		// The same wheel position that left the limit at 10 when unpaid now stores 20.
		assertEquals(20, appState.prefs.getPreferenceIntValue("max_loop"));
		assertTrue(AppHost.next(loop, 5000) instanceof SettingView);
	}

	private static void buyFrom(Activity main) {
		main.findViewById(R.id.buyButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		idle();
	}

	/** Restores; the restore's own query (after the setup's refresh) answers restoreQueryResponse. */
	private static void restore(Activity settings, int restoreQueryResponse) {
		// Old toasts are cleared, so the wait below sees only the toast from this restore.
		ShadowToast.reset();
		settings.findViewById(R.id.rePurchase).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// After Yes, the newest dialog is the restore's progress dialog.
		Dialog progress = ShadowDialog.getLatestDialog();
		// Tasks run one at a time until the progress closes, capped at 100. This lets the setup's
		// inventory refresh finish on the default OK before the next response is queued.
		for (int i = 0; progress.isShowing() && i < 100; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Queued only now, the response reaches the restore's own query and not the setup's
		// refresh. For OK nothing is queued.
		if (restoreQueryResponse != IabHelper.BILLING_RESPONSE_RESULT_OK) {
			IabHelper.testSetNextQueryResponse(restoreQueryResponse);
		}
		// Polls for up to 5 seconds until the restore's toast appears.
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			idle();
			sleep();
		}
	}

	private static String latestToast() {
		// The cast relies on the app's toasts carrying a TextView as their view.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Checks the Yes text (unless null), clicks Yes and checks that the flow starts for the SKU. */
	private static void assertYesShowsThePriceAndStartsTheFlow(String yesText) {
		// The Yes button is read from whichever dialog was shown last.
		Button yes = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes);
		if (yesText != null) {
			assertEquals(yesText, yes.getText().toString());
		}
		yes.performClick();
		idle();
		// testLastPurchaseSku shows that a flow was started, and for which SKU.
		assertEquals(new Product().getPriceAndroid(), IabHelper.testLastPurchaseSku());
	}

	/** Clicks the detail screen's entry that shows text in the view with the id. */
	private static void clickRow(Activity detail, int id, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches by contained text and ignores case, hence the exact id and
		// text check below.
		detail.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.getId() == id && ((TextView) view).getText().toString().equals(text)) {
				// The text view itself may have no listener, so the loop climbs to the nearest
				// parent that handles the click, such as the row holding it.
				while (!view.hasOnClickListeners()) {
					view = (View) view.getParent();
				}
				view.performClick();
				return;
			}
		}
		// No view had both the id and exactly this text.
		throw new AssertionError("no entry " + text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
