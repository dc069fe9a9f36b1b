package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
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
		Activity card = click(AppHost.launch(), R.id.continueButton);
		assertTrue(AppHost.texts(card).contains("了"));
		Activity search = click(card, R.id.compareButton);

		tapFirstRow(search, "le5");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Cannot Be Compared", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());

		tapFirstRow(search, "ni3");
		Activity compare = AppHost.next(search, 5000);
		assertTrue(compare instanceof ActivityCompare);
		assertTrue(AppHost.texts(compare).containsAll(Arrays.asList("了", "你")));

		Activity fromDetail = click(click(card, R.id.reveal), R.id.compareButton);
		tapFirstRow(fromDetail, "guo2");
		compare = AppHost.next(fromDetail, 5000);
		assertTrue(AppHost.texts(compare).containsAll(Arrays.asList("了", "国")));
		compare.findViewById(R.id.simpButton).performClick();
		assertTrue(AppHost.texts(compare).containsAll(Arrays.asList("Traditional", "了", "國")));
	}

	private static Activity click(Activity from, int id) {
		from.findViewById(id).performClick();
		return AppHost.next(from, 5000);
	}

	/** Searches for the query as a user types it and taps the first result. */
	private static void tapFirstRow(Activity search, String query) {
		EditText box = (EditText) search.findViewById(R.id.searchtext);
		box.setText(query);
		shadowOf(search).setCurrentFocus(box);
		search.findViewById(R.id.searchbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
