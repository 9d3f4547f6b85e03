package ast;

import java.util.Map;

import org.json.JSONObject;

import token.TokenKind;

/**
 * A node of a parsed expression: evaluated over named JSON objects, printed back as expression text.
 */
public interface Node {
	Object evaluate(Map<String, JSONObject> context);

	String toExpression();

	TokenKind getKind();
}
