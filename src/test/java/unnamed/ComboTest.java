/*
 * Checks the key history that combos match against: each digit 1 to 9 is packed as four bits into
 * comboBits, the newest in the low nibble, and matchCombo finds a pattern's nibbles at any
 * position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComboTest extends GameHarness {
	
	@Test
	public void keysAreMatchedNewestLastAnywhereInTheHistory() {
		screen.keyPressed('6');
		screen.keyPressed('5');
		assertEquals(0x65, GameScreen.comboBits);
		assertTrue(GameScreen.matchCombo(0x65));
		assertTrue(GameScreen.matchCombo(0x5));
		assertTrue(GameScreen.matchCombo(0x6));
		// 6 came first, so it sits in the higher nibble and 0x56 has the order reversed.
		assertFalse(GameScreen.matchCombo(0x56));
		// 7 holds the bits of 3, but is another key
		screen.keyPressed('7');
		assertFalse(GameScreen.matchCombo(0x3));
	}
	
	@Test
	public void keysOutsideOneToNineClearTheHistory() {
		int[] keys = { '0', '*', '#', -5 };
		for (int i = 0; i < keys.length; i++) {
			screen.keyPressed('6');
			screen.keyPressed(keys[i]);
			assertEquals(0, GameScreen.comboBits);
		}
	}
	
	@Test
	public void theHistoryHoldsFifteenKeys() {
		screen.keyPressed('1');
		for (int i = 0; i < 14; i++)
			screen.keyPressed('2');
		assertTrue(GameScreen.matchCombo(0x12));
		// A sixteenth key pushes the 1 out of the fifteen-nibble history.
		screen.keyPressed('2');
		assertFalse(GameScreen.matchCombo(0x12));
	}
	
}
