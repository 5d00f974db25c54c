/*
 * Receives the keys pressed on a BaseCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public interface CanvasListener {
	void onKeyPressed(Canvas canvas, int keyCode);
}
