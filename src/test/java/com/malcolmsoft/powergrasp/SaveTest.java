/*
 * New archives from picked files, saving an open .tar.gz under a new name, a save let go on behind
 * the back screen, and the empty-name mistake.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Random;
import java.util.zip.ZipFile;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.FileNameForm;
import unnamed.NameInputBox;
import unnamed.ProgressCanvas;

/**
 * Each test drives the emulated phone only through Phone helpers and then checks the files that
 * end up in temp, so the tests share both the phone and that folder.
 */
public class SaveTest {
	/**
	 * Folder that the saved archives are read from, resolved against Phone.root once in start.
	 */
	private static File temp;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// The first two tests pick these two files from c:/ by name.
		Phone.write("c:/one.txt", "first file".getBytes());
		Phone.write("c:/two.txt", "second file".getBytes());
		temp = new File(Phone.root, "c:/other/temp");
	}

	/**
	 * Fills the new-archive form with a name, a type and an extension, and picks the files.
	 */
	private static FileNameForm newArchive(String name, int type, int extension, String... files) throws Exception {
		// Going home first makes each call start from the main menu, whatever screen the previous
		// test left open.
		Phone.home();
		Phone.choose("Ta\u0323o file ne\u0301n");
		Phone.waitFor(() -> Phone.current() instanceof FileNameForm);
		FileNameForm form = (FileNameForm) Phone.current();
		((TextField) form.get(0)).setString(name);
		((ChoiceGroup) form.get(2)).setSelectedIndex(type, true);
		// Setting the selection from code does not fire the item listener in MIDP, so it is called
		// by hand; this lets the form react to the type before the extension is chosen.
		form.itemStateChanged(form.get(2));
		((ChoiceGroup) form.get(3)).setSelectedIndex(extension, true);
		for (String file : files) {
			// Each pass opens the file browser from item 1, picks one file from c:/ and waits
			// until the same form is back.
			form.commandAction(FileNameForm.backCommand, form.get(1));
			Phone.choose("c:/");
			Phone.choose(file);
			Phone.waitFor(() -> Phone.current() == form);
		}
		return form;
	}

	private static void save() throws Exception {
		Phone.press(FileNameForm.okCommand);
		// An Alert is the sign that the save has finished.
		Phone.waitFor(() -> Phone.current() instanceof Alert);
	}

	@Test
	public void newZipHoldsPickedFiles() throws Exception {
		// Type 0 with extension 0 gives pack.zip, which is the file opened below.
		newArchive("pack", 0, 0, "one.txt", "two.txt");
		save();
		try (ZipFile zip = new ZipFile(new File(temp, "pack.zip"))) {
			assertEquals(2, zip.size());
			assertArrayEquals("second file".getBytes(), zip.getInputStream(zip.getEntry("two.txt")).readAllBytes());
		}
	}

	@Test
	public void newTarGzReadsBackAndSavesUnderNewName() throws Exception {
		// Type 1 with extension 1 gives the bundle.tar.gz that is opened next.
		newArchive("bundle", 1, 1, "one.txt", "two.txt");
		save();
		Phone.home();
		Phone.start().openUrl("file:///c:/other/temp/bundle.tar.gz");
		List archive = (List) PowerGrasp.getArchiveScreen(Phone.start());
		Phone.waitFor(() -> Phone.current() == archive);
		// Entries are listed in the order the files were picked.
		assertEquals("one.txt", archive.getString(0));
		assertEquals("two.txt", archive.getString(1));

		Phone.press("L\u01b0u");
		Phone.waitFor(() -> Phone.current() instanceof NameInputBox);
		((TextBox) Phone.current()).setString("renamed.tar.gz");
		Phone.press(NameInputBox.okCommand);
		// The new file may be written after the screen changes, so the test waits for it to exist;
		// the old name must then be gone.
		Phone.waitFor(() -> new File(temp, "renamed.tar.gz").exists());
		assertFalse(new File(temp, "bundle.tar.gz").exists());
	}

	@Test
	public void keyLetsSaveGoOnBehindAndFireReturns() throws Exception {
		// Twenty million bytes from a fixed seed keep the save running long enough for the key
		// presses to land, and the same data comes out every run.
		byte[] data = new byte[20000000];
		new Random(1).nextBytes(data);
		Phone.write("c:/big.bin", data);
		newArchive("behind", 1, 1, "big.bin");
		Phone.press(FileNameForm.okCommand);
		Phone.waitFor(() -> Phone.current() instanceof ProgressCanvas);
		// KEY_NUM1 leaves the progress screen while the save goes on, which brings up the archive
		// screen.
		Phone.display().keyPressed(Canvas.KEY_NUM1);
		Displayable archive = PowerGrasp.getArchiveScreen(Phone.start());
		Phone.waitFor(() -> Phone.current() == archive);
		// The progress canvas comes back while the save is still running.
		Phone.waitFor(() -> Phone.current() instanceof ProgressCanvas);
		Phone.display().keyPressed(((Canvas) Phone.current()).getKeyCode(Canvas.FIRE));
		Phone.waitFor(() -> Phone.current() == archive);
	}

	@Test
	public void emptyNameKeepsTheScreen() throws Exception {
		// An empty name and no picked files.
		FileNameForm form = newArchive("", 0, 0);
		Phone.press(FileNameForm.okCommand);
		Phone.waitFor(() -> Phone.current() instanceof Alert);
		Phone.press(Alert.DISMISS_COMMAND);
		// Dismissing the alert returns to the same form object, not a new one.
		Phone.waitFor(() -> Phone.current() == form);
	}
}
