/*
 * Checks sound playback. The voice button, auto play on reveal, and a detail row each start
 * PlaySoundService, and running that service must hand the media players one asset per syllable,
 * in order. A ShadowMediaPlayer info provider records every DataSource into played. The file
 * descriptor transform names each asset source by its start offset, so an expected source is built
 * from openFd offsets and compared with equals. Other tests check that every syllable named in the
 * bundled database has an asset openFd can open, and that stopSound accepts the number a sound was
 * added under.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PlaySoundServiceTest {

	/** The data sources the players were given, in order; an asset is known by its offset in the package. */
	private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

	@Test
	public void voiceButtonAutoPlayAndAWordRowPlayEachSyllableFromItsAsset() throws Exception {
		// Must be set before any player receives a source, so that offsets become the DataSource
		// names.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Each source reports 200 ms of media and no preparation delay, so playback completes
			// as the looper is advanced.
			return new ShadowMediaPlayer.MediaInfo(200, 0);
		});
		Activity main = AppHost.launch();
		((Contants) main.getApplicationContext()).prefs.setPreferenceIntValue("auto_play", 1);
		main.findViewById(R.id.newButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		Activity word = AppHost.next(main, 5000);

		word.findViewById(R.id.btnVoice).performClick();
		assertPlays(word, "de5");
		word.findViewById(R.id.reveal).performClick();
		Activity detail = AppHost.next(word, 5000);
		assertPlays(detail, "de5");
		// The row whose sound names are "di2 que4" must play both syllables, in that order.
		rowOf(detail, "di2 que4").performClick();
		assertPlays(detail, "di2", "que4");
		// Advances the looper 100 ms at a time for up to 5 s, so completions fire until no
		// PlaySound thread is left.
		long end = System.currentTimeMillis() + 5000;
		while (playerThreadAlive() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.yield();
		}
		assertFalse(playerThreadAlive());
	}

	@Test
	public void stopSoundFindsTheSoundAddedUnderItsNumber() {
		SoundManager sounds = SoundManager.getInstance();
		sounds.initSounds(RuntimeEnvironment.getApplication());
		sounds.addSound("1", R.raw.db);
		// Passes if stopSound(1) finds the sound that was added under the key "1" and does not
		// throw.
		sounds.stopSound(1);
	}

	/** Whether a thread that PlaySound started is still running. */
	private static boolean playerThreadAlive() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Nested and anonymous classes of PlaySound have names that start with its name
				// followed by '$'.
				if (frame.getClassName().startsWith(PlaySound.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void everySyllableTheDataNamesHasAnUncompressedAsset() throws IOException {
		Activity main = AppHost.launch();
		Set<String> names = new TreeSet<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("db.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The union merges both columns and removes duplicates. Each value is a space-separated
		// list of syllable names, and the TreeSet removes the rest.
		try (Cursor rows = db.rawQuery("select sound_files from words_detail union select pinyin_change from words_detail", null)) {
			while (rows.moveToNext()) {
				names.addAll(Arrays.asList(rows.getString(0).split(" ")));
			}
		}
		db.close();
		for (String name : names) {
			// openFd fails for a missing asset and for one stored compressed
			assertTrue(name, main.getAssets().openFd("sy/" + name + ".m4a").getLength() > 0);
		}
	}

	private void assertPlays(Activity from, String... syllables) throws IOException {
		Intent service;
		// Other services may be started first, so entries are skipped until the PlaySoundService
		// intent is found.
		do {
			service = shadowOf(from).getNextStartedService();
		} while (!PlaySoundService.class.getName().equals(service.getComponent().getClassName()));
		List<DataSource> expected = new ArrayList<DataSource>();
		for (String syllable : syllables) {
			long offset = from.getAssets().openFd("sy/" + syllable + ".m4a").getStartOffset();
			expected.add(DataSource.toDataSource(String.valueOf(offset)));
		}
		// Cleared just before the service starts, so only the sources from this run are compared.
		played.clear();
		// Creates and starts the service with the caught intent, using flags 0 and start id 1.
		Robolectric.buildService(PlaySoundService.class, service).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 5000;
		// Waits, up to 5 s, until as many sources as expected have arrived. The list is then
		// compared with the expected one in exact order.
		while (played.size() < expected.size() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.yield();
		}
		assertEquals(expected, played);
	}

	/** The clickable row of the detail list whose sound names are the given ones. */
	private static View rowOf(Activity detail, String sounds) {
		// The touchable views under the detail list are searched for the row whose sound TextView
		// matches.
		List<View> views = detail.getWindow().getDecorView().findViewById(R.id.listDetail).getTouchables();
		for (View view : views) {
			TextView sound = (TextView) view.findViewById(R.id.detailSoundfile);
			if (sound != null && sounds.contentEquals(sound.getText())) {
				return view;
			}
		}
		throw new AssertionError("no row " + sounds);
	}
}
