package com.valmeto.mdm.trust;

/**
 * The Class CurveBasedTrustCalculator.
 *
 */
public abstract class CurveBasedTrustCalculator extends BaseTrustCalculator {

	/**
	 * Instantiates a new curve based trust calculator.
	 *
	 * @param trust the trust
	 * @param maximumTimeUnits the maximum time units
	 * @param minimumTrust the minimum trust
	 */
	public CurveBasedTrustCalculator(Integer trust, Integer maximumTimeUnits,
			Integer minimumTrust) {
		super(trust, maximumTimeUnits, minimumTrust);
	}

	/**
	 * Gets the curve factor1.
	 *
	 * @return the curve factor1
	 */
	protected double getCurveFactor1() {
		// Integer subtraction, then the squared divisor is forced to double; e.g. trust 90,
		// minimum 10, max 4 units gives 80/16 = 5.0.
		return ((trust - minimumTrust) / ((maximumTimeUnits * maximumTimeUnits )*1.0));
   	}

}
