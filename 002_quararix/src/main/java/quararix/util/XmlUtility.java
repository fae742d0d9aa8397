/*
 * Small XML helpers built on JAXP and DOM. One makes a SAX transformer handler that writes, as
 * UTF-8, the events its caller feeds it to a stream. Another parses a stream into a DOM document.
 * The last two find a direct child element by name and read an element's text.
 */
package quararix.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML读写工具类
 */
public class XmlUtility {

	/**
	 * A SAX handler that writes the document it is given to the stream, in UTF-8.
	 */
	public static TransformerHandler newTransformerHandler(OutputStream os) throws Exception {
		SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		TransformerHandler handler = factory.newTransformerHandler();
		handler.getTransformer().setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		handler.setResult(new StreamResult(os));
		return handler;
	}

	public static Document parse(InputStream is) throws Exception {
		// Uses a default factory, which is not namespace-aware, so node names keep any prefix.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}

	/**
	 * The first child element with that name, or null.
	 */
	public static Element getChildElementByTagName(Element parent, String name) {
		// Walks direct children only, not deeper descendants. Text and comment nodes are skipped,
		// and for duplicate names the first in document order wins.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	public static String getTextContent(Element element) {
		return element.getTextContent();
	}
}
