/*
 * Plays short sounds through a SoundPool of at most four streams on the music stream. initSounds
 * must run before addSound, which loads a resource and stores the pool's sound id under a
 * caller-chosen index. playSound and playLoopedSound play that index at the current music volume.
 * release nulls the pool on a separate thread under the same lock the play methods take, so that
 * after release any play call does nothing.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager 
{
	private SoundPool mSoundPool; 
	private HashMap<Integer, Integer> mSoundPoolMap; 
	private AudioManager  mAudioManager;
	private Context mContext;
	
	private static final String TAG = SoundManager.class.toString();
	
	
	public SoundManager( )   
	{ 
	}

	public void initSounds(Context theContext) { 
		mContext = theContext;
		 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
		 mSoundPoolMap = new HashMap<Integer, Integer>(); 
		 mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
		}
	
	
	
	/**
	 * releaseRunnable is also the lock object shared by the release thread and both play methods.
	 */
	private Runnable releaseRunnable=null;
	private Thread releaseThread;
	{
		// the sound pool is released on a background thread
		releaseRunnable = new Runnable() {			
			
			@Override
			public void run() {
				synchronized(releaseRunnable)
				{
					mSoundPool.release();
					mSoundPool = null;									
				}
			}
		};
		releaseThread = new Thread(releaseRunnable);
	}
	
	public void release()
	{		
		try
		{
			if(mSoundPool!=null)
			{
				releaseThread.start();	
			}
		
		Log.d(TAG,"SoundPool release");		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void addSound(int Index,int SoundID) 
	{ 
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));		
	}
	
	/**
	 * mSoundPoolMap.get(index) is unboxed for play, so the index must have been added with
	 * addSound first.
	 */
	public void playSound(int index) 
	{ 
		boolean soundFxOn = UserDetails.getInstance(mContext).isSoundFxOn();
		SharedPreferences pre = mContext.getSharedPreferences("LOGOQUIZ_SETTINGS_PREFERENCE", Context.MODE_PRIVATE);
		boolean soundOn = pre.getBoolean("SOUND_SETTINGS", true);
		// Plays only when sound effects are on and SOUND_SETTINGS, which defaults to true, is on.
		if(soundFxOn&&soundOn)
		{
		 int streamVolume =	mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 synchronized(releaseRunnable)
		 {
		 if(mSoundPool!=null)
		 {
			 mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f); 
		 }
		 }
		} 
	} 
	
	/**
	 * A loop value of -1 repeats the sound until it is stopped. Unlike playSound, this ignores the
	 * sound settings.
	 */
	public void playLoopedSound(int index) 
	{ 
		 int streamVolume =	mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		 synchronized(releaseRunnable)
		 {
		 if(mSoundPool!=null)
		 {
		 mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f); 	
		 }
		 }
	}
	
}
