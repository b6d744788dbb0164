package unnamed;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.DataInputStream;

public class SoundPlayer implements SoundListener {
	
	// default volume of any sound
	public static int defaultVolume = 111;
	
	// tracks the last sound being played
	private static Sound playingSound;
	
	// controls the current volume level
	public static int volume = defaultVolume;
	
	private Sound sound;
	
	// reads a length-prefixed tone sequence from the stream
	public SoundPlayer(DataInputStream stream) {
		try {
			// The data is a length-prefixed tone sequence. If the read or Sound creation fails,
			// sound stays null and every play call does nothing.
			byte[] data = new byte[stream.readInt()];
			stream.readFully(data);
			sound = new Sound(data, Sound.FORMAT_TONE);
			sound.setSoundListener(this);
		} catch (Exception ex) {
			sound = null;
		}
	}
	
	// forces the sound to stop
	public static void stopPlaying() {
		if (playingSound == null)
			return;
		
		// Only a sound currently playing is stopped. If stop throws, the reference is dropped.
		switch (playingSound.getState()) {
			case Sound.SOUND_PLAYING:
				try {
					playingSound.stop();
				} catch (Exception ex) {
					// the player is invalid
					playingSound = null;
				}
				break;
		}
	}
	
	// pre: will check if the sound can play, and if so will
	//    set the volume
	private boolean applyVolume() {
		if (sound == null)
			// the sound was unable to be loaded
			return false;
		
		// fix the volume
		if (volume > 255)
			volume = 255;
		// A volume of 0 or below mutes playback without stopping the current sound.
		if (volume <= 0)
			// muted, don't bother to play
			return false;
		
		// stop any playing sounds
		stopPlaying();
		// update the volume
		sound.setGain(volume);
		
		// ready to play
		return true;
	}
	
	// plays with a loop count of 0 (repeats until stopped)
	public void play() {
		if (!applyVolume())
			return;
		
		try {
			sound.play(0);
		} catch (Exception ex) { }
	}
	
	// callback
	public void soundStateChanged(Sound source, int event) {
		switch (event) {
			case Sound.SOUND_PLAYING:
				// This listener is shared by all players through the static field, so stopPlaying
				// stops whichever sound last reported playing, from any instance.
				playingSound = source;
				break;
			
			case Sound.SOUND_STOPPED:
				playingSound = null;
				break;
		}
	}
	
	// plays with a loop count of 1 (a single time)
	public void playOnce() {
		if (!applyVolume())
			return;
		
		try {
			sound.play(1);			
		} catch (Exception ex) { }
	}
	
}
