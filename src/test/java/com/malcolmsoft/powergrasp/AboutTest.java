/*
 * The update check against a JAD served on 127.0.0.1: a newer version, the same version and a
 * missing file.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AboutForm;

public class AboutTest {
	private static HttpServer server;
	private static String base;
	/**
	 * Set by each test and read on the server's handler thread when the JAD is requested, so it is
	 * volatile.
	 */
	private static volatile String served;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path has a context, so a request for any other file, such as missing.jad, gets
		// the server's 404 response.
		server.createContext("/archiver.jad", exchange -> {
			byte[] jad = ("MIDlet-Name: Archiver\nMIDlet-Version: " + served + "\n").getBytes();
			exchange.sendResponseHeaders(200, jad.length);
			exchange.getResponseBody().write(jad);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/**
	 * Runs the check from the about screen against that file and returns the status text.
	 */
	private static String check(String file) throws Exception {
		Phone.home();
		Phone.choose("Gi\u01a1\u0301i thi\u00ea\u0323u");
		// Once the about form is current, its downloadUrl is pointed at the local server before
		// the check is started.
		Phone.waitFor(() -> Phone.current() instanceof AboutForm);
		((AboutForm) Phone.current()).downloadUrl = base + file;
		Phone.press("C\u00e2\u0323p nh\u00e2\u0323t m\u01a1\u0301i");
		Phone.press("C\u00e2\u0323p nh\u00e2\u0323t");
		StringItem status = (StringItem) ((Form) Phone.current()).get(0);
		// The status text changes only when the check ends, so this polls until it starts with
		// neither of the two prefixes it shows before then.
		Phone.waitFor(() -> !status.getText().startsWith("\u0110ang") && !status.getText().startsWith("Ha\u0303y"));
		return status.getText();
	}

	@Test
	public void newerVersionOffersDownload() throws Exception {
		// 1.0.10 differs from 1.0.0 only in its last part, which has two digits.
		served = "1.0.10";
		assertTrue(check("archiver.jad").startsWith("\u0110a\u0303 ti\u0300m th\u00e2\u0301y phi\u00ean ba\u0309n m\u01a1\u0301i : 1.0.10"));
		Phone.press("Ta\u0309i v\u00ea\u0300");
	}

	@Test
	public void sameVersionIsLatest() throws Exception {
		served = "1.0.0";
		assertTrue(check("archiver.jad").startsWith("Ba\u0323n \u0111ang s\u01b0\u0309 du\u0323ng"));
	}

	@Test
	public void missingFileIsNetworkError() throws Exception {
		assertTrue(check("missing.jad").startsWith("Kh\u00f4ng ti\u0300m th\u00e2\u0301y file"));
	}
}
