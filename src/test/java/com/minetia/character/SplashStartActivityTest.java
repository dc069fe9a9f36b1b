/*
 * Drives the launcher splash through Robolectric on devices with different amounts of storage. A
 * first start must write the default preferences, unpack the word database and open ActivityMain.
 * A lower stored version_code must run the upgrade while keeping study history. No room anywhere,
 * or a database folder that cannot be written, must end in a toast and a finished splash that
 * opens nothing. The tests use AppHost to register free space, launch and pump the main looper
 * until the next activity starts, and idleFor to pump it when nothing is expected to start.
 */
package com.minetia.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.minetia.AppHost;
import com.minetia.characterCom.ActivityMain;
import com.minetia.characterCom.Contants;
import com.minetia.characterCom.DbAdapterWord;
import com.minetia.characterCom.WordHistory;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashStartActivityTest {

	@Test
	public void startWritesDefaultsUnpacksTheDatabaseAndOpensTheMainMenu() {
		// AppHost.launch registers about 1 GiB of free internal storage, so the database goes to
		// the app's own databases folder.
		Activity main = AppHost.launch();

		assertTrue(main instanceof ActivityMain);
		assertTrue(AppHost.texts(main).contains("Continue Training"));
		Contants appState = (Contants) main.getApplicationContext();
		// These are the values that a first start writes: max_loop 10, version_code 21, and an
		// install time that is a positive timestamp.
		assertEquals(10, appState.prefs.getPreferenceIntValue("max_loop"));
		assertEquals(21, appState.prefs.getPreferenceIntValue("version_code"));
		assertTrue(appState.prefs.getPreferenceLongValue("install_time") > 0);
		assertNotNull(SplashStartActivity.getFace(main));
		assertTrue(main.getDatabasePath("db.db").exists());
		// Reading word "1" back as 的 shows that the unzipped file holds rows, not only tables.
		assertEquals("的", appState.getDb().getWordByIdProfile("1").wordsc);
	}

	@Test
	public void startFromAnOldVersionUpgradesTheDatabaseAndKeepsHistory() {
		Activity main = AppHost.launch();
		Contants appState = (Contants) main.getApplicationContext();
		// A history row for word 3 and a dropped word 3 let the test tell what the upgrade keeps
		// and what it resets.
		appState.getDb().addWordHistory("3", "1", "0");
		appState.getDb().delWord("3");
		// The first launch stored 21, so lowering it to 20 makes the next start take the upgrade
		// path.
		appState.prefs.setPreferenceIntValue("version_code", 20);

		Intent launcher = main.getPackageManager().getLaunchIntentForPackage(main.getPackageName());
		AppHost.next(AppHost.start(launcher), 10000);

		// A fresh adapter is opened on the file, so the checks read what the second start left on
		// disk.
		DbAdapterWord db = new DbAdapterWord(main);
		List<WordHistory> history = db.getAllHistory();
		assertEquals(1, history.size());
		assertEquals(3, history.get(0).getRef_id());
		// After the upgrade the history row survives, but word 3 is no longer marked as dropped.
		assertEquals(0, db.getWordByIdProfile("3").is_Drop);
		assertTrue(appState.prefs.getPreferenceBooleanValue("upgradeFirst"));
	}

	@Test
	public void withLittleInternalSpaceTheDatabaseGoesToTheSdCard() {
		// AppHost's 262144 blocks give about 1 GiB, so at the same block size 5000 free blocks are
		// about 20 MB. The test relies on this being too little for the splash to use internal
		// storage.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 5000, 5000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		// A mounted card with free space gives the splash the SD card as its other place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

		Activity main = AppHost.next(AppHost.start(launcher), 10000);

		assertFalse(main.getDatabasePath("db.db").exists());
		// This is the folder and file name that DatabaseHelper opens on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "characterFreeDb/db.db").exists());
		assertEquals("的", ((Contants) main.getApplicationContext()).getDb().getWordByIdProfile("1").wordsc);
	}

	@Test
	public void turningTheScreenDuringTheSplashOpensTheMainMenuOnce() {
		AppHost.deviceWithStorage();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SplashStartActivity> splash = Robolectric.buildActivity(SplashStartActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// The splash is turned to landscape right after setup, while its start-up work can still
		// be running.
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		splash.configurationChange(turned);

		assertTrue(AppHost.next(splash.get(), 10000) instanceof ActivityMain);
		// After the main menu has opened, the looper runs two more seconds to catch a second, late
		// start.
		idleFor(splash.get(), 2000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void aDatabaseThatCannotBeWrittenIsReportedAndTheMainMenuStaysClosed() throws IOException {
		AppHost.deviceWithStorage();
		Application app = RuntimeEnvironment.getApplication();
		// The databases folder is replaced by a plain file of the same name, so writing db.db
		// fails. FileUtil rethrows that IOException unchecked.
		File folder = app.getDatabasePath("db.db").getParentFile();
		folder.delete();
		assertTrue(folder.createNewFile());

		Activity splash = AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		idleFor(splash, 10000);

		// The splash must finish without starting anything and report the failure as the db_error
		// toast.
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(app.getString(R.string.db_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFreeSplashWarnsWhenThereIsNoRoomAndUnpacksWhereTheDatabaseIsOpened() {
		// Internal space is low, and the card is unmounted with no free blocks, so neither place
		// can hold the database.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 5000, 5000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// This targets the free edition's own splash class rather than the launcher entry.
		Intent free = new Intent(RuntimeEnvironment.getApplication(), com.minetia.characterFree.SplashStartActivity.class);
		Activity splash = AppHost.start(free);
		idleFor(splash, 10000);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(splash.getString(R.string.no_space), ShadowToast.getTextOfLatestToast());

		// Registering full internal space overrides the low figure, so a second start of the same
		// splash unpacks into getDatabasePath, the path the app opens.
		AppHost.deviceWithStorage();
		Activity main = AppHost.next(AppHost.start(free), 10000);
		assertTrue(main.getDatabasePath("db.db").exists());
		assertEquals("的", ((Contants) main.getApplicationContext()).getDb().getWordByIdProfile("1").wordsc);
	}

	/** Runs the main looper until the activity finishes or the time runs out. */
	private static void idleFor(Activity activity, long millis) {
		// The deadline is wall-clock time, so a splash that never finishes stops the loop after
		// millis.
		long end = System.currentTimeMillis() + millis;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Under Robolectric, SystemClock.sleep moves the emulated clock forward, so delayed
			// main-thread messages become due on the next idle.
			SystemClock.sleep(20);
		}
	}
}
