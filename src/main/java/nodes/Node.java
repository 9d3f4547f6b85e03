package nodes;

/**
 * A tree node with its children.
 */
public interface Node {
  Iterable<? extends Node> getChildren();
}
