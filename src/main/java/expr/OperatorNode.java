/*
 * Node that wraps a bare operator token. It renders the operator's symbol and reports the operator
 * itself as its kind. evaluate always throws UnsupportedOperationException, so it cannot be
 * evaluated.
 */
package expr;

import java.util.Map;

import org.json.JSONObject;

import ast.Node;
import token.Operator;
import token.TokenKind;

public class OperatorNode implements Node {
	
	private final Operator operator;
	
	public OperatorNode(Operator operator) {
		this.operator = operator;
	}
	
	@Override
	public Object evaluate(Map<String, JSONObject> context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return toExpression();
	}

	@Override
	public String toExpression() {
		return operator.getSymbol();
	}

	@Override
	public TokenKind getKind() {
		return operator;
	}
}
