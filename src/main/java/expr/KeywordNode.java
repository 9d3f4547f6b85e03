/*
 * Constant node for the keywords true, false and null, matched without regard to case. Any other
 * word throws IllegalArgumentException. evaluate ignores the context and returns the stored
 * Boolean or null.
 */
package expr;

import java.util.Map;

import org.json.JSONObject;

import ast.Node;
import token.OperandKind;
import token.TokenKind;

public class KeywordNode implements Node {
	
	private final Object value;

	public KeywordNode(String kw) {
		if (kw.equalsIgnoreCase("true"))
			value = Boolean.TRUE;
		else if (kw.equalsIgnoreCase("false"))
			value = Boolean.FALSE;
		else if (kw.equalsIgnoreCase("null"))
			value = null;
		else throw new IllegalArgumentException();
	}

	@Override
	public Object evaluate(Map<String, JSONObject> context) {
		return value;
	}
	
	@Override
	public String toString() {
		return "KeywordNode [keywordValue=" + value + "]";
	}

	@Override
	public String toExpression() {
		// A null constant is rendered as "NULL", while booleans print as "true" or "false".
		if (value != null) return value.toString();
		return "NULL";
	}

	@Override
	public TokenKind getKind() {
		return OperandKind.CONSTANT;
	}
}
