/*
 * Turns applet parameters into a Remote Desktop settings file at a fixed path and opens it with
 * mstsc. init fills the fields, start writes one CRLF-terminated setting per line and launches
 * mstsc on that file, and destroy deletes it.
 */
package com.free.player;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class MstscPlayer extends JApplet {
	private static final long serialVersionUID = 3841810926676850010L;

	private static final String RDP_FILE_PATH = "C:\\freesvr\\player.rdp";

	private String host;
	
	private String port;
	
	private String username;
	
	private String desktopWidth;
	
	private String desktopHeight;
	
	@Override
	public void init(){
		host = getParameter("host");
		
		port = getParameter("port");
		
		username = getParameter("username");
		
		// window_size is given as "<width>--<height>"
		String[] ws = getParameter("window_size").split("--");
		
		// Both parts must be present, e.g. "1024--768" gives width 1024 and height 768.
		desktopWidth = ws[0];
		
		desktopHeight = ws[1];
		
	}
	
	@Override
	public void start(){
		String[] rdpContent = new String[] {
				"screen mode id:i:1",
				"session bpp:i:16",
				String.format("desktopwidth:i:%s", singleLine(desktopWidth)),
				String.format("desktopheight:i:%s", singleLine(desktopHeight)),
				String.format("full address:s:%s:%s", singleLine(host), singleLine(port)),
				String.format("username:s:%s", singleLine(username))
		};
	
		// Creates the parent folder first, since FileWriter cannot create missing directories.
		new File(RDP_FILE_PATH).getAbsoluteFile().getParentFile().mkdirs();
		
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(RDP_FILE_PATH)))) {
			for(String s : rdpContent)
				bw.write(s + "\r\n");
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, "Create rdp file failed");
			// Returns so mstsc is not launched when the file could not be written.
			return;
		}
		
		Runtime rn = Runtime.getRuntime();
		
		String cmd = "mstsc " + RDP_FILE_PATH;

		try {
			rn.exec(cmd);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	
	private static String singleLine(String value) {
		// Strips control and line-separator characters so a value cannot start new settings lines,
		// e.g. "a\r\nb" becomes "ab"; null passes through and String.format writes it as "null".
		return value == null ? null : value.replaceAll("[\\p{Cntrl}\\u0085\\u2028\\u2029]", "");
	}
	
	@Override
	public void destroy(){
		File f = new File(RDP_FILE_PATH);
		
		if(f.exists())
			f.delete();
	}
}
