/*
 * Stand-in for the LED display panel, a device that is not rebuilt here. It is written from the
 * frames that Protocol builds and from what TcpClient writes and parses: a TCP server on the
 * loopback address only, that checks each request's length and checksum, keeps the panel's state
 * and answers from it. The tests (and the README's start command) start it; the app does not.
 */
package com.solsanor.panel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LedPanel {

	/** A program the panel holds: a text (INST) or a file sent in OGIF packets. */
	public static class Program {
		public int id;
		public String name;
		public int packets;
		public final ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	public static final Charset GB2312 = Charset.forName("GB2312");

	private final String armVersion, avrVersion;
	private final int height, width;
	private ServerSocket server;
	private Thread accept;

	// The panel's state, as the requests left it.
	public final List<Program> programs = new ArrayList<Program>();
	public byte[] time = new byte[7];
	public boolean powerOn = true;
	public byte[] powerTiming = new byte[5];
	public int brightnessMode, brightnessLevel;
	public int countdownAction = -1;
	public byte[] countdown = new byte[3];
	public final byte[][] ram = new byte[8][];
	public final byte[][] rom = new byte[128][];
	public int playStart = -1, playEnd = -1;
	public int requests;
	private int nameCursor;
	/** The answer to a frame that fails its checks, or that the panel doesn't know. */
	private static final byte[] NONE = frame(reply("NONE", 0));

	public LedPanel(String armVersion, String avrVersion, int height, int width) {
		this.armVersion = armVersion;
		this.avrVersion = avrVersion;
		this.height = height;
		this.width = width;
	}

	public void start(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		accept = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket client = server.accept();
						new Thread() {
							@Override
							public void run() {
								serve(client);
							}
						}.start();
					}
				}
				catch (IOException e) {
					// closed
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** Returns once the port is free again. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		accept.join();
	}

	/** Reads 0x7E 0x01, the escaped body, 0x7E 0x00; answers each whole frame. */
	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			ByteArrayOutputStream frame = null;
			int prev = -1, b;
			boolean escape = false;
			while ((b = in.read()) >= 0) {
				if (frame == null) {
					if (prev == 0x7E && b == 0x01) {
						frame = new ByteArrayOutputStream();
						frame.write(0x7E);
						frame.write(0x01);
					}
				}
				else if (b == 0x7E) {
					frame.write(0x7E);
					frame.write(in.read());
					out.write(answer(frame.toByteArray()));
					out.flush();
					frame = null;
					b = -1;
				}
				else if (escape) {
					frame.write(b == 0x01 ? 0x7D : b == 0x02 ? 0x7E : b);
					escape = false;
				}
				else if (b == 0x7D) {
					escape = true;
				}
				else {
					frame.write(b);
				}
				prev = b;
			}
			client.close();
		}
		catch (IOException e) {
			// the app closed the connection
		}
	}

	/** The reply to one unescaped request frame, with the same indexes as Protocol's buffers. */
	synchronized byte[] answer(byte[] f) {
		requests++;
		int n = f.length;
		int checksum = 0x5AA5;
		for (int i = 2; i < n - 4; i++) {
			checksum += f[i] & 0xFF;
		}
		if (n < 14 || f[n - 1] != 0 || u16(f, 4) != n - 10 || (checksum & 0xFFFF) != u16(f, n - 4)) {
			return NONE;
		}
		String tag = new String(f, 6, 4, GB2312);
		byte[] r;
		if (tag.equals("QVER")) {
			r = reply(tag, 42);
			byte[] arm = armVersion.getBytes(GB2312), avr = avrVersion.getBytes(GB2312);
			System.arraycopy(arm, 0, r, 14, Math.min(16, arm.length));
			System.arraycopy(avr, 0, r, 38, Math.min(8, avr.length));
			put16(r, 46, height);
			put16(r, 48, width);
		}
		else if (tag.equals("TIME")) {
			time = Arrays.copyOfRange(f, 12, 19);
			r = reply(tag, 0);
		}
		else if (tag.equals("HOLD")) {
			r = reply(tag, 0);
		}
		else if (tag.equals("PWON")) {
			if (f[10] == 0x03) {
				powerOn = false;
			}
			else if (f[10] == 0x02) {
				powerOn = true;
			}
			else if (f[10] == 0x01) {
				powerTiming = Arrays.copyOfRange(f, 12, 17);
			}
			r = reply(tag, 2);
			r[9] = (byte) (powerOn ? 1 : 0);
		}
		else if (tag.equals("BRIG")) {
			brightnessMode = f[11];
			brightnessLevel = f[12];
			r = reply(tag, 0);
		}
		else if (tag.equals("TCNT")) {
			countdownAction = f[10];
			if (countdownAction == 0) {
				countdown = Arrays.copyOfRange(f, 11, 14);
			}
			r = reply(tag, 2);
			r[9] = f[10];
		}
		else if (tag.equals("VRAM") || tag.equals("VROM")) {
			byte[][] slots = tag.equals("VRAM") ? ram : rom;
			int slot = f[10] & 0xFF;
			if (slot >= slots.length) {
				return NONE;
			}
			slots[slot] = Arrays.copyOfRange(f, 12, 12 + (f[11] & 0xFF));
			r = reply(tag, 0);
		}
		else if (tag.equals("INST")) {
			Program p = new Program();
			p.id = u16(f, 11);
			int nameLen = f[22] & 0xFF;
			p.name = new String(f, 42, nameLen, GB2312);
			p.data.write(f, 42 + nameLen, u16(f, 40) - nameLen);
			store(p);
			r = reply(tag, 0);
		}
		else if (tag.equals("OGIF")) {
			if ((f[12] & 0xFF) == 0xFE && (f[13] & 0xFF) == 0xFE) {
				Program p = new Program();
				p.id = u16(f, 10);
				p.packets = u16(f, 14);
				int end = 29;
				while (end < 45 && f[end] != 0) {
					end++;
				}
				p.name = new String(f, 29, end - 29, GB2312);
				store(p);
			}
			else {
				Program p = find(u16(f, 10));
				if (p == null) {
					return NONE;
				}
				p.data.write(f, 18, f[17] & 0xFF);
			}
			r = reply(tag, 0);
		}
		else if (tag.equals("DELE")) {
			int from = u16(f, 12), to = u16(f, 14);
			for (int i = programs.size() - 1; i >= 0; i--) {
				if (programs.get(i).id >= from && programs.get(i).id <= to) {
					programs.remove(i);
				}
			}
			r = reply(tag, 0);
		}
		else if (tag.equals("PLAY")) {
			playStart = u16(f, 16);
			playEnd = u16(f, 18);
			r = reply(tag, 0);
		}
		else if (tag.equals("ALAS")) {
			nameCursor = f[10] == 0 ? 0 : nameCursor + 1;
			r = reply(tag, 21);
			if (nameCursor < programs.size()) {
				Program p = programs.get(nameCursor);
				put16(r, 9, p.id);
				byte[] name = p.name.getBytes(GB2312);
				System.arraycopy(name, 0, r, 12, Math.min(16, name.length));
			}
			else {
				r[8] = 1;
			}
		}
		else {
			return NONE;
		}
		return frame(r);
	}

	public synchronized Program find(int id) {
		for (Program p : programs) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private void store(Program p) {
		Program old = find(p.id);
		if (old != null) {
			programs.remove(old);
		}
		programs.add(p);
	}

	/** A reply body: 0xFE 0xFE, the length, the tag, then payload bytes from index 8. */
	private static byte[] reply(String tag, int payload) {
		byte[] r = new byte[8 + payload];
		r[0] = (byte) 0xFE;
		r[1] = (byte) 0xFE;
		put16(r, 2, 4 + payload);
		System.arraycopy(tag.getBytes(GB2312), 0, r, 4, 4);
		return r;
	}

	/** 0x7E 0x02, the body with 0x7E and 0x7D escaped, 0x7E 0x00. */
	private static byte[] frame(byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x7E);
		out.write(0x02);
		for (byte b : body) {
			if (b == 0x7E || b == 0x7D) {
				out.write(0x7D);
				out.write(b == 0x7E ? 0x02 : 0x01);
			}
			else {
				out.write(b);
			}
		}
		out.write(0x7E);
		out.write(0x00);
		return out.toByteArray();
	}

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
	}

	private static void put16(byte[] b, int i, int v) {
		b[i] = (byte) (v >> 8);
		b[i + 1] = (byte) v;
	}
}
