/*
 * Drives the compare flow under Robolectric, starting from the flashcard that Continue opens. The
 * compare button opens a search screen, and the result tapped there either raises a dialog or
 * opens ActivityCompare. AppHost launches and steps between activities, and ActivitySearchTest's
 * search and tapRow helpers pick a result.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityCompareTest {

	@Test
	public void theCompareButtonComparesTheCardWithAChosenResultButNotWithItself() {
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		assertTrue(AppHost.texts(card).contains("了"));
		Activity search = AppHost.click(card, R.id.compareButton);

		// Searching le5 and tapping the first row picks the card's own character, so the 'Cannot
		// Be Compared' dialog must show and no activity may start.
		ActivitySearchTest.tapRow(ActivitySearchTest.search(search, "le5"), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Cannot Be Compared", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());

		ActivitySearchTest.tapRow(ActivitySearchTest.search(search, "ni3"), 0);
		Activity compare = AppHost.next(search, 5000);
		assertTrue(compare instanceof ActivityCompare);
		assertTrue(AppHost.texts(compare).containsAll(Arrays.asList("了", "你")));

		// The compare button is reached a second way, through the detail screen that reveal opens,
		// and must lead to the same comparison screen.
		Activity fromDetail = AppHost.click(AppHost.click(card, R.id.reveal), R.id.compareButton);
		ActivitySearchTest.tapRow(ActivitySearchTest.search(fromDetail, "guo2"), 0);
		compare = AppHost.next(fromDetail, 5000);
		assertTrue(AppHost.texts(compare).containsAll(Arrays.asList("了", "国")));
		// After the toggle, the traditional form 國 must appear beside 了 along with the Traditional
		// label, so the button switches the script shown.
		compare.findViewById(R.id.simpButton).performClick();
		assertTrue(AppHost.texts(compare).containsAll(Arrays.asList("Traditional", "了", "國")));
	}
}
