/*
 * Opening archives from the file browser: entries of a zip and a tar.gz are listed and shown,
 * a nested archive opens, a GIF plays, and a malformed archive or an unreadable GIF ends in the
 * error alert.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.FileBrowser;
import unnamed.GifViewer;

public class ArchiveTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("sample.zip", "sample.tar.gz");
		// Written straight into the emulated c: root, so bad.zip is a file whose bytes are no
		// archive at all.
		Phone.write("c:/bad.zip", "not an archive".getBytes());
	}

	private static List open(String name) throws Exception {
		Phone.home();
		Phone.choose("M\u01a1\u0309 file");
		Phone.choose("c:/");
		Phone.choose(name);
		// Any screen other than the browser counts as the result, since a bad archive shows an
		// alert instead of a list; null tells the caller no list came.
		Phone.waitFor(() -> !(Phone.current() instanceof FileBrowser));
		return Phone.current() instanceof List ? (List) Phone.current() : null;
	}

	private static String entries(List list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			names.append(list.getString(i)).append(' ');
		}
		return names.toString().trim();
	}

	private static String showEntry(String name) throws Exception {
		Phone.choose(name);
		// Waits on the title as well as the type, since the Form shown for an earlier entry would
		// otherwise satisfy the wait at once.
		Phone.waitFor(() -> Phone.current() instanceof Form && name.equals(Phone.current().getTitle()));
		return ((StringItem) ((Form) Phone.current()).get(0)).getText();
	}

	@Test
	public void zipEntriesAndNestedArchive() throws Exception {
		List archive = open("sample.zip");
		assertEquals("a.txt inner.zip broken.gif anim.gif", entries(archive));
		assertTrue(showEntry("a.txt").startsWith("xin chao\n"));
		Phone.press("Tr\u01a1\u0309 v\u00ea\u0300");
		// Back returns to the same List object the archive was first listed in.
		Phone.waitFor(() -> Phone.current() == archive);

		Phone.choose("inner.zip");
		// The nested archive is listed in that same List under a new title, so the title tells
		// when the new listing is in.
		Phone.waitFor(() -> "inner.zip".equals(archive.getTitle()));
		assertEquals("x.txt", entries(archive));
		assertEquals("inner text\n", showEntry("x.txt"));
	}

	@Test
	public void tarGzEntries() throws Exception {
		assertEquals("b.txt c.txt", entries(open("sample.tar.gz")));
		assertEquals("second\n", showEntry("c.txt"));
	}

	@Test
	public void malformedArchiveShowsError() throws Exception {
		open("bad.zip");
		assertEquals("L\u00f4\u0303i", ((Alert) Phone.current()).getTitle());
	}

	@Test
	public void animatedGifPlays() throws Exception {
		open("sample.zip");
		Phone.choose("anim.gif");
		Phone.waitFor(() -> Phone.current() instanceof GifViewer);
	}

	@Test
	public void unreadableGifFallsBackToFileViewer() throws Exception {
		// Phone.start starts the MIDlet only once per JVM, so here it just returns the running
		// one, which getErrorAlert needs.
		PowerGrasp app = Phone.start();
		open("sample.zip");
		Phone.choose("broken.gif");
		// The expected text is the message FileViewer.showFile builds when an image file's bytes
		// fail to decode, so the broken GIF ends in that viewer.
		Phone.waitFor(() -> "Kh\u00f4ng th\u00ea\u0309 m\u01a1\u0309 File a\u0309nh broken.gif"
				.equals(PowerGrasp.getErrorAlert(app).getString()));
	}
}
