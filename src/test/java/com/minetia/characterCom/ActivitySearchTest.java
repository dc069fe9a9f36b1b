/*
 * Drives the search screen under Robolectric, reached through AppHost from the flashcard or from
 * the detail screen, and checks what each kind of query lists. The helpers work as a chain. search
 * types a query and taps the button, tapRow clicks one list position, and rows reads each result
 * back as "word pinyin rank". Each click is followed by idling the main looper, so posted work has
 * finished before the list is read. Within one test, the search mode buttons, the script toggle
 * and the preferences held by the Contants application carry over from one query to the next.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

	@Test
	public void fromTheFlashcardEachQueryFormListsItsEntries() {
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		Activity search = AppHost.click(card, R.id.gotoButton);

		// The screen lists results before any query is typed, and rank 1 is among them.
		assertTrue(rows(search).contains("的 de 1"));
		assertTrue(rows(search(search, "国")).containsAll(Arrays.asList("中国人 zhōng guó rén 7", "国 guó 20", "外国 wài guó 20")));
		// A syllable with its tone number, the same syllable without one, and "lv" written for ü
		// each find exactly one entry.
		assertEquals(Arrays.asList("你 nǐ 32"), rows(search(search, "ni3")));
		assertEquals(Arrays.asList("你 nǐ 32"), rows(search(search, "ni")));
		assertEquals(Arrays.asList("绿 lǜ 60"), rows(search(search, "lv")));
		// '*' is a wildcard: "sh*" matches 19 entries, "*i" puts 的 under its dí reading first, and
		// "*guo*" matches inside a word.
		assertEquals(19, rows(search(search, "sh*")).size());
		assertEquals("的 dí 1", rows(search(search, "*i")).get(0));
		assertEquals("不过 bù guò 4", rows(search(search, "*guo*")).get(0));
		// A bare number is taken as a rank, so "12" lists both entries of rank 12 in this order.
		assertEquals(Arrays.asList("个 gè 12", "个人 gè rén 12"), rows(search(search, "12")));
		// "5s" is a stroke query; it gives 10 rows, including ranks 10 and 51.
		List<String> strokes = rows(search(search, "5s"));
		assertEquals(10, strokes.size());
		assertTrue(strokes.containsAll(Arrays.asList("他 tā 10", "用 yòng 51")));

		// A radical character lists its 11 words and also shows the radical's info lines; the same
		// radical followed by '#' gives the same list.
		List<String> radical = rows(search(search, "⼈"));
		assertEquals(11, radical.size());
		assertTrue(radical.containsAll(Arrays.asList("人 rén 7", "你 nǐ 32", "作 zuò 49")));
		assertTrue(AppHost.texts(search).containsAll(Arrays.asList("Radical: ⼈", "Pinyin: rén", "KangXi no: 9")));
		assertEquals(radical, rows(search(search, "⼈#")));
		assertEquals(View.GONE, search.findViewById(R.id.tab).getVisibility());

		// englishBt switches to meaning search, so English words find the Chinese entries.
		search.findViewById(R.id.englishBt).performClick();
		assertTrue(rows(search(search, "green")).containsAll(Arrays.asList("绿 lǜ 60", "绿茶 lǜ chá 60")));
		assertTrue(rows(search(search, "people")).containsAll(Arrays.asList("人 rén 7", "人们 rén men 7")));

		// After the tap, the button reads "Traditional", the list shows 人們, and is_simp becomes 1.
		search.findViewById(R.id.simpButton).performClick();
		assertEquals("Traditional", ((TextView) search.findViewById(R.id.simpButton)).getText().toString());
		assertTrue(rows(search).containsAll(Arrays.asList("人 rén 7", "人們 rén men 7")));
		Contants appState = (Contants) search.getApplication();
		assertEquals(1, appState.prefs.getPreferenceIntValue("is_simp"));

		// is_tone is set before reopening from the card, so the new screen shows numbered pinyin.
		// It keeps the last query "people", and rank 12 now gives traditional forms because
		// is_simp persisted.
		appState.prefs.setPreferenceIntValue("is_tone", 1);
		Activity numbered = AppHost.click(card, R.id.gotoButton);
		assertEquals("people", ((EditText) numbered.findViewById(R.id.searchtext)).getText().toString());
		assertEquals(Arrays.asList("個 ge4 12", "個人 ge4 ren2 12"), rows(search(numbered, "12")));
	}

	@Test
	public void fromTheDetailScreenAResultOpensItsFlashcardAndTipsOpenTheSearchHelp() {
		Activity card = AppHost.click(AppHost.launch(), R.id.continueButton);
		Activity detail = AppHost.click(card, R.id.reveal);
		Activity search = AppHost.click(detail, R.id.gotoButton);

		// The tips start ActivityWebView carrying HELP_ABOUT = SEARCH; the intent is only
		// inspected, not launched.
		search.findViewById(R.id.searchTips).performClick();
		Intent help = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), help.getComponent().getClassName());
		assertEquals(ActivityHelp.SEARCH, help.getStringExtra(ActivityHelp.HELP_ABOUT));

		search(search, "ni3");
		// Row 0 for "ni3" opens a WordShuffleView for 你, showing its rank and percentage.
		tapRow(search, 0);
		Activity found = AppHost.next(search, 5000);
		assertTrue(found instanceof WordShuffleView);
		assertTrue(AppHost.texts(found).containsAll(Arrays.asList("你", "Rank 32 (21.68%)")));
	}

	@Test
	public void moreThanFiftyResultsLoadTheNextFiftyFromTheFooterRow() {
		Activity search = AppHost.click(AppHost.click(AppHost.launch(), R.id.continueButton), R.id.gotoButton);
		// "*i*" matches more than 50 entries, so the first page holds 50 rows plus one footer row.
		ListView list = (ListView) search(search, "*i*").findViewById(R.id.searchlist);
		assertEquals(50, rows(search).size());
		assertEquals(1, list.getFooterViewsCount());

		// Rows 0 to 49 are results, so position 50 is the footer, and tapping it loads 50 more.
		// The next tap brings 100 to 120, the whole set.
		tapRow(search, 50);
		assertEquals(100, rows(search).size());
		tapRow(search, 100);
		List<String> all = rows(search);
		assertEquals(120, all.size());
		// Positions 49 and 50 span the page boundary (ranks 24 and 25), which shows the second
		// page continues in rank order.
		assertEquals(Arrays.asList("小说 xiǎo shuō 24", "时 shí 25"), all.subList(49, 51));
		assertEquals("成就 chéng jiù 59", all.get(119));
		// With all 120 loaded, the footer is gone, and a tap at 120 adds nothing.
		tapRow(search, 120);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(120, rows(search).size());

		search.findViewById(R.id.englishBt).performClick();
		// English "to" also pages: 50 rows, then 76 in total after one footer tap.
		assertEquals(50, rows(search(search, "to")).size());
		tapRow(search, 50);
		assertEquals(76, rows(search).size());
	}

	@Test
	public void whenNothingIsFoundTheNoticeRunsTheOtherMode() {
		Activity search = AppHost.click(AppHost.click(AppHost.launch(), R.id.continueButton), R.id.gotoButton);
		// In the starting mode, "green" finds nothing, so the notice appears with the ennotice
		// text.
		TextView notice = (TextView) search(search, "green").findViewById(R.id.notify);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals(search.getString(R.string.ennotice), notice.getText().toString());

		// Tapping the notice hides it and reruns the query in English mode. englishBt is disabled
		// because it is now the active mode.
		notice.performClick();
		assertEquals(View.GONE, notice.getVisibility());
		assertFalse(search.findViewById(R.id.englishBt).isEnabled());
		assertTrue(rows(search).contains("绿 lǜ 60"));

		// In English mode, "ni3" finds nothing, so the notice switches to chnotice, and tapping it
		// returns to pinyin mode. The query is saved as last_search.
		search(search, "ni3");
		assertEquals(search.getString(R.string.chnotice), notice.getText().toString());
		notice.performClick();
		assertFalse(search.findViewById(R.id.pinyinBt).isEnabled());
		assertEquals(Arrays.asList("你 nǐ 32"), rows(search));
		assertEquals("ni3", ((Contants) search.getApplication()).prefs.getPreferenceStringValue("last_search"));
	}

	/** Types the query into the box (which then has the focus) and taps the search button. */
	static Activity search(Activity search, String query) {
		EditText box = (EditText) search.findViewById(R.id.searchtext);
		box.setText(query);
		shadowOf(search).setCurrentFocus(box);
		search.findViewById(R.id.searchbtn).performClick();
		// Runs the work posted by the click, so the results are listed before the caller reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return search;
	}

	static void tapRow(Activity search, int position) {
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		// performItemClick needs a row view, so getView builds a fresh one (null convertView). The
		// footer position goes through the same path.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches as a user types the query and opens the first result. */
	static Activity searchAndOpen(Activity search, String query) {
		tapRow(search(search, query), 0);
		// Returns the activity the row tap started, waiting up to 5000 ms.
		return AppHost.next(search, 5000);
	}

	/** The result rows as the list shows them: word, pinyin and rank. */
	private static List<String> rows(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		List<String> rows = new ArrayList<String>();
		// The footer sits after the results, so subtracting the footer count keeps the "load more"
		// row out of the list.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// The pinyin is trimmed so that spacing in its TextView does not enter the compared
			// string, for example "你 nǐ 32".
			rows.add(text(row, R.id.wordname) + " " + text(row, R.id.wordpy).trim() + " " + text(row, R.id.wordrefid));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
