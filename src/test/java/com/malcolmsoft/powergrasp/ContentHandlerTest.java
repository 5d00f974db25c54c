/*
 * A zip handed over at start through the JSR 211 stand-in opens in the archive screen.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class ContentHandlerTest {
	@Test
	public void handedOverZipIsListed() throws Exception {
		System.setProperty("content.handler.url", "file:///c:/sample.zip");
		Phone.start("sample.zip");
		Phone.waitFor(() -> "sample.zip".equals(Phone.current().getTitle()));
		assertEquals("a.txt", ((List) Phone.current()).getString(0));
	}
}
