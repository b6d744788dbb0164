// Stand-in for Nokia's phone API (a device, served by no registry): flipped images and
// alpha-blended polygons, drawn with MIDP 2.0 Graphics.
package com.nokia.mid.ui;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	
	private Graphics graphics;
	
	public DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}
	
	// 0x2000 flips the image horizontally
	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		int transform = (manipulation & 0x2000) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
	
	// fills the polygon with an ARGB colour, whose alpha byte blends with what is underneath
	public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			left = Math.min(left, xs[xOffset + i]);
			right = Math.max(right, xs[xOffset + i]);
			top = Math.min(top, ys[yOffset + i]);
			bottom = Math.max(bottom, ys[yOffset + i]);
		}
		int w = right - left + 1;
		int h = bottom - top;
		if (h <= 0)
			return;
		int[] rgb = new int[w * h];
		double[] crossings = new double[n];
		// each row is filled between pairs of the points where it crosses the edges (even-odd)
		for (int row = 0; row < h; row++) {
			double cy = top + row + 0.5;
			int count = 0;
			for (int i = 0, j = n - 1; i < n; j = i++) {
				int xi = xs[xOffset + i], yi = ys[yOffset + i], xj = xs[xOffset + j], yj = ys[yOffset + j];
				if ((yi > cy) != (yj > cy))
					crossings[count++] = xi + (cy - yi) * (xj - xi) / (yj - yi);
			}
			Arrays.sort(crossings, 0, count);
			for (int k = 0; k + 1 < count; k += 2)
				for (int px = (int) Math.ceil(crossings[k]); px <= (int) Math.floor(crossings[k + 1]); px++)
					rgb[row * w + px - left] = argb;
		}
		graphics.drawImage(Image.createRGBImage(rgb, w, h, true), left, top, Graphics.LEFT | Graphics.TOP);
	}
	
}
