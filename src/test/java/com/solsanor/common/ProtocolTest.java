/*
 * Checks the byte frames that Protocol builds by reading them at fixed offsets, without a socket.
 * The first test runs a builder call for each message type and checks the envelope every frame
 * shares. The others check where individual fields land, the BCD and big-endian encodings, the
 * 16-byte cut of long aliases, and the per-frame XOR of image and animation data.
 */
package com.solsanor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	static final Protocol P = Protocol.GetInstance();

	/**
	 * Reads a big-endian 16-bit value; the bytes 0x02, 0x57 give 599.
	 */
	static int u16(byte[] b, int i) {
		return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
	}

	@Test
	public void everyFrameCountsItsLengthAndEndsWithChecksumSlotsAnd7E00() {
		byte[][] frames = {P.RequestVersion(), P.SetHold(), P.SetTime(24, 5, 17, 9, 5, 59, 5), P.SetPlayRomID(0, 599),
				P.DeletePlayId(0, 599), P.SetText(10, 4, 1, 2, 8, 1, 0, "welcome".getBytes(), "Shop".getBytes()),
				P.ReadProgramName(1), P.SetLight(0, 4), P.SetRom(new byte[5], 100), P.SetRam(new byte[3], 7),
				P.UpdateCountdown(1, 30, 0), P.StartCountdown(), P.PauseCountdown(), P.ResetCountdown(),
				P.SetPower(2, 0, 0, 0, 0, 0), P.SetFileFirst(20, 3, "Flag".getBytes(), 49, 1, 0),
				P.SetFileNext(20, 0, 3, new byte[248])};
		for (byte[] f : frames) {
			// Bytes 6–9 hold the frame's four-letter command, used here only to label failures.
			String tag = new String(f, 6, 4);
			assertEquals(tag, 0x7E, f[0]);
			assertEquals(tag, 0x01, f[1]);
			// The length field at bytes 4–5 leaves out 10 bytes: the six header bytes up to the
			// field and the last four, which are two checksum slots and 7E 00.
			assertEquals(tag, f.length - 10, u16(f, 4));
			assertEquals(tag, 0x7E, f[f.length - 2]);
			assertEquals(tag, 0x00, f[f.length - 1]);
		}
	}

	@Test
	public void timesGoAsBcdAndIdsBigEndian() {
		// BCD writes each decimal as hex digits, so 59 becomes 0x59 and 24 becomes 0x24.
		assertArrayEquals(new byte[] {0x24, 0x05, 0x17, 0x09, 0x05, 0x59, 0x05},
				Arrays.copyOfRange(P.SetTime(24, 5, 17, 9, 5, 59, 5), 12, 19));
		assertArrayEquals(new byte[] {0x23, 0x59, 0x07}, Arrays.copyOfRange(P.UpdateCountdown(23, 59, 7), 11, 14));
		byte[] power = P.SetPower(3, 0x7F, 8, 30, 18, 0);
		assertArrayEquals(new byte[] {0x01, 0x03, 0x7F, 0x08, 0x30, 0x18, 0x00}, Arrays.copyOfRange(power, 10, 17));
		// Both ids go out as 16-bit big-endian values, 599 as 0x0257.
		byte[] delete = P.DeletePlayId(10, 599);
		assertEquals(10, u16(delete, 12));
		assertEquals(599, u16(delete, 14));
	}

	@Test
	public void textFrameCarriesNameThenContentAndFontCodes() {
		byte[] f = P.SetText(130, 4, 2, 3, 8, 0x11, 5, "abc".getBytes(), "Shop".getBytes());
		assertEquals(130, u16(f, 11));
		assertEquals(4, f[22]);
		assertEquals(3, f[25]);
		assertEquals(0x0300, u16(f, 26));
		assertEquals(0x0110, u16(f, 28));
		assertArrayEquals(new byte[] {8, 0x01, 0x04, 5}, Arrays.copyOfRange(f, 32, 36));
		// The 7 is the length of "Shop" plus "abc" (4 + 3), and the name comes before the content.
		assertEquals(7, u16(f, 40));
		assertEquals("Shopabc", new String(f, 42, 7));
	}

	@Test
	public void fileFirstSendsAnAliasOverSixteenBytesCutToSixteen() throws Exception {
		// In GB2312 each of these 11 characters takes two bytes, 22 in all, so the cut at 16
		// applies.
		byte[] alias = "节目名称很长的一个节目".getBytes("gb2312");
		byte[] f = P.SetFileFirst(0, 2, alias, 49, 1, 0);
		// The frame stays 66 bytes, so the alias field has a fixed width.
		assertEquals(66, f.length);
		assertArrayEquals(Arrays.copyOf(alias, 16), Arrays.copyOfRange(f, 29, 45));
		assertEquals(49, f[54]);
	}

	@Test
	public void imageAndAnimationDataAreXoredPerFrame() {
		byte[] obmp = P.BmpToOBmp(4, 8, new byte[] {0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		// 44 is the 12 data bytes after a 32-byte header, and the first data byte comes out as
		// 0x04 ^ 0x35.
		assertEquals(44, obmp.length);
		assertEquals(0x04 ^ 0x35, obmp[32]);
		// Two one-byte frames make 16 + 2 * 17 bytes. Frame 0's byte at offset 32 is XORed with
		// 0x35 and frame 1's at 49 with 0x36, so the key changes from frame to frame.
		byte[] ogif = P.GifToOGif(2, 4, 8, 49, new byte[][] {{0x01}, {0x01}});
		assertEquals(16 + 2 * 17, ogif.length);
		assertEquals(0x01 ^ 0x35, ogif[32]);
		assertEquals(0x01 ^ 0x36, ogif[49]);
	}
}
