package com.solsanor.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF file (GIF87a or GIF89a) into frames. Every frame is a bitmap of the logical screen's
 * size that shows the animation as it stands once that image is drawn: each image goes over what the
 * previous one's disposal left, and its transparent colour lets that show through. Pixels that no
 * image has covered are transparent (0).
 */
public class GifImageDecoder {
	private static final int MAX_CODES = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private byte[] data;
	private int pos;
	private int width, height;
	private int[] canvas;
	private int[] globalTable;

	// From the graphic control extension, for the next image only.
	private int disposal;
	private boolean transparent;
	private int transIndex;

	// The previous image, for its disposal before the next one is drawn.
	private int lastDisposal;
	private int lastX, lastY, lastW, lastH;
	private int[] beforeLast;

	public void read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		data = bos.toByteArray();
		pos = 0;
		frames.clear();

		String signature = new String(data, 0, Math.min(6, data.length), "US-ASCII");
		if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
			throw new IOException("not a GIF file");
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index: uncovered pixels stay transparent
		readByte(); // pixel aspect ratio
		globalTable = (packed & 0x80) != 0 ? readColorTable(packed & 7) : null;
		canvas = new int[width * height];
		lastDisposal = 0;

		boolean done = false;
		while (!done) {
			int block = readByte();
			if (block == 0x2C) {
				readImage();
			}
			else if (block == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size, always 4
					int flags = readByte();
					disposal = (flags >> 2) & 7;
					transparent = (flags & 1) != 0;
					readShort(); // delay
					transIndex = readByte();
				}
				readSubBlocks(); // the extension's data, or what is left of it
			}
			else if (block == 0x3B) {
				done = true;
			}
			else {
				throw new IOException("unknown GIF block 0x" + Integer.toHexString(block));
			}
		}
		if (frames.isEmpty()) {
			throw new IOException("GIF without an image");
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return frames.get(n);
	}

	private void readImage() throws IOException {
		int x0 = readShort(), y0 = readShort(), w = readShort(), h = readShort();
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(packed & 7) : globalTable;
		boolean interlaced = (packed & 0x40) != 0;
		byte[] pixels = decodeLzw(readByte(), w * h);

		// What the previous image asked for once it had been shown.
		if (lastDisposal == 2) {
			fill(lastX, lastY, lastW, lastH);
		}
		else if (lastDisposal == 3 && beforeLast != null) {
			System.arraycopy(beforeLast, 0, canvas, 0, canvas.length);
		}
		beforeLast = disposal == 3 ? canvas.clone() : null;

		for (int row = 0; row < h; row++) {
			int y = y0 + (interlaced ? interlacedRow(row, h) : row);
			for (int col = 0; col < w; col++) {
				int x = x0 + col;
				int index = pixels[row * w + col] & 0xFF;
				if (x >= width || y >= height || table == null || index >= table.length
						|| (transparent && index == transIndex)) {
					continue;
				}
				canvas[y * width + x] = table[index];
			}
		}

		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.setPixels(canvas, 0, width, 0, 0, width, height);
		frames.add(frame);

		lastDisposal = disposal;
		lastX = x0;
		lastY = y0;
		lastW = w;
		lastH = h;
		disposal = 0;
		transparent = false;
	}

	/** The image row that the n-th stored row of an interlaced image stands for. */
	private static int interlacedRow(int n, int h) {
		int[] start = {0, 4, 2, 1};
		int[] step = {8, 8, 4, 2};
		for (int pass = 0; pass < 4; pass++) {
			int rows = (h - start[pass] + step[pass] - 1) / step[pass];
			if (n < rows) {
				return start[pass] + n * step[pass];
			}
			n -= rows;
		}
		return n;
	}

	private void fill(int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h && y < height; y++) {
			for (int x = x0; x < x0 + w && x < width; x++) {
				canvas[y * width + x] = 0;
			}
		}
	}

	/** Variable-length LZW, as GIF codes it: codes packed from the low bits, up to 12 bits. */
	private byte[] decodeLzw(int minCodeSize, int count) throws IOException {
		byte[] code = readSubBlocks();
		byte[] out = new byte[count];
		int clear = 1 << minCodeSize, end = clear + 1;
		int[] prefix = new int[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear && i < MAX_CODES; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, next = clear + 2;
		int old = -1, first = 0;
		int bitBuf = 0, bits = 0, in = 0, n = 0;

		while (n < count) {
			while (bits < codeSize && in < code.length) {
				bitBuf |= (code[in++] & 0xFF) << bits;
				bits += 8;
			}
			if (bits < codeSize) {
				break;
			}
			int c = bitBuf & ((1 << codeSize) - 1);
			bitBuf >>>= codeSize;
			bits -= codeSize;

			if (c == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (c == end) {
				break;
			}
			if (old == -1) {
				first = suffix[c] & 0xFF;
				out[n++] = (byte) first;
				old = c;
				continue;
			}
			int top = 0, walk = c;
			if (c >= next) {
				// A code not in the table yet: the previous string and its own first byte.
				stack[top++] = (byte) first;
				walk = old;
			}
			while (walk >= clear) {
				stack[top++] = suffix[walk];
				walk = prefix[walk];
			}
			first = suffix[walk] & 0xFF;
			stack[top++] = (byte) first;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
			if (next < MAX_CODES) {
				prefix[next] = old;
				suffix[next] = (byte) first;
				next++;
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = c;
		}
		return out;
	}

	private int[] readColorTable(int sizeBits) throws IOException {
		int[] table = new int[1 << (sizeBits + 1)];
		for (int i = 0; i < table.length; i++) {
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private byte[] readSubBlocks() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			if (pos + size > data.length) {
				throw new IOException("GIF data cut short");
			}
			bos.write(data, pos, size);
			pos += size;
		}
		return bos.toByteArray();
	}

	private int readShort() throws IOException {
		return readByte() | (readByte() << 8);
	}

	private int readByte() throws IOException {
		if (pos >= data.length) {
			throw new IOException("GIF data cut short");
		}
		return data[pos++] & 0xFF;
	}
}
