/*
 * Writes a small three-frame GIF in memory with the JDK's ImageIO writer, feeds the bytes to
 * GifImageDecoder and checks the composed bitmaps pixel by pixel. image() makes indexed frames
 * over the shared four-colour PALETTE, globalTable() puts that palette in the stream as its global
 * table, and frame() appends one frame with its offset, interlace flag and disposal method.
 * prepareWriteSequence has to run before the first frame() and endWriteSequence after the last.
 * The second test expects read to throw IOException both for bytes without a GIF signature and for
 * a GIF that ends partway through an image descriptor.
 */
package com.solsanor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GifImageDecoderTest {
	/**
	 * Opaque ARGB values, in the form Bitmap.getPixel returns, so decoded pixels compare directly.
	 */
	static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;

	/**
	 * A frame's pixel values are indexes into this: 0 red, 1 blue, 2 green, 3 white.
	 */
	static final int[] PALETTE = {RED, BLUE, GREEN, WHITE};

	/** A frame in PALETTE, whose index transparent (if not -1) is the transparent colour. */
	static BufferedImage image(int w, int h, int transparent, int... pixels) {
		// The casts keep the low 8 bits of each shifted channel; for BLUE, 0xFF0000FF >> 16 gives
		// a red byte of 0x00.
		byte[] r = new byte[4], g = new byte[4], b = new byte[4];
		for (int i = 0; i < 4; i++) {
			r[i] = (byte) (PALETTE[i] >> 16);
			g[i] = (byte) (PALETTE[i] >> 8);
			b[i] = (byte) PALETTE[i];
		}
		// Two bits per pixel cover the four entries; a transparent index of -1 lies outside the
		// map, so IndexColorModel marks no colour transparent.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(2, 4, r, g, b, transparent));
		// Samples are read row by row, one per pixel, so w * h values are needed.
		img.getRaster().setPixels(0, 0, w, h, pixels);
		return img;
	}

	/** The frames' indexes are kept against this global table: they carry no local one. */
	static IIOMetadata globalTable(ImageWriter writer) throws IOException {
		// The writer's default stream metadata is edited as a tree in the GIF native format and
		// written back with setFromTree.
		IIOMetadata meta = writer.getDefaultStreamMetadata(null);
		String format = meta.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
		IIOMetadataNode table = new IIOMetadataNode("GlobalColorTable");
		table.setAttribute("sizeOfGlobalColorTable", "4");
		table.setAttribute("backgroundColorIndex", "0");
		table.setAttribute("sortFlag", "FALSE");
		for (int i = 0; i < 4; i++) {
			IIOMetadataNode entry = new IIOMetadataNode("ColorTableEntry");
			entry.setAttribute("index", Integer.toString(i));
			entry.setAttribute("red", Integer.toString(PALETTE[i] >> 16 & 0xFF));
			entry.setAttribute("green", Integer.toString(PALETTE[i] >> 8 & 0xFF));
			entry.setAttribute("blue", Integer.toString(PALETTE[i] & 0xFF));
			table.appendChild(entry);
		}
		root.appendChild(table);
		meta.setFromTree(format, root);
		return meta;
	}

	static void frame(ImageWriter writer, BufferedImage img, int left, int top, boolean interlaced, String disposal)
			throws IOException {
		// The default image metadata is built for this image's type and carries a local colour
		// table, which the next line removes.
		IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
		String format = meta.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
		root.removeChild(root.getElementsByTagName("LocalColorTable").item(0));
		IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
		descriptor.setAttribute("imageLeftPosition", Integer.toString(left));
		descriptor.setAttribute("imageTopPosition", Integer.toString(top));
		descriptor.setAttribute("interlaceFlag", interlaced ? "TRUE" : "FALSE");
		// disposalMethod decides what happens to this frame's area before the next one: "none"
		// leaves it, "restoreToBackgroundColor" clears it.
		IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
		control.setAttribute("disposalMethod", disposal);
		meta.setFromTree(format, root);
		writer.writeToSequence(new IIOImage(img, null, meta), null);
	}

	@Test
	public void decodesFramesWithOffsetsInterlaceTransparencyAndDisposal() throws IOException {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream out = ImageIO.createImageOutputStream(gif);
		writer.setOutput(out);
		// The global table must be in place before the first frame, since no frame keeps a table
		// of its own.
		writer.prepareWriteSequence(globalTable(writer));
		// Frame 0, 6x10 interlaced: red, with blue at (1,1) and at (4,9); rows 1 and 9 come in
		// different passes.
		int[] first = new int[60];
		// The index is y * width + x, so 1 * 6 + 1 is (1,1); entries not set stay 0, which is red.
		first[1 * 6 + 1] = 1;
		first[9 * 6 + 4] = 1;
		frame(writer, image(6, 10, -1, first), 0, 0, true, "none");
		// Frame 1, 3x2 green at (2,5), cleared to the background once shown.
		frame(writer, image(3, 2, -1, 2, 2, 2, 2, 2, 2), 2, 5, false, "restoreToBackgroundColor");
		// Frame 2, 2x2 at (0,0): white on one diagonal, and index 0 transparent on the other.
		frame(writer, image(2, 2, 0, 0, 3, 3, 0), 0, 0, false, "none");
		// endWriteSequence writes the trailer, and closing flushes everything into gif before
		// toByteArray.
		writer.endWriteSequence();
		out.close();
		assertEquals("GIF89a", new String(Arrays.copyOf(gif.toByteArray(), 6), "US-ASCII"));

		GifImageDecoder decoder = new GifImageDecoder();
		decoder.read(new ByteArrayInputStream(gif.toByteArray()));

		// Frame 1 is only 3x2, yet it decodes at the full 6x10 canvas.
		assertEquals(3, decoder.getFrameCount());
		Bitmap f0 = decoder.getFrame(0), f1 = decoder.getFrame(1), f2 = decoder.getFrame(2);
		assertEquals(6, f1.getWidth());
		assertEquals(10, f1.getHeight());
		// In a 10-row interlaced image, row 0 arrives in pass 1, row 4 in pass 2 and rows 1 and 9
		// in pass 4, so these checks fail if rows are left in stream order.
		assertEquals(RED, f0.getPixel(0, 0));
		assertEquals(BLUE, f0.getPixel(1, 1));
		assertEquals(BLUE, f0.getPixel(4, 9));
		assertEquals(RED, f0.getPixel(3, 4));
		// Frame 1 over frame 0.
		assertEquals(GREEN, f1.getPixel(2, 5));
		// Frame 1 at (2,5), 3 wide and 2 high, covers x 2–4 and y 5–6: (4,6) is its far corner,
		// (1,5) lies just outside and keeps frame 0's red, and (1,1) is frame 0's blue.
		assertEquals(GREEN, f1.getPixel(4, 6));
		assertEquals(RED, f1.getPixel(1, 5));
		assertEquals(BLUE, f1.getPixel(1, 1));
		// Frame 1's area cleared; frame 2's transparent pixels show what lay under them.
		assertEquals(0, f2.getPixel(2, 5));
		// Frame 2's pixels are 0,3,3,0, so (0,0) and (1,1) are transparent and show frame 0's red
		// and blue, while (1,0) and (0,1) are white. (2,5) reads 0, fully clear, because of frame
		// 1's disposal.
		assertEquals(RED, f2.getPixel(0, 0));
		assertEquals(WHITE, f2.getPixel(1, 0));
		assertEquals(WHITE, f2.getPixel(0, 1));
		assertEquals(BLUE, f2.getPixel(1, 1));
		assertEquals(BLUE, f2.getPixel(4, 9));
	}

	@Test
	public void refusesWhatIsNoGifOrCutShort() throws IOException {
		// "BM" where "GIF" belongs.
		try {
			new GifImageDecoder().read(new ByteArrayInputStream("BM not a gif".getBytes("US-ASCII")));
			fail("read a BMP header as a GIF");
		}
		catch (IOException expected) {
		}
		// After the signature come width 2 and height 2 (little-endian), then flags 0x80: a global
		// table with size field 0, so two 3-byte entries follow. 0x2C opens an image descriptor,
		// and the data stops after two of its bytes.
		byte[] cut = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0, 1, 1, 1, 0x2C, 0, 0};
		try {
			new GifImageDecoder().read(new ByteArrayInputStream(cut));
			fail("read a cut GIF");
		}
		catch (IOException expected) {
		}
	}
}
