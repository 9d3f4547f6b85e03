package data.tree;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nodes.Node;
import nodes.ScopedNode;
import org.junit.Test;

public class TreeChildrenTest {
    static class Leaf implements Node {
        public List<Node> getChildren() {
            return Collections.emptyList();
        }
    }

    @Test
    public void childrenComeFromTheNodeOrItsScope() {
        Leaf a = new Leaf(), b = new Leaf();
        Node parent = () -> Arrays.asList(a, b);
        assertEquals(Arrays.asList(a, b), NodeChildren.INSTANCE.childrenOf(parent));

        Trees tree = new Trees();
        ScopedNode scoped = new ScopedNode() {
            public List<Node> getChildren() {
                return Collections.emptyList();
            }

            public List<Node> getChildren(Trees scope) {
                return scope == tree ? Collections.singletonList(a) : Collections.emptyList();
            }
        };
        assertEquals(Collections.singletonList(a), new ScopedNodeChildren(tree).childrenOf(scoped));
        assertFalse(new ScopedNodeChildren(new Trees()).childrenOf(scoped).iterator().hasNext());
    }
}
