/*
 * Tests FusionChartUtil, which turns chart data into images. The inputs are run-length colour
 * rows, SVG markup rendered through Batik, and text drawn into an RGB pixel array. Each test calls
 * the static methods and reads pixel colours back, with the alpha byte dropped.
 */
package quararix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.junit.Test;

import quararix.QuararixException;

public class FusionChartUtilTest {

	private static int rgb(BufferedImage image, int x, int y) {
		// Masks off the alpha byte so each check compares only 0xRRGGBB; for example, opaque red
		// 0xFFFF0000 becomes 0xFF0000.
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void runLengthRowsBecomePixels() {
		// Rows are split on ';' and runs on ','. In row 0, FF0000_2 paints x=0..1 red, _1 paints
		// x=2 in the 0000FF background, and F_1 paints x=3 as 0x00000F, so a short hex is read as
		// a number. Row 1 is four green pixels.
		BufferedImage image = FusionChartUtil.chartDataToImage("FF0000_2,_1,F_1;00FF00_4", "0000FF", 4, 3);
		assertEquals(0xFF0000, rgb(image, 0, 0));
		assertEquals(0xFF0000, rgb(image, 1, 0));
		assertEquals(0x0000FF, rgb(image, 2, 0));
		assertEquals(0x00000F, rgb(image, 3, 0));
		assertEquals(0x00FF00, rgb(image, 3, 1));
		// Only two rows are given for a height of 3, so row 2 keeps the background colour.
		assertEquals(0x0000FF, rgb(image, 0, 2));
	}

	@Test
	public void svgIsRenderedInItsColours() throws Exception {
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
				+ "<rect x=\"10\" width=\"10\" height=\"10\" fill=\"#00ff00\"/></svg>";
		BufferedImage image = FusionChartUtil.svgToImage(svg);
		assertEquals(20, image.getWidth());
		// The left half has no shape, yet it reads as white, so the render starts from a white
		// canvas.
		assertEquals(0xFFFFFF, rgb(image, 2, 5));
		assertEquals(0x00FF00, rgb(image, 15, 5));

		// The same SVG string also goes through chartDataToStream, with a null background and zero
		// sizes, and its green survives PNG encoding.
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(FusionChartUtil.chartDataToStream(svg, null, 0, 0, "png").toByteArray()));
		assertEquals(0x00FF00, rgb(png, 15, 5));
	}

	@Test
	public void prefixedRectsAreDrawnAndABrokenSvgIsReported() throws Exception {
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:svg=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
				+ "<svg:rect x=\"10\" width=\"10\" height=\"10\" fill=\"#00ff00\"></svg:rect></svg>";
		// A rect written with the svg: prefix is still drawn.
		assertEquals(0x00FF00, rgb(FusionChartUtil.svgToImage(svg), 15, 5));
		try {
			FusionChartUtil.chartDataToStream("<svg><broken", null, 0, 0, "png");
			fail("not an svg");
		} catch (QuararixException e) {
			// Malformed markup surfaces as QuararixException wrapping Batik's TranscoderException.
			assertTrue(e.getCause() instanceof TranscoderException);
		}
	}

	@Test
	public void chartDataGoesToPngOfTheAskedSize() throws Exception {
		// Only row 0 is given, so rows 1..3 take the default fill; with a null background, x=4,y=1
		// reads white.
		byte[] png = FusionChartUtil.chartDataToStream("FF0000_5", null, 5, 4, "png").toByteArray();
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(5, image.getWidth());
		assertEquals(4, image.getHeight());
		assertEquals(0xFF0000, rgb(image, 4, 0));
		assertEquals(0xFFFFFF, rgb(image, 4, 1));
	}

	@Test
	public void textImageHasDarkTextOnLight() {
		int[] pixels = FusionChartUtil.getTextImageRGB(60, 20, "Text", true);
		assertEquals(60 * 20, pixels.length);
		// The array is width*height ARGB values, and the first pixel is opaque white.
		assertEquals(0xFFFFFFFF, pixels[0]);
		assertTrue(Arrays.stream(pixels).anyMatch(p -> (p & 0xFFFFFF) < 0x404040));
		// Empty text gives null instead of a blank image.
		assertNull(FusionChartUtil.getTextImageRGB(60, 20, "", false));
	}

	@Test(expected = IllegalArgumentException.class)
	public void noDataIsRefused() {
		FusionChartUtil.chartDataToImage("", "FFFFFF", 1, 1);
	}
}
