/*
 * Decays trust along a parabola that falls fastest right after the update and flattens out,
 * reaching the minimum exactly at the maximum time units.
 */
package com.valmeto.mdm.trust;

/**
 * The Class RISLTrustCalculator.
 *
 */
public class RISLTrustCalculator extends CurveBasedTrustCalculator {

	public RISLTrustCalculator(Integer trust, Integer maximumTimeUnits, Integer minimumTrust) {
		super(trust, maximumTimeUnits, minimumTrust);
	}

	@Override
	protected double calculateTrustValueInternal(double elapsedTime) {
		// For example, trust 90, minimum 10 and 10 units give factors 0.8 and -16, so at 5 units
		// the value is 90 - 80 + 20 = 30.
		return trust + (getCurveFactor2() * elapsedTime) + (getCurveFactor1() * elapsedTime * elapsedTime);
	}

	private double getCurveFactor2() {
		return((-2.0 * (trust - minimumTrust)) / maximumTimeUnits);
	}

}
