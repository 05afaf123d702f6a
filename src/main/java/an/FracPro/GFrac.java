/*
 * Reads two operand strings with lesen and combines their numerators and denominators by the usual
 * fraction rules. All reducing and sign handling is left to the constructor, so every operation
 * returns a reduced fraction whose denominator is positive.
 */
package an.FracPro;

import java.math.BigInteger;

/**
 * Exact fraction for the calculator. An operand is read as typed with the keypad: a whole number
 * ("3", "-2") or a fraction ("3/4", "-5/6", "3/-4"). A malformed operand, a zero denominator or a
 * division by zero throws.
 */
public class GFrac {

	/**
	 * After construction the denominator is always positive and shares no factor with the
	 * numerator, so zero is stored as 0/1.
	 */
	BigInteger zaehler;
	BigInteger nenner;

	GFrac(BigInteger zaehler, BigInteger nenner) {
		// Kuerzen und Vorzeichen nach vorne; bei Nenner 0 ist der Teiler 0 und divide wirft.
		BigInteger teiler = zaehler.gcd(nenner).multiply(BigInteger.valueOf(nenner.signum()));
		this.zaehler = zaehler.divide(teiler);
		this.nenner = nenner.divide(teiler);
	}

	static GFrac lesen(String str) {
		// Limit -1 keeps trailing empty parts, so "3/" splits into "3" and "" and BigInteger
		// rejects the empty denominator instead of reading 3; "1//2" gives three parts.
		String[] teile = str.split("/", -1);
		if (teile.length > 2)
			throw new NumberFormatException(str);
		return new GFrac(new BigInteger(teile[0]),
				teile.length == 2 ? new BigInteger(teile[1]) : BigInteger.ONE);
	}

	public static GFrac add(String a, String b) {
		GFrac x = lesen(a), y = lesen(b);
		return new GFrac(x.zaehler.multiply(y.nenner).add(y.zaehler.multiply(x.nenner)),
				x.nenner.multiply(y.nenner));
	}

	public static GFrac sub(String a, String b) {
		GFrac x = lesen(a), y = lesen(b);
		return new GFrac(x.zaehler.multiply(y.nenner).subtract(y.zaehler.multiply(x.nenner)),
				x.nenner.multiply(y.nenner));
	}

	public static GFrac mult(String a, String b) {
		GFrac x = lesen(a), y = lesen(b);
		return new GFrac(x.zaehler.multiply(y.zaehler), x.nenner.multiply(y.nenner));
	}

	public static GFrac div(String a, String b) {
		GFrac x = lesen(a), y = lesen(b);
		// Example: -3/4 divided by -2 gives -3/-8, which the constructor turns into 3/8; a zero
		// divisor makes the denominator zero and throws.
		return new GFrac(x.zaehler.multiply(y.nenner), x.nenner.multiply(y.zaehler));
	}

	@Override
	public String toString() {
		// Ganze Zahl ohne Nenner
		return nenner.equals(BigInteger.ONE) ? zaehler.toString() : zaehler + "/" + nenner;
	}
}
