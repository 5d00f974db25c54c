/*
 * Browses the device's folders as a list, starting at the roots. Choosing a folder (or "..") opens
 * it; every other command, including the choice of a file, goes to the listener with the URL of
 * the highlighted entry in results. showFiles lists files beside folders, showHidden lists hidden
 * ones too, the title shows only when it is visible, and content shows each entry with an icon.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileBrowser extends List implements CommandListener {
	public static final Command selectCommand = new Command("Cho\u0323n", Command.OK, 1);
	public static final Command closeCommand = new Command("\u0110o\u0301ng", Command.BACK, 2);

	private static final Image folderIcon = icon(0xE0B040);
	private static final Image fileIcon = icon(0x4080E0);

	private final String title;
	private final String[] roots;
	private final DismissListener listener;
	private final SuffixFilter filter;
	private final boolean showFiles;
	private final boolean showHidden;
	private boolean contentVisible;
	private Display display;

	/**
	 * The open folder's URL, or null while the roots are listed.
	 */
	private String folder;
	/**
	 * The URL of each listed entry, by index; ".." holds the parent folder's URL.
	 */
	private final Vector urls = new Vector();

	public FileBrowser(String title, String[] roots, DismissListener listener, SuffixFilter filter,
			boolean showFiles, boolean showHidden, boolean titleVisible, boolean contentVisible) {
		super(title, IMPLICIT);
		this.title = title;
		this.roots = roots;
		this.listener = listener;
		this.filter = filter;
		this.showFiles = showFiles;
		this.showHidden = showHidden;
		addCommand(selectCommand);
		addCommand(closeCommand);
		setCommandListener(this);
		setTitleVisible(titleVisible);
		setContentVisible(contentVisible);
	}

	/**
	 * A square of one colour, the plain image for list entries.
	 */
	public static Image icon(int color) {
		int[] rgb = new int[12 * 12];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = color;
		}
		return Image.createRGBImage(rgb, 12, 12, false);
	}

	public void attach(Display display) {
		this.display = display;
	}

	public Displayable getDisplayable() {
		return this;
	}

	public void setTitleVisible(boolean visible) {
		setTitle(visible ? title : null);
	}

	public void setContentVisible(boolean visible) {
		contentVisible = visible;
		refresh();
	}

	/**
	 * Lists the open folder again, so new and removed files show.
	 */
	public void refresh() {
		deleteAll();
		urls.removeAllElements();
		if (folder == null) {
			for (int i = 0; i < roots.length; i++) {
				add(roots[i], "file:///" + roots[i]);
			}
			return;
		}
		String path = folder.substring(0, folder.length() - 1);
		String parent = path.substring(0, path.lastIndexOf('/') + 1);
		add("..", parent.equals("file:///") ? null : parent);
		try {
			FileConnection dir = (FileConnection) Connector.open(folder, Connector.READ);
			for (Enumeration e = dir.list("*", showHidden); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				if (name.endsWith("/") || showFiles && (filter == null || filter.accepts(name))) {
					add(name, folder + name);
				}
			}
			dir.close();
		} catch (IOException e) {
			e.printStackTrace();
			display.setCurrent(new Alert("L\u00f4\u0303i", e.getMessage(), null, AlertType.ERROR), this);
		}
	}

	private void add(String name, String url) {
		append(name, contentVisible ? (name.endsWith("/") || name.equals("..") ? folderIcon : fileIcon) : null);
		urls.addElement(url);
	}

	public void commandAction(Command c, Displayable d) {
		int index = getSelectedIndex();
		String url = index < 0 ? folder : (String) urls.elementAt(index);
		if (c == SELECT_COMMAND) {
			if (url == null || url.endsWith("/")) {
				folder = url;
				refresh();
				return;
			}
			c = selectCommand;
		}
		listener.onCommand(this, c, url == null ? null : new String[] { url });
	}
}
