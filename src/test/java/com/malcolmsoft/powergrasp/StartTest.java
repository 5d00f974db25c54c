/*
 * The MIDlet starts under MicroEmulator and shows its main menu.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
	@Test
	public void showsMainMenu() throws Exception {
		Phone.start();
		List menu = (List) Phone.current();
		assertEquals("Menu chi\u0301nh", menu.getTitle());
		assertEquals(5, menu.size());
	}
}
