package stub;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;

/**
 * Part of the stand-in server: evaluates the text of a formula_calc request over the current point
 * values. It reads numbers, + - * / ^, comparisons, parentheses, exp, sin, cos,
 * point_value(DB.TABLE.POINT), "if c then a else b" (with "else if" or "elseif"), and, or, and a
 * trailing ";". The status of a value is the first non-zero quality of the points it read (a point
 * without a value reads as BAD).
 */
public class Formula {

	/** A formula that cannot be evaluated; status is the answer's status. */
	public static class Failure extends Exception {
		public final short status;

		Failure(short status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Store store;
	private final String s;
	private int pos;
	public short status;

	public Formula(Store store, String text) {
		this.store = store;
		this.s = text;
	}

	public double eval() throws Failure {
		double v = expr();
		if (peek() == ';')
			pos++;
		if (peek() != 0)
			throw bad();
		return v;
	}

	private double expr() throws Failure {
		double v = and();
		while (word("or")) {
			double w = and();
			v = v != 0 || w != 0 ? 1 : 0;
		}
		return v;
	}

	private double and() throws Failure {
		double v = compare();
		while (word("and")) {
			double w = compare();
			v = v != 0 && w != 0 ? 1 : 0;
		}
		return v;
	}

	private double compare() throws Failure {
		double v = sum();
		String[] ops = { ">=", "<=", "==", "!=", "<>", ">", "<", "=" };
		peek();
		for (String op : ops) {
			if (s.startsWith(op, pos)) {
				pos += op.length();
				double w = sum();
				boolean r = op.equals(">=") ? v >= w : op.equals("<=") ? v <= w : op.equals(">") ? v > w
						: op.equals("<") ? v < w : op.equals("!=") || op.equals("<>") ? v != w : v == w;
				return r ? 1 : 0;
			}
		}
		return v;
	}

	private double sum() throws Failure {
		double v = product();
		while (peek() == '+' || peek() == '-')
			v = s.charAt(pos++) == '+' ? v + product() : v - product();
		return v;
	}

	private double product() throws Failure {
		double v = unary();
		while (peek() == '*' || peek() == '/')
			v = s.charAt(pos++) == '*' ? v * unary() : v / unary();
		return v;
	}

	private double unary() throws Failure {
		if (peek() == '-') {
			pos++;
			return -unary();
		}
		double v = primary();
		if (peek() == '^') {
			pos++;
			v = Math.pow(v, unary());
		}
		return v;
	}

	private double primary() throws Failure {
		char c = peek();
		if (c == '(') {
			pos++;
			double v = expr();
			expect(')');
			return v;
		}
		if (Character.isDigit(c) || c == '.') {
			int start = pos;
			while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
				pos++;
			try {
				return Double.parseDouble(s.substring(start, pos));
			} catch (NumberFormatException e) {
				throw bad();
			}
		}
		String name = ident().toLowerCase();
		if (name.equals("if"))
			return ifRest();
		if (name.equals("point_value")) {
			expect('(');
			int end = s.indexOf(')', pos);
			if (end < 0)
				throw bad();
			String point = s.substring(pos, end).trim();
			pos = end + 1;
			return pointValue(point);
		}
		if (name.equals("exp") || name.equals("sin") || name.equals("cos")) {
			expect('(');
			double v = expr();
			expect(')');
			return name.equals("exp") ? Math.exp(v) : name.equals("sin") ? Math.sin(v) : Math.cos(v);
		}
		throw bad();
	}

	/** After "if": condition, "then" value, then "else" value, "else if ..." or "elseif ...". */
	private double ifRest() throws Failure {
		double c = expr();
		if (!word("then"))
			throw bad();
		double a = expr();
		double b;
		if (word("elseif"))
			b = ifRest();
		else if (word("else"))
			b = expr();
		else
			throw bad();
		return c != 0 ? a : b;
	}

	private double pointValue(String name) throws Failure {
		PointInfo p = store.pointByName(name);
		if (p == null)
			throw new Failure(StubServer.ERR_NOT_FOUND, "no point " + name);
		Value v = store.current.get(p.getPointId());
		short q = v == null ? ConstantValue.Q_BAD : v.quality;
		if (status == 0)
			status = q;
		return v == null ? 0 : v.num();
	}

	// ---------------------------------------------------------------- scanning

	/** The next character after blanks, or 0 at the end. */
	private char peek() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
		return pos < s.length() ? s.charAt(pos) : 0;
	}

	private String ident() {
		peek();
		int start = pos;
		while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'))
			pos++;
		return s.substring(start, pos);
	}

	/** Takes the keyword w if it comes next. */
	private boolean word(String w) {
		int save = pos;
		if (ident().equalsIgnoreCase(w))
			return true;
		pos = save;
		return false;
	}

	private void expect(char c) throws Failure {
		if (peek() != c)
			throw bad();
		pos++;
	}

	private Failure bad() {
		return new Failure(StubServer.ERR_BAD_REQUEST, "cannot parse at " + pos + ": " + s);
	}
}
