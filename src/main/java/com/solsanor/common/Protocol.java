/*
 * Builds the byte arrays for a device protocol, plus two packers that lay out bitmap and GIF image
 * data in a block format. Every method except BmpToOBmp and GifToOGif returns a new frame of the
 * same shape: 0x7e 0x01 0xfe 0xfe, a two-byte big-endian payload length at indexes 4 and 5, a
 * payload that opens with four fixed command bytes, then 0xff 0xff 0x7e and a final zero byte. The
 * length field therefore always equals the array size minus ten. The class keeps no mutable state:
 * one shared instance comes from GetInstance, and DecToBcd packs clock values for the time-related
 * frames.
 */
package com.solsanor.common;

import android.util.Log;

public class Protocol {
	
	/**
	 * Created eagerly when the class loads. The private constructor keeps it the only instance,
	 * and because the class has no other fields, callers share no state through it.
	 */
	private static final Protocol pro = new Protocol();
	
	private Protocol() {
		
	}
	
	public static Protocol GetInstance() {
		return pro;
	}
	
	/**
	 * Packs a two-digit decimal into BCD, with the tens in the high nibble and the units in the
	 * low one: 45 gives h=4, l=5 and a result of 0x45. Values outside 0..99 push the tens past one
	 * nibble, so the byte no longer holds two digits.
	 */
	private int DecToBcd(int dec) {
		int h = dec/10;
		int l = dec%10;
		int bcd = (h << 4) | l;
		return bcd;
	}
	
	/**
	 * The smallest frame: four command bytes and no arguments, 14 bytes in all. Index 4, the
	 * length high byte, stays zero from array creation, as in every fixed-size frame here.
	 */
	public byte[] RequestVersion() {
		byte[] buf = new byte[14];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x04;
		buf[6] = 0x51;
		buf[7] = 0x56;
		buf[8] = 0x45;
		buf[9] = 0x52;
		buf[10] = (byte)0xff;
		buf[11] = (byte)0xff;
		buf[12] = 0x7e;
		return buf;
	}
	
	public byte[] SetHold() {
		byte[] buf = new byte[21];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x0b;
		buf[6] = 0x48;
		buf[7] = 0x4f;
		buf[8] = 0x4c;
		buf[9] = 0x44;
		buf[10] = 0x01;
		buf[11] = 0x05;
		buf[12] = 0x48;
		buf[13] = 0x65;
		buf[14] = 0x6c;
		buf[15] = 0x6c;
		buf[16] = 0x6f;
		buf[17] = (byte)0xff;
		buf[18] = (byte)0xff;
		buf[19] = 0x7e;
		return buf;
	}
	
	public byte[] SetTime(int year, int mon, int day, int hour, int min, int sec, int week) {
		byte[] buf = new byte[24];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x0e;
		buf[6] = 0x54;
		buf[7] = 0x49;
		buf[8] = 0x4d;
		buf[9] = 0x45;
		buf[10] = 0x01;
		buf[11] = 0x08;
		// Only two-digit years, 0..99, fit through DecToBcd.
		buf[12] = (byte)DecToBcd(year);
		// Fields go out as one BCD byte each, in the order year, month, day, hour, minute, second,
		// weekday; 7 March gives mon 0x03 and day 0x07. Index 19 stays zero inside the 14-byte
		// payload.
		buf[13] = (byte)DecToBcd(mon);
		buf[14] = (byte)DecToBcd(day);
		buf[15] = (byte)DecToBcd(hour);
		buf[16] = (byte)DecToBcd(min);
		buf[17] = (byte)DecToBcd(sec);
		buf[18] = (byte)DecToBcd(week);
		buf[20] = (byte)0xff;
		buf[21] = (byte)0xff;
		buf[22] = 0x7e;
		return buf;
	}
	
	public byte[] SetPlayRomID(int start, int end) {
		byte[] buf = new byte[24];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x0e;
		buf[6] = 0x50;
		buf[7] = 0x4c;
		buf[8] = 0x41;
		buf[9] = 0x59;
		buf[10] = 0x5a;
		buf[11] = 0x01;
		buf[13] = 0x06;
		buf[14] = 0x41;
		buf[15] = 0x01;
		// Each id is written big-endian in two bytes, so only its low 16 bits are kept: a start of
		// 300 gives 0x01 then 0x2c.
		buf[16] = (byte)(start >> 8);
		buf[17] = (byte)start;
		buf[18] = (byte)(end >> 8);
		buf[19] = (byte)end;
		buf[20] = (byte)0xff;
		buf[21] = (byte)0xff;
		buf[22] = 0x7e;
		return buf;
	}
	
	public byte[] DeletePlayId(int startId, int endId) {
		byte[] buf = new byte[20];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x0a;
		buf[6] = 0x44;
		buf[7] = 0x45;
		buf[8] = 0x4c;
		buf[9] = 0x45;
		buf[11] = (byte)0xff;
		buf[14] = (byte)0xff;
		buf[15] = (byte)0xff;
		buf[16] = (byte)0xff;
		buf[17] = (byte)0xff;
		buf[18] = 0x7e;
		// The ids are written after the filler, so endId at 14..15 replaces the 0xff placed there,
		// and only 16..17 keep 0xff before 0x7e. Both ids are big-endian and keep their low 16
		// bits.
		buf[12] = (byte)(startId >> 8);
		buf[13] = (byte)startId;
		buf[14] = (byte)(endId >> 8);
		buf[15] = (byte)endId;
		return buf;
	}
	
	public byte[] SetText(int id, int eng, int chi, int color, int stay, int action, int speed,
						byte[] con, byte[] name) {
		// Font codes are looked up by chi and eng, so chi must be 0..4 and eng 0..9, or the
		// lookups throw ArrayIndexOutOfBoundsException. For example, chi=1 sends 0x02 0x10.
		int chiFontMatrix[] = {0x0200, 0x0210, 0x0300, 0x0301, 0x0500};
		int engFontMatrix[] = {0x0100, 0x0101, 0x0102, 0x0108, 0x0110, 0x0111, 0x0112, 0x0118, 0x0120, 0x0121};
		int conLen = con.length;
		int nameLen = name.length;
		// The 36 counts the fixed payload bytes around the data, and the buffer adds 10 for the
		// six header bytes and four trailer bytes. A 4-byte name with 10-byte content gives
		// dataLen 14, allLen 50 and an array of 60, which the writes below fill exactly.
		int allLen = 36 + conLen + nameLen;
		int dataLen = nameLen+conLen;
		
		byte[] buf = new byte[allLen+10];
		int num = 0;
		buf[num++] = 0x7e;
		buf[num++] = 0x01;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)(allLen>>8);
		buf[num++] = (byte)allLen;
		buf[num++] = 0x49;
		buf[num++] = 0x4e;
		buf[num++] = 0x53;
		buf[num++] = 0x54;
		buf[num++] = 0x00;
		buf[num++] = (byte)(id >> 8);
		buf[num++] = (byte)id;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		// This byte holds only the low 8 bits of the name length, while the combined dataLen
		// further down gets two bytes.
		buf[num++] = (byte)nameLen;
		buf[num++] = 0x01;
		buf[num++] = 0x00;
		buf[num++] = (byte)color;
		buf[num++] = (byte)(chiFontMatrix[chi] >> 8);
		buf[num++] = (byte)chiFontMatrix[chi];
		buf[num++] = (byte)(engFontMatrix[eng] >> 8);
		buf[num++] = (byte)engFontMatrix[eng];
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = (byte)stay;
		// Action code 0x11 is sent as the pair 0x01 0x04; any other code goes out as itself
		// followed by 0x00. SetFileFirst applies the same rule.
		if (action == 0x11) {
			buf[num++] = 0x01;
			buf[num++] = 0x04;
		}
		else {
			buf[num++] = (byte)action;
			buf[num++] = 0x00;
		}
		buf[num++] = (byte)speed;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = (byte)(dataLen >> 8);
		buf[num++] = (byte)dataLen;
		int i;
		// Name bytes come first and content second, matching dataLen. Null arrays already throw at
		// the length reads above.
		for( i=0; i<nameLen; i++ ) {
			buf[num++] = name[i];
		}
		for( i=0; i<conLen; i++ ) {
			buf[num++] = con[i];
		}
		buf[num++] = (byte)0xff;
		buf[num++] = (byte)0xff;
		buf[num++] = 0x7e;
		buf[num++] = 0x00;
		return buf;
	}
	
	public byte[] ReadProgramName(int mode) {
		// A mode of 0, 1 or 2 selects 0x00, 0x10 or 0x20; any other value throws
		// ArrayIndexOutOfBoundsException.
		byte modeMatrix[] = {0x00, 0x10, 0x20};
		byte[] buf = new byte[18];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x08;
		buf[6] = 0x41;
		buf[7] = 0x4c;
		buf[8] = 0x41;
		buf[9] = 0x53;
		buf[10] = modeMatrix[mode];
		buf[12] = (byte)0xff;
		buf[13] = (byte)0xff;
		buf[14] = (byte)0xff;
		buf[15] = (byte)0xff;
		buf[16] = 0x7e;
		return buf;
	}
	
	public byte[] SetLight(int mode, int cur) {
		// cur is capped from above only: 9 is sent as 7, while negative values pass through
		// unchanged. Payload bytes 13..25 stay zero.
		if (cur > 7) {
			cur = 7;
		}
		byte[] buf = new byte[30];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x14;
		buf[6] = 0x42;
		buf[7] = 0x52;
		buf[8] = 0x49;
		buf[9] = 0x47;
		buf[10] = 0x04;
		buf[11] = (byte)mode;
		buf[12] = (byte)cur;
		buf[26] = (byte)0xff;
		buf[27] = (byte)0xff;
		buf[28] = 0x7e;
		return buf;
	}
	
	/**
	 * Copies rom after sel and a one-byte count, and that count holds only the low 8 bits of
	 * rom.length. A 20-byte rom gives validLen 26 and a 36-byte array.
	 */
	public byte[] SetRom(byte[] rom, int sel) {
		int num = 0;
		int allLen = 16+rom.length;
		int validLen = 6+rom.length;
		byte[] buf = new byte[allLen];
		buf[num++] = 0x7e;
		buf[num++] = 0x01;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)(validLen>>8);
		buf[num++] = (byte)validLen;
		buf[num++] = 0x56;
		buf[num++] = 0x52;
		buf[num++] = 0x4f;
		buf[num++] = 0x4d;
		buf[num++] = (byte)sel;
		buf[num++] = (byte)rom.length;
		int i;
		for( i=0; i<rom.length; i++ ) {
			buf[num++] = rom[i];
		}
		buf[num++] = (byte)0xff;
		buf[num++] = (byte)0xff;
		buf[num++] = 0x7e;
		buf[num++] = 0x00;
		return buf;
	}
	
	/**
	 * Same layout and length arithmetic as SetRom; only the fourth command byte differs.
	 */
	public byte[] SetRam(byte[] ram, int sel) {
		int num = 0;
		int allLen = 16+ram.length;
		int validLen = 6+ram.length;
		byte[] buf = new byte[allLen];
		buf[num++] = 0x7e;
		buf[num++] = 0x01;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)(validLen>>8);
		buf[num++] = (byte)validLen;
		buf[num++] = 0x56;
		buf[num++] = 0x52;
		buf[num++] = 0x41;
		buf[num++] = 0x4d;
		buf[num++] = (byte)sel;
		buf[num++] = (byte)ram.length;
		int i;
		for( i=0; i<ram.length; i++ ) {
			buf[num++] = ram[i];
		}
		buf[num++] = (byte)0xff;
		buf[num++] = (byte)0xff;
		buf[num++] = 0x7e;
		buf[num++] = 0x00;
		return buf;
	}
	
	public byte[] UpdateCountdown(int hour, int min, int sec) {
		byte[] buf = new byte[18];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x08;
		buf[6] = 0x54;
		buf[7] = 0x43;
		buf[8] = 0x4e;
		buf[9] = 0x54;
		// Hour, minute and second go out as BCD at 11..13, and byte 10 stays 0. StartCountdown,
		// PauseCountdown and ResetCountdown send the same command bytes with 1, 2 and 3 at index
		// 10 and zero time fields.
		buf[11] = (byte)DecToBcd(hour);
		buf[12] = (byte)DecToBcd(min);
		buf[13] = (byte)DecToBcd(sec);
		buf[14] = (byte)0xff;
		buf[15] = (byte)0xff;
		buf[16] = 0x7e;
		// Logs at error level under the tag "Test" each time the frame is built; the returned
		// bytes are unaffected.
		Log.e("Test","UpdateCountdown");
		return buf;
	}
	
	public byte[] StartCountdown() {
		byte[] buf = new byte[18];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x08;
		buf[6] = 0x54;
		buf[7] = 0x43;
		buf[8] = 0x4e;
		buf[9] = 0x54;
		buf[10] = 0x01;
		buf[14] = (byte)0xff;
		buf[15] = (byte)0xff;
		buf[16] = 0x7e;
		Log.e("Test","StartCountdown");
		return buf;
	}
	
	public byte[] PauseCountdown() {
		byte[] buf = new byte[18];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x08;
		buf[6] = 0x54;
		buf[7] = 0x43;
		buf[8] = 0x4e;
		buf[9] = 0x54;
		buf[10] = 0x02;
		buf[14] = (byte)0xff;
		buf[15] = (byte)0xff;
		buf[16] = 0x7e;
		Log.e("Test","PauseCountdown");
		return buf;
	}
	
	public byte[] ResetCountdown() {
		byte[] buf = new byte[18];
		buf[0] = 0x7e;
		buf[1] = 0x01;
		buf[2] = (byte)0xfe;
		buf[3] = (byte)0xfe;
		buf[5] = 0x08;
		buf[6] = 0x54;
		buf[7] = 0x43;
		buf[8] = 0x4e;
		buf[9] = 0x54;
		buf[10] = 0x03;
		buf[14] = (byte)0xff;
		buf[15] = (byte)0xff;
		buf[16] = 0x7e;
		Log.e("Test","ResetCountdown");
		return buf;
	}
	
	public byte[] SetPower(int mode, int week, int hourOn, int minOn, int hourOff, int minOff) {
		// Maps mode 0..3 to 0x00, 0x03, 0x02 and 0x01; other values throw
		// ArrayIndexOutOfBoundsException.
		int modeMatrix[] = {0x00, 0x03, 0x02, 0x01};
		int num = 0;
		byte[] buf = new byte[21];
		buf[num++] = 0x7e;
		buf[num++] = 0x01;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = 0x00;
		buf[num++] = 0x0b;
		buf[num++] = 0x50;
		buf[num++] = 0x57;
		buf[num++] = 0x4f;
		buf[num++] = 0x4e;
		buf[num++] = (byte)modeMatrix[mode];
		buf[num++] = 0x03;
		// week goes out raw, not as BCD, while the four times are BCD: hourOn 8 and minOn 30 give
		// 0x08 and 0x30.
		buf[num++] = (byte)week;
		buf[num++] = (byte)DecToBcd(hourOn);
		buf[num++] = (byte)DecToBcd(minOn);
		buf[num++] = (byte)DecToBcd(hourOff);
		buf[num++] = (byte)DecToBcd(minOff);
		buf[num++] = (byte)0xff;
		buf[num++] = (byte)0xff;
		buf[num++] = 0x7e;
		return buf;
	}
	
	/**
	 * Builds a fixed 66-byte frame that shares its command bytes and id field with SetFileNext.
	 * Here id and allPacket are big-endian, the payload is 56 bytes (0x38), and the name handling
	 * keeps the array exactly filled for any name length.
	 */
	public byte[] SetFileFirst(int id, int allPacket, byte[] name, int stay, int action, int speed) {
		int num = 0;
		byte[] buf = new byte[66];
		buf[num++] = 0x7e;
		buf[num++] = 0x01;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = 0x00;
		buf[num++] = 0x38;
		buf[num++] = 0x4f;
		buf[num++] = 0x47;
		buf[num++] = 0x49;
		buf[num++] = 0x46;
		buf[num++] = (byte)(id>>8);
		buf[num++] = (byte)id;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)(allPacket>>8);
		buf[num++] = (byte)allPacket;
		buf[num++] = (byte)0x86;
		buf[num++] = 0x20;
		buf[num++] = 0x55;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		int i;
		for( i=0; i<7; i++ ) {
			buf[num++] = 0;
		}
		// The name field holds 16 bytes: a shorter name is zero-padded, a longer one sends its
		// first 16.
		for( i=0; i<name.length && i<16; i++ ) {
			buf[num++] = name[i];
		}
		for( i=0; i<(16-name.length); i++ ) {
			buf[num++] = 0;
		}
		for( i=0; i<9; i++ ) {
			buf[num++] = 0;
		}
		buf[num++] = (byte)stay;
		if (action == 0x11) {
			buf[num++] = 0x01;
			buf[num++] = 0x04;
		}
		else {
			buf[num++] = (byte)action;
			buf[num++] = 0x00;
		}
		buf[num++] = (byte)speed;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = (byte)0xff;
		buf[num++] = (byte)0xff;
		buf[num++] = 0x7e;
		buf[num++] = 0x00;
		return buf;
	}
	
	/**
	 * Wraps one chunk of data with curPacket and allPacket, both big-endian. The chunk length
	 * takes one byte, so it keeps only the low 8 bits. A 100-byte chunk gives validLen 112 and a
	 * 122-byte array.
	 */
	public byte[] SetFileNext(int id, int curPacket, int allPacket, byte[] ogif) {
		int num = 0;
		int allLen = 22+ogif.length;
		int validLen = 12+ogif.length;
		byte[] buf = new byte[allLen];
		buf[num++] = 0x7e;
		buf[num++] = 0x01;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)0xfe;
		buf[num++] = (byte)(validLen>>8);
		buf[num++] = (byte)validLen;
		buf[num++] = 0x4f;
		buf[num++] = 0x47;
		buf[num++] = 0x49;
		buf[num++] = 0x46;
		buf[num++] = (byte)(id>>8);
		buf[num++] = (byte)id;
		buf[num++] = (byte)(curPacket>>8);
		buf[num++] = (byte)curPacket;
		buf[num++] = (byte)(allPacket>>8);
		buf[num++] = (byte)allPacket;
		buf[num++] = (byte)0x86;
		buf[num++] = (byte)ogif.length;
		int i;
		for( i=0; i<ogif.length; i++ ) {
			buf[num++] = ogif[i];
		}
		buf[num++] = (byte)0xff;
		buf[num++] = (byte)0xff;
		buf[num++] = 0x7e;
		buf[num++] = 0x00;
		return buf;
	}
	
	/**
	 * Produces an unframed block with a 16-byte header, a 16-byte section header and the pixel
	 * bytes. Unlike in the frames, width and validLen are little-endian here and height takes one
	 * byte. A 100-byte bmp gives validLen 116 and 132 bytes in total.
	 */
	public byte[] BmpToOBmp(int width, int height, byte[] bmp) {
		int num = 0;
		int validLen = 16+bmp.length;
		int allLen = 16+validLen;
		byte[] buf = new byte[allLen];
		buf[num++] = (byte)0x86;
		buf[num++] = 0x01;
		buf[num++] = 0x01;
		buf[num++] = 0x00;
		buf[num++] = (byte)width;
		buf[num++] = (byte)(width>>8);
		buf[num++] = (byte)height;
		buf[num++] = 0x04;
		buf[num++] = (byte)0x35;
		buf[num++] = 0x00;
		int i;
		for( i=0; i<6; i++ ) {
			buf[num++] = 0;
		}
		buf[num++] = (byte)0xCC;
		buf[num++] = 0x00;
		buf[num++] = (byte)validLen;
		buf[num++] = (byte)(validLen>>8);
		buf[num++] = 0x01;
		buf[num++] = 0x01;
		buf[num++] = 0x01;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = 0x00;
		buf[num++] = (byte)width;
		buf[num++] = (byte)(width>>8);
		buf[num++] = 0x00;
		buf[num++] = (byte)height;
		for( i=0; i<bmp.length; i++ ) {
			// Each byte is XORed with 0x35, the value also stored at header index 8; XORing again
			// with 0x35 restores the input.
			buf[num++] = (byte)(bmp[i]^0x35);
		}
		return buf;
	}
	
	/**
	 * Every gif row is taken to be gif[0].length long: a shorter row throws, and packet must not
	 * exceed gif.length. Three 50-byte frames give validLen 66 and 16 + 66*3 = 214 bytes.
	 */
	public byte[] GifToOGif(int packet, int width, int height, int interval, byte[][] gif) {
		int num = 0;
		int packetLen = gif[0].length;
		int validLen = 16+packetLen;
		int allLen = 16+validLen*packet;
		byte[] buf = new byte[allLen];
		buf[num++] = (byte)0x86;
		buf[num++] = 0x00;
		// The frame count and width are little-endian here, while height and interval take one
		// byte each.
		buf[num++] = (byte)packet;
		buf[num++] = (byte)(packet>>8);
		buf[num++] = (byte)width;
		buf[num++] = (byte)(width>>8);
		buf[num++] = (byte)height;
		buf[num++] = (byte)interval;
		buf[num++] = (byte)0x35;
		buf[num++] = 0x00;
		int i, j;
		for( i=0; i<6; i++ ) {
			buf[num++] = 0;
		}
		for( j=0; j<packet; j++ ) {
			buf[num++] = (byte)0xCC;
			buf[num++] = 0x00;
			buf[num++] = (byte)validLen;
			buf[num++] = (byte)(validLen>>8);
			buf[num++] = 0x01;
			buf[num++] = 0x01;
			buf[num++] = 0x01;
			buf[num++] = 0x00;
			buf[num++] = 0x00;
			buf[num++] = 0x00;
			buf[num++] = 0x00;
			buf[num++] = 0x00;
			buf[num++] = (byte)width;
			buf[num++] = (byte)(width>>8);
			buf[num++] = 0x00;
			buf[num++] = (byte)height;
			for( i=0; i<packetLen; i++ ) {
				// Frame j uses the XOR key j+0x35 cut to a byte, so frame 0 uses 0x35 and frame 2
				// uses 0x37. The header stores only the base value 0x35.
				buf[num++] = (byte)(gif[j][i]^(j+0x35));
			}
		}
		return buf;
	}
}
