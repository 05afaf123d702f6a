/*
 * Checks the exact string form of results: reduced, with the sign on the numerator and no
 * denominator for whole numbers, plus an exception for each malformed operand.
 */
package an.FracPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** GFrac's rules: reading, reducing, sign and errors. */
public class GFracTest {

	@Test
	public void resultIsReducedWithSignInFront() {
		// 1/4 + 2/8 gives 16/32 before reducing, and the constructor brings it to 1/2.
		assertEquals("1/2", GFrac.add("1/4", "2/8").toString());
		assertEquals("-1/6", GFrac.sub("2/3", "5/6").toString());
		assertEquals("-3/4", GFrac.mult("3/-4", "1").toString());
		assertEquals("3/8", GFrac.div("-3/4", "-2").toString());
	}

	@Test
	public void wholeResultHasNoDenominator() {
		assertEquals("1", GFrac.add("1/2", "1/2").toString());
		assertEquals("-6", GFrac.mult("-2", "3").toString());
		assertEquals("0", GFrac.sub("3/4", "6/8").toString());
	}

	@Test
	public void badOperandsThrow() {
		// Each string fails on its own path: empty or non-numeric parts in BigInteger, three parts
		// in lesen, and a zero denominator in the constructor, so any RuntimeException counts.
		for (String falsch : new String[] { "", "3/", "1//2", "a", "1/0" }) {
			try {
				GFrac.add(falsch, "1");
				fail(falsch);
			} catch (RuntimeException e) {
			}
		}
	}
}
