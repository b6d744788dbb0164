/*
 * Starts the game when the platform calls startApp: it publishes this MIDlet statically, resets
 * the sound volume, shows a new GameScreen and runs its loop on its own thread.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.SoundPlayer;

public class Gamelet extends MIDlet {
	
	public static Gamelet instance = null;
	
	public GameScreen screen;
	
	public void startApp() {
		// Set before the thread starts, because the game loop calls notifyDestroyed through this
		// field when it exits.
		instance = this;
		
		// init global version of the sfx volume
		SoundPlayer.volume = SoundPlayer.defaultVolume;
		
		// create the game screen
		screen = new GameScreen();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(screen).start();
	}
	
	public void pauseApp() {
		
	}
	
	public void destroyApp(boolean unconditional) {
		instance = null;
	}
	
}
