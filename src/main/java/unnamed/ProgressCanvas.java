/*
 * Draws a full-screen progress view for a job over one or more files. Each updateProgress call
 * counts one more file, picks a stage label, wraps the item text to the canvas width and repaints
 * synchronously. Callers write bytesDone and bytesTotal directly to show a byte counter. Once
 * dismissListener is set, a hint line appears, and FIRE notifies the listener once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ProgressCanvas extends BaseCanvas {

	private final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * -1 means no count was given, which hides the file and stage lines. A count of 1 hides only
	 * the n/m counter.
	 */
	private int fileCount = -1;
	private int filesDone = 0;
	private String stageLabel = null;
	private String currentText;

	public long bytesDone = 0;
	/**
	 * -1 hides the byte line. updateProgress resets it for every new file.
	 */
	public long bytesTotal = -1;

	DismissListener dismissListener;

	public ProgressCanvas(String title, Display display,
			CanvasListener listener, int fileCount) {
		super(title, display, listener);
		this.fileCount = fileCount;

		setFullScreenMode(true);

		this.width = getWidth();
		this.height = getHeight();
	}

	public final void updateProgress(String text, int stage) {
		// Incremented on every call, so the first call already shows 1/fileCount.
		filesDone++;

		switch (stage) {
		case 1:
			stageLabel = "Sao che\u0301p: ";
			break;
		case 2:
			stageLabel = "H2: ";
			break;
		case 3:
			stageLabel = "Thay th\u00ea\u0301: ";
			break;
		default:
			stageLabel = "X\u01b0\u0309 li\u0301: ";
		}

		try {
			// Leaves a 5 px margin. If wrapping throws, currentText keeps the previous file's
			// text.
			currentText = FileNames.wrapText(text, smallFont, width - 5);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Processed string (maxWidth - " + (width - 5)
					+ "):" + text);
		}

		bytesDone = 0;
		bytesTotal = -1;
		repaint();
		// serviceRepaints waits until the paint is done, so the update shows even if the caller
		// keeps this thread busy afterwards.
		serviceRepaints();
	}

	protected final void paint(Graphics g) {
		super.paint(g);

		if (fileCount != -1) {
			g.setFont(labelFont);

			if (fileCount != 1) {
				g.drawString("X\u01b0\u0309 li\u0301 t\u00ea\u0323p tin: " + filesDone + "/" + fileCount,
						5, labelFont.getHeight() * 2, 0);
			}

			if (currentText != null) {
				g.drawString(stageLabel, 5, labelFont.getHeight() * 4, 0);
				g.setFont(smallFont);
				g.drawString(currentText, 5, labelFont.getHeight() * 5, 0);
			}
		}

		if (bytesTotal != -1) {
			g.setFont(valueFont);
			// Rows are counted in label-font heights: row 2 when there is no file section,
			// otherwise row 6, below the wrapped text that starts at row 5. Integer division means
			// bytesDone 5000 of 20480 shows as 4/20 KB.
			final int y = fileCount == -1 ? 2 : 6;

			g.drawString("X\u01b0\u0309 li\u0301: " + bytesDone / 1024 + "/" + bytesTotal / 1024
					+ " KB", 5, y * labelFont.getHeight(), 0);
		}

		if (dismissListener != null) {
			g.setFont(labelFont);
			g.drawString("\u00c2\u0301n phi\u0301m 5 \u0111\u00ea\u0309 tr\u01a1\u0309 la\u0323i", 5, labelFont.getHeight() * 8,
					0);
		}
	}

	protected final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);

		if (getGameAction(keyCode) == Canvas.FIRE) {
			if (dismissListener != null) {
				dismissListener.onDismiss();
				// Cleared after the call so that extra presses do nothing, and the hint disappears
				// on the next repaint.
				dismissListener = null;
			}
		}
	}
}
