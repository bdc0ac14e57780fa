/*
 * Holds settings as text in insertion order and converts them to and from a flat XML file with one
 * entry element per key. Numbers and booleans are stored as their text and parsed again on each
 * read, with a fallback when the key is missing or cannot be parsed. fromFile merges into what is
 * already held, and toFile writes every entry back in map order.
 */
package hgb.lib.internal;

import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Schluessel/Wert-Liste, die Texte, Zahlen und Wahrheitswerte haelt und als XML gelesen und
 * geschrieben wird
 *
 */

public class IntBooleanStringMap {

  /**
   * A LinkedHashMap keeps the order of first insertion, so toFile writes keys in the order they
   * were first read or set. Setting an existing key again keeps its place.
   */
  private Map map = new LinkedHashMap();

  /*========================================*/
  public int fromFile(String file,String rootElement,final String entryElement,final String keyAttribute,final String valueAttribute) {
    Element root = HGBaseXMLTools.readXML(file);

    // Returns -1 when the file cannot be found or parsed, -2 when its root element has another
    // name, and 0 otherwise, even when no entry is usable.
    if (root == null)
      return -1;
    if (!root.getNodeName().equals(rootElement))
      return -2;
    ChildNodeIterator.run(new ChildNodeIterator(root,rootElement,null) {
      public void performNode(Node node,int index,Object obj) {
        if (node.getNodeName().equals(entryElement)) {
          String key = HGBaseXMLTools.getAttributeValue(node,keyAttribute);
          String value = HGBaseXMLTools.getAttributeValue(node,valueAttribute);

          // Entries lacking either attribute are skipped. The map is not cleared first, and a
          // later entry with the same key overwrites an earlier one.
          if (key != null && value != null)
            map.put(key,value);
        }
      }
    });
    return 0;
  }

  /*========================================*/
  public int toFile(String file,String rootElement,String entryElement,String keyAttribute,String valueAttribute) {
    if (file == null)
      return -1;
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement(rootElement);

      doc.appendChild(root);
      for (Iterator it = map.entrySet().iterator();it.hasNext();) {
        Map.Entry entry = (Map.Entry)it.next();
        Element e = doc.createElement(entryElement);

        e.setAttribute(keyAttribute,(String)entry.getKey());
        e.setAttribute(valueAttribute,(String)entry.getValue());
        root.appendChild(e);
      }
      Transformer t = TransformerFactory.newInstance().newTransformer();

      t.setOutputProperty(OutputKeys.INDENT,"yes");
      t.transform(new DOMSource(doc),new StreamResult(new File(file)));
      return 0;
    }
    catch (Exception e) {
      // Any failure while building or writing the document gives -1, the same code as a null file
      // name.
      return -1;
    }
  }

  /*========================================*/
  public String get(String key) {
    return (String)map.get(key);
  }

  /*========================================*/
  public String get(String key,String defaultValue) {
    String s = get(key);

    return (s == null ? defaultValue : s);
  }

  /*========================================*/
  public int getInt(String key) {
    return HGBaseTools.toInt(get(key));
  }

  /*========================================*/
  public int getInt(String key,int defaultValue) {
    int i = getInt(key);

    // A missing key or non-numeric text makes toInt answer NO_VALUE, which turns into the default.
    // A stored text that parses to NO_VALUE itself also gives the default.
    return (i == HGBaseTools.NO_VALUE ? defaultValue : i);
  }

  /*========================================*/
  public boolean getBoolean(String key) {
    return getBoolean(key,false);
  }

  /*========================================*/
  public boolean getBoolean(String key,boolean defaultValue) {
    String s = get(key);

    // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" read as false.
    // The default applies only when the key is missing.
    return (s == null ? defaultValue : Boolean.valueOf(s.trim()).booleanValue());
  }

  /*========================================*/
  public void set(String key,String value) {
    map.put(key,value);
  }

  /*========================================*/
  public void set(String key,int value) {
    set(key,String.valueOf(value));
  }

  /*========================================*/
  public void set(String key,boolean value) {
    set(key,String.valueOf(value));
  }

  /*========================================*/
  public boolean existsKey(String key) {
    return map.containsKey(key);
  }

  /*========================================*/
  public boolean remove(String key) {
    return (map.remove(key) != null);
  }

  /*========================================*/
  public String[] getKeys() {
    return (String[])map.keySet().toArray(new String[0]);
  }

}
