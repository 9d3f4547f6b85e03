package nodes;

import data.tree.Trees;

/**
 * A tree node whose children depend on the tree it is seen in.
 */
public interface ScopedNode extends Node {
  Iterable<? extends Node> getChildren(Trees scope);
}
