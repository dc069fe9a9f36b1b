package com.minetia.characterCom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays the sound names that the screen put in Contants.setsoundName, one syllable after another.
 */
public class PlaySoundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Contants appState = (Contants) getApplicationContext();
		new PlaySound(this, appState.getsoundName()).play();
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
