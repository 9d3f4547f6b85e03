package traversal;

/**
 * Tree walks are given how to find a node's children.
 */
public final class Traversal {
  private Traversal() {
  }

  public interface ChildrenFunction {
    Iterable childrenOf(Object node);
  }
}
