/*
 * Plays short sound clips, looked up by string key, through one shared SoundPool. Callers get the
 * instance with getInstance and must call initSounds before any other method. They register clips
 * with addSound, then play them one at a time or as a timed sequence. Each play scales volume to
 * the current music-stream level, applies the shared rate, records the stream id in
 * mKillSoundQueue and posts a delayed stop on mHandler. unloadAllSoundsIn empties both the clip
 * map and the queue, and cleanup releases the pool and drops the singleton.
 */
package com.minetia.characterCom;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

public class SoundManager {

	/**
	 * Set back to null by cleanup, so the next getInstance call builds a fresh object that needs
	 * initSounds again.
	 */
	private static SoundManager _instance;

	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that first
	 * calls getInstance. That thread must have a Looper, and every delayed stop runs on it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Stream ids of started clips that are waiting for their delayed stop.
	 */
	private Vector<Integer> mKillSoundQueue = new Vector<Integer>();
	private long delay = 1000;
	/**
	 * Pause in ms after each clip in playMultiSounds. It starts at 700, and setVoiceDelay later
	 * sets it to 700, 400 or 500.
	 */
	private long separateTime = 700;
	private float rate = 1f;
	private HashMap<String, Integer> mSoundPoolMap;
	private String locale;

	public static synchronized SoundManager getInstance() {
		if (_instance == null) {
			_instance = new SoundManager();
		}
		return _instance;
	}

	public void initSounds(Context theContext) {
		mContext = theContext;
		// With maxStreams of 1, starting a new clip makes SoundPool stop whichever clip is still
		// playing.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		mSoundPoolMap = new HashMap<String, Integer>();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(String key, int SoundID) {
		// load returns the sample id at once while decoding goes on in the background. Reusing a
		// key overwrites the map entry without unloading the earlier sample.
		mSoundPoolMap.put(key, mSoundPool.load(mContext, SoundID, 1));
	}

	public void addSound(String key, AssetFileDescriptor afd) {
		mSoundPoolMap.put(key, mSoundPool.load(afd.getFileDescriptor(),
				afd.getStartOffset(), afd.getLength(), 1));

	}

	public void playSound(String key) {
		
		float streamVolumeCurrent = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
  
		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Turns the stream level into a gain from 0 to 1; for example, level 6 of a maximum of 15
		// gives 0.4 for both channels.
		streamVolumeCurrent /= streamVolumeMax;
		
		// A key that was never added maps to null, and unboxing null to int throws
		// NullPointerException.
		final int streamID = mSoundPool.play(mSoundPoolMap.get(key), streamVolumeCurrent,
				streamVolumeCurrent, 1, 0, rate);

        mKillSoundQueue.add(streamID);
        // After delay (1000 ms) this stops the stream just started, unless unloadAllSoundsIn has
        // emptied the queue since.
        mHandler.postDelayed(new Runnable(){
        		@Override
        		public void run() {
					if (mKillSoundQueue.remove((Integer) streamID))
						mSoundPool.stop(streamID);
				}
        }, delay);

	}
	
	
	public void playLoopedSound(String key) {
		
		
		float streamVolumeCurrent = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolumeCurrent /= streamVolumeMax;
		
		// A loop count of -1 repeats forever, but the stop posted below still ends the clip after
		// delay unless the queue is cleared first.
		final int streamID = mSoundPool.play(mSoundPoolMap.get(key), streamVolumeCurrent,
				streamVolumeCurrent, 1, -1, rate);

        mKillSoundQueue.add(streamID);
        mHandler.postDelayed(new Runnable(){
        		@Override
        		public void run() {
					if (mKillSoundQueue.remove((Integer) streamID))
						mSoundPool.stop(streamID);
				}
        }, delay);
		
		
	}
	

	public void playMultiSounds(String[] keys) throws InterruptedException {

		float streamVolumeCurrent = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolumeCurrent /= streamVolumeMax;

        for(String s: keys)
        {
          
        	Log.d("playMultiSounds", s);
        	// Unknown keys are logged and skipped here, instead of throwing as they do in
        	// playSound.
        	if (mSoundPoolMap.containsKey(s) == false) {
				continue;
			}
        	
			final int streamID = mSoundPool.play(mSoundPoolMap.get(s), streamVolumeCurrent,
					streamVolumeCurrent, 1, 0, rate);
			
			// Blocks the calling thread after each sound, so the call lasts about keys ×
			// separateTime; e.g. 3 keys at 500 ms take 1.5 s.
			Thread.sleep(separateTime);
			
			
			// Queued only after the pause, so each id is added once its clip has had separateTime
			// to play.
			mKillSoundQueue.add(streamID);
	        
        }
        
        // A single task covers the whole sequence: it stops only the first queued id and removes
        // nothing from the queue.
        mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!mKillSoundQueue.isEmpty()){
					    mSoundPool.stop(mKillSoundQueue.firstElement());				
				}
			}
		}, delay);
		
        
		
	}
	
	
	
	public void stopSound(int index) {
		// The key is the decimal text of index; for example, 3 becomes "3".
		mSoundPool.stop(mSoundPoolMap.get(String.valueOf(index)));
	}

	public void cleanup() {
		mSoundPool.release();
		// A released pool cannot be reused, so it is set to null, and any later play or addSound
		// on this object throws until a new instance is initialised.
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;

	}
	
	public void unloadAllSoundsIn(){
		if(mSoundPoolMap.size() > 0 ){
			for(String key : mSoundPoolMap.keySet()){
				mSoundPool.unload(mSoundPoolMap.get(key));
			}	
		}
		
		// With the queue empty, the pending stops from playSound and playLoopedSound find nothing
		// to remove, so they skip the stop.
		mKillSoundQueue.clear();
		mSoundPoolMap.clear();
		
	}

	

	/**
	 * set sound speed 
	 * @param speed positive is faster, negative is slower,
	 *  0 is default
	 **/
	public void setVoiceSpeed(int speed){
		// Only the sign of speed counts: positive gives rate 1.2, negative gives 0.8 and zero
		// gives 1.0, so 5 and 1 both give 1.2.
		if(speed > 0){
			rate = 1.2F;
		}else if(speed < 0){
			rate = 0.8F;
		}else{
			rate = 1.0F;
		}
		
	}


	/**
	 * set sound Interval
	 * @param voiceDelay positive is longer, negative is shorter,
	 *  0 is default
	 **/
	public void setVoiceDelay(int voiceDelay){
		// Only the sign counts, giving 700, 400 or 500 ms; zero gives 500 even though separateTime
		// starts at 700.
		if(voiceDelay > 0){
			separateTime = 700;
		}else if(voiceDelay < 0){
			separateTime = 400;
		}else{
			separateTime = 500;
		}
	}
	
	
	public String getLocale() {
		return locale;
	}
	
	/**
	 * Stored and returned only; nothing in this class reads locale.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}
}
