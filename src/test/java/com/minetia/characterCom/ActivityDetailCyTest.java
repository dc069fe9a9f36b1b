package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailCyTest {

	@Test
	public void aWordRowShowsATilePerCharacterTheToneChangeAndPlaysTheChangedPinyin() {
		Activity card = click(AppHost.launch(), R.id.continueButton);
		Activity cy = clickRow(click(card, R.id.reveal), R.id.listDetail, 0);
		Contants appState = (Contants) cy.getApplication();

		assertTrue(AppHost.texts(cy).containsAll(Arrays.asList("了", "解", "瞭", "liǎo jiě", " (liáo jiě)",
				"liao3 jie3", " (liao2 jie3)", "to understand", "to realize", "to find out")));
		ViewGroup tc = (ViewGroup) cy.findViewById(R.id.tclist);
		assertEquals(2, ((ViewGroup) cy.findViewById(R.id.sclist)).getChildCount());
		assertEquals(2, tc.getChildCount());

		cy.findViewById(R.id.playButton).performClick();
		assertEquals(PlaySoundService.class.getName(), startedService(cy).getComponent().getClassName());
		assertEquals("liao2 jie3", appState.getsoundName());

		tc.getChildAt(0).findViewById(R.id.tcName).performClick();
		Activity search = AppHost.next(cy, 5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.texts(search).containsAll(Arrays.asList("瞭", "了解", "liǎo jiě ", "5")));

		assertTrue(click(cy, R.id.nobutton) instanceof WordShuffleView);
		assertTrue(click(cy, R.id.yesbutton) instanceof WordShuffleView);
		assertEquals(1, appState.getDb().getWordHistoryCount("is_no", "5"));
		assertEquals(1, appState.getDb().getWordHistoryCount("is_yes", "5"));
	}

	@Test
	public void dropThenFromSearchUndropAndReturn() {
		Activity card = click(AppHost.launch(), R.id.continueButton);
		Activity cy = clickRow(click(card, R.id.reveal), R.id.listDetail, 0);
		Contants appState = (Contants) cy.getApplication();
		Activity next = click(cy, R.id.dropbutton);
		assertNull(appState.getDb().getWordByIdProfile("5"));

		Activity found = searchAndOpen(click(next, R.id.gotoButton), "liao3 jie3");
		Activity again = clickRow(click(found, R.id.reveal), R.id.listDetail, 0);
		assertEquals(View.GONE, again.findViewById(R.id.yesbutton).getVisibility());
		again.findViewById(R.id.undropbutton).performClick();
		assertNotNull(appState.getDb().getWordByIdProfile("5"));
		assertEquals(View.GONE, again.findViewById(R.id.undropbutton).getVisibility());
		assertTrue(click(again, R.id.returnbutton) instanceof WordShuffleView);
	}

	private static Intent startedService(Activity activity) {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedService()) != null
				&& !intent.getComponent().getClassName().equals(PlaySoundService.class.getName())) {
		}
		return intent;
	}

	private static Activity click(Activity from, int id) {
		from.findViewById(id).performClick();
		return AppHost.next(from, 5000);
	}

	private static Activity clickRow(Activity detail, int listId, int index) {
		((ViewGroup) detail.findViewById(listId)).getChildAt(index).performClick();
		return AppHost.next(detail, 5000);
	}

	/** Searches as a user types the query and opens the first result. */
	private static Activity searchAndOpen(Activity search, String query) {
		EditText box = (EditText) search.findViewById(R.id.searchtext);
		box.setText(query);
		shadowOf(search).setCurrentFocus(box);
		search.findViewById(R.id.searchbtn).performClick();
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return AppHost.next(search, 5000);
	}
}
