package expr;

import ast.Node;
import token.Operator;
import token.TokenKind;

/**
 * An operator with a left and a right operand, printed as "left op right".
 */
public abstract class BinaryOperatorNode implements Node {
	protected final Operator operator;
	protected Node left;
	protected Node right;

	protected BinaryOperatorNode(Operator operator) {
		this.operator = operator;
	}

	@Override
	public String toExpression() {
		return left.toExpression() + " " + operator.getSymbol() + " " + right.toExpression();
	}

	@Override
	public TokenKind getKind() {
		return operator;
	}
}
