/*
 * Shows a file: PNG and JPEG files as an image, anything else as UTF-8 text. Back returns to the
 * app's back screen.
 */
package unnamed;

import com.malcolmsoft.powergrasp.FileViewingException;
import com.malcolmsoft.powergrasp.PowerGrasp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

public final class FileViewer extends Form implements CommandListener {
	/**
	 * Names that match here, in any case, are decoded as an image; every other file is shown as
	 * UTF-8 text, and a .gif name also lands here as a still image.
	 */
	private static final SuffixFilter imageFilter = new SuffixFilter(new String[] { ".png", ".jpg", ".jpeg", ".gif" });

	private final PowerGrasp app;
	private final Command backCommand = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 1);

	public FileViewer(PowerGrasp app) {
		super(null);
		this.app = app;
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * The whole file is read before the form is cleared, so a read failure leaves the previous
	 * content shown; a name that passes imageFilter but whose bytes don't decode becomes a
	 * FileViewingException naming the file.
	 */
	public void showFile(String name, FileConnection file) throws IOException, FileViewingException {
		byte[] data = readAll(file);
		deleteAll();
		setTitle(name);
		if (imageFilter.accepts(name)) {
			try {
				append(new ImageItem(null, Image.createImage(data, 0, data.length), Item.LAYOUT_CENTER, name));
			} catch (IllegalArgumentException e) {
				throw new FileViewingException("Kh\u00f4ng th\u00ea\u0309 m\u01a1\u0309 File a\u0309nh " + name, e);
			}
		} else {
			// Any other file is decoded as UTF-8 whatever its bytes, and the whole text goes in as
			// one string item.
			append(new String(data, "UTF-8"));
		}
		PowerGrasp.getDisplay(app).setCurrent(this);
	}

	static byte[] readAll(FileConnection file) throws IOException {
		InputStream in = file.openInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// With a non-empty buffer, read blocks until it has at least one byte or returns -1 at end
		// of stream, so n > 0 ends the loop only at the end.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Back is the only command added, so any command returns to the app's back screen.
	 */
	public void commandAction(Command c, Displayable d) {
		PowerGrasp.getDisplay(app).setCurrent(PowerGrasp.getBackScreen(app));
	}
}
