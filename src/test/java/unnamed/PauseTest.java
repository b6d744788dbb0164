/*
 * Checks the pause screen, state 20, which -6 opens during a fight. Continuing resumes the same
 * fight, with the clock stopped while paused. Its entries open the move list, switch the sound off
 * and on, and quit to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends GameHarness {
	
	private Level pause() {
		Level level = fight(0);
		press(-6);
		assertEquals(20, stage.state);
		return level;
	}
	
	@Test
	public void continuingGoesOnWithTheSameFightAndItsClock() throws Exception {
		Level level = pause();
		level.player2.health = 70;
		// elapsedMillis stays put while paused, so 150 ms of sleep adds nothing.
		long paused = level.elapsedMillis();
		Thread.sleep(150);
		assertEquals(paused, level.elapsedMillis());
		press('5');
		assertEquals(16, stage.state);
		assertEquals(2, level.phase);
		assertEquals(70, level.player2.health);
		Thread.sleep(150);
		long resumed = level.elapsedMillis();
		// Once resumed the clock runs again: at least the second 150 ms, and under a second more.
		assertTrue(resumed >= paused + 150 && resumed < paused + 1000);
		press(-6);
		// -7 on the pause screen also returns to the fight.
		press(-7);
		assertEquals(16, stage.state);
		assertEquals(70, level.player2.health);
	}
	
	@Test
	public void entriesStopAtTheEndsAndOpenTheMoveListSoundAndQuit() throws Exception {
		Level level = pause();
		// Entries stop at the ends, so 2 and -2 at the top leave the first entry, the move list,
		// for 5 to open.
		press('2');
		press(-2);
		press('5');
		// the move list: any key closes it, and nothing else happens
		assertEquals(1, stage.tick);
		press('8');
		assertEquals(0, stage.tick);
		press('8');
		press('5');
		// Choosing the sound entry sets volume 0 and stops the 25-byte music; -5 restores the
		// default volume and plays the music again.
		assertEquals(0, SoundPlayer.volume);
		assertTrue(printed().endsWith("sound stop 25 bytes\n"));
		press(-5);
		assertEquals(SoundPlayer.defaultVolume, SoundPlayer.volume);
		assertEquals("sound play 25 bytes, loop 0, gain 111", lastSound());
		for (int i = 0; i < 3; i++)
			press(-2);
		press(-6);
		assertEquals(1, stage.state);
	}
	
}
