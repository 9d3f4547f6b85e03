/*
 * Unchecked exception whose message names the expression that failed and keeps the cause.
 */
package expression;

public class ExpressionParseException extends RuntimeException {
    public ExpressionParseException(String expression, Throwable cause) {
        super("Unable to parse expression:" + expression, cause);
    }
}
