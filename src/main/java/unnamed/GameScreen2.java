/*
 * Drives the front end of a MIDP game: it loads images, sounds and text lines from one resource
 * stream, then runs a state machine that routes key presses, per-frame updates and painting to the
 * handler for the current state. States change only through requestState, which stores a pending
 * id, and enterState, which applies it, resets tick and blinkPhase and runs the entry action; a
 * request has no effect until enterState runs. The tick, blinkPhase and selection fields are
 * shared by all states and reused as timers, animation counters and menu cursors. During play,
 * keys, updates and painting are handed to the Level object.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen2
{
  /**
   * Leaves state at -1 so that no branch of update, handleKey or paint matches until a state is
   * entered. It also seeds the static random generator from the clock, which randomInRange depends
   * on, so randomInRange must not run before an instance exists.
   */
  public GameScreen2(GameScreen canvas)
  {
    this.canvas = canvas;
    GameScreen.startBlinking();
    state = -1;
    random = new Random(System.currentTimeMillis());
  }

  /**
   * Inclusive on both ends: with min 2 and max 5 the result is abs(r) % 4 + 2, so 2 to 5.
   */
  public static int randomInRange(int min, int max)
  {
    if(min == max)
      return min;
    else
      return Math.abs(random.nextInt()) % (max - min + 1) + min;
  }

  /**
   * The Level must exist before loadResources, because loading writes image offsets and images
   * into it. The splash state 60 is only queued here and starts at the next enterState.
   */
  public void init()
  {
    level = new Level(this);
    loadResources();
    requestState(60);
    scrollY = -100;
  }

  /**
   * Any close error is swallowed, so callers need no handler of their own.
   */
  public static void closeStream(DataInputStream is)
  {
    if(is != null)
      try
      {
        is.close();
      } catch(Exception exception) { }
  }

  /**
   * Reads resource /r in a fixed order: a count byte and that many int offsets, a raw image-data
   * block, seven images whose byte lengths are differences of consecutive offsets 12 through 19,
   * one sound per character, three more sounds, then the fixed-width text table. An exception
   * stops loading silently, leaving the later fields null or zero, and the stream is still closed
   * afterwards.
   */
  private void loadResources()
  {
    DataInputStream dis = null;
    
    int i;
    try
    {
      dis = new DataInputStream("".getClass().getResourceAsStream("/r"));
      i = dis.readUnsignedByte();
      level.imageOffsets = new int[i];
      for(int j = 0; j < i; j++)
        level.imageOffsets[j] = dis.readInt();

      // Offset 12 is the size of the shared image data at the start of the block. Each later image
      // runs from one offset to the next, so offsets 12 = 1000 and 13 = 1400 would give a 400-byte
      // footer image.
      level.imageData = new byte[level.imageOffsets[12]];
      dis.readFully(level.imageData);

      byte array[] = new byte[level.imageOffsets[13] - level.imageOffsets[12]];
      dis.readFully(array);
      level.footerImage = Image.createImage(array, 0, array.length);

      array = new byte[level.imageOffsets[14] - level.imageOffsets[13]];
      dis.readFully(array);
      level.iconSheet = Image.createImage(array, 0, array.length);

      array = new byte[level.imageOffsets[15] - level.imageOffsets[14]];
      dis.readFully(array);
      logoImage = Image.createImage(array, 0, array.length);

      array = new byte[level.imageOffsets[16] - level.imageOffsets[15]];
      dis.readFully(array);
      splashImage = Image.createImage(array, 0, array.length);

      array = new byte[level.imageOffsets[17] - level.imageOffsets[16]];
      dis.readFully(array);
      cursorImage = Image.createImage(array, 0, array.length);

      array = new byte[level.imageOffsets[18] - level.imageOffsets[17]];
      dis.readFully(array);
      level.sparkImage = Image.createImage(array, 0, array.length);

      array = new byte[level.imageOffsets[19] - level.imageOffsets[18]];
      dis.readFully(array);
      level.markImage = Image.createImage(array, 0, array.length);

      // Each SoundPlayer reads its own part of the stream, so the order of these reads must match
      // the file's order.
      themes = new SoundPlayer[characterCount];
      for(int k = 0; k < characterCount; k++)
        themes[k] = new SoundPlayer(dis);

      menuMusic = new SoundPlayer(dis);
      loseSound = new SoundPlayer(dis);
      winSound = new SoundPlayer(dis);

      // Text is a table of lineCount entries of entryLength bytes each; a line shorter than its
      // entry ends at a zero byte (see getLine).
      entryLength = dis.readUnsignedByte();
      lineCount = dis.readInt();

      textData = new byte[entryLength * lineCount];
      dis.readFully(textData, 0, entryLength * lineCount);

      // Rounds up: 19 lines at 8 per page give 2 full pages plus 1 partial page, so 3 pages.
      pageCount = lineCount / linesPerPage;
      if(lineCount % linesPerPage != 0)
        pageCount++;
    }
    catch(Exception exception) { }

    closeStream(dis);
  }

  /**
   * Shows the w by h region of image that starts at srcX,srcY by clipping to the target rectangle
   * and shifting the whole image; anchor 20 is TOP|LEFT. The clip is then set to the full screen
   * rather than restored, so a clip set by the caller does not survive the call.
   */
  public static void drawClipped(Graphics g , Image image, int drawX, int drawY, int srcX, int srcY, int w, int h)
  {
    g.setClip(drawX, drawY, w, h);
    g.drawImage(image, drawX - srcX, drawY - srcY, 20);
    g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight );
  }

  /**
   * tick above 0 means the move list is showing (option 1 sets it to 1, and drawPauseMenu reads
   * it), so any key then only closes the list. Otherwise '2' and '8' with their paired codes move
   * the cursor, the select keys run the chosen option, and -7 goes back to play.
   */
  private void handlePauseKey(int key)
  {
    if(tick > 0)
    {
      // any real key closes the move list
      if(key != 268435455)
        tick = 0;
      return;
    }
    switch(key)
    {
      case '2' :
      case -1 :
        selection--;
        if(selection < 0)
          selection = 0;
        break;

      case '8' :
      case -2 :
        selection++;
        // Pause-menu selection clamps at 0..3 instead of wrapping.
        if(selection > 3)
          selection = 3;
        break;

      case '5' :
      case -5 :
      case -6 :
        switch(selection)
        {
          case 0 :
            // Going back to state 16 runs enterState's entry action again, which calls
            // level.start, just as entering play from character select does.
            requestState(16);
            break;

          case 1 :
            tick = 1;
            break;

          case 2 :
            // Toggles between silence and the default volume, restarting the level theme when
            // sound comes back on.
            SoundPlayer.volume = SoundPlayer.volume != 0 ? 0 : SoundPlayer.defaultVolume;
            if(SoundPlayer.volume > 0)
              level.playTheme();
            else
              SoundPlayer.stopPlaying();
            break;

          case 3 :
            requestState(1);
            break;
        }
        break;

      case -7 :
        requestState(16);
        break;
    }
  }

  /**
   * '4' and '6' with their paired codes cycle through the four entries. Select opens character
   * select (state 2), the paged text (state 4) or the about screen (state 3), or stops the canvas.
   */
  private void handleMainMenuKey(int key)
  {
    switch(key)
    {
      case '4' :
      case -3 :
        selection--;
        // Main-menu selection wraps within 0..3. Its index also picks an 8-character slot of
        // mainMenuLabels when drawing.
        if(selection < 0)
          selection = 3;
        break;

      case '6' :
      case -4 :
        selection++;
        if(selection > 3)
          selection = 0;
        break;

      case '5' :
      case -5 :
      case -6 :
        switch(selection)
        {
          case 0 :
            requestState(2);
            break;

          case 1 :
            requestState(4);
            break;

          case 2 :
            requestState(3);
            break;

          case 3 :
            canvas.stop();
            break;
        }
        break;
    }
  }

  public void handleHeldKey(int key, int frames)
  {
    // A held key moves the fighter only in game play (state 16); the frame count is not used.
    if(state == 16)
      level.handleMove(key);
  }

  /**
   * Routes a key to the handler for the current state. In state 3 only -7 leaves, and on both end
   * screens (18 and 19) only -6 goes back to the menu. Keys in the splash states 60 to 62 are
   * ignored.
   */
  public void handleKey(int key)
  {
    switch(state)
    {
      case 0 :
        // 268435455 is not a key press
        if(key != 268435455)
          requestState(1);
        break;

      case 1 :
        handleMainMenuKey(key);
        break;

      case 2 :
        handleCharacterKey(key);
        break;

      case 3 :
        switch(key)
        {
          case -7 :
            requestState(1);
            break;
        }
        break;

      case 4 :
        handlePageKey(key);
        break;

      case 20 :
        handlePauseKey(key);
        break;

      case 16 :
        level.pressKey(key);
        break;

      case 18 :
        if(key == -6)
          requestState(1);
        break;

      case 19 :
        if(key == -6)
          requestState(1);
        break;
    }
  }

  /**
   * Runs once per frame. The splash stays in state 60 for 21 updates, then state 61 slides the
   * cursor image for 6 updates in phase 0 and 6 in phase 1, then state 62 counts blinkPhase up to
   * 20 before it requests the title state 0.
   */
  public void update()
  {
    switch(state)
    {
      case 60 :
        tick++;
        if(tick > 20)
          requestState(61);
        break;

      case 61 :
        if(blinkPhase == 0)
        {
          tick++;
          if(tick > 5)
          {
            blinkPhase = 1;
            tick = 0;
          }
        } else
        {
          tick++;
          if(tick > 5)
            requestState(62);
        }
        break;

      case 62 :
        blinkPhase++;
        if(blinkPhase == 20)
          requestState(0);
        break;

      case 16 :
        level.update();
        break;

      case 0 :
        // Masking keeps tick in 0..7, and paint shows the prompt only while tick is below 4, so it
        // blinks on for half of each 8-frame cycle.
        tick++;
        tick &= 7;
        break;
    }
  }

  /**
   * Does nothing while pendingState is negative, so it can run every frame. It clears the request
   * before running the entry action, so a request made during that action is kept for the next
   * call.
   */
  public void enterState()
  {
    if(pendingState < 0)
      return;
    state = pendingState;
    pendingState = -1;
    tick = 0;
    blinkPhase = 0;
    switch(state)
    {
      case 0 :
        // The splash and cursor images are released here, so the splash states, which draw them,
        // must not be entered again later.
        splashImage = null;
        cursorImage = null;
        menuMusic.play();
        GameScreen.startTimedLights(50L);
        break;

      case 1 :
        selection = 0;
        SoundPlayer.stopPlaying();
        GameScreen.startBlinking();
        break;

      case 4 :
        page = 0;
        break;

      case 2 :
        selection = 0;
        // Character select starts on slot 0 and plays that character's theme at once.
        themes[selection].play();
        break;

      case 20 :
        selection = 0;
        break;

      case 16 :
        GameScreen.clearCombo();
        level.start();
        break;
    }
  }

  /**
   * Only the last request made before the next enterState takes effect.
   */
  public void requestState(int id)
  {
    pendingState = id;
  }

  /**
   * Fills the rectangle as a four-point polygon through DirectGraphics, so the top byte of the
   * colour acts as alpha: 0x80000000 gives half-transparent black. directGraphics is only set in
   * paint, so this may run only during or after the first paint.
   */
  public void fillQuad(int x, int y, int w, int h, int color)
  {
    polyX[0] = x;
    polyX[1] = (x + w) - 1;
    polyX[2] = (x + w) - 1;
    polyX[3] = x;
    polyY[0] = y;
    polyY[1] = y;
    polyY[2] = y + h;
    polyY[3] = y + h;
    directGraphics.fillPolygon(polyX, 0, polyY, 0, 4, color);
  }

  private void drawAbout(Graphics g)
  {
    clearScreen(g, 0);
    g.setColor(0x1155);
    g.fillRoundRect(1, 1, GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, 10, 10);
    g.setColor(0xffffff);
    g.drawRoundRect(1, 1, GameScreen.screenWidth - 3, GameScreen.screenHeight - 3, 10, 10);
    g.setColor(0xffffff);
    int y = 10;
    int left0 = 0;
    // charWidths gives how many characters of aboutText go on each of the eight rows, and left0
    // adds them up: rows 0 and 1 take characters 0-8 and 9, so row 2 starts at index 10.
    for(int i = 0; i < 8; i++)
    {
      g.drawSubstring(aboutText, left0, charWidths[i], 5, y, 20);
      y += 13;
      left0 += charWidths[i];
    }

    drawRightLabel(g, "\u8FD4\u56DE", 0xffffff);
  }

  public void clearScreen(Graphics g, int color)
  {
    g.setColor(color);
    g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
  }

  public void paint(Graphics g)
  {
    // The DirectGraphics wrapper is fetched on the first paint and reused for every later frame.
    if(directGraphics == null)
      directGraphics = DirectUtils.getDirectGraphics(g);
    g.setFont(font);
    switch(state)
    {
      case 0 :
        level.drawBackground(g);
        g.drawImage(logoImage, 9, 2, 20);
        int ty = 80;
        // The prompt is drawn four times in black, one pixel off in each direction, and then in
        // white on top, which gives an outline. Anchor 17 is TOP|HCENTER.
        if(tick < 4)
        {
          g.setColor(0);
          g.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb", (GameScreen.screenWidth >> 1) - 1, ty, 17);
          g.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb", (GameScreen.screenWidth >> 1) + 1, ty, 17);
          g.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb", GameScreen.screenWidth >> 1, ty + 1, 17);
          g.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb", GameScreen.screenWidth >> 1, ty - 1, 17);
          g.setColor(0xffffff);
          g.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb", GameScreen.screenWidth >> 1, ty, 17);
        }
        g.setColor(0);
        // Anchor 33 is BOTTOM|HCENTER. The black copies are shifted one pixel to make a shadow
        // behind the white text.
        g.drawString("\u793A\u4F8B\u7F51", (GameScreen.screenWidth >> 1) + 1, GameScreen.screenHeight - 13, 33);
        g.drawString("www.sample.example", (GameScreen.screenWidth >> 1) + 1, GameScreen.screenHeight, 33);
        g.setColor(0xffffff);
        g.drawString("\u793A\u4F8B\u7F51", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 14, 33);
        g.drawString("www.sample.example", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 1, 33);
        break;

      case 1 :
        clearScreen(g, 0);
        drawMainMenu(g);
        break;

      case 60 :
        clearScreen(g, 0xffffff);
        g.drawImage(splashImage, 5, 5, 20);
        break;

      case 61 :
        clearScreen(g, 0xffffff);
        g.drawImage(splashImage, 5, 5, 20);
        // In phase 0 the cursor image moves right 26 px per tick from just past the left edge, so
        // at tick 3 its x is 78 minus its width. In phase 1 it moves left 1 px per tick from 130
        // minus its width. Anchor 36 is BOTTOM|LEFT, so it sits on the bottom edge.
        if(blinkPhase == 0)
          g.drawImage(cursorImage, (tick * 26) - cursorImage.getWidth(), GameScreen.screenHeight, 36);
        else
          g.drawImage(cursorImage, (130 - cursorImage.getWidth()) - tick, GameScreen.screenHeight, 36);
        break;

      case 16 :
        level.render(g);
        break;

      case 62 :
        clearScreen(g, 0xffffff);
        g.drawImage(splashImage, 5, 5, 20);
        g.drawImage(cursorImage, (130 - cursorImage.getWidth()) - 5, GameScreen.screenHeight, 36);
        break;

      case 4 :
        drawPagedText(g);
        break;

      case 2 :
        drawCharacterSelect(g);
        break;

      case 20 :
        drawPauseMenu(g);
        break;

      case 3 :
        drawAbout(g);
        break;

      case 19 :
        clearScreen(g, 0);
        int ly = 30;
        g.setColor(0x1155);
        g.fillRoundRect(0, ly - 5, GameScreen.screenWidth, 65, 10, 10);
        g.setColor(0xffffff);
        g.drawRoundRect(0, ly - 5, GameScreen.screenWidth - 1, 64, 10, 10);
        g.drawString("==  \u6218    \u8d25  ==", GameScreen.screenWidth >> 1, ly + 20, 17);
        drawLeftLabel(g, "\u4e3b\u83dc\u5355", 0xffffff);
        break;

      case 18 :
        clearScreen(g, 0);
        int alertY = 30;
        g.setColor(0x1155);
        g.fillRoundRect(0, alertY - 5, GameScreen.screenWidth, 65, 10, 10);
        g.setColor(0xffffff);
        g.drawRoundRect(0, alertY - 5, GameScreen.screenWidth - 1, 64, 10, 10);
        g.drawString("\u83B7\u5F97\u201C\u771F\u00B7\u4F8D\u9B42\u201D\u79F0\u53F7", GameScreen.screenWidth >> 1, alertY + 20, 17);
        drawLeftLabel(g, "\u4E3B\u83DC\u5355", 0xffffff);
        break;
    }
  }

  public void drawLeftLabel(Graphics g, String s, int color)
  {
    g.setColor(color);
    g.drawString(s, 6, GameScreen.screenHeight - 14, 20);
  }

  /**
   * Anchor 8+16 is RIGHT|TOP, so the label ends 6 px from the right edge, at the same height as
   * drawLeftLabel.
   */
  public void drawRightLabel(Graphics g, String s, int color)
  {
    g.setColor(color);
    g.drawString(s, GameScreen.screenWidth - 6, GameScreen.screenHeight - 14, 8 + 16);
  }

  /**
   * Draws over whatever is already on screen, without clearing it. blinkPhase cycles 0..3 on each
   * paint and the selected row turns blue in phases 2 and 3, so it flashes. While tick is above 0,
   * the four fixed move lines replace the menu.
   */
  private void drawPauseMenu(Graphics g)
  {
    int y = 30;
    blinkPhase++;
    blinkPhase &= 3;
    g.setColor(0x1155);
    g.fillRoundRect(0, y - 5, GameScreen.screenWidth, 65, 10, 10);
    g.setColor(0xffffff);
    g.drawRoundRect(0, y - 5, GameScreen.screenWidth - 1, 64, 10, 10);
    if(tick > 0)
    {
      g.setColor(0xffffff);
      g.drawString("5                      \u8f7b\u65a9", GameScreen.screenWidth >> 1, y, 17);
      y += 14;
      g.drawString("6-5                   \u91cd\u65a9", GameScreen.screenWidth >> 1, y, 17);
      y += 14;
      g.drawString("3                      \u8df3\u65a9", GameScreen.screenWidth >> 1, y, 17);
      y += 14;
      g.drawString("4                      \u683c\u6321", GameScreen.screenWidth >> 1, y, 17);
      return;
    }
    for(int i = 0; i < 4; i++)
    {
      // pauseMenuLabels holds 4-character slots, with row i at offset 4*i. The sound row switches to
      // the slot at offset 16 when muted.
      int left0 = i << 2;
      switch(i)
      {
        case 2 :
          if(SoundPlayer.volume == 0)
            left0 = 16;
          break;
      }
      g.setColor(0xffffff);
      if(selection == i && blinkPhase > 1)
        g.setColor(0x4477ee);
      g.drawSubstring(pauseMenuLabels, left0, 4, GameScreen.screenWidth >> 1, y, 17);
      y += 14;
    }
  }

  /**
   * Shows only the selected entry, on a half-transparent strip. selection << 3 picks its
   * 8-character slot, so entry 2 starts at index 16. Each arrow is drawn in yellow one pixel to
   * either side and in white in the middle.
   */
  private void drawMainMenu(Graphics g)
  {
    level.drawBackground(g);
    g.drawImage(logoImage, 9, 2, 20);
    blinkPhase++;
    blinkPhase &= 3;
    int y = 80;
    fillQuad(0, y - 1, GameScreen.screenWidth, 15, 0x80000000);
    g.setColor(0xffffff);
    g.drawSubstring(mainMenuLabels, selection << 3, 8, GameScreen.screenWidth >> 1, y, 17);
    g.setColor(0xffff00);
    g.drawString("<", 2, y, 20);
    g.drawString("<", 4, y, 20);
    g.setColor(0xffffff);
    g.drawString("<", 3, y, 20);
    g.setColor(0xffff00);
    g.drawString(">", GameScreen.screenWidth - 3, y, 24);
    g.drawString(">", GameScreen.screenWidth - 5, y, 24);
    g.setColor(0xffffff);
    g.drawString(">", GameScreen.screenWidth - 4, y, 24);
  }

  private void drawPagedText(Graphics g)
  {
    clearScreen(g, 0);
    g.setColor(0x1155);
    g.fillRoundRect(1, 1, GameScreen.screenWidth - 2, GameScreen.screenHeight - 2, 10, 10);
    g.setColor(0xffffff);
    g.drawRoundRect(1, 1, GameScreen.screenWidth - 3, GameScreen.screenHeight - 3, 10, 10);
    if(page > 0)
    {
      g.setColor(0xffff00);
      g.drawString("<", 2, GameScreen.screenHeight >> 1, 36);
      g.drawString("<", 4, GameScreen.screenHeight >> 1, 36);
      g.setColor(0);
      g.drawString("<", 3, GameScreen.screenHeight >> 1, 36);
    }
    if(page < pageCount - 1)
    {
      g.setColor(0xffff00);
      g.drawString(">", GameScreen.screenWidth - 3, GameScreen.screenHeight >> 1, 40);
      g.drawString(">", GameScreen.screenWidth - 5, GameScreen.screenHeight >> 1, 40);
      g.setColor(0);
      g.drawString(">", GameScreen.screenWidth - 4, GameScreen.screenHeight >> 1, 40);
    }
    int y = 7;
    g.setColor(0xffffff);
    int i = page * linesPerPage;
    for(int p = 0; p < linesPerPage && i < lineCount; p++)
    {
      g.drawString(getLine(i), 10, y, 20);
      y += 13;
      i++;
    }

    g.drawString("(" + (page + 1) + "/" + pageCount + ")", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 14, 17);
    drawRightLabel(g, "\u8FD4\u56DE", 0xffffff);
  }

  /**
   * Keeps page within 0..pageCount-1 without wrapping. If no text loaded, pageCount is 0 and the
   * right key sets page to -1.
   */
  private void handlePageKey(int key)
  {
    switch(key)
    {
      case '4' :
      case -3 :
        page--;
        if(page < 0)
          page = 0;
        break;

      case '6' :
      case -4 :
        page++;
        if(page >= pageCount)
          page = pageCount - 1;
        break;

      case -7 :
        requestState(1);
        break;
    }
  }

  /**
   * A red ellipse sits under the selected slot, with two pink 60-degree wedges whose start angle
   * moves 10 degrees per paint and wraps at 180, so they appear to spin. For slot 3, x is 14 + 60
   * = 74 and the ellipse runs from 54 to 94.
   */
  private void drawCharacterSelect(Graphics g)
  {
    level.drawBackground(g);
    g.drawImage(logoImage, 9, 2, 20);
    g.setColor(0xff0000);
    // The 40-px ellipse starts arcOffset px left of the selected slot's x, so it is centred under it.
    g.fillArc(leftMargin + horizontalSpacing * selection - arcOffset, 104, 40, 12, 0, 360);
    g.setColor(0xff6666);
    g.fillArc(leftMargin + horizontalSpacing * selection - arcOffset, 104, 40, 12, tick, 60);
    g.fillArc(leftMargin + horizontalSpacing * selection - arcOffset, 104, 40, 12, tick + 180, 60);
    tick += 10;
    tick %= 180;
    int x = leftMargin;
    for(int i = 0; i < characterCount; i++)
    {
      // Each portrait starts at its slot x minus that character's own byte of charXOffsets.
      // loadImage asks for variant 1 for the selected character and 0 for the others, and the
      // result is read back from level.currentImage.
      int left0 = x - (int)((charXOffsets >> (i << 3)) & 0xff);
      level.loadImage(i, i != selection ? 0 : 1);
      g.drawImage(level.currentImage, left0, verticalOffset, 36);
      x += horizontalSpacing;
    }

    int hy = 40;
    fillQuad(0, hy - 1, GameScreen.screenWidth, 15, 0x800000ff);
    g.setColor(0xffffff);
    // Names take 3 characters each and the first slot is skipped, so selection 0 reads from index
    // 3. selectCharacter below is likewise given selection + 1.
    g.drawSubstring(level.characterNames, (selection * 3) + 3, 3, GameScreen.screenWidth >> 1, hy, 17);
    drawLeftLabel(g, "\u786e\u5b9a", 0);
    drawRightLabel(g, "\u4e3b\u83dc\u5355", 0);
  }

  /**
   * Left and right cycle through the six characters, wrapping at both ends, and play the new
   * character's theme. Select passes numbers 1..6 to the level and starts play; -7 goes back to
   * the main menu.
   */
  private void handleCharacterKey(int key)
  {
    switch(key)
    {
      case '4' :
      case -3 :
        selection--;
        if(selection < 0)
          selection = 5;
        themes[selection].play();
        break;

      case '6' :
      case -4 :
        selection++;
        if(selection > 5)
          selection = 0;
        themes[selection].play();
        break;

      case '5' :
      case -5 :
      case -6 :
        level.selectCharacter(selection + 1);
        requestState(16);
        break;

      case -7 :
        requestState(1);
        break;
    }
  }

  public String getLine(int line)
  {
    if(line < 0 || line >= lineCount)
      return "";
    String result;
    try
    {
      int count = 0;
      int pos = line * entryLength;
      for(int i = 0; i < entryLength && textData[pos] != 0; i++)
      {
        pos++;
        count++;
      }

      result = new String(textData, line * entryLength, count, "UTF-8");
    }
    catch(Exception exception)
    {
      // A decoding or index error gives an empty line rather than an exception, the same result as
      // an out-of-range line.
      return "";
    }

    return result;
  }

  /**
   * Set on the Graphics at the start of every paint.
   */
  public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  // one byte per character: x offset of its portrait in the selection row
  private final long charXOffsets = 11046925115408L;

  public Image logoImage;

  private Image splashImage;

  private Image cursorImage;

  /**
   * Slot i of the selection row is at x = leftMargin + i * horizontalSpacing, and portraits are
   * bottom-aligned at y = verticalOffset.
   */
  private final int leftMargin = 14;

  private final int verticalOffset = 110;

  private final int horizontalSpacing = 20;

  private final int arcOffset = 20;

  /**
   * Sets how many themes are loaded and how many portraits are drawn; handleCharacterKey cycles
   * through 0..5 on its own, so the two must stay in step.
   */
  private final int characterCount = 6;

  /**
   * pageCount is computed from this value at load time, so changing it afterwards leaves pageCount
   * out of date.
   */
  private int linesPerPage = 8;

  private GameScreen canvas;

  public int state;

  /**
   * A negative value means no state change is waiting.
   */
  public int pendingState = -1;

  public Level level;

  /**
   * Its meaning depends on the state: the splash timer, the title blink counter, the pause
   * move-list flag, or the wedge angle in character select.
   */
  public int tick;

  public int blinkPhase;

  /**
   * Shared cursor for the main menu, character select and pause menu; entering any of those states
   * resets it to 0.
   */
  private int selection;

  public int scrollY;

  public int entryLength;

  /**
   * The eight row widths must add up to no more than the length of aboutText, or drawSubstring is
   * given a range past its end.
   */
  private byte charWidths[] = {
    9, 1, 7, 7, 10, 1, 15, 16
  };
  public SoundPlayer themes[];
  public SoundPlayer menuMusic;
  public SoundPlayer loseSound;
  public SoundPlayer winSound;
  private int page;
  private int pageCount;
  private int lineCount;
  private byte textData[];
  private static Random random;
  public DirectGraphics directGraphics;
  /**
   * Corner buffers for fillQuad, overwritten on every call so that no array is allocated per fill.
   */
  public int[] polyX = new int[4];
  public int[] polyY = new int[4];
  private String aboutText = "\u771F\u4F8D\u9B42\u4E4B\u5200\u5251\u98CE\u4E91\u65A9 \u7248\u672C\uFF1AV1.0" +
    "\u4E2D\u56FD\u5927\u9646\u5730\u533A\u7531\u793A\u4F8B\u6E38\u620F\u516C\u53F8\u72EC\u5BB6\u53D1\u884C (C) SAMPLE 2004" +
    "Power by EXAMPLE";

  private String pauseMenuLabels = "\u7EE7\u7EED\u6E38\u620F\u62DB\u5F0F\u5217\u8868\u97F3\u6548 \u5F00\u9000\u51FA\u6E38\u620F" +
    "\u97F3\u6548 \u5173";

  private String mainMenuLabels = "  \u5F00\u59CB\u6E38\u620F    \u6E38\u620F\u8BF4\u660E  \u5173      \u4E8E  \u9000\u51FA\u6E38\u620F  ";
}
