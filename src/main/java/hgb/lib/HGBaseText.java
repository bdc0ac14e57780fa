/*
 * Loads the message texts of the configured language from the messages file into a static map, and
 * looks texts up by code, filling %s placeholders in order. setLanguage must run after the config
 * is loaded. Until it succeeds, every lookup returns a marker string instead of a text. Int codes
 * are turned into their decimal string before lookup.
 */
package hgb.lib;

import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Text- und Konfigurationsdaten für visuelle Objekte
 *
 */

public class HGBaseText {

  // Nachrichten für das gewählte Sprachpaket
  static HashMap messages = null;
  // Aktuelle Sprache/Sprachen-Kennung
  static String actLanguage = null;

  /*========================================*/
  public static int setLanguage() {
    // Both are cleared first, so a failed switch leaves no language at all rather than the old
    // one.
    actLanguage = null;
    messages = null;

    // The code comes from the config, where a missing language is set to lan.en.
    final String language = HGBaseConfig.get("language");

    if (language != null) {
      Element root = HGBaseXMLTools.readXML(HGBaseSettings.get("fileMessages"));

      if (root != null)
        ChildNodeIterator.run(new ChildNodeIterator(root,"messages",null) {
          public void performNode(Node node,int index,Object obj) {
            if (node.getNodeName().equals("language")) {
              String s = HGBaseXMLTools.getAttributeValue(node,"code");

              // Only a language element whose code matches takes effect. If several match, each
              // one replaces the map, so the last one wins.
              if (s != null && s.equals(language)) {
                actLanguage = language;
                messages = new HashMap();
                ChildNodeIterator.run(new ChildNodeIterator(node,"language",null) {
                  public void performNode(Node node,int index,Object obj) {
                    if (node.getNodeName().equals("msg")) {
                      String key = HGBaseXMLTools.getAttributeValue(node,"code");
                      String msg = HGBaseXMLTools.getNodeValue(node);

                      // Messages without a code are skipped, and a repeated code keeps the last
                      // text.
                      if (key != null && key.length() > 0)
                        messages.put(key,msg);
                    }
                  }
                });
              }
            }
          }
        });
      if (actLanguage != null)
        return 0;
    }
    // -10707 covers a missing language, an unreadable file, or no matching language element.
    return -10707;
  }

  /*========================================*/
  public static String getLanguage() {
    return actLanguage;
  }

  /*========================================*/
  public static String getText(int code) {
    return getText(code,new String[0]);
  }

  /*========================================*/
  public static String getText(int code,String[] placeHolder) {
    return getText(String.valueOf(code),placeHolder);
  }

  /*========================================*/
  public static String getText(int code,String placeHolder) {
    return getText(String.valueOf(code),new String[]{placeHolder});
  }

  /*========================================*/
  public static String getText(String code) {
    return getText(code,new String[0]);
  }

  /*========================================*/
  public static String getText(String code,String placeHolder) {
    return getText(code,new String[]{placeHolder});
  }

  /*========================================*/
  public static String getText(String code,String[] placeHolder) {
    if (messages != null && actLanguage != null) {
      Object o = messages.get(code);

      if (o instanceof String) {
        String s = (String)o;

        if (placeHolder != null) {
          for (int i = 0;i < placeHolder.length;i++) {
            // A null placeholder becomes empty text.
            String replace = (placeHolder[i] != null ? placeHolder[i] : "");

            // Each value fills the next %s, and quoteReplacement keeps dollar signs and
            // backslashes literal. E.g. "Load %s from %s" with {a, b} gives "Load a from b". Extra
            // values are dropped, and unfilled %s stay in the text.
            s = s.replaceFirst("%s",Matcher.quoteReplacement(replace));
          }
          return s;
        }
        return s;
      }
      // An unknown code gives ?: followed by the quoted code.
      return "?: \"" + code + "\"";
    }
    // Without a loaded language the marker shows the current language, e.g. ?!?: "null".
    return "?!?: \"" + actLanguage + "\"";
  }

  /*========================================*/
  public static boolean existsText(String code) {
    if (messages != null && actLanguage != null) {
      Object o = messages.get(code);

      if (o instanceof String)
        return true;
    }
    return false;
  }

}
