/*
 * Checks the single-character detail screen opened from row 0 of listDetailOne. It covers the
 * screen's scripts, readings, input codes, radicals, stroke counts and meanings, the searches its
 * pinyin, radical and stroke boxes open, and its sound. It also covers how grading, dropping and
 * undropping alter the database. startedService pulls the PlaySoundService intent out of the
 * started-service queue, and texts idles the looper before collecting a screen's strings.
 */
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

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailZTest {

	@Test
	public void aCharacterRowShowsBothScriptsAndItsBoxesStartSearches() {
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		// This detail is reached through a search result rather than the flashcard, and for it the
		// return button must show and the yes button must be gone.
		Activity found = ActivitySearchTest.searchAndOpen(AppHost.click(card, R.id.gotoButton), "这");
		Activity detail = AppHost.click(found, R.id.reveal);
		Activity z = AppHost.clickRow(detail, R.id.listDetailOne, 0);

		assertTrue(AppHost.texts(z).containsAll(Arrays.asList("这", "這", "zhè", "zhe4", "je5", "ze5", "YYK", "YYMR",
				"3030", "3030.6", "⾡ + 4", "⾡ + 7", "7", "10", "this", "these")));
		assertEquals(View.VISIBLE, z.findViewById(R.id.returnbutton).getVisibility());
		assertEquals(View.GONE, z.findViewById(R.id.yesbutton).getVisibility());

		// Each box opens a search screen: pyName searches by the pinyin zhe4, radTc by the radical
		// and topSc by the stroke count 7.
		assertTrue(texts(AppHost.click(z, R.id.pyName)).containsAll(Arrays.asList("zhe4", "这", "zhè ", "11")));
		assertTrue(texts(AppHost.click(z, R.id.radTc)).containsAll(Arrays.asList("⾡", "Radical: ⾡", "这", "过")));
		assertTrue(texts(AppHost.click(z, R.id.topSc)).containsAll(Arrays.asList("7s", "这", "我")));

		z.findViewById(R.id.playButton).performClick();
		assertEquals(PlaySoundService.class.getName(), startedService(z).getComponent().getClassName());
		assertEquals("zhe4", ((Contants) z.getApplication()).getsoundName());

		assertTrue(AppHost.click(z, R.id.returnbutton) instanceof WordShuffleView);
	}

	@Test
	public void gradingRecordsTheAnswerAndADroppedWordIsUndroppedFromSearch() {
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		Activity z = AppHost.clickRow(AppHost.click(card, R.id.reveal), R.id.listDetailOne, 0);
		Contants appState = (Contants) z.getApplication();

		assertTrue(AppHost.click(z, R.id.nobutton) instanceof WordShuffleView);
		assertTrue(AppHost.click(z, R.id.yesbutton) instanceof WordShuffleView);
		// Each answer column for word 5 must count exactly one record, one per grade button.
		assertEquals(1, appState.getDb().getWordHistoryCount("is_no", "5"));
		assertEquals(1, appState.getDb().getWordHistoryCount("is_yes", "5"));
		Activity next = AppHost.click(z, R.id.dropbutton);
		assertNull(appState.getDb().getWordByIdProfile("5"));

		Activity found = ActivitySearchTest.searchAndOpen(AppHost.click(next, R.id.gotoButton), "le5");
		Activity again = AppHost.clickRow(AppHost.click(found, R.id.reveal), R.id.listDetailOne, 0);
		// Undrop is offered for the dropped word and disappears once the word is back in the
		// profile.
		assertEquals(View.VISIBLE, again.findViewById(R.id.undropbutton).getVisibility());
		again.findViewById(R.id.undropbutton).performClick();
		assertNotNull(appState.getDb().getWordByIdProfile("5"));
		assertEquals(View.GONE, again.findViewById(R.id.undropbutton).getVisibility());
		assertTrue(AppHost.click(again, R.id.returnbutton) instanceof WordShuffleView);
	}

	/** The PlaySoundService start that the activity asked for. */
	static Intent startedService(Activity activity) {
		Intent intent;
		// Pops started services from the shadow's queue, skipping any that are not
		// PlaySoundService, and returns the first match, or null once the queue runs dry; the
		// intents it reads are consumed.
		while ((intent = shadowOf(activity).getNextStartedService()) != null
				&& !intent.getComponent().getClassName().equals(PlaySoundService.class.getName())) {
		}
		return intent;
	}

	private static List<String> texts(Activity activity) {
		// Idling first lets work posted by the click that opened the activity finish before the
		// texts are collected.
		shadowOf(Looper.getMainLooper()).idle();
		return AppHost.texts(activity);
	}
}
