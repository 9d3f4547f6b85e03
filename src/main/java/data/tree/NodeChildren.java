/*
 * Adapts Trees.nodeChildren to the traversal ChildrenFunction interface; INSTANCE is a stateless
 * instance that can be shared.
 */
package data.tree;

import traversal.Traversal.ChildrenFunction;

import nodes.Node;

class NodeChildren implements ChildrenFunction {
	/**
	 * 静态单例
	 */
  public static final NodeChildren INSTANCE = new NodeChildren();

  public NodeChildren() {}

  /**
   * 获取某个节点的孩子
   */
  @Override
  public Iterable childrenOf(Object node) {
    return Trees.nodeChildren((Node) node);
  }

}
