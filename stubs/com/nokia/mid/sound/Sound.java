// Stand-in for Nokia's phone API (a device, served by no registry): the emulator has no tone
// player, so a sound keeps its state, tells its listener of each change, and prints one line for
// each play and stop, so a run shows what sounded. A sound plays until it is stopped.
package com.nokia.mid.sound;

public class Sound {
	
	public static final int FORMAT_TONE = 1;
	
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;
	
	private byte[] data;
	private int gain;
	private int state = SOUND_STOPPED;
	private SoundListener listener;
	
	public Sound(byte[] data, int type) {
		this.data = data;
	}
	
	public int getState() {
		return state;
	}
	
	public void setGain(int gain) {
		this.gain = gain;
	}
	
	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}
	
	// loop 0 repeats until stopped, 1 plays once
	public void play(int loop) {
		System.out.println("sound play " + data.length + " bytes, loop " + loop + ", gain " + gain);
		changeState(SOUND_PLAYING);
	}
	
	public void stop() {
		System.out.println("sound stop " + data.length + " bytes");
		changeState(SOUND_STOPPED);
	}
	
	private void changeState(int newState) {
		state = newState;
		if (listener != null)
			listener.soundStateChanged(this, newState);
	}
	
}
