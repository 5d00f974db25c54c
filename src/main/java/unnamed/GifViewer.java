/*
 * Plays an animated GIF. open reads every frame into memory, so the file can be closed at once,
 * and a thread then shows each frame for its own delay until Back is pressed.
 */
package unnamed;

import com.madgag.gif.fmsware.GifDecoder;
import com.malcolmsoft.powergrasp.FileViewingException;
import com.malcolmsoft.powergrasp.PowerGrasp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GifViewer extends Canvas implements CommandListener, Runnable {
	public static final SuffixFilter gifFilter = new SuffixFilter(new String[] { ".gif" });

	private final PowerGrasp app;
	private final Command backCommand = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 1);
	private final String unreadable = "Kh\u00f4ng th\u00ea\u0309 \u0111o\u0323c File GIF";
	private Image[] frames;
	private int[] delays;
	/**
	 * current and playing are touched by both the playback thread and the UI thread, hence
	 * volatile.
	 */
	private volatile int current;
	private volatile boolean playing;

	public GifViewer(PowerGrasp app) {
		this.app = app;
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * The decoder works on the file's bytes held in memory; a read failure, a status other than
	 * STATUS_OK, or zero frames all give a FileViewingException with the same message, and then no
	 * thread is started.
	 */
	public void open(FileConnection file) throws FileViewingException {
		GifDecoder decoder = new GifDecoder();
		int status;
		try {
			status = decoder.read(new ByteArrayInputStream(FileViewer.readAll(file)));
		} catch (IOException e) {
			throw new FileViewingException(unreadable, e);
		}
		if (status != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
			throw new FileViewingException(unreadable, new IOException("GIF status " + status));
		}
		frames = new Image[decoder.getFrameCount()];
		delays = new int[frames.length];
		for (int i = 0; i < frames.length; i++) {
			BufferedImage frame = decoder.getFrame(i);
			int w = frame.getWidth(), h = frame.getHeight();
			// getRGB with scan width w gives one ARGB int per pixel, row by row, and true keeps
			// the alpha, so transparent pixels show paint's white fill.
			frames[i] = Image.createRGBImage(frame.getRGB(0, 0, w, h, null, 0, w), w, h, true);
			// Delays under 20 ms are raised to 20, so a frame delay of 0 still pauses 20 ms
			// instead of spinning.
			delays[i] = Math.max(decoder.getDelay(i), 20);
		}
		playing = true;
		new Thread(this).start();
	}

	public void run() {
		while (playing) {
			repaint();
			try {
				Thread.sleep(delays[current]);
			} catch (InterruptedException e) {
				return;
			}
			// Wraps back to the first frame: with 3 frames, current 2 becomes (2 + 1) % 3 = 0.
			current = (current + 1) % frames.length;
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(frames[current], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void commandAction(Command c, Displayable d) {
		// The thread sees playing false only after its current sleep, so it may advance one more
		// frame before it ends.
		playing = false;
		PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getBackScreen(app));
	}
}
