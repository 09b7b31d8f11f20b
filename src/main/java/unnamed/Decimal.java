package unnamed;

/**
 * Simple wrapper class that supports trig/sqrt/pow operations with high precision
 */
public final class Decimal {

    /**
     * Sentinel for not-a-number. isNaN compares both fields, and copies made with new Decimal(NAN)
     * keep the pair because the mantissa is nonzero.
     */
    private static final Decimal NAN = new Decimal(Long.MAX_VALUE, Long.MAX_VALUE);

	public static final Decimal PI 			= new Decimal(3141592653589793238L, -18);
	public static final Decimal ZERO 		= new Decimal();
	public static final Decimal ONE 		= new Decimal(1);
	/**
	 * Static fields are set in declaration order, so HALF_PI, SIXTH_PI and TWO_PI must stay below
	 * PI.
	 */
	public static final Decimal HALF_PI 	= PI.divide(2);
	public static final Decimal SIXTH_PI 	= HALF_PI.divide(3);
	public static final Decimal TWO_PI 		= PI.multiply(2);

	/**
	 * Holds the negated value (about -0.693). lnSmall adds it and ln subtracts it.
	 */
	public static final Decimal LN_2 		= new Decimal(-6931471805599453094L, -19);
	
	/** the digits */
	public long mantissa;
	/** the position of the comma */
	public long exponent;
	
	/** make SURE we NEVER go over 92233720368547758 (to avoid overflow) */
	private long scaleLimit = 92233720368547758L;
	
	/**
	 * Constructs a new instance of a Decimal
	 */
	public Decimal() {
		this.exponent = 0;
		this.mantissa = 0;
	}
		
	/**
	 * Constructs a new instance of a Decimal
	 */
	public Decimal(long mantissa) {
		this.mantissa = mantissa;
		this.exponent = 0;
	}
		
	/**
	 * Constructs a new instance of a Decimal
	 */
	private Decimal(long mantissa, long exponent) {
		this.mantissa = mantissa;
		if (this.mantissa == 0) {
			this.exponent = 0;
			return;
		}
		this.exponent = exponent;
	}	
		
	/**
	 * Constructs a new instance of a Decimal based on another Decimal
	 */
	private Decimal(Decimal other) {
		this.mantissa = other.mantissa;
		if (this.mantissa == 0) {
			this.exponent = 0;
			return;
		}
		this.exponent = other.exponent;
	}
	
	/**
	 * convert to long
	 */
	public long toLong() {
		// Drops digits toward zero when the exponent is negative. For example, 275 with exponent
		// -2 gives 2, and -275 gives -2.
		long newExp = exponent;
		long newMantissa = mantissa;
		while (newExp != 0) {
			if (newExp < 0) {
				newMantissa /= 10;
				newExp++;
			} else {
				newMantissa *= 10;
				newExp--;
			}
		}
		return newMantissa;
	}

    private boolean isNaN() {
        return mantissa == NAN.mantissa && exponent == NAN.exponent;
    }

	/**
	 * Converts the Decimal to a String
	 */
	public final String toString() {

		if (isNaN()) {
			return "NaN";
		}

		// Normalizes this instance in place; the value it stands for does not change.
		stripTrailingZeros();
		// get mantissa to String and strip sign
		Long value = new Long(mantissa);
		boolean isNegative = false;
		String valueStr = value.toString();
		int digits = valueStr.length();
		if (mantissa < 0) {
			isNegative = true;
			valueStr = valueStr.substring(1, digits);
			digits--;
		}

		// now put comma in the right position
		StringBuffer out = new StringBuffer();

		int exp;
		if (exponent < 0) {
			// For example, 5 with exponent -3 has one digit, so two zeros and "0." are prefixed,
			// giving "0.005".
			if ((exp = (int) Math.abs(exponent)) >= digits) {
				out.append(valueStr);
				for (int j = 0; j < exp - digits; j++) {
					out.insert(0, "0");
				}
				out.insert(0, "0.");
			} else {
				// For example, 12345 with exponent -2 splits into "123" and "45", giving "123.45".
				out.append(valueStr.substring(0, digits - exp));
				out.append(".");
				out.append(valueStr.substring(digits - exp));
			}
		} else {
			// More than six integer digits switch to E notation. For example, 12 with exponent 5
			// gives "1.2E6".
			if (digits + exponent > 6L) {
				out.append(valueStr.charAt(0));
				if (valueStr.length() > 1) {
					out.append(".");
					out.append(valueStr.substring(1)); 
				} else {
					out.append(".0");
				}
				out.append("E" + (digits - 1 + exponent));
			} else {
				// For example, 12 with exponent 3 gives "12000".
				out.append(valueStr);
				for (int j = 0; j < exponent; j++) {
					out.append("0");
				}
			}
		}
		String s = out.toString();
		// reconstruct sign
		if (isNegative) {
			s = "-" + s;
		}
		return s;
	}
	/**
	 * Adds another Decimal to this Decimal
	 */
	public final Decimal add(Decimal other) {

		// adding zero returns a copy
		if (other.isEqualTo(ZERO)) {
			return new Decimal(this);
		}
		if (isNaN() || other.isNaN()) {
			return new Decimal(NAN);
		}
		long exp1 = this.exponent;
		long val1 = this.mantissa;
		long exp2 = other.exponent;
		long val2 = other.mantissa;

		// Scale both values appropriately to avoid losing precision
		// lets first get them INTO the same scale
		while (exp1 != exp2) {
			if (exp1 > exp2) {
				if (Math.abs(val1) < scaleLimit) {
					val1 *= 10;
					exp1--;
				} else {
					val2 /= 10;
					exp2++;
				}
			} else if (exp1 < exp2) {
				if (Math.abs(val2) < scaleLimit) {
					val2 *= 10;
					exp2--;
				} else {
					val1 /= 10;
					exp1++;
				}
			}
		}

		// now since exp1 == exp2 we add the two values like normal
		// however we need to check for an overflow
		if ((val1 > 0 && val2 > Long.MAX_VALUE - val1) || (val1 < 0 && val2 < Long.MIN_VALUE - val1)) {

			// we cannot add these values without an overflow,
			// so we need to move them into a different scale
			// then we can add those values
			val1 /= 10;
			exp1++;

			val2 /= 10;
			exp2++;
		}

		// if there was still an overflow, return NaN
		if ((val1 > 0 && val2 > Long.MAX_VALUE - val1)) {
			return new Decimal(NAN);
		}
		if (val1 < 0 && val2 < Long.MIN_VALUE - val1) {
			return new Decimal(NAN);
		}

		// now make a new Decimal with the combined
		return new Decimal(val1 + val2, exp1);
	}

	/**
	 * Subtracts another Decimal from this Decimal
	 */
	public final Decimal subtract(Decimal other) {
		if (other.isEqualTo(ZERO)) {
			return new Decimal(mantissa, exponent);
		}
		return add(new Decimal(-other.mantissa, other.exponent));
	}

	/**
	 * Multiplies this Decimal with a long
	 */
	public final Decimal multiply(long value) {
		return multiply(new Decimal(value, 0));
	}	
		
	/**
	 * Multiplies this Decimal with another Decimal
	 */
	public final Decimal multiply(Decimal other) {

		// Zero and one are answered before the signs are stripped below.
		if (other.isEqualTo(ZERO) || isEqualTo(ZERO)) {
			return new Decimal(ZERO);
		}

		if (other.isEqualTo(ONE)) {
			return new Decimal(this);
		}

		boolean negative1 = false;
		boolean negative2 = false;
		// the rescaling below works on copies, so neither operand loses digits
		long mantissa = this.mantissa, exponent = this.exponent;
		other = new Decimal(other);

		if (mantissa < 0) {
			negative1 = true;
			mantissa = -mantissa;
		}
		if (other.mantissa < 0) {
			negative2 = true;
			other.mantissa = -other.mantissa;
		}

		// move values to prevent an overflow
		while (true) {
			if (other.mantissa > mantissa) {
				if ((Long.MAX_VALUE / mantissa) < other.mantissa) {
					other.mantissa /= 10;
					other.exponent++;
					continue;
				}
			} else if ((Long.MAX_VALUE / other.mantissa) < mantissa) {
				mantissa /= 10;
				exponent++;
				continue;
			}
			break;
		}

		// make sure negative values are interpreted correctly
		if (negative1) {
			mantissa = -mantissa;
		}
		if (negative2) {
			other.mantissa = -other.mantissa;
		}

		// The exponents add because the product of the mantissas is formed at their combined
		// scale.
		long newExp = exponent + other.exponent;
		long newVal = mantissa * other.mantissa;

		return new Decimal(newVal, newExp);
	}

	/**
	 * Divides this Decimal by a long
	 */
	public final Decimal divide(long value) {
		return divide(new Decimal(value, 0));
	}

	/**
	 * Divides this Decimal by another Decimal
	 */
	public final Decimal divide(Decimal other) {
		// A divisor of one is answered before the zero test.
		if (other.isEqualTo(ONE)) {
			return new Decimal(this);
		}
		long exp1 = this.exponent;
		long exp2 = other.exponent;

		// test for zero
		if ((other.mantissa) == 0) {
			// division by zero gives NaN
			return new Decimal(NAN);
		}
		if ((mantissa) == 0) {
			return new Decimal(ZERO);
		}

		long val1 = this.mantissa;
		long val2 = other.mantissa;
		long sum = 0L;
		long quotient;

		// long division, one decimal digit per step
		while (true) {

			// add quotient
			quotient = sum + val1 / val2;
			val1 %= val2; // remainder

			// stop on zero remainder or when the quotient gets too large
			if (val1 == 0 || Math.abs(quotient) > 922337203685477580L) break;

			// avoid overflow by prescaling
			if (Math.abs(val1) > 922337203685477580L) {
				val2 /= 10;
				exp2++;
			} else {
				val1 *= 10;
				exp1--;
			}

			sum = quotient * 10; // scale up sum
		}

		Decimal number = new Decimal(quotient, exp1 - exp2);

		number.stripTrailingZeros();

		return number;
	}

	/**
	 * The zero guard is required, since 0 % 10 == 0 would loop forever.
	 */
	private void stripTrailingZeros() {
		if (mantissa == 0) {
			return;
		}
		while (mantissa % 10 == 0) {
			// strip end zeros
			mantissa /=  10;
			exponent++;
		}
	}

	/**
	 * Aligns the exponents as add does. Digits dropped from one side can make nearly equal values
	 * compare as not greater.
	 */
	public final boolean isGreaterThan(Decimal other) {
		if (isNaN() || other.isNaN()) {
			return false;
		}
		long exp1 = this.exponent;
		long exp2 = other.exponent;
		long val1 = this.mantissa;
		long val2 = other.mantissa;

		// Scale both values appropriately to avoid losing precision
		// lets first get them INTO the same scale
		while (exp1 != exp2) {
			if (exp1 > exp2) {
				if (Math.abs(val1) < scaleLimit) {
					val1 *= 10;
					exp1--;
				} else {
					val2 /= 10;
					exp2++;
				}
			} else if (exp1 < exp2) {
				if (Math.abs(val2) < scaleLimit) {
					val2 *= 10;
					exp2--;
				} else {
					val1 /= 10;
					exp1++;
				}
			}
		}

		return val1 > val2;
	}

	private boolean isLessThan(long val) {
		return isLessThan(new Decimal(val, 0));
	}

	private boolean isLessThan(Decimal other) {
		if (isNaN() || other.isNaN()) {
			return false;
		}
		long exp1 = this.exponent;
		long exp2 = other.exponent;
		long val1 = this.mantissa;
		long val2 = other.mantissa;

		// Scale both values appropriately to avoid losing precision
		// lets first get them INTO the same scale
		while (exp1 != exp2) {
			if (exp1 > exp2) {
				if (Math.abs(val1) < scaleLimit) {
					val1 *= 10;
					exp1--;
				} else {
					val2 /= 10;
					exp2++;
				}
			} else if (exp1 < exp2) {
				if (Math.abs(val2) < scaleLimit) {
					val2 *= 10;
					exp2--;
				} else {
					val1 /= 10;
					exp1++;
				}
			}
		}

		return val1 < val2;
	}

	private boolean isEqualTo(Decimal other) {
		long exp1 = this.exponent;
		long exp2 = other.exponent;
		long val1 = this.mantissa;
		long val2 = other.mantissa;

		// zero check
		if (val1 == 0 && val2 == 0) {
			return true;
		}

		if (val1 == val2 && exp1 == exp2) {
			return true;
		}

		// A nonzero mantissa has at most 19 digits, so values whose exponents differ by more than
		// 20 cannot be equal.
		long diff = exp1 - exp2;
		if (diff < -20 || diff > 20) {
			return false;
		}
		// Scale both values appropriately to avoid losing precision
		// lets first get them INTO the same scale
		while (exp1 != exp2) {
			if (exp1 > exp2) {
				if (Math.abs(val1) < scaleLimit) {
					val1 *= 10;
					exp1--;
				} else {
					val2 /= 10;
					exp2++;
				}
			} else if (exp1 < exp2) {
				if (Math.abs(val2) < scaleLimit) {
					val2 *= 10;
					exp2--;
				} else {
					val1 /= 10;
					exp1++;
				}
			}
		}

		return val1 == val2;
	}

    private Decimal negate() {
		return new Decimal(-mantissa, exponent);
	}

	/**
	 * Get the sine of this Decimal
	 */
	public static Decimal sin(Decimal value) {

		// remove PI's
		Decimal rad = value;

		// Reduces the angle into [-PI, PI] one TWO_PI at a time, so run time grows with the size
		// of the input.
		while (rad.isGreaterThan(PI)) {
			rad = rad.subtract(Decimal.TWO_PI);
		}

		while (rad.isLessThan(PI.negate())) {
			rad = rad.add(Decimal.TWO_PI);
		}

		// each term is divided before the next power is built from it
		Decimal r = rad;
		// Taylor series up to x^11. Each power is built from the previous undivided power, not
		// from the divided term.
		Decimal t3 = r.multiply(r.multiply(r));
		Decimal term3 = t3.divide(6);
		Decimal t5 = r.multiply(r.multiply(t3));
		Decimal term5 = t5.divide(120);
		Decimal t7 = r.multiply(r.multiply(t5));
		Decimal term7 = t7.divide(5040);
		Decimal t9 = r.multiply(r.multiply(t7));
		Decimal term9 = t9.divide(362880);
		Decimal t11 = r.multiply(r.multiply(t9));
		Decimal term11 = t11.divide(39916800);

		Decimal sum = r.subtract(term3).add(term5).subtract(term7).add(term9).subtract(term11);
		// Results within 1e-6 of -1 or 1 snap to -1 or 1, and anything in (-0.0005, 0.0005)
		// returns an exact 0.
		if (sum.isLessThan(new Decimal(-999999, -6))) {
			return new Decimal(-1);
		}
		if (sum.isGreaterThan(new Decimal(999999, -6))) {
			return new Decimal(1);
		}
		if (sum.isGreaterThan(new Decimal(-5, -4)) && sum.isLessThan(new Decimal(5, -4))) {
			return new Decimal(0);
		}
		return sum;
	}

	/**
	 * Gets the cos of this Decimal
	 */
	public static Decimal cos(Decimal value) {

		// remove PI's
		Decimal rad = value;

		while (rad.isGreaterThan(PI)) {
			rad = rad.subtract(Decimal.TWO_PI);
		}

		while (rad.isLessThan(PI.negate())) {
			rad = rad.add(Decimal.TWO_PI);
		}

		// each term is divided before the next power is built from it
		Decimal r = rad;
		// Series up to x^10, with even powers built from t2.
		Decimal t2 = r.multiply(r);
		Decimal term2 = t2.divide(2);
		Decimal t4 = t2.multiply(t2);
		Decimal term4 = t4.divide(24);
		Decimal t6 = t2.multiply(t4);
		Decimal term6 = t6.divide(720);
		Decimal t8 = t4.multiply(t4);
		Decimal term8 = t8.divide(40320);
		Decimal t10 = t8.multiply(t2);
		Decimal term10 = t10.divide(3628800);

		Decimal sum = Decimal.ONE.subtract(term2).add(term4).subtract(term6).add(term8).subtract(term10);

		// Same snapping as in sin.
		if (sum.isLessThan(new Decimal(-999999, -6))) {
			return new Decimal(-1);
		}
		if (sum.isGreaterThan(new Decimal(999999, -6))) {
			return new Decimal(1);
		}
		if (sum.isGreaterThan(new Decimal(-5, -4))
				&& sum.isLessThan(new Decimal(5, -4))) {
			return new Decimal(0);
		}
		return sum;
	}

	/**
	 * get square root
	 */

	public static Decimal sqrt(Decimal value) {

		if (value.isLessThan(ZERO)) {
			return new Decimal(NAN);
		}

		if (value.isEqualTo(ZERO)) {
			return new Decimal(ZERO);
		}

		if (value.isEqualTo(ONE)) {
			return new Decimal(ONE);
		}

		boolean fraction = false;
		int preScale = 0;
		long power = 0L;

		// Uses sqrt(x) = 1 / sqrt(1/x), so the work is done on a value of 1 or more.
		if (value.isLessThan(ONE)) {
			// special case that sqrt(x) < 1 if x < 1
			fraction = true;
			value = ONE.divide(value);
		}

		// get power of 10
		power = value.exponent / 2;
		value = new Decimal(value.mantissa, value.exponent - power * 2);

		// Each division by 16 is undone later by multiplying the root by 4.
		while (value.isGreaterThan(new Decimal(16))) {
			preScale++;
			value = value.divide(16);
		}

		Decimal start = new Decimal(2);

		// only need a few iterations to get a good result
		for (int iter = 5; iter > 0; iter--) {
			start = start.add(value.divide(start));
			start = start.divide(2);
		}

		// adjust for prescale
		while (preScale > 0) {
			preScale--;
			start = start.multiply(4);
		}

		// sqrt(10^(2p)) = 10^p, so the power goes straight into the exponent.
		start.exponent = start.exponent + power;
		if (fraction) {
			start = ONE.divide(start);
		}
		return start;
	}
		
	public static Decimal abs(Decimal num) {
        return num.mantissa < 0 ? num.negate() : new Decimal(num);
	}

	/**
	 * Rounds this Decimal up to a whole number
	 */
	public static Decimal ceil(Decimal num) {
		long value = num.mantissa;
		if (num.exponent < 0) {
			long adjust = 1L;
			// A mantissa of at most 19 digits at exponent -19 or below has magnitude under 1, so
			// the ceiling is 1 for positive values and 0 otherwise.
			if (num.exponent <= -19) {
				return value > 0 ? ONE : ZERO;
			} else {
				for (long i = 0; i < -num.exponent; i++) {
					adjust *= 10L;
				}
				// Clears the fractional digits and bumps up only positive remainders. For example,
				// 12.34 gives 13, and -12.34 gives -12.
				value = value / adjust;
				value *= adjust;
				if (num.mantissa - value > 0) {
					value += adjust;
				}
				return new Decimal(value, num.exponent);
			}
		}
		return new Decimal(value, num.exponent);
	}

	/**
	 * truncates this Decimal to whole number
	 */
	public static Decimal truncate(Decimal num) {
		long value = num.mantissa;
		if (num.exponent < 0) {
			long adjust = 1L;
			if (num.exponent <= -19) {
				return ZERO;
			} else {
				for (long i = 0; i < -num.exponent; i++) {
					adjust *= 10L;
				}
				// Rounds toward zero. For example, -12.34 gives -12.
				value = value / adjust;
				value *= adjust;
				return new Decimal(value, num.exponent);
			}
		}
		return new Decimal(value, num.exponent);
	}

	/**
	 * Gets the fraction part of this Decimal
	 */
	public static Decimal fraction(Decimal num) {
		// Keeps the sign of the input. For example, -12.34 gives -0.34.
		return num.subtract(truncate(num));
	}

	/**
	 * Gets the value in radians
	 */
	public static Decimal toRadians(Decimal d) {

		// use equation rads = (pi * degs) / 180

		Decimal rads = d.multiply(PI).divide(180);
		return rads;
	}
	/**
	 * Creates a decimal from the supplied String and radix
	 */
	public static  Decimal parse(String value, int radix) {
		// try checking for numeric information
		// take value and move comma etc so that we can parse the number normally
		// 1. check for "E" and strip (scale appropriately)
		// 2. check for comma and work out if we need to scale up to make the value
		//    a long (2.0923) would be stripped to 20923 and then scaled by -4

		boolean negative = false;
		if (value.charAt(0) == '-') {
			// remove sign
			value = value.substring(1);

			// store sign
			negative = true;
		}

		// check for e/E and strip out
		int comma = value.indexOf(".");

		long scale = 0;
		int epos = value.indexOf('E');
		if (epos == -1) {
			epos = value.indexOf('e');
		}
		if (epos != -1) {
			String exp = new String(value.substring(epos + 1));
			scale = Long.parseLong(exp);
			value = value.substring(0, epos);
		}

		// get comma location and multiple long value
		if (comma != -1) {

			// add digits
			for (int i = comma + 1; i < value.length(); i++) {
				if (Character.isDigit(value.charAt(i))) {
					// Each fraction digit lowers the scale by one. For example, "2.0923" becomes
					// 20923 with scale -4, and "1.5E3" becomes 15 with scale 2.
					scale--;
				} else {
					break;
				}
			}

			// remove comma
			value = value.substring(0, comma) + value.substring(comma + 1);

			// skip any preceding zeroes
			while (true) {
				if (value.length() > 1 && value.charAt(0) == '0' && value.charAt(1) != '.') {
					value = value.substring(1);
				} else {
					break;
				}
			}
		}
		StringBuffer num = new StringBuffer(value);
		long mantissa = 0;

		int valueLength = num.length();

		while (true) {

			// Long inputs lose trailing characters until they fit. Each dropped digit, whole or
			// fraction, raises the scale.
			if (valueLength > 20) { // prescale to prevent overflow
				if (Character.digit(num.charAt(valueLength - 1), radix) != -1) {
					scale++;
				}
				num = num.deleteCharAt(valueLength - 1);
				valueLength--;
				continue;
			}

			try {
				mantissa = Long.parseLong(num.toString(), radix);

				// check if we originally had a negative number
				if (negative) {
					mantissa = -mantissa;
				}
			} catch (Exception e) {
				// parse failed, so prescale; a dropped digit raises the scale, other characters
				// are dropped alone
				if (Character.digit(num.charAt(valueLength - 1), radix) != -1) {
					scale++;
				}
				num = num.deleteCharAt(valueLength - 1);
				valueLength--;
				continue;
			}
			break;
		}
		Decimal res = new Decimal(mantissa, scale);
		res.stripTrailingZeros();
		return res;
	}

	/**
	 * Raise 'e' to the power of this Decimal
	 */
	private static Decimal exp(Decimal power) {

		if (power.isEqualTo(ZERO)) {
			return new Decimal(ONE);
		}

		// sum the power series of exponents (1+x + x^2/2! + x^3/3! + x^4/4!...)

		Decimal exp = new Decimal(ONE);
		Decimal last = null;
		boolean negative = false;

		// check if taking exp of a negative number
		if (power.isLessThan(ZERO)) {
			negative = true;
			power = power.negate();
		}

		// increase by the power
		int iteration = 1;
		// x holds power^n / n!, so after the loop the series runs up to the power^48 term. A
		// negative power is summed as positive and then inverted.
		Decimal x = new Decimal(power).divide(iteration);

		for (iteration = 2; iteration < 50; iteration++) {

			exp = exp.add(x);

			// prepare for next iteration
			x = x.multiply(power).divide(iteration);
		}

		if (negative == true) {
			return ONE.divide(exp);
		}
		return exp;
	}

	/**
	 * Natural log series used by ln
	 */
	private static Decimal lnSmall(Decimal xx) {
		if (!xx.isGreaterThan(ZERO)) {
			return new Decimal(NAN);
		}

		Decimal preSum = new Decimal(ZERO);

		int predecimal = 0;

		// as long as we are above 0
		while (xx.isGreaterThan(ZERO) && !xx.isGreaterThan(ONE)) {
			xx = xx.multiply(2);
			predecimal++;
		}

		xx = xx.divide(2);
		predecimal--;

		// Uses ln x = 2 * sum of z^k / k over odd k up to 49, where z = (x-1)/(x+1).
		Decimal znum = xx.subtract(Decimal.ONE);
		Decimal zden = xx.add(Decimal.ONE);
		znum = znum.divide(zden);
		Decimal z = new Decimal(znum);
		Decimal z2 = z.multiply(znum);

		// increase by the power
		int iteration = 1;

		for (iteration = 1; iteration < 50; iteration += 2) {
			preSum = preSum.add(z.divide(iteration));
			z = z.multiply(z2);
		}

		znum = preSum.multiply(2);

		// make sure we offset the predecimal
		for (int d = 0; d < predecimal; d++) {
			znum = znum.add(LN_2);
		}

		return znum;
	}

	/**
	 * Gets the log base e of this Decimal
	 */
	private static Decimal ln(Decimal value) {

		// we need to make x a value between 1 and 2
		// ln(value) = ln(x) + y*ln(2)
		int y = 0;
		if (!value.isGreaterThan(ZERO)) {
			return new Decimal(NAN);
		}
		if (value.isEqualTo(ONE)) {
			return new Decimal(ZERO);
		}

		// check if we get a negative value
		boolean negative = false;
		if (value.mantissa < 0) {
			negative = true;
			value.mantissa = -value.mantissa;
		}

		// Halves until the value is at most 1. Each halving is repaid below by one subtraction of
		// LN_2.
		while (value.isGreaterThan(ONE)) {
			value = value.divide(2);
			y++;
		}

		// get ln of residue
		Decimal ln = lnSmall(value);

		// add y*ln(2) to this (LN_2 holds the negated value)
		for (int q = 0; q < y; q++) {
			ln = ln.subtract(LN_2);
		}

		// need to fix exponent
		if (negative) {
			ln = ONE.divide(ln);
		}
		return ln;
	}

	/**
	 * Raise this Decimal to the power of b
	 */
	public static Decimal pow(Decimal base, Decimal power) {

		// x^y = e^(y*ln(x)) if x > 0

		// check for base 0, 1
		if (base.isEqualTo(ZERO)) {
			return new Decimal(ZERO);
		}
		if (base.isEqualTo(ONE)) {
			return new Decimal(ONE);
		}

		// check for power 0, 1
		if (power.isEqualTo(ZERO)) {
			return new Decimal(ONE);
		}
		if (power.isEqualTo(ONE)) {
			return new Decimal(base);
		}
		// need to check for whole number if the number is an integer
		long longpower = power.toLong();
		Decimal intpower = new Decimal(longpower);

		boolean wholeNumber = power.isEqualTo(intpower);

		if (wholeNumber == true) {

			boolean negativePower = false;

			// determine if power is negative
			if (power.isLessThan(0)) {
					negativePower = true;
			}

			Decimal number = new Decimal(base);

			// utilise the power routine
			for (long i = 1; i < (negativePower ? -longpower : longpower); i++) {
				number = number.multiply(base);
			}

			if (negativePower) {
				return ONE.divide(number);
			}

			return number;
		}

		if (base.isGreaterThan(ZERO)) {

			// use log laws
			Decimal number = ln(base);
			number = power.multiply(number);
			number = exp(number);

			return number;
		}
		// a negative base with a fractional power is not supported
		return new Decimal(NAN);
	}
}
