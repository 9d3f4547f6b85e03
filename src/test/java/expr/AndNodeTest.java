package expr;

import static org.junit.Assert.*;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

import token.Operator;

public class AndNodeTest {
    private static AndNode and(ast.Node l, ast.Node r) {
        AndNode n = new AndNode();
        n.left = l;
        n.right = r;
        return n;
    }

    @Test
    public void evaluatesAndShortCircuits() {
        java.util.Map<String, JSONObject> ctx = Collections.singletonMap("day", new JSONObject());
        assertEquals(true, and(new KeywordNode("TRUE"), new KeywordNode("true")).evaluate(ctx));
        assertEquals(false, and(new KeywordNode("true"), new KeywordNode("null")).evaluate(ctx));
        // the right side would throw if it were evaluated
        assertEquals(false, and(new KeywordNode("false"), new OperatorNode(Operator.DOUBLE_AMP)).evaluate(ctx));
        assertEquals("true && NULL", and(new KeywordNode("true"), new KeywordNode("null")).toString());
        try {
            new KeywordNode("maybe");
            fail("not a keyword");
        } catch (IllegalArgumentException expected) {
        }
    }
}
