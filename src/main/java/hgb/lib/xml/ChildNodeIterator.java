package hgb.lib.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs performNode for each element child of a node, when the node carries the expected name.
 */
public abstract class ChildNodeIterator {

  private Node node;
  private String name;
  private Object obj;

  /*========================================*/
  public ChildNodeIterator(Node node,String name,Object obj) {
    this.node = node;
    this.name = name;
    this.obj = obj;
  }

  /*========================================*/
  public abstract void performNode(Node node,int index,Object obj);

  /*========================================*/
  public static void run(ChildNodeIterator iterator) {
    Node node = iterator.node;

    // A node of another name is not walked at all.
    if (node == null || !node.getNodeName().equals(iterator.name))
      return;
    NodeList list = node.getChildNodes();
    int index = 0;

    for (int i = 0;i < list.getLength();i++) {
      Node child = list.item(i);

      // Text and comments between the elements are passed over.
      if (child.getNodeType() == Node.ELEMENT_NODE)
        iterator.performNode(child,index++,iterator.obj);
    }
  }

}
