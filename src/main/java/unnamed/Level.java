package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//match flow and rendering for a series of fights
public class Level {

    public byte[] imageData;
    public int[] imageOffsets;
    public Image currentImage;

    public final String characterNames;//character names
    private final String stageNames;//intro stage names, 5 chars per slot
    public GameScreen2 screen=null;

    public Character player1 = null;
    public Character player2 = null;
    public Image sparkImage=null;
    public Image footerImage=null;
    public Image iconSheet=null;
    public Image markImage=null;
    public int roundNumber;//current round within a match
    public int stageNumber;//current level/stage (1-6)
    public int startSlot;//random first opponent for this level
    public int phase;//0=intro 1=sweep 2=fight 3=round-over 4=match result 5=KO slow motion 6=time-out
    private int introTicks;//phase 0 frame counter
    private int sweepStage;//phase 1 sweep sub-stage (0-3)
    private int sweepX;//phase 1 sweep x-coordinate
    private int slowTicks;//phase 5 slow-motion counter (0-3)
    private int endTicks;//phase 3 advance counter
    private int resultTicks;//phase 4 result counter
    private int animTick;//0-3, animates the round-win marks
    private int timeoutTicks;//phase 6 banner-hold counter (30 frames before the round ends)

    public long startTime;
    private long pauseTime;
    private boolean paused;
    private int chosenCharacter;//fighter picked on the select screen, 0 once its level has started

    public Level(GameScreen2 gameScreen2) {

        characterNames="   杀生丸银 狐小 乔云 鸦斩 铁 舞 ";
        stageNames="     第 一 战第 二 战第 三 战第 四 战第 五 战最 终 战         ";

        screen = gameScreen2;
        player1 = new Character(this,true);
        player2 = new Character(this,false);
        player1.setOpponent(player2);
        player2.setOpponent(player1);
    }//load both fighters, wire each to the other

    public void selectCharacter(int character) {
        chosenCharacter = character;
    }

    // A fighter chosen since the last start begins a new level, otherwise the paused fight goes on.
    public void start() {
        if (chosenCharacter > 0) {
            start(chosenCharacter);
            chosenCharacter = 0;
            return;
        }
        resume();
    }

    public void start(int character) {

        player1.load(character);

        // setupStage increments first, so the first opponent runs with stageNumber 1.
        stageNumber = 0;

        startSlot = GameScreen2.randomInRange(1,6);//random first opponent for this level

        setupStage(startSlot);
    }

    public void setupStage(int opponent) {

        SoundPlayer.stopPlaying();//stop any sound currently playing

        stageNumber ++;
        // After six opponents have been set up, the next call leaves the level instead of loading
        // a seventh.
        if (stageNumber > 6) {

            screen.requestState(18);
            return;
        }

        // Maps any positive index into 1..6. E.g. characterNumber 6 plus 1 gives 7, which wraps to 1.
        opponent-=1;
        opponent = opponent % 6;//wrap index 0..5
        opponent+=1;//back to 1..6

        player2.load(opponent);

        //clear the round wins of both fighters
        player1.roundWins = 0;
        player2.roundWins = 0;
        introTicks =0;
        phase = 0;
    }//reload player2 with the next opponent, back to the intro screen

    public void knockOut() {

        SoundPlayer.stopPlaying();//stop any sound currently playing

        // The sound is stopped even on repeated calls. Only the first call enters phase 5 and
        // restarts the slow-motion counter.
        if (phase == 5) {
            return;
        }
        phase = 5;
        slowTicks =0;
        pause();//freeze the match clock while the KO plays out
    }

    private void beginFight() {

        resume();//start ticking the match clock
        phase = 2;//actual fight
    }

    private void showResult() {

        phase = 4;//match result
        resultTicks =0;
    }

    private void finishRound() {

        // Ties go to player1, both here and in awardWin.
        if (player1.health>= player2.health) {

            screen.winSound.playOnce();//player1 won, ties go to player1

            player1.setState(7,0);

            if (player2.health >0) {
                player2.setState(8,0);//player2 still alive
            }
        } else {

            screen.loseSound.playOnce();//player2 won

            player2.setState(7,0);

            if (player1.health >0) {
                player1.setState(8,0);//player1 still alive
            }
        }

        // Zeroing the altitude sets both fighters on the ground for the hold.
        player1.altitude =0;
        player2.altitude =0;
        phase = 3;//round-over hold
        endTicks =0;
    }

    public void playTheme() {

        // characterNumber 1..6 maps to themes[0..5].
        screen.themes[player2.characterNumber-1].play();
    }//play the theme of player2's character

    private void startRound(int round) {

        // A fighter with two round wins ends the match before a third sweep starts.
        if (player1.roundWins == 2 || player2.roundWins == 2) {
            showResult();
            return;
        }

        roundNumber = round;
        phase = 1;//sweep transition
        sweepStage =0;
        sweepX =3;
        GameScreen.clearCombo();
        player1.reset();
        player2.reset();
        // resetTimer clears the paused flag, so pause must come after it. Elapsed time then stays
        // at 0 until beginFight resumes.
        resetTimer();
        pause();//match clock stays frozen during the sweep transition
        playTheme();
    }

    public void render(Graphics g) {
        int midY = (GameScreen.screenHeight >>1) -20;

        switch (phase) {
            case 0:
                screen.clearScreen(g,0);
                int panelY =30;
                g.setColor(0x1155);
                g.fillRoundRect(0, panelY - 5, (GameScreen.screenWidth), 65, 10, 10);

                g.setColor(0xffffff);
                g.drawRoundRect(0, panelY - 5, (GameScreen.screenWidth) - 1, 64, 10, 10);

                g.setColor(0xffffff);
                // Slot 0 of stageNames is blank. stageNumber 1..6 picks slots 1..6.
                g.drawSubstring(stageNames,stageNumber *5,5,GameScreen.screenWidth >> 1,(GameScreen.screenHeight>>1)-30, Graphics.HCENTER | Graphics.TOP);

                // characterNames holds 3 characters per fighter with a blank slot 0, so characterNumber is
                // expected in 1..6.
                g.drawSubstring(characterNames,player1.characterNumber *3,3,(GameScreen.screenWidth>>1)-15,GameScreen.screenHeight >>1,Graphics.RIGHT|Graphics.TOP);

                g.drawSubstring(characterNames,player2.characterNumber *3,3,(GameScreen.screenWidth>>1)+15,(GameScreen.screenHeight >>1)+10,Graphics.LEFT|Graphics.TOP);

                g.drawString("VS",GameScreen.screenWidth >>1,(GameScreen.screenHeight >>1)+5,Graphics.HCENTER |Graphics.TOP);
                break;
            case 1:
                drawBackground(g);
                drawHud(g);
                player1.draw(g);
                player2.draw(g);

                switch (sweepStage) {

                    case 0:
                        g.setColor(0xff);
                        g.fillRect(0,midY,sweepX, 12 );
                        break;
                    case 1:
                        g.setColor(0xff);
                        g.fillRect(0,midY,(GameScreen.screenWidth),12);//full blue bar
                        //two icons sliding inward from each side
                        GameScreen2.drawClipped(g,iconSheet, sweepX -(GameScreen.screenWidth>>1)-26,midY-7,0,78,26,26);
                        GameScreen2.drawClipped(g,iconSheet,-sweepX+(GameScreen.screenWidth)+(GameScreen.screenWidth>>1),midY-7,0,104,26,26);
                        break;
                    case 2:
                        g.setColor(0xff);
                        g.fillRect(0,midY,(GameScreen.screenWidth),12);//full blue bar
                        // Each icon row is 26 px tall. Rows 0, 26 and 52 are the badges for rounds
                        // 1..3, so roundNumber must stay within 1..3 here.
                        GameScreen2.drawClipped(g,iconSheet,(GameScreen.screenWidth>>1)-13,midY-7,0,(roundNumber -1)*26,26,26);//current round-number badge
                        GameScreen2.drawClipped(g,iconSheet, sweepX -(GameScreen.screenWidth>>1)-26,midY-7,0,78,26,26);
                        GameScreen2.drawClipped(g,iconSheet,-sweepX+(GameScreen.screenWidth)+(GameScreen.screenWidth>>1),midY-7,0,104,26,26);
                        break;
                    case 3:
                        g.setColor(0xff);
                        g.fillRect(0,midY,(GameScreen.screenWidth),12);//full blue bar
                        GameScreen2.drawClipped(g,iconSheet,(GameScreen.screenWidth>>1)-13,midY-7,0,(roundNumber -1)*26,26,26);//rest on the round-number badge
                        GameScreen2.drawClipped(g,iconSheet,-16+((GameScreen.screenWidth>>1)-26),midY-7,0,78,26,26);
                        GameScreen2.drawClipped(g,iconSheet,16+(GameScreen.screenWidth>>1),midY-7,0,104,26,26);
                        break;
                }
                break;
            case 2:
                drawBackground(g);
                drawHud(g);
                player1.draw(g);
                player2.draw(g);
                player1.drawEffect(g);
                player2.drawEffect(g);
                break;
            case 3:
                drawBackground(g);
                drawHud(g);
                player1.draw(g);
                player2.draw(g);
                // Uses the same tie rule as finishRound: equal health draws the player1 banner.
                if (player1.health < player2.health) {
                    g.setColor(0xff0000);
                    g.fillRect(0, midY, (GameScreen.screenWidth), 12 );
                    GameScreen2.drawClipped(g,iconSheet,-6+((GameScreen.screenWidth>>1)-26),midY-7,0,182,26,26);
                    GameScreen2.drawClipped(g,iconSheet,6+(GameScreen.screenWidth>>1),midY-7,0,208,26,26);
                    break;
                }
                g.setColor(0xff00);
                g.fillRect(0, midY, (GameScreen.screenWidth), 12);
                GameScreen2.drawClipped(g,iconSheet,-6+((GameScreen.screenWidth>>1)-26),midY-7,0,130,26,26);
                GameScreen2.drawClipped(g,iconSheet,6+(GameScreen.screenWidth>>1),midY-7,0,156,26,26);
                break;
            case 4:
                screen.clearScreen(g,0);

                int panelY2 =30;
                g.setColor(0x1155);
                g.fillRoundRect(0, panelY2 - 5, (GameScreen.screenWidth), 65, 10, 10);

                g.setColor(0xffffff);
                g.drawRoundRect(0, panelY2 - 5, (GameScreen.screenWidth) - 1, 64, 10, 10);

                g.setColor(0xffffff);
                g.drawSubstring(stageNames,stageNumber *5,5,GameScreen.screenWidth >> 1,(GameScreen.screenHeight>>1)-30, Graphics.HCENTER | Graphics.TOP);

                if (resultTicks <=15) {

                    g.setColor(0xffffff);

                    if (player1.health < player2.health) {
                        g.drawString("败",GameScreen.screenWidth>>1,(GameScreen.screenHeight>>1)+5,17);
                        // (15-t)<<20 puts 15-t in the high nibble of red. At t=0 this is 0xF00000
                        // and at t=15 it is black, so the name drawn next fades out.
                        g.setColor((15-resultTicks)<<20);
                    }

                    // Anchors are the MIDP bit flags: 17 = HCENTER|TOP, 24 = RIGHT|TOP, 20 =
                    // LEFT|TOP.
                    g.drawSubstring(characterNames,player1.characterNumber*3,3,(GameScreen.screenWidth>>1)-15,(GameScreen.screenHeight>>1),24);

                    g.setColor(0xffffff);

                    if (player1.health >= player2.health){
                        g.drawString("胜",(GameScreen.screenWidth>>1),(GameScreen.screenHeight>>1)+5,17);
                        g.setColor((15-resultTicks)<<20);
                    }

                    g.drawSubstring(characterNames,player2.characterNumber*3,3,(GameScreen.screenWidth>>1)+15,(GameScreen.screenHeight>>1)+10,20);

                }else{

                    // After 15 ticks only the winner's name stays on screen.
                    g.setColor(0xffffff);
                    if (player1.health < player2.health){
                        g.drawString("败",GameScreen.screenWidth>>1,(GameScreen.screenHeight >>1)+5,17);
                        g.drawSubstring(characterNames,player2.characterNumber*3,3,(GameScreen.screenWidth>>1)+15, (GameScreen.screenHeight>>1)+10,20);

                    }else{

                        g.drawString("胜",GameScreen.screenWidth>>1,(GameScreen.screenHeight >>1)+5,17);
                        g.drawSubstring(characterNames,player1.characterNumber*3,3,(GameScreen.screenWidth>>1)-15,(GameScreen.screenHeight>>1),24);
                    }
                }
                break;
            case 5:

                screen.clearScreen(g, 0xff0000);
                player1.draw(g);
                player2.draw(g);
                player1.drawEffect(g);
                player2.drawEffect(g);

                break;
            case 6:
                drawBackground(g);
                drawHud(g);
                player1.draw(g);
                player2.draw(g);
                g.setColor(0xffff00);
                g.fillRect(0,midY,GameScreen.screenWidth,12);
                g.setColor(0x000000);
                g.drawString("=== 时 间 到 ===", GameScreen.screenWidth >>1,midY-1, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    private void awardWin() {

        SoundPlayer.stopPlaying();//stop any sound currently playing
        // Only the round win is counted here; the round-over winner is decided later by
        // finishRound using the same health comparison.
        if (player1.health < player2.health) {
            player2.roundWins++;
        } else {
            player1.roundWins++;
        }
        phase = 6;//time-out banner hold
        timeoutTicks =0;
    }//called when the match clock runs out, gives the round to the healthier fighter and shows the time-out banner

    private void drawHud(Graphics g) {

        g.setColor(0xff0000);
        g.fillRect(5, 10, GameScreen.screenWidth - 8-2, 6);//full bar background

        g.drawImage(markImage, GameScreen.screenWidth >> 1, 7, 17);

        g.fillRect(44, 9, 3, 6);

        g.setColor(0xffff00);
        // Bars are drawn at half the health value. Player2's bar grows leftward from the right
        // edge.
        g.fillRect(5, 10, player1.health >> 1, 6);
        g.fillRect(GameScreen.screenWidth - 4-1 - (player2.health >> 1), 10, (player2.health >> 1) , 6);
        g.setColor(0x565758);
        g.drawRoundRect(4, 9, 51, 7, 3, 3);
        g.drawRoundRect((GameScreen.screenWidth - 4) - 50-2, 9, 51, 7, 3, 3);

        int remaining = 160-elapsedSeconds();//match clock runs down instead of counting up
        if (remaining < 100) {
            remaining = 100;
        }
        // The clamp above keeps the text three digits long, so characters 1..2 are always valid.
        // 160 shows "60" and 100 shows "00", so the clock reads 60 down to 00.
        g.drawSubstring(remaining+"",1,2,(GameScreen.screenWidth>>1)+1,11,17);
        g.setColor(0xffffff);
        g.drawSubstring(remaining+"",1,2,(GameScreen.screenWidth>>1),10,17);

        // Gives 2 or 5, switching every two frames, to animate the marks.
        int beadOffset = (animTick >>1)*3+2;

        // One win draws the inner mark. Two wins also draw the outer one.
        if (player1.roundWins == 2){
            GameScreen2.drawClipped(g,markImage,(GameScreen.screenWidth>>1)-19,19,0,beadOffset,3,3);
        }
        if (player1.roundWins >0){
            GameScreen2.drawClipped(g,markImage,(GameScreen.screenWidth>>1)-13,19,0,beadOffset,3,3);
        }
        if (player2.roundWins == 2){
            GameScreen2.drawClipped(g,markImage,(GameScreen.screenWidth>>1)+16,19,0,beadOffset,3,3);
        }
        if (player2.roundWins >0){
            GameScreen2.drawClipped(g,markImage,(GameScreen.screenWidth>>1)+10,19,0,beadOffset,3,3);
        }
        g.setColor(0);

        //fighter names under the health bars
        g.drawSubstring(characterNames,player1.characterNumber*3,3,4,18,Graphics.LEFT |Graphics.TOP);

        g.drawSubstring(characterNames,player2.characterNumber *3,3, GameScreen.screenWidth-4,18,Graphics.RIGHT |Graphics.TOP);
    }
    public void drawBackground(Graphics g) {

        g.setColor(0x6666BB);
        g.fillRect(0, 0,(GameScreen.screenWidth), 16);

        g.drawImage(footerImage, 0, (GameScreen.screenHeight)-1, Graphics.LEFT | Graphics.BOTTOM);
    }//top band plus the footer image

    public void pressKey(int key) {
        switch (phase) {
            case 0:
                // '5' skips the rest of the intro wait.
                if (key == Canvas.KEY_NUM5) {
                    startRound(1);
                }
                break;
            case 2:
                switch (key) {
                    case -6:
                        pause();//freeze the clock while paused
                        screen.requestState(20);
                        break;
                    case Canvas.KEY_STAR:
                        player1.flip();
                        break;
                }
                break;
        }
    }

    public void handleMove(int key) {
        // Cleared on every call, so the flag is set only on frames where key '4' moves player1
        // left.
        player1.blocking = false;
        if (phase != 2) {
            return;
        }
        // Movement is accepted only while player1 is in state 0.
        if (player1.state != 0) {
            return;
        }
        switch (key) {
            case Canvas.KEY_NUM4:
                player1.blocking =true;
                player1.x -=2;
                break;
            case Canvas.KEY_NUM6:
                player1.x += 2;
                break;
        }
    }

    public void update() {

        animTick++;
        animTick&=0x3;

        switch (phase) {

            case 0:
                introTicks++;
                // Without a key press the intro advances after 31 ticks.
                if (introTicks >30) {
                    startRound(1);
                }
                break;
            case 1:
                switch (sweepStage) {

                    case 0:
                        // Doubling from 3 gives 3, 6, 12, 24, ... until the bar passes the screen
                        // width.
                        sweepX <<=1;
                        if (sweepX > (GameScreen.screenWidth)) {
                            sweepX =0;
                            sweepStage =1;
                        } break;
                    case 1:
                        sweepX += 16;
                        if (sweepX > (GameScreen.screenWidth)) {
                            sweepX = (GameScreen.screenWidth);
                            sweepStage =2;
                        }
                        break;
                    case 2:
                        sweepX -=4;
                        // Starting at the width, this takes 5 steps of 4 (down to width-20) before
                        // stage 3 starts.
                        if (sweepX < (GameScreen.screenWidth)-16) {
                            sweepX =0;
                            sweepStage =3;
                        }
                        break;
                    case 3:
                        sweepX++;
                        // Holds 11 frames on the centred icons before the fight begins.
                        if (sweepX >10) {
                            beginFight();
                        }
                        break;
                }
                player1.advanceFrame();
                player2.advanceFrame();
                break;
            case 2:
                player1.advanceFrame();
                player2.advanceFrame();
                player1.applySuperMoves();
                player2.checkIdleAction();
                player1.enforceLimits();
                player2.enforceLimits();
                player1.tryAttack();
                player2.tryAttack();
                // Same bound as the HUD clamp: the round times out once more than 60 whole seconds
                // have elapsed.
                if (160 -elapsedSeconds() <100) {
                    awardWin();//time-out: show the banner for 30 frames before the round ends
                }
                break;
            case 3:
                endTicks++;
                // Holds the round-over banner for 15 frames. startRound then either runs the next
                // sweep or shows the match result.
                if (endTicks >=15) {
                    startRound(roundNumber+1);
                }
                break;
            case 4:
                resultTicks++;
                if (resultTicks>30) {
                    // A loss moves to screen state 19. A win loads the next opponent after the one
                    // just beaten.
                    if (player1.health < player2.health) {
                        screen.requestState(19);
                    } else {
                        setupStage(player2.characterNumber +1);
                    }
                }
                break;
            case 5:
                // Wraps 0..3, so the fighters only step on one frame in four. This gives slow
                // motion until one of them reaches state 5.
                slowTicks++;
                slowTicks&=0x3;
                if (slowTicks ==0) {
                    player1.advanceFrame();
                    player2.advanceFrame();
                    player1.applySuperMoves();
                    player2.checkIdleAction();
                    player1.enforceLimits();
                    player2.enforceLimits();
                    player1.tryAttack();
                    player2.tryAttack();
                }
                if (player1.state ==5 || player2.state ==5) {
                    finishRound();
                }
                break;
            case 6:
                timeoutTicks++;
                if (timeoutTicks >30) {
                    finishRound();//banner held for 30 frames, now end the round
                }
                break;
        }
    }

    public void resetTimer() {
        startTime=System.currentTimeMillis();
        pauseTime = startTime;
        paused= false;
    }


    public void pause() {

        // Idempotent: a second call keeps the earlier pause instant instead of moving it later.
        if (paused) {
            return;
        }
        pauseTime=System.currentTimeMillis();
        paused= true;
    }


    //two images per character: offset table index is character*2+frame
    public void loadImage(int character, int frame) {
        // Dropping the old image first means it is no longer referenced while the new one is
        // decoded. If decoding throws, currentImage stays null.
        currentImage = null;
        // The table needs an entry at index character*2+frame+1 to give the length. E.g. character 2,
        // frame 1 reads bytes imageOffsets[5] up to imageOffsets[6].
        frame = (character << 1) + frame;
        int offset = imageOffsets[frame];
        int length = imageOffsets[frame + 1] - imageOffsets[frame];
        currentImage = Image.createImage(imageData, offset, length);
    }

    public void resume() {
        if (paused) {
            // Shifts the start forward by the paused span so the paused time is not counted. E.g.
            // start 1000, paused at 4000 (3000 ms elapsed), resumed at 9000 gives start 6000, so
            // elapsed is still 3000.
            startTime=System.currentTimeMillis()-(pauseTime -startTime);
            paused= false;
        }
    }

    public long elapsedMillis() {
        if(paused) {
            // While paused, elapsed time is frozen at the pause instant.
            return pauseTime -startTime;
        }
        return System.currentTimeMillis()-startTime;
    }

    public int elapsedSeconds() {
        // The cast applies before the division, so only whole seconds are returned.
        return (int)elapsedMillis()/1000;
    }

}
