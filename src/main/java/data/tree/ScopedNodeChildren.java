/*
 * Adapts Trees.scopedChildren to ChildrenFunction, passing the Trees owner given at construction
 * with each node; a node that is not a ScopedNode makes the cast throw.
 */
package data.tree;

import traversal.Traversal.ChildrenFunction;

import nodes.ScopedNode;

class ScopedNodeChildren implements ChildrenFunction {
	/**
	 * 持有 Trees 的实例对象
	 */
  private final Trees owner;

  public ScopedNodeChildren(Trees owner) {
    this.owner = owner;
  }
  
  /**
   * 获取某个节点的孩子
   */
  @Override
  public Iterable childrenOf(Object node) {
    return Trees.scopedChildren(owner, (ScopedNode) node);
  }
}
