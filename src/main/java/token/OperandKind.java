package token;

/**
 * Kinds of operand tokens.
 */
public enum OperandKind implements TokenKind {
	CONSTANT
}
