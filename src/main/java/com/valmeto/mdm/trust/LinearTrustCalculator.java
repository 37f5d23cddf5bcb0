package com.valmeto.mdm.trust;

/**
 * The Class LinearTrustCalculator.
 *
 */
public class LinearTrustCalculator extends BaseTrustCalculator {

	/**
	 * Instantiates a new linear trust calculator.
	 *
	 * @param trust the trust
	 * @param maximumTimeUnits the maximum time units
	 * @param minimumTrust the minimum trust
	 */
	public LinearTrustCalculator(Integer trust, Integer maximumTimeUnits, Integer minimumTrust) {
		super(trust, maximumTimeUnits, minimumTrust);
	}

	/* (non-Javadoc)
	 * @see com.valmeto.mdm.trust.BaseTrustCalculator#calculateTrustValueInternal(double)
	 */
	@Override
	protected double calculateTrustValueInternal(double elapsedTime) {
		// Straight line from trust at 0 to minimumTrust at maximumTimeUnits; e.g. 90, 10, 4 units
		// at t=1 gives 70.0.
		return trust - ((elapsedTime * (trust - minimumTrust)) / maximumTimeUnits);
	}

}
