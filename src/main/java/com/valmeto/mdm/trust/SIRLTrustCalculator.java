/*
 * Decays trust as trust minus factor times elapsed squared: slow at first and steepest near the
 * maximum. With trust 90, minimum 10 and 10 units, 5 units give 70.
 */
package com.valmeto.mdm.trust;

/**
 * The Class SIRLTrustCalculator.
 *
 */
public class SIRLTrustCalculator extends CurveBasedTrustCalculator {

	public SIRLTrustCalculator(Integer trust, Integer maximumTimeUnits, Integer minimumTrust) {
		super(trust, maximumTimeUnits, minimumTrust);
	}

	@Override
	protected double calculateTrustValueInternal(double elapsedTime) {
		return trust - getCurveFactor1() * (elapsedTime * elapsedTime);
	}

}
