/*
 * Reads an XML document from the classpath or the file system and reads attributes and text from
 * its nodes. It answers null rather than throwing when something is missing or cannot be parsed.
 */
package hgb.lib.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Werkzeuge zum Lesen von XML-Dateien
 *
 */

public class HGBaseXMLTools {

  /*========================================*/
  public static Element readXML(String path) {
    if (path == null)
      return null;
    try {
      // A classpath resource is tried first, then a plain file of that name.
      InputStream in = HGBaseXMLTools.class.getResourceAsStream(path);

      if (in == null) {
        File f = new File(path);

        if (!f.isFile())
          return null;
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
      }
      try {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      }
      finally {
        in.close();
      }
    }
    catch (Exception e) {
      return null;
    }
  }

  /*========================================*/
  public static String getAttributeValue(Node node,String name) {
    // Checking hasAttribute first lets callers tell an absent attribute (null) from an empty one,
    // since getAttribute alone gives an empty text for both.
    if (node instanceof Element && ((Element)node).hasAttribute(name))
      return ((Element)node).getAttribute(name);
    return null;
  }

  /*========================================*/
  public static String getNodeValue(Node node) {
    // Gives the concatenated text of the node and all its descendants.
    return node.getTextContent();
  }

}
