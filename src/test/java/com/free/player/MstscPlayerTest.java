/*
 * Tests MstscPlayer by passing applet parameters through a stub proxy, calling init and start,
 * reading the RDP file written at a fixed path, then calling destroy. The checks cover the file's
 * lines, its removal, and that line breaks in parameters add no settings.
 */
package com.free.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MstscPlayerTest {
	private static final File RDP_FILE = new File("C:\\freesvr\\player.rdp");
	
	private static List<String> run(String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		
		// Arguments are read as name/value pairs, so an odd count would throw at params[i + 1].
		for(int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		
		MstscPlayer player = new MstscPlayer();
		// The proxy answers each stub call with the map entry for its first argument, so
		// getParameter(name) returns the value given to run, or null if it is absent.
		player.setStub((AppletStub) Proxy.newProxyInstance(AppletStub.class.getClassLoader(), new Class<?>[] {AppletStub.class},
				(proxy, method, args) -> map.get(args[0])));
		player.init();
		player.start();
		List<String> lines = Files.readAllLines(RDP_FILE.toPath());
		// Lets mstsc read the file before destroy() removes it.
		Thread.sleep(1000);
		player.destroy();
		return lines;
	}
	
	@Test
	public void startWritesTheRdpFileAndDestroyRemovesIt() throws Exception {
		// The window_size value 1024--768 is expected to split into desktopwidth 1024 and
		// desktopheight 768.
		assertEquals(Arrays.asList("screen mode id:i:1", "session bpp:i:16", "desktopwidth:i:1024", "desktopheight:i:768",
				"full address:s:server:3389", "username:s:admin"),
				run("host", "server", "port", "3389", "username", "admin", "window_size", "1024--768"));
		assertFalse(RDP_FILE.exists());
	}
	
	@Test
	public void parameterCannotAddASetting() throws Exception {
		List<String> lines = run("host", "h\r\nusername:s:x", "username", "u\u2028x", "window_size", "1\n--2");
		
		// CR, LF and U+2028 are expected to be stripped, and port is not passed, so it appears as
		// null.
		assertEquals(Arrays.asList("desktopwidth:i:1", "desktopheight:i:2", "full address:s:husername:s:x:null", "username:s:ux"),
				lines.subList(2, lines.size()));
	}
}
