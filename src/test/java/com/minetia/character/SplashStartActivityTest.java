package com.minetia.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.minetia.AppHost;
import com.minetia.characterCom.ActivityMain;
import com.minetia.characterCom.Contants;
import com.minetia.characterCom.DbAdapterWord;
import com.minetia.characterCom.WordHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashStartActivityTest {

	@Test
	public void startWritesDefaultsUnpacksTheDatabaseAndOpensTheMainMenu() {
		Activity main = AppHost.launch();

		assertTrue(main instanceof ActivityMain);
		assertTrue(AppHost.texts(main).contains("Continue Training"));
		Contants appState = (Contants) main.getApplicationContext();
		assertEquals(10, appState.prefs.getPreferenceIntValue("max_loop"));
		assertEquals(21, appState.prefs.getPreferenceIntValue("version_code"));
		assertTrue(appState.prefs.getPreferenceLongValue("install_time") > 0);
		assertNotNull(SplashStartActivity.getFace(main));
		assertTrue(main.getDatabasePath("db.db").exists());
		assertEquals("的", appState.getDb().getWordByIdProfile("1").wordsc);
	}

	@Test
	public void startFromAnOldVersionUpgradesTheDatabaseAndKeepsHistory() {
		Activity main = AppHost.launch();
		Contants appState = (Contants) main.getApplicationContext();
		appState.getDb().addWordHistory("3", "1", "0");
		appState.getDb().delWord("3");
		appState.prefs.setPreferenceIntValue("version_code", 20);

		Intent launcher = main.getPackageManager().getLaunchIntentForPackage(main.getPackageName());
		AppHost.next(AppHost.start(launcher), 10000);

		DbAdapterWord db = new DbAdapterWord(main);
		List<WordHistory> history = db.getAllHistory();
		assertEquals(1, history.size());
		assertEquals(3, history.get(0).getRef_id());
		assertEquals(0, db.getWordByIdProfile("3").is_Drop);
		assertTrue(appState.prefs.getPreferenceBooleanValue("upgradeFirst"));
	}

	@Test
	public void withLittleInternalSpaceTheDatabaseGoesToTheSdCard() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 5000, 5000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

		Activity main = AppHost.next(AppHost.start(launcher), 10000);

		assertFalse(main.getDatabasePath("db.db").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "characterFreeDb/db.db").exists());
		assertEquals("的", ((Contants) main.getApplicationContext()).getDb().getWordByIdProfile("1").wordsc);
	}
}
