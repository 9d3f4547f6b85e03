package token;

/**
 * What a token of an expression is: an operand kind or an operator.
 */
public interface TokenKind {
}
