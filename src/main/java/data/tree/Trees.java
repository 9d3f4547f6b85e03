package data.tree;

import nodes.Node;
import nodes.ScopedNode;

/**
 * Child lookups for tree walks: a plain node's own children, a scoped node's children as seen in a tree.
 */
public class Trees {
  static Iterable<? extends Node> nodeChildren(Node node) {
    return node.getChildren();
  }

  static Iterable<? extends Node> scopedChildren(Trees owner, ScopedNode node) {
    return node.getChildren(owner);
  }
}
