package com.minetia.characterCom;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

/**
 * Plays a space-separated list of sounds, one after another. Each name is loaded from assets as
 * sy/<name>.m4a.
 */
public class PlaySound {
    private String[] sound;
    private String soundName;
    private final Context mCtx;
    private int soundIndex = 0;

    MediaPlayer mp;

    public final static String SOUND_END = ".m4a";
    public final static String PATH_NAME = "sy/";

    public PlaySound(Context context, String name) {
        this.mCtx = context;
        soundName = name;
        splitSoundName();
    }

    public void splitSoundName() {
        Log.i("[PlaySound]", soundName);
        // The split is on single spaces. Two spaces in a row give an empty entry, which opens
        // "sy/.m4a".
        sound = soundName.split(" ");
    }

    public void play() {
        // Every call starts a new thread with its own Looper, and the MediaPlayer callbacks are
        // delivered on that thread. The looper quits when its sound ends or fails, so the thread
        // ends too.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                mp = new MediaPlayer();

                try {
                    mp.reset();

                    // 播放存放在"assets"目录中的声音文件:
                    AssetFileDescriptor fileDescriptor = mCtx.getResources().getAssets().openFd(PATH_NAME + sound[soundIndex] + SOUND_END);
                    mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    fileDescriptor.close();
                    mp.prepare();
                    mp.start();
                } catch (Exception e) {
                    Log.i("[PlaySound]", e.toString() + "《《》》" + e.getCause());
                    e.printStackTrace();
                    // A sound that cannot be opened is skipped: its player is released and the
                    // next sound plays.
                    mp.release();
                    soundIndex = soundIndex + 1;
                    if (soundIndex < sound.length) {
                        play();
                    }
                    Looper.myLooper().quit();
                }

                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.i("[PlaySound]", mp.getDuration() + "-《--》-" + mp.getCurrentPosition());
                        Looper.myLooper().quit();
                        // Returning false leaves the error unhandled, so OnCompletionListener
                        // releases the player and goes on to the next sound.
                        return false;
                    }
                });

                // 播放结束后释放并继续播放下一个音节
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {

                        Log.i("[PlaySound]", "@@@@@");
                        try {
                            // The finished player is released before moving on, and the next
                            // play() builds a new player on a new thread. soundIndex is never reset, so
                            // calling play() again after the last sound opens index sound.length.
                            // That throws inside the try, and nothing plays.
                            player.release();

                            soundIndex = soundIndex + 1;
                            if (soundIndex < sound.length) {
                                Log.i("[PlaySound]", soundIndex + "");
                                play();
                            }
                        } catch (Exception e) {
                            Log.i("[PlaySound]", e.toString() + "@@");

                            e.printStackTrace();
                        }
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();

            }
        };
        thread.start();
    }

    public String getSoundName() {
        return soundName;
    }

    /**
     * This does not split again. splitSoundName must be called before a new name affects play().
     */
    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

}
