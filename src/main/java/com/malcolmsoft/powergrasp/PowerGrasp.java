/*
 * The archiver MIDlet. It starts the settings, the error alert and the content handler, and shows
 * a main menu that reaches every job: open a file (browse, view, open archives, gzip and gunzip),
 * make a new archive, settings, about and exit. The worker threads read and change its state
 * through the static accessors and report back through the static callbacks below.
 */
package com.malcolmsoft.powergrasp;

import com.malcolmsoft.archlib.Archive;
import com.malcolmsoft.archlib.ParseException;
import com.malcolmsoft.deflib.CompressedDataException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

import unnamed.AboutForm;
import unnamed.AppSettingsForm;
import unnamed.CanvasListener;
import unnamed.CompressionThread;
import unnamed.ContentRegistration;
import unnamed.DismissListener;
import unnamed.FileBrowser;
import unnamed.FileNameForm;
import unnamed.FileNames;
import unnamed.FileOpenThread;
import unnamed.FileSaveThread;
import unnamed.FileViewer;
import unnamed.NameInputBox;
import unnamed.ProgressCanvas;
import unnamed.RootProvider;
import unnamed.SaveListener;
import unnamed.SuffixFilter;
import unnamed.TempFiles;

public final class PowerGrasp extends MIDlet implements CommandListener, CanvasListener, DismissListener,
		SaveListener {

	/**
	 * An archive format that a new archive can take, with its file extensions.
	 */
	public static final class Format {
		public final String name;
		public final String[] extensions;

		Format(String name, String[] extensions) {
			this.name = name;
			this.extensions = extensions;
		}
	}

	public static final Format[] formats = { new Format("ZIP", new String[] { "zip", "jar" }),
			new Format("TAR", new String[] { "tar", "tar.gz" }) };
	public static final String[] suffixes = { ".zip", ".jar", ".tar", ".tar.gz" };
	public static final String[] contentTypes = { "application/zip", "application/java-archive",
			"application/x-tar", "application/x-gzip" };
	private static final SuffixFilter archiveFilter = new SuffixFilter(suffixes);

	private static final String[] menuItems = { "M\u01a1\u0309 file", "Ta\u0323o file ne\u0301n",
			"Ca\u0300i \u0111\u0103\u0323t", "Gi\u01a1\u0301i thi\u00ea\u0323u", "Thoa\u0301t" };

	private final Command gzipCommand = new Command("Ne\u0301n GZIP", Command.ITEM, 3);
	private final Command gunzipCommand = new Command("Gia\u0309i ne\u0301n", Command.ITEM, 4);
	private final Command saveCommand = new Command("L\u01b0u", Command.SCREEN, 2);
	private final Command backCommand = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 1);
	private final Alert nameAlert = new Alert(null, "Ch\u01b0a nh\u00e2\u0323p t\u00ean", null, AlertType.WARNING);

	private Display display;
	private List menu;
	private AppSettingsForm settings;
	private TempFiles tempFiles;
	private Alert errorAlert;
	private AboutForm about;
	private FileViewer fileViewer;
	private List archiveScreen;
	private FileBrowser browser;
	private FileBrowser picker;
	private FileNameForm nameForm;
	private NameInputBox nameBox;
	/**
	 * The file URLs picked for the new archive.
	 */
	private final Vector picked = new Vector();

	private Displayable backScreen;
	private Archive archive;
	private String fileUrl;
	private String targetName;
	private boolean gzipMode;
	private volatile boolean backgroundSave;
	private ProgressCanvas compressProgress;
	private ProgressCanvas decompressProgress;

	protected void startApp() throws MIDletStateChangeException {
		if (display != null)
			return;
		display = Display.getDisplay(this);
		menu = new List("Menu chi\u0301nh", List.IMPLICIT);
		try {
			settings = new AppSettingsForm(display, menu);
		} catch (RecordStoreException e) {
			throw new MIDletStateChangeException(e.getMessage());
		}
		settings.saveListener = this;
		tempFiles = new TempFiles(settings);
		errorAlert = new Alert("L\u00f4\u0303i", null, null, AlertType.ERROR);
		errorAlert.setTimeout(Alert.FOREVER);
		fileViewer = new FileViewer(this);
		archiveScreen = new List(null, List.IMPLICIT);
		archiveScreen.addCommand(saveCommand);
		archiveScreen.addCommand(backCommand);
		archiveScreen.setCommandListener(this);
		about = new AboutForm(this, menu, "Ne\u0301n va\u0300 gia\u0309i ne\u0301n ZIP, JAR, TAR va\u0300 GZIP");
		about.addCommand(about.visitCommand);
		about.addCommand(about.newVersionCommand);
		about.webUrl = getAppProperty("MIDlet-Info-URL");
		about.downloadUrl = getAppProperty("Update-JAD-URL");
		onSave();
		menu.setCommandListener(this);
		backScreen = menu;
		display.setCurrent(menu);
		new ContentRegistration(this);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (tempFiles != null)
			tempFiles.clear();
	}

	/**
	 * The settings were saved: the main menu shows its item images only when they are on.
	 */
	public void onSave() {
		menu.deleteAll();
		for (int i = 0; i < menuItems.length; i++) {
			menu.append(menuItems[i], settings.isMenuScreen() ? FileBrowser.icon(0x808080) : null);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (d == menu) {
			switch (menu.getSelectedIndex()) {
			case 0:
				browser = newBrowser("M\u01a1\u0309 file");
				browser.addCommand(gzipCommand);
				browser.addCommand(gunzipCommand);
				backScreen = browser;
				display.setCurrent(browser);
				break;
			case 1:
				picked.removeAllElements();
				nameForm = new FileNameForm(this);
				display.setCurrent(nameForm);
				break;
			case 2:
				display.setCurrent(settings);
				break;
			case 3:
				display.setCurrent(about);
				break;
			default:
				destroyApp(true);
				notifyDestroyed();
			}
		} else if (d == nameForm) {
			if (c == FileNameForm.okCommand) {
				createArchive();
			} else if (c == FileNameForm.backCommand) {
				picker = newBrowser("Th\u00eam File");
				display.setCurrent(picker);
			} else {
				display.setCurrent(menu);
			}
		} else if (d == archiveScreen) {
			if (c == saveCommand) {
				nameBox = new NameInputBox(this);
				nameBox.setString(FileNames.baseName(fileUrl));
				display.setCurrent(nameBox);
			} else if (c == backCommand) {
				backScreen = browser != null ? browser : (Displayable) menu;
				display.setCurrent(backScreen);
			} else if (archiveScreen.getSelectedIndex() >= 0) {
				new FileOpenThread(this, archiveScreen.getString(archiveScreen.getSelectedIndex()), this).start();
			}
		} else if (d == nameBox) {
			if (c != NameInputBox.okCommand) {
				display.setCurrent(archiveScreen);
			} else if (nameBox.getName() == null) {
				display.setCurrent(nameAlert, nameBox);
			} else {
				saveAs(nameBox.getName());
			}
		}
	}

	private FileBrowser newBrowser(String title) {
		FileBrowser result = new FileBrowser(title, RootProvider.getRoots(), this, null, true, false,
				settings.isTitleScreen(), settings.isContentScreen());
		result.attach(display);
		return result;
	}

	/**
	 * Commands of the open-file browser and of the picker for new archive files.
	 */
	public void onCommand(Displayable d, Command c, String[] results) {
		if (c == FileBrowser.closeCommand) {
			display.setCurrent(d == picker ? (Displayable) nameForm : menu);
		} else if (results == null) {
			return;
		} else if (d == picker) {
			picked.addElement(results[0]);
			display.setCurrent(nameForm);
		} else if (c == FileBrowser.selectCommand) {
			openUrl(results[0]);
		} else if (c == gzipCommand || c == gunzipCommand) {
			fileUrl = results[0];
			gzipMode = c == gzipCommand;
			new CompressionThread(this, fileUrl.substring(0, fileUrl.lastIndexOf('/') + 1), this).start();
		}
	}

	/**
	 * OK on the new-archive form: the archive of the picked files is listed in the archive screen
	 * and saved into the quick path folder.
	 */
	private void createArchive() {
		String name = nameForm.getFileName();
		if (name == null) {
			display.setCurrent(nameAlert, nameForm);
			return;
		}
		Format format = formats[nameForm.getTypeIndex()];
		String extension = format.extensions[nameForm.getExtensionIndex()];
		targetName = name + "." + extension;
		fileUrl = "file://" + settings.path + targetName;
		try {
			archive = new Archive(null, format == formats[1]);
		} catch (Exception e) {
			showError(this, e, nameForm);
			return;
		}
		for (int i = 0; i < picked.size(); i++) {
			archive.add((String) picked.elementAt(i));
		}
		archive.setOutputUrl(fileUrl);
		listArchive(targetName);
		display.setCurrent(archiveScreen);
		startSave(extension.endsWith(".gz"));
	}

	/**
	 * Saves the open archive under a new name in its folder. A gzipped archive is saved over its
	 * own file, which FileSaveThread then renames.
	 */
	private void saveAs(String name) {
		targetName = name;
		boolean compress = fileUrl.toLowerCase().endsWith(".gz");
		String url = fileUrl.substring(0, fileUrl.lastIndexOf('/') + 1) + name;
		display.setCurrent(archiveScreen);
		if (!compress && url.equals(fileUrl)) {
			finishSave(this);
			return;
		}
		if (!compress)
			archive.setOutputUrl(url);
		startSave(compress);
	}

	private void startSave(boolean compress) {
		gzipMode = compress;
		backgroundSave = false;
		new FileSaveThread(this, compress, this).start();
	}

	private void listArchive(String name) {
		archiveScreen.deleteAll();
		archiveScreen.setTitle(name);
		for (int i = 0; i < archive.names.size(); i++) {
			archiveScreen.append((String) archive.names.elementAt(i), null);
		}
		backScreen = archiveScreen;
	}

	/**
	 * Opens a file URL: an archive in the archive screen, anything else in the file viewer.
	 */
	public void openUrl(String url) {
		try {
			FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
			try {
				if (archiveFilter.accepts(file.getName())) {
					openArchive(this, file.getName(), file);
					display.setCurrent(archiveScreen);
				} else {
					fileViewer.showFile(file.getName(), file);
				}
			} finally {
				file.close();
			}
		} catch (Exception e) {
			showError(this, e, backScreen);
		}
	}

	/**
	 * Reads the archive's entry list into the archive screen; a .tar.gz is gunzipped into a
	 * temporary file first.
	 */
	public static void openArchive(PowerGrasp app, String name, FileConnection file) throws IOException,
			ParseException, CompressedDataException {
		String lower = name.toLowerCase();
		String source = file.getURL();
		if (lower.endsWith(".gz")) {
			FileConnection tar = app.tempFiles.openFile(name + ".tar");
			try {
				gunzip(file, tar);
				source = tar.getURL();
			} finally {
				tar.close();
			}
		}
		app.archive = new Archive(source, !lower.endsWith(".zip") && !lower.endsWith(".jar"));
		app.fileUrl = file.getURL();
		app.listArchive(name);
	}

	/**
	 * Gzips in into out at the settings' level and buffer size, counting the bytes on the compress
	 * canvas.
	 */
	public static void gzip(PowerGrasp app, FileConnection in, FileConnection out) throws IOException {
		final int level = app.settings.getLevel();
		int size = app.settings.getBufferSize();
		ProgressCanvas progress = app.compressProgress;
		progress.bytesTotal = in.fileSize();
		InputStream input = in.openInputStream();
		OutputStream output = new GZIPOutputStream(out.openOutputStream(), size) {
			{
				def.setLevel(level);
			}
		};
		byte[] buffer = new byte[size];
		try {
			for (int n; (n = input.read(buffer)) > 0;) {
				output.write(buffer, 0, n);
				progress.bytesDone += n;
				progress.repaint();
			}
		} finally {
			output.close();
			input.close();
		}
	}

	/**
	 * Closes a connection that may be null or already closed; an error in closing is only printed.
	 */
	public static void close(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores gzipped data; data that is not gzip is a CompressedDataException.
	 */
	public static void gunzip(FileConnection in, FileConnection out) throws IOException, CompressedDataException {
		InputStream input = in.openInputStream();
		OutputStream output = out.openOutputStream();
		try {
			InputStream gz = new GZIPInputStream(input);
			byte[] buffer = new byte[4096];
			for (int n; (n = gz.read(buffer)) > 0;) {
				output.write(buffer, 0, n);
			}
		} catch (ZipException e) {
			throw new CompressedDataException(e.getMessage());
		} finally {
			output.close();
			input.close();
		}
	}

	public static void onGzipFinished(PowerGrasp app) {
		app.browser.refresh();
		app.alert(new Alert(null, "Xong", null, AlertType.CONFIRMATION), app.browser);
	}

	public static void onGzipFailed(PowerGrasp app, Exception e) {
		app.browser.refresh();
		showError(app, e, app.browser);
	}

	public static void showError(PowerGrasp app, Exception e, Displayable back) {
		e.printStackTrace();
		app.errorAlert.setString(e.getMessage() == null ? e.toString() : e.getMessage());
		app.alert(app.errorAlert, back);
	}

	/**
	 * Shows the alert after the screen changes already asked for, since a worker thread may have
	 * asked for its progress canvas a moment before.
	 */
	private void alert(final Alert alert, final Displayable back) {
		display.callSerially(new Runnable() {
			public void run() {
				display.setCurrent(alert, back);
			}
		});
	}

	/**
	 * An entry could not be shown: the viewer lets go of what it was holding.
	 */
	public static void onOpenFailed(PowerGrasp app) {
		app.fileViewer.deleteAll();
	}

	public static void finishSave(PowerGrasp app) {
		app.saved();
		app.alert(new Alert(null, "\u0110a\u0303 l\u01b0u", null, AlertType.CONFIRMATION), app.backScreen);
	}

	/**
	 * A save behind the back screen ended: its canvas shows again, with the hint to go back.
	 */
	public static void finishBackgroundSave(PowerGrasp app) {
		app.saved();
		app.display.setCurrent(app.compressProgress);
	}

	private void saved() {
		fileUrl = fileUrl.substring(0, fileUrl.lastIndexOf('/') + 1) + targetName;
		archiveScreen.setTitle(targetName);
	}

	/**
	 * A key on a progress canvas lets the job go on behind the back screen.
	 */
	public void onKeyPressed(Canvas canvas, int keyCode) {
		backgroundSave = true;
		display.setCurrent(backScreen);
	}

	public void onDismiss() {
		display.setCurrent(backScreen);
	}

	public static Display getDisplay(PowerGrasp app) { return app.display; }
	public static String getFileUrl(PowerGrasp app) { return app.fileUrl; }
	public static boolean isGzipMode(PowerGrasp app) { return app.gzipMode; }
	public static String getTargetName(PowerGrasp app) { return app.targetName; }
	public static boolean isBackgroundSave(PowerGrasp app) { return app.backgroundSave; }
	public static Archive getArchive(PowerGrasp app) { return app.archive; }
	public static SuffixFilter getArchiveFilter(PowerGrasp app) { return archiveFilter; }
	public static Displayable getArchiveScreen(PowerGrasp app) { return app.archiveScreen; }
	public static Displayable getBackScreen(PowerGrasp app) { return app.backScreen; }
	public static Alert getErrorAlert(PowerGrasp app) { return app.errorAlert; }
	public static FileViewer getFileViewer(PowerGrasp app) { return app.fileViewer; }
	public static AppSettingsForm getSettings(PowerGrasp app) { return app.settings; }
	public static TempFiles getTempFiles(PowerGrasp app) { return app.tempFiles; }
	public static ProgressCanvas getCompressProgress(PowerGrasp app) { return app.compressProgress; }
	public static void setCompressProgress(PowerGrasp app, ProgressCanvas canvas) { app.compressProgress = canvas; }
	public static ProgressCanvas getDecompressProgress(PowerGrasp app) { return app.decompressProgress; }
	public static void setDecompressProgress(PowerGrasp app, ProgressCanvas canvas) { app.decompressProgress = canvas; }
}
