// Stand-in for Nokia's phone API (a device, served by no registry): a Canvas that takes the whole
// screen, through MIDP 2.0 full-screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	
	protected FullCanvas() {
		setFullScreenMode(true);
	}
	
}
