package token;

/**
 * Operators with the symbol they are written with.
 */
public enum Operator implements TokenKind {
	DOUBLE_AMP("&&");

	private final String symbol;

	Operator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
