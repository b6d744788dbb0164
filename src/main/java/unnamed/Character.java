package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Character {
	
	// character state
	private boolean isPlayer;
	public int x;
	public int altitude;	// height above the ground line
	public int frame;
	public int direction;
	public int health;
	
	// used to keep track of attacking that is in progress
	private boolean hitPending;
	private Character opponent;
	
	// identity / visual representation
	public boolean blocking;
	public int characterNumber;
	
	// the number of rounds this character has won (its opponent died or had less health at time-out)
	public int roundWins;
	
	// graphic / animation data
	private byte[] imageBytes;
	private int[] frameOffsets;
	private Image frameImage;
	
	public int state;
	public int frameTick;
	
	private int frameCount;
	private int stateCount;
	private int animCount;
	private int moveCount;
	
	// frame graphic settings
	private byte[] drawX;
	private byte[] hurtX;
	private byte[] reachTop;
	private byte[] reachFront;
	private byte[] reachHeight;
	private byte[] bodyWidth;
	private byte[] hitDamage;
	
	// state settings
	private byte[] frameDuration;
	private byte[] frameBase;
	private byte[] nextState;
	
	// animation data / instructions
	private byte[] frameIndexMap;
	private byte[] stepX;
	private byte[] stepY;
	
	// interaction data / instructions
	private int[] moveCombo;
	private byte[] moveState;
	private byte[] moveTick;
	private byte[] moveAction;
	
	// reference to the level
	public Level level;
	
	/**
	 * isPlayer marks the fighter the keys control. It starts facing right, on the left of a
	 * 128-pixel-wide field.
	 */
	public Character(Level level, boolean isPlayer) {
		this.level = level;
		this.isPlayer = isPlayer;
		direction = 1;
	}
	
	public void setOpponent(Character opponent) {
		this.opponent = opponent;
	}
	
	// loads a character's data
	public void load(int whichCharacter) {
		frameOffsets = null;
		imageBytes = null;
		characterNumber = whichCharacter;
		drawX = null;
		hurtX = null;
		reachTop = null;
		reachFront = null;
		reachHeight = null;
		bodyWidth = null;
		hitDamage = null;
		frameDuration = null;
		frameBase = null;
		nextState = null;
		frameIndexMap = null;
		stepX = null;
		stepY = null;
		moveCombo = null;
		moveState = null;
		moveTick = null;
		moveAction = null;
		DataInputStream stream = null;
		try {
			stream = new DataInputStream("".getClass().getResourceAsStream("/p" + whichCharacter));
			// read the frame offsets into an array
			int count = stream.readUnsignedByte();
			frameOffsets = new int[count];
			for (int i = 0; i < count; i++)
				frameOffsets[i] = stream.readInt();
			// allocate the byte array for the frame image data
			imageBytes = new byte[frameOffsets[count - 1] - frameOffsets[1]];
			// read the counts
			frameCount = stream.readUnsignedByte();
			stateCount = stream.readUnsignedByte();
			animCount = stream.readUnsignedByte();
			moveCount = stream.readUnsignedByte();
			// init data
			drawX = new byte[frameCount];
			hurtX = new byte[frameCount];
			reachTop = new byte[frameCount];
			reachFront = new byte[frameCount];
			reachHeight = new byte[frameCount];
			bodyWidth = new byte[frameCount];
			hitDamage = new byte[frameCount];
			frameDuration = new byte[stateCount];
			frameBase = new byte[stateCount];
			nextState = new byte[stateCount];
			frameIndexMap = new byte[animCount];
			stepX = new byte[animCount];
			stepY = new byte[animCount];
			moveCombo = new int[moveCount];
			moveState = new byte[moveCount];
			moveTick = new byte[moveCount];
			moveAction = new byte[moveCount];
			// read
			stream.readFully(drawX);
			stream.readFully(hurtX);
			stream.readFully(reachTop);
			stream.readFully(reachFront);
			stream.readFully(reachHeight);
			stream.readFully(bodyWidth);
			stream.readFully(hitDamage);
			for (int i = 0; i < stateCount; i++) {
				frameDuration[i] = stream.readByte();
				frameBase[i] = stream.readByte();
				nextState[i] = stream.readByte();
			}
			stream.readFully(frameIndexMap);
			stream.readFully(stepX);
			stream.readFully(stepY);
			for (int i = 0; i < moveCount; i++) {
				moveCombo[i] = stream.readInt();
				// The stored int is read as decimal digits and reparsed as hex. A stored 123
				// becomes 0x123, the combo for keys 1, 2, 3.
				moveCombo[i] = Integer.parseInt(Integer.toString(moveCombo[i]), 16);
				moveState[i] = stream.readByte();
				moveTick[i] = stream.readByte();
				moveAction[i] = stream.readByte();
			}
			stream.readFully(imageBytes);
		} catch (Exception ex) { }
		GameScreen2.closeStream(stream);
	}
	
	// loads the current frame image
	public void loadFrame(int whichFrame) {
		frameImage = null;
		// Frames 2 and up come from this character's own images; frame 2 starts at 0 and is
		// frameOffsets[2] - frameOffsets[1] bytes long. Frames 0 and 1 come from the level's
		// shared data at slot characterNumber*2 + frame - 2, so character 1, frame 0 uses slot 0.
		if (whichFrame > 1) {
			whichFrame -= 2;
			int start = frameOffsets[whichFrame + 1] - frameOffsets[1];
			int length = frameOffsets[whichFrame + 2] - frameOffsets[whichFrame + 1];
			frameImage = Image.createImage(imageBytes, start, length);
		} else {
			int slot = (whichFrame + (characterNumber << 1));
			slot -= 2;
			int offset = level.imageOffsets[slot];
			int length = (level.imageOffsets[slot + 1]) - offset;
			frameImage = Image.createImage(level.imageData, offset, length);
		}
	}
	
	// gets the character's screen x coordinate
	public int getScreenX() {
		return x + drawX[frame];
	}
	
	// gets the character's screen y coordinate
	public int getScreenY() {
		// Sprites stand on a baseline at y = 110. altitude lifts the bottom edge above it.
		return 110 - altitude - getFrameHeight();
	}
	
	// draws the character
	public void draw(Graphics graphics) {
		loadFrame(frame);
		if (frameImage != null) {
			int screenX = getScreenX();
			int screenY = getScreenY();
			// When facing left, the x position is mirrored across the 128-pixel width and anchored
			// at the right.
			if (direction > 0)
				graphics.drawImage(frameImage, screenX, screenY, Graphics.LEFT | Graphics.TOP);
			else
				// 0x2000 flips the image horizontally
				level.screen.directGraphics.drawImage(frameImage, 128 - screenX, screenY, Graphics.RIGHT | Graphics.TOP, 0x00002000);
		}
	}
	
	// draws the character's effects
	public void drawEffect(Graphics graphics) {
		// hitPending is set only by a tryAttack that connected, so the effect appears at the
		// opponent's body edge for that frame. The opponent stands on the side draw gives it,
		// measured from the opposite edge while this character faces right.
		if (hitPending) {
			int edge = opponent.getRightEdge();
			if (direction > 0)
				edge = 128 - edge;
			int screenY = getScreenY();
			int effectY = reachTop[frame] + screenY;
			graphics.drawImage(level.sparkImage, edge, effectY, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/** MANAGE STATES **/
	
	// gets the frame index of the animation for this state
	public int getFrameIndex() {
		return frameBase[state] + frameTick;
	}
	
	// updates movement and the game state of the character
	public void advanceFrame() {
		// perform step operation
		int index = frameBase[state] + frameTick;
		
		// apply character movements
		x += stepX[index];
		altitude += stepY[index];
		
		// increment up the animation cycle
		frameTick++;
		if (frameTick >= frameDuration[state]) {
			// we'll have to change state
			setState(nextState[state], 0);
		} else {
			// make sure our frameTick is slotted
			setState(state, frameTick);
		}
	}
	
	// changes the character's state to the new one
	public void setState(int newState, int startTick) {
		// check state transitions
		if (newState == 0) {
			// falling has stopped, need to reset y coord
			altitude = 0;
			
			// if we died, we need to start the dying animation
			if (health <= 0) {
				opponent.roundWins++;
				// start the character lying down
				setState(5, 0);
				return;
			}
		}
		
		state = newState;
		// A negative startTick keeps the current tick. Otherwise it wraps, so with a duration of 4
		// a start of 5 becomes 1. Any state entered this way needs a nonzero frameDuration.
		if (startTick >= 0) {
			frameTick = startTick;
			frameTick %= frameDuration[newState];
		}
		
		// apply correct frame
		byte base = frameBase[state];
		frame = frameIndexMap[base + frameTick];
	}
	
	// gets the left edge of the body hurt zone
	public int getHurtLeft() {
		return hurtX[frame] + getScreenX();
	}
	
	// gets teh right edge (body only) of the character
	public int getRightEdge() {
		return getScreenX() + bodyWidth[frame];
	}
	
	// gets the actual height of the frame (varies)
	public int getFrameHeight() {
		// frameImage reflects the last loadFrame, so the height is 0 until the character has been
		// drawn once.
		if (frameImage == null)
			return 0;
		int currentFrame = frame;
		if (currentFrame > 1) {
			currentFrame -= 2;
			int start = frameOffsets[currentFrame + 1] - frameOffsets[1];
			// In a PNG, byte 23 is the low byte of the IHDR height.
			return imageBytes[start + 23];
		} else {
			int slot = (currentFrame + (characterNumber << 1));
			slot -= 2;
			int offset = level.imageOffsets[slot];
			return level.imageData[offset + 23];
		}
	}
	
	// ensures that the character will not go off-screen, or through
	//    another character
	public void enforceLimits() {
		// check character boundaries
		if (x < 0)
			x = 0;
		if (x > GameScreen.screenWidth)
			x = GameScreen.screenWidth;
		
		// check if you landed on anything
		if (altitude <= 0) {
			// y-bound has stopped
			altitude = 0;
			switch (state) {
				case 4
:					// landing has ended
					// go inverse to the direction to "slide"
					x -= ((1 - direction) * 8);
					setState(0, 0);
					break;
				
				case 10
:					// dropping down has ended
					setState(0, 0);
					break;
			}
		}
		
		// check if you stepped off something
		if (altitude > 0) {
			// only a frame without movement counts as standing in the air
			int index = getFrameIndex();
			// Being above ground only counts as stepping off something on a frame with no
			// movement. Frames of a jump that still move are left alone.
			if (stepY[index] == 0 && stepX[index] == 0) {
				// we're indeed airborne - check the state
				switch (state) {
					case 0
:						// standing
						setState(10, 0); // dropping
						break;
					
					case 1
: case 2
: case 3
: case 5
:		// jumping cycles -> fall
						setState(4, 0);
						break;
				}
			}
		}
		
		// check against opponent, done once from the player's side
		if (isPlayer) {
			// The opponent's x is measured from the opposite edge, so lowering both x values
			// pushes them apart. Each moves half the overlap, rounded down: an overlap of 7 moves
			// each by 3.
			int limit = 128 - opponent.getRightEdge();
			int edge = getRightEdge();
			if (edge > limit) {
				int overlap = edge - limit;
				x -= (overlap >> 1);
				opponent.x -= (overlap >> 1);
			}
		}
	}
	
	// checks and applies the effects for super moves
	public void applySuperMoves() {
		for (int i = 0; i < moveCount; i++) {
			// check the state conditions
			if (state != moveState[i])
				continue;
			// A negative tick matches any tick of the state. The first matching combo wins and is
			// cleared so it cannot fire again.
			if (moveTick[i] >= 0 && moveTick[i] != frameTick)
				continue;
			
			// verify the hit sequence has been found
			if (GameScreen.matchCombo(moveCombo[i])) {
				// super move has been activated
				setState(moveAction[i], 0);
				GameScreen.clearCombo();
				break;
			}
		}
	}
	
	// applies the damage of a hit to the character
	public void takeHit(int damage) {
		
		// start the sim-vibration
		if (characterNumber == 1)
			GameScreen.vibrate(50, 100);
			
		// subtract the damage from the player
		health -= ((damage * 2) + 3);
		if (health <= 0) {
			health = 0;
			// the character has been knocked out
			level.knockOut();
		}
		GameScreen.clearCombo();
		
		// set the new state
		int hitState = 1 + (damage - 1);
		// Hit states 1..3 follow the damage value. A lighter hit does not downgrade a heavier one
		// in progress, and an equal hit resumes at half its current tick.
		if (state <= 3) {
			if (state > hitState)
				// we've already got an advanced state
				return;
			else if (state == hitState) {
				setState(hitState, frameTick >> 1);
				return;
			}
		}
		// set the new state
		setState(hitState, 0);
	}
	
	// tries to hit the opponent
	public void tryAttack() {
		// Cleared on every call, so drawEffect shows only on the frame a hit lands.
		hitPending = false;
		if (opponent == null)
			return;
		
		byte damage = hitDamage[frame];
		if (damage <= 0)
			return;
		if (opponent.bodyWidth[opponent.frame] == 0)
			return;
		
		int limit = 128 - opponent.getRightEdge();
		int opponentY = opponent.getScreenY();
		int opponentHeight = opponent.getFrameHeight();
		int myY = getScreenY();
		int hurtLeft = getHurtLeft();
		int drawTop = reachTop[frame] + myY;
		byte front = reachFront[frame];
		byte height = reachHeight[frame];
		
		// Both the horizontal reach and the vertical band from drawTop to drawTop + height must
		// overlap the opponent's frame.
		if (limit > hurtLeft + front)
			return;
		if (opponentY > drawTop + height)
			return;
		if (opponentY + opponentHeight < drawTop)
			return;
		
		if (isPlayer) {
			// the computer may block the player's hit
			opponent.blocking = false;
			if (opponent.state == 0 || opponent.state == 1) {
				int roll = GameScreen2.randomInRange(0, level.stageNumber + 3);
				opponent.blocking = (roll > 2);
			}
		}
		
		// check if the opponent is blocking
		if (opponent.blocking) {
			x -= 20;
			opponent.setState(6, 0);
			return;
		}
		
		hitPending = true;
		opponent.takeHit(damage);
	}
	
	// check if we should do an action (in idle state)
	public void checkIdleAction() {
		// Rolls below moveCount pick that action. A higher difficulty shrinks the range, so more
		// rolls select an action.
		int roll = GameScreen2.randomInRange(0, moveCount + (10 - level.stageNumber));
		if (roll < moveCount) {
			if (state == moveState[roll]) {
				if (moveTick[roll] < 0 || moveTick[roll] == frameTick) {
					// execute action
					setState(moveAction[roll], 0);
					return;
				}
			}
		}
		if (state == 0) {
			// small wiggle
			x += ((roll & 3) - 1);
		}
	}
	
	public void flip() {
		// The opponent takes this character's old direction, then this one reverses.
		opponent.direction = direction;
		direction = -direction;
	}
	
	// resets the character stats
	public void reset() {
		x = 0;
		direction = (isPlayer) ? 1 : -1;
		// Health must be set before setState. With health at 0 or below, state 0 would redirect to
		// lying down and give the opponent a round win.
		health = 100;
		setState(0, 0);
	}
	
}
