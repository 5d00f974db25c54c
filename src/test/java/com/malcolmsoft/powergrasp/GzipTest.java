/*
 * Gzip and gunzip from the file browser: the round trip gives back the bytes, the level from the
 * settings governs the output, and a corrupt .gz ends in the error alert.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.BeforeClass;
import org.junit.Test;

public class GzipTest {
	private static final String gzip = "Ne\u0301n GZIP", gunzip = "Gia\u0309i ne\u0301n";

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	/**
	 * Runs a browser command on a file of the c: root and waits for the alert that ends the job.
	 */
	private static Alert run(String command, String name) throws Exception {
		Phone.home();
		Phone.choose("M\u01a1\u0309 file");
		Phone.choose("c:/");
		Phone.highlight(name);
		Phone.press(command);
		Phone.waitFor(() -> Phone.current() instanceof Alert);
		return (Alert) Phone.current();
	}

	@Test
	public void roundTripAndLevel() throws Exception {
		byte[] text = new byte[100000];
		for (int i = 0; i < text.length; i++) {
			text[i] = (byte) ('a' + i % 7);
		}
		File plain = Phone.write("c:/data.txt", text);
		File packed = new File(plain.getPath() + ".gz");
		assertEquals("Xong", run(gzip, "data.txt").getString());
		long level9 = packed.length();

		plain.delete();
		run(gunzip, "data.txt.gz");
		assertArrayEquals(text, Files.readAllBytes(plain.toPath()));

		Phone.home();
		Phone.choose("Ca\u0300i \u0111\u0103\u0323t");
		Phone.waitFor(() -> Phone.current() instanceof Form);
		((Gauge) ((Form) Phone.current()).get(2)).setValue(0);
		Phone.press("L\u01b0u");
		run(gzip, "data.txt");
		assertTrue(packed.length() > text.length && text.length > level9);
	}

	@Test
	public void corruptGzipShowsError() throws Exception {
		Phone.write("c:/bad.gz", "not gzip data".getBytes());
		assertEquals("L\u00f4\u0303i", run(gunzip, "bad.gz").getTitle());
	}
}
