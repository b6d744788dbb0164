/*
 * Drives a stage-one fight through the harness, pressing player 1's keys and forcing the
 * opponent's dice rolls. It checks walking, blocking, turning, the move table, damage with its hit
 * reels, and where the hit spark is painted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest extends GameHarness {
	
	/**
	 * The colour the hit spark leaves in the painted frame, compared without its alpha byte.
	 */
	private static final int SPARK = 0xffffc8;
	
	@Test
	public void fightersWalkBlockTurnAndAHitCostsDamageTwicePlusThree() {
		Level level = fight(0);
		assertEquals(1, level.player1.characterNumber);
		assertEquals(6, level.player2.characterNumber);
		hold('6', 5);
		assertEquals(12, level.player1.x);
		screen.keyPressed('4');
		frames(2);
		assertTrue(level.player1.blocking);
		// Holding 4 blocks and still backs off: two frames take x from 12 to 8.
		assertEquals(8, level.player1.x);
		screen.keyReleased('4');
		frames(2);
		assertFalse(level.player1.blocking);
		// Star swaps the fighters' facing; the second press turns them back before the approach.
		press('*');
		assertEquals(-1, level.player1.direction);
		assertEquals(1, level.player2.direction);
		press('*');
		approach(4);
		// the walk's 6, then 5: the heavy slash, damage 2
		press('5');
		until(() -> level.player2.health < 100);
		// Damage 2 costs 2 * 2 + 3 = 7, so health falls from 100 to 93, and state 2 is the reel
		// for that hit.
		assertEquals(93, level.player2.health);
		assertEquals(2, level.player2.state);
	}
	
	@Test
	public void keysPickMovesFromTheFightersTableWhileStanding() {
		Level level = fight(0);
		press('5');
		assertEquals(11, level.player1.state);
		until(() -> level.player1.state == 0);
		// 6 then 5 gives move 12 instead of 11 because the combo history still holds the 6; 3
		// starts the jump, 13, and a 5 in the air does not replace it.
		press('6');
		press('5');
		assertEquals(12, level.player1.state);
		until(() -> level.player1.state == 0);
		press('3');
		assertEquals(13, level.player1.state);
		frames(2);
		assertTrue(level.player1.altitude > 0);
		press('5');
		assertEquals(13, level.player1.state);
	}
	
	@Test
	public void holdingFourBlocksTheOpponentsSlash() throws Exception {
		Level level = fight(0);
		approach(4);
		screen.keyPressed('4');
		dice(0);
		// With every roll at 0 the opponent slashes, and player 1 reaches state 6, the block, with
		// health still 100.
		until(() -> level.player1.state == 6);
		assertEquals(100, level.player1.health);
	}
	
	@Test
	public void hitReelsFollowTheDamageAndALighterHitDoesNotCutAHeavierShort() {
		Level level = fight(0);
		Character fighter = level.player2;
		fighter.takeHit(2);
		assertEquals(93, fighter.health);
		assertEquals(2, fighter.state);
		fighter.takeHit(1);
		// A damage-1 hit costs 1 * 2 + 3 = 5, from 93 to 88, but leaves the heavier reel 2
		// running.
		assertEquals(88, fighter.health);
		assertEquals(2, fighter.state);
		fighter.setState(2, 3);
		fighter.takeHit(2);
		assertEquals(1, fighter.frameTick);
		fighter.takeHit(3);
		// Damage 3 switches to reel 3 from its first frame; health is then 88 - 7 - 9 = 72, so the
		// fight stays in phase 2.
		assertEquals(3, fighter.state);
		assertEquals(0, fighter.frameTick);
		assertEquals(2, level.phase);
	}
	
	@Test
	public void afterATurnTheHitSparkShowsOnTheStruckFighter() throws Exception {
		Level level = fight(0);
		approach(4);
		press('*');
		screen.keyPressed('5');
		until(() -> level.player2.health < 100);
		// player 2 now stands on the left, facing right; the spark spans 10 rows from 8 below the
		// attacker's top
		assertEquals(SPARK, pixel(level.player2.getRightEdge(), level.player1.getScreenY() + 12));
		screen.keyReleased('5');
		// Rolls of 0 make the opponent strike back, and that spark is looked for at the mirrored
		// column, 128 minus player 1's edge.
		dice(0);
		until(() -> level.player1.health < 100);
		assertEquals(SPARK, pixel(128 - level.player1.getRightEdge(), level.player2.getScreenY() + 12));
	}
	
}
