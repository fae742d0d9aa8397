/*
 * Renders SVG input to an in-memory BufferedImage through the Batik image transcoder. A
 * constructor fixes the input source, the setters collect rendering hints, and createBufferedImage
 * runs an inner transcoder. That transcoder's writeImage hook captures the rendered image into the
 * img field instead of writing it to an output. The main method reads a bundled SVG resource,
 * rewrites prefixed rect tags to plain rect, renders it on a white background and writes test.png.
 */
package quararix.util;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.svg.SVGDocument;

public class SVGToImage {
    public static void main(String[] args) throws Exception {
        InputStream is = SVGToImage.class
                .getResourceAsStream("/quararix/util/test.svg");
        String svg = readFromStream(is);
        BufferedImage image = null;
        // Strips a namespace prefix from rect start and end tags; for example "<svg:rect" becomes
        // "<rect" and "</svg:rect" becomes "</rect".
        svg = svg.replaceAll("(</?)[\\w.-]+:rect\\b", "$1rect");
        System.out.println("svg is " + svg);
        SVGToImage r = new SVGToImage(new StringReader(svg));
        r.setBackgroundColor(Color.white);
        image = r.createBufferedImage();
        File outputfile = new File("test.png");
        ImageIO.write(image, "PNG", outputfile);

    }

    /**
     * Appends a newline after each line, so the result ends with one; read errors are printed and
     * the method returns null.
     */
    private static String readFromStream(InputStream is) {
        try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is))) {
            StringBuilder stringBuilder = new StringBuilder();
            String content;

            while ((content = bufferedReader.readLine()) != null) {
                stringBuilder.append(content);
                stringBuilder.append("\n");
            }

            return stringBuilder.toString();
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Source fixed by whichever constructor was used.
     */
    protected TranscoderInput input;
    /**
     * Hints accumulate across setter calls and are applied on each render.
     */
    protected TranscodingHints hints = new TranscodingHints();
    /**
     * Holds the image last produced by writeImage, which createBufferedImage returns.
     */
    protected BufferedImage img;

    public SVGToImage(String uri) {
        input = new TranscoderInput(uri);
    }

    public SVGToImage(URL url) {
        input = new TranscoderInput(url.toString());
    }

    public SVGToImage(InputStream istream) {
        input = new TranscoderInput(istream);
    }

    public SVGToImage(Reader reader) {
        input = new TranscoderInput(reader);
    }

    public SVGToImage(SVGDocument document) {
        input = new TranscoderInput(document);
    }

    /**
     * Each call uses a new transcoder; a null output is accepted because writeImage ignores it and
     * stores the image in img.
     */
    public BufferedImage createBufferedImage() throws TranscoderException {
        SvgTranscoder r = new SvgTranscoder();
        // Passed as a Map, the hints are added to the transcoder's defaults instead of replacing them.
        r.setTranscodingHints((java.util.Map<?, ?>) hints);
        r.transcode(input, null);

        return img;
    }

    /**
     * Sizes are in pixels; setting only one dimension lets the transcoder scale the other to keep
     * the aspect ratio.
     */
    public void setImageWidth(float width) {
        hints.put(ImageTranscoder.KEY_WIDTH, new Float(width));
    }

    public void setImageHeight(float height) {
        hints.put(ImageTranscoder.KEY_HEIGHT, new Float(height));
    }

    public void setLanguages(String language) {
        hints.put(ImageTranscoder.KEY_LANGUAGE, language);
    }

    public void setPixelToMMFactor(float px2mm) {
        hints.put(ImageTranscoder.KEY_PIXEL_TO_MM, new Float(px2mm));
    }

    public void setUserStyleSheetURI(String uri) {
        hints.put(ImageTranscoder.KEY_USER_STYLESHEET_URI, uri);
    }

    public void setXMLParserValidating(boolean b) {
        hints.put(ImageTranscoder.KEY_XML_PARSER_VALIDATING,
                b ? Boolean.TRUE : Boolean.FALSE);
    }

    public void setMedia(String media) {
        hints.put(ImageTranscoder.KEY_MEDIA, media);
    }

    public void setAlternateStylesheet(String alternateStylesheet) {
        hints.put(ImageTranscoder.KEY_ALTERNATE_STYLESHEET, alternateStylesheet);
    }

    public void setBackgroundColor(Paint p) {
        hints.put(ImageTranscoder.KEY_BACKGROUND_COLOR, p);
    }

    protected class SvgTranscoder extends ImageTranscoder {

        /**
         * The buffer has no alpha channel, so transparency is lost; setBackgroundColor controls
         * what fills the unpainted areas.
         */
        public BufferedImage createImage(int w, int h) {
            return new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
        }

        public void writeImage(BufferedImage img, TranscoderOutput output)
                throws TranscoderException {
            SVGToImage.this.img = img;
        }
    }
}
