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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailZTest {

	@Test
	public void aCharacterRowShowsBothScriptsAndItsBoxesStartSearches() {
		Activity card = click(AppHost.launch(), R.id.continueButton);
		Activity found = searchAndOpen(click(card, R.id.gotoButton), "这");
		Activity detail = click(found, R.id.reveal);
		Activity z = clickRow(detail, R.id.listDetailOne, 0);

		assertTrue(AppHost.texts(z).containsAll(Arrays.asList("这", "這", "zhè", "zhe4", "je5", "ze5", "YYK", "YYMR",
				"3030", "3030.6", "⾡ + 4", "⾡ + 7", "7", "10", "this", "these")));
		assertEquals(View.VISIBLE, z.findViewById(R.id.returnbutton).getVisibility());
		assertEquals(View.GONE, z.findViewById(R.id.yesbutton).getVisibility());

		assertTrue(texts(click(z, R.id.pyName)).containsAll(Arrays.asList("zhe4", "这", "zhè ", "11")));
		assertTrue(texts(click(z, R.id.radTc)).containsAll(Arrays.asList("⾡", "Radical: ⾡", "这", "过")));
		assertTrue(texts(click(z, R.id.topSc)).containsAll(Arrays.asList("7s", "这", "我")));

		z.findViewById(R.id.playButton).performClick();
		assertEquals(PlaySoundService.class.getName(), startedService(z).getComponent().getClassName());
		assertEquals("zhe4", ((Contants) z.getApplication()).getsoundName());

		assertTrue(click(z, R.id.returnbutton) instanceof WordShuffleView);
	}

	@Test
	public void gradingRecordsTheAnswerAndADroppedWordIsUndroppedFromSearch() {
		Activity card = click(AppHost.launch(), R.id.continueButton);
		Activity z = clickRow(click(card, R.id.reveal), R.id.listDetailOne, 0);
		Contants appState = (Contants) z.getApplication();

		assertTrue(click(z, R.id.nobutton) instanceof WordShuffleView);
		assertTrue(click(z, R.id.yesbutton) instanceof WordShuffleView);
		assertEquals(1, appState.getDb().getWordHistoryCount("is_no", "5"));
		assertEquals(1, appState.getDb().getWordHistoryCount("is_yes", "5"));
		Activity next = click(z, R.id.dropbutton);
		assertNull(appState.getDb().getWordByIdProfile("5"));

		Activity found = searchAndOpen(click(next, R.id.gotoButton), "le5");
		Activity again = clickRow(click(found, R.id.reveal), R.id.listDetailOne, 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.undropbutton).getVisibility());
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

	private static List<String> texts(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return AppHost.texts(activity);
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
