/*
 * A canvas with a title line over a plain background. Every key is handed to the listener.
 * Subclasses draw below the title, in rows of labelFont's height.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
	protected int width;
	protected int height;
	protected final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	protected final Font valueFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	private final String title;
	private final CanvasListener listener;
	private final int background;

	protected BaseCanvas(String title, Display display, CanvasListener listener) {
		this.title = title;
		this.listener = listener;
		background = display.isColor() ? 0xDDEEFF : 0xFFFFFF;
		width = getWidth();
		height = getHeight();
	}

	protected void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.setColor(0x000000);
		g.setFont(labelFont);
		g.drawString(title, 5, 0, 0);
	}

	protected void keyPressed(int keyCode) {
		listener.onKeyPressed(this, keyCode);
	}
}
