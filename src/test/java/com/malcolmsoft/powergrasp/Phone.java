/*
 * Test helper: starts the MIDlet in MicroEmulator's headless host, with a FileConnection root of
 * its own whose c: folder holds the default quick path, and presses commands as a user would.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

final class Phone {
	static File root;

	/**
	 * Starts the MIDlet once per test JVM and waits for its main menu.
	 */
	static PowerGrasp start() throws Exception {
		if (root == null) {
			File home = Files.createTempDirectory("phone").toFile();
			System.setProperty("user.home", home.getPath());
			root = new File(home, ".microemulator/filesystem");
			new File(root, "c/other/temp").mkdirs();
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad",
					"archiver.jad", "--impl", "org.microemu.cldc.file.FileSystem", PowerGrasp.class.getName() });
			waitFor(() -> current() instanceof List);
		}
		return (PowerGrasp) MIDletBridge.getCurrentMIDlet();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void press(Command c) {
		display().commandAction(c, current());
	}

	/**
	 * Highlights the list entry with that label and presses its select command.
	 */
	static void choose(String label) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(label)) {
				list.setSelectedIndex(i, true);
				press(List.SELECT_COMMAND);
				return;
			}
		}
		fail("no entry " + label);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call();) {
			if (System.currentTimeMillis() > end)
				fail("timed out; current: " + current());
			Thread.sleep(20);
		}
	}

	static File write(String path, byte[] data) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}
}
