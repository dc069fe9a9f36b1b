/*
 * Checks the word detail screen that row 0 of the flashcard's detail list opens: what it shows,
 * the sound it asks for, the search its tile starts, and how grading and dropping change the
 * database. Each test launches fresh through AppHost and reads the Contants application object to
 * inspect the database and the stored sound name.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		Activity cy = AppHost.clickRow(AppHost.click(card, R.id.reveal), R.id.listDetail, 0);
		Contants appState = (Contants) cy.getApplication();

		assertTrue(AppHost.texts(cy).containsAll(Arrays.asList("了", "解", "瞭", "liǎo jiě", " (liáo jiě)",
				"liao3 jie3", " (liao2 jie3)", "to understand", "to realize", "to find out")));
		// sclist and tclist hold one tile per character of the two-character word in each script,
		// so each must have exactly 2 children.
		ViewGroup tc = (ViewGroup) cy.findViewById(R.id.tclist);
		assertEquals(2, ((ViewGroup) cy.findViewById(R.id.sclist)).getChildCount());
		assertEquals(2, tc.getChildCount());

		// Play must start PlaySoundService and store the changed pinyin as the sound name: liao2
		// jie3, not the listed liao3 jie3.
		cy.findViewById(R.id.playButton).performClick();
		assertEquals(PlaySoundService.class.getName(), ActivityDetailZTest.startedService(cy).getComponent().getClassName());
		assertEquals("liao2 jie3", appState.getsoundName());

		tc.getChildAt(0).findViewById(R.id.tcName).performClick();
		Activity search = AppHost.next(cy, 5000);
		// The looper is idled so the search screen has filled its results before its texts are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.texts(search).containsAll(Arrays.asList("瞭", "了解", "liǎo jiě ", "5")));

		// Both grade buttons are tapped on the same detail activity; each must open
		// WordShuffleView and add one history record for word id 5.
		assertTrue(AppHost.click(cy, R.id.nobutton) instanceof WordShuffleView);
		assertTrue(AppHost.click(cy, R.id.yesbutton) instanceof WordShuffleView);
		assertEquals(1, appState.getDb().getWordHistoryCount("is_no", "5"));
		assertEquals(1, appState.getDb().getWordHistoryCount("is_yes", "5"));
	}

	@Test
	public void dropThenFromSearchUndropAndReturn() {
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		Activity cy = AppHost.clickRow(AppHost.click(card, R.id.reveal), R.id.listDetail, 0);
		Contants appState = (Contants) cy.getApplication();
		Activity next = AppHost.click(cy, R.id.dropbutton);
		// Dropping removes word 5 from the profile, so getWordByIdProfile returns null until the
		// word is undropped.
		assertNull(appState.getDb().getWordByIdProfile("5"));

		Activity found = ActivitySearchTest.searchAndOpen(AppHost.click(next, R.id.gotoButton), "liao3 jie3");
		Activity again = AppHost.clickRow(AppHost.click(found, R.id.reveal), R.id.listDetail, 0);
		// For the dropped word the detail hides the yes button and the undrop button is tapped
		// instead; once used, undrop hides itself.
		assertEquals(View.GONE, again.findViewById(R.id.yesbutton).getVisibility());
		again.findViewById(R.id.undropbutton).performClick();
		assertNotNull(appState.getDb().getWordByIdProfile("5"));
		assertEquals(View.GONE, again.findViewById(R.id.undropbutton).getVisibility());
		assertTrue(AppHost.click(again, R.id.returnbutton) instanceof WordShuffleView);
	}
}
