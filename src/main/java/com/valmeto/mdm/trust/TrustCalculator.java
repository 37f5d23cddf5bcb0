/*
 * A single decay curve that maps elapsed time units to a trust value.
 */
package com.valmeto.mdm.trust;

public interface TrustCalculator {

	double calculateTrustValue(double elapsedTime);
}
