/*
 * Plays the panel against the TcpClient singleton through a ServerSocket on loopback port 2015.
 * connect runs before each test: it installs a handler that records every message, opens the
 * client and requires OPEN_SUCCESS as the first message. close runs after each test. Messages
 * reach the handler only while the main looper is idled, which waitForMessages does in a loop. The
 * tests then read the client's escaped writes straight from the socket, push hand-built replies
 * into it, and check the failed-connect path and the Wi-Fi name.
 */
package com.solsanor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Write's checksum and escaping, and the reply parser, against a bare socket on 127.0.0.1:2015. */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {
	private ServerSocket server;
	private Socket peer;
	private final List<Message> messages = new ArrayList<Message>();

	@Before
	public void connect() throws Exception {
		// accept on the next lines only returns if Open dials this loopback address and port.
		server = new ServerSocket(2015, 1, InetAddress.getLoopbackAddress());
		TcpClient.GetInstance().SetHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Looper recycles a Message once it is handled, so a copy is kept.
				messages.add(Message.obtain(msg));
			}
		});
		TcpClient.GetInstance().Open();
		peer = server.accept();
		waitForMessages(1);
		assertEquals(TcpClient.OPEN_SUCCESS, messages.get(0).what);
	}

	@After
	public void close() throws Exception {
		TcpClient.GetInstance().Close();
		peer.close();
		server.close();
	}

	void waitForMessages(int n) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		// Returns quietly after 5 seconds; the caller's assertions report any shortfall.
		while (messages.size() < n && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void writeAddsTheChecksumAndEscapes7Eand7D() throws Exception {
		// The payload holds 0x7E and 0x7D so both escapes appear on the wire.
		byte[] frame = Protocol.GetInstance().SetRam(new byte[] {0x7E, 0x41, 0x7D}, 1);
		TcpClient.GetInstance().Write(frame);

		// The checksum starts at 0x5AA5 and adds every unsigned byte from index 2 up to the last
		// four.
		int checksum = 0x5AA5;
		for (int i = 2; i < frame.length - 4; i++) {
			checksum += frame[i] & 0xFF;
		}
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// The length 0x0009 counts the unescaped bytes from 'V' to 0x7D. On the wire 0x7E becomes
		// 7D 02 and 0x7D becomes 7D 01, which adds two bytes without changing the length.
		expected.write(new byte[] {0x7E, 0x01, (byte) 0xFE, (byte) 0xFE, 0x00, 0x09, 'V', 'R', 'A', 'M', 0x01, 0x03,
				0x7D, 0x02, 0x41, 0x7D, 0x01, (byte) (checksum >> 8), (byte) checksum, 0x7E, 0x00});
		byte[] received = new byte[expected.size()];
		InputStream in = peer.getInputStream();
		// A single read may return fewer bytes than asked, so it loops until the buffer is full.
		for (int n = 0; n < received.length;) {
			n += in.read(received, n, received.length - n);
		}
		assertArrayEquals(expected.toByteArray(), received);
	}

	@Test
	public void parserDropsCutAndOverlongFramesAndUnescapesTheRest() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Cut short: the 0x7E that ends it is not followed by 0x00.
		sent.write(new byte[] {0x7E, 0x02, (byte) 0xFE, (byte) 0xFE, 0x00, 0x04, 'H', 'O', 0x7E, 0x05});
		// Longer than the 1024-byte receive buffer.
		sent.write(new byte[] {0x7E, 0x02, (byte) 0xFE, (byte) 0xFE, 0x00, 0x04, 'H', 'O', 'L', 'D'});
		// The 1100 zero bytes push this frame past the 1024-byte buffer before its 7E 00 end
		// arrives.
		sent.write(new byte[1100]);
		sent.write(new byte[] {0x7E, 0x00});
		// A version reply whose height is 0x7E7D, sent escaped.
		byte[] body = new byte[50];
		body[4] = 'Q';
		body[5] = 'V';
		body[6] = 'E';
		body[7] = 'R';
		System.arraycopy("ARM2".getBytes(), 0, body, 14, 4);
		System.arraycopy("AVR V1.3".getBytes(), 0, body, 38, 8);
		// The height 0x7E7D, at 46–47, forces both escapes; the width 192 is at 48–49.
		body[46] = 0x7E;
		body[47] = 0x7D;
		body[49] = (byte) 192;
		sent.write(new byte[] {0x7E, 0x02});
		for (byte b : body) {
			sent.write(b == 0x7E ? new byte[] {0x7D, 0x02} : b == 0x7D ? new byte[] {0x7D, 0x01} : new byte[] {b});
		}
		sent.write(new byte[] {0x7E, 0x00});
		peer.getOutputStream().write(sent.toByteArray());

		waitForMessages(2);
		// After the second message arrives, a pause and one more idle give any message from the
		// two bad frames time to show up, so the count of 2 proves they were dropped.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, messages.size());
		assertEquals(TcpClient.REQUEST_VERSION_ORDER, messages.get(1).what);
		TcpClient.VersionStruct version = (TcpClient.VersionStruct) messages.get(1).obj;
		assertEquals(0x7E7D, version.height);
		assertEquals(192, version.width);
		assertEquals("ARM2", version.armVersion);
		assertEquals("AVR V1.3", version.avrVersion);
	}

	@Test
	public void closeAfterAFailedConnectClosesNothingMore() throws Exception {
		// With the server closed, the connect fails and the client reports CONNECT_OVERTIME. The
		// Close that follows must not throw.
		server.close();
		TcpClient.GetInstance().Open();
		waitForMessages(2);
		assertEquals(TcpClient.CONNECT_OVERTIME, messages.get(1).what);
		TcpClient.GetInstance().Close();
	}

	@Test
	public void wifiNameIsTheConnectionsSsid() {
		Context context = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Panel-2015");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The shadowed SSID comes back with the quotes WifiManager adds, unchanged.
		assertEquals("\"Panel-2015\"", TcpClient.GetInstance().GetWifiName(context));
		assertTrue(TcpClient.GetInstance().IsConnectWifi());
	}
}
