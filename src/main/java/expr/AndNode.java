/*
 * Logical AND node: both operand results are converted with Conversions.toBoolean, and the right
 * side is evaluated only when the left converts to true.
 */
package expr;

import java.util.Map;

import org.json.JSONObject;

import convert.Conversions;
import token.Operator;

public class AndNode extends BinaryOperatorNode {

	public AndNode() {
		super(Operator.DOUBLE_AMP);
	}

	@Override
	public Object evaluate(Map<String, JSONObject> context) {
		return Conversions.toBoolean(left.evaluate(context)) && Conversions.toBoolean(right.evaluate(context));
	}

	@Override
	public String toString() {
		return toExpression();
	}
}
