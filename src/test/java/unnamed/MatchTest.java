/*
 * Checks how rounds and matches end: a knock-out, the clock running out, two round wins taking the
 * match, and the screens after a lost match or after stage six. timeOut moves startTime 61 s back
 * so one frame ends the round. decidingRound gives one side a round win first, so that time-out
 * decides the match.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchTest extends GameHarness {
	
	private void timeOut(Level level, int health1, int health2) {
		level.player1.health = health1;
		level.player2.health = health2;
		// Pushing the start 61 s back puts the elapsed time past the round's clock, so the next
		// frame moves to phase 6.
		level.startTime -= 61000;
		frames(1);
		assertEquals(6, level.phase);
	}
	
	// the round that decides the match at that stage, won or lost when the clock runs out
	private Level decidingRound(int stage, boolean won) {
		Level level = fight(0);
		level.stageNumber = stage;
		(won ? level.player1 : level.player2).roundWins = 1;
		timeOut(level, won ? 60 : 50, won ? 50 : 60);
		return level;
	}
	
	@Test
	public void aKnockOutPlaysSlowlyThenTheWinnerTakesTheRound() throws Exception {
		Level level = fight(0);
		approach(4);
		level.player2.health = 5;
		press('5');
		until(() -> level.phase == 5);
		assertEquals(0, level.player2.health);
		// In phase 5 the knocked-out fighter's frameTick stands still for three frames, the slow
		// playback of the knock-out.
		int tick = level.player2.frameTick;
		frames(3);
		assertEquals(tick, level.player2.frameTick);
		until(() -> level.phase == 3);
		assertEquals(5, level.player2.state);
		assertEquals(7, level.player1.state);
		assertEquals(1, level.player1.roundWins);
		// Player 1's round win plays the 28-byte sound once, loop 1.
		assertEquals("sound play 28 bytes, loop 1, gain 111", lastSound());
		until(() -> level.phase == 1);
		assertEquals(2, level.roundNumber);
		assertEquals(100, level.player2.health);
	}
	
	@Test
	public void whenTheClockRunsOutTheHealthierTakesTheRoundAndTiesGoToPlayerOne() throws Exception {
		Level level = fight(0);
		timeOut(level, 50, 60);
		assertEquals(1, level.player2.roundWins);
		until(() -> level.phase == 3);
		assertEquals(7, level.player2.state);
		assertEquals(8, level.player1.state);
		assertEquals("sound play 27 bytes, loop 1, gain 111", lastSound());
		until(() -> level.phase == 2);
		// Equal health gives the round to player 1.
		timeOut(level, 40, 40);
		assertEquals(1, level.player1.roundWins);
		until(() -> level.phase == 3);
		assertEquals(7, level.player1.state);
	}
	
	@Test
	public void twoRoundWinsTakeTheMatchAndTheNextOpponentFollows() {
		Level level = decidingRound(1, true);
		until(() -> level.phase == 4);
		until(() -> level.phase == 0);
		assertEquals(2, level.stageNumber);
		// the opponent after fighter 6 is fighter 1
		assertEquals(1, level.player2.characterNumber);
		assertEquals(0, level.player1.roundWins);
	}
	
	@Test
	public void aLostMatchShowsTheDefeatScreen() {
		decidingRound(1, false);
		until(() -> stage.state == 19);
		// 5 changes nothing on the defeat screen; -6 leads to the menu, state 1.
		press('5');
		assertEquals(19, stage.state);
		press(-6);
		assertEquals(1, stage.state);
	}
	
	@Test
	public void beatingTheSixthOpponentShowsTheAward() {
		decidingRound(6, true);
		until(() -> stage.state == 18);
		press(-6);
		assertEquals(1, stage.state);
	}
	
}
