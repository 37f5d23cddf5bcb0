package com.valmeto.mdm.trust;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The Class BaseTrustCalculator.
 *
 */
public abstract class BaseTrustCalculator implements TrustCalculator {

	protected Integer trust = null;

	protected Integer maximumTimeUnits = null;

	protected Integer minimumTrust = null;

	/**
	 * Instantiates a new base trust calculator.
	 *
	 * @param aTrust the a trust
	 * @param aMaximumTimeUnits the a maximum time units
	 * @param aMinimumTrust the a minimum trust
	 */
	public BaseTrustCalculator(Integer aTrust, Integer aMaximumTimeUnits, Integer aMinimumTrust) {
		trust = aTrust;
		maximumTimeUnits = aMaximumTimeUnits;
		minimumTrust = aMinimumTrust;
	}

	/* (non-Javadoc)
	 * @see com.valmeto.mdm.trust.TrustCalculator#calculateTrustValue(double)
	 */
	@Override
	public double calculateTrustValue(double elapsedTime) {
		double result;
		// At or past the decay window the result is pinned to minimumTrust without consulting the
		// curve, so subclasses only ever see elapsedTime below maximumTimeUnits.
		if (elapsedTime >= maximumTimeUnits) {
			result = minimumTrust;
		} else {
			// Subclasses return the raw curve value; clamping and rounding happen here.
			double trustValue = calculateTrustValueInternal(elapsedTime);
			// The curve is clamped into [minimumTrust, trust]; negative elapsed time can push a
			// linear value above trust.
			if (trustValue > trust) {
				result = trust;
			} else if (trustValue < minimumTrust) {
				result = minimumTrust;
			} else {
				result = trustValue;
			}
		}
		// we need double with 2 decimal places
		return new BigDecimal(result).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Calculate trust value internal.
	 *
	 * @param elapsedTime the elapsed time
	 * @return the double
	 */
	protected abstract double calculateTrustValueInternal(double elapsedTime);
}
