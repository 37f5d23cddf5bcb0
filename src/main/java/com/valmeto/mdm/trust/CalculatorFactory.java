package com.valmeto.mdm.trust;

import com.torsanor.cmx.server.datalayer.repository.trust.TrustGraphType;
import com.quanotro.sif.message.TrustSetting;

/**
 * A factory for creating Calculator objects.
 *
 */
public class CalculatorFactory {

	/**
	 * Gets the trust calculator.
	 *
	 * @param trustSettings the trust settings
	 * @return the trust calculator
	 */
	public static TrustCalculator getTrustCalculator(TrustSetting trustSettings) {
		// Graph type id picks the curve; the three numeric limits pass through unchanged.
		Integer graphType = trustSettings.getGraphType().getId();
		Integer trust = trustSettings.getMaximumTrust();
		Integer minimumTrust = trustSettings.getMinimumTrust();
		Integer maximumTimeUnits = trustSettings.getMaximumTimeUnits();
		return getCalculator(graphType, trust, minimumTrust, maximumTimeUnits);
	}

    /**
     * Gets the calculator.
     *
     * @param graphType the graph type
     * @param trust the trust
     * @param minimumTrust the minimum trust
     * @param maximumTimeUnits the maximum time units
     * @return the calculator
     */
    private static TrustCalculator getCalculator(Integer graphType, Integer trust, Integer minimumTrust, Integer maximumTimeUnits) {
    	// Constructor argument order is trust, maximumTimeUnits, minimumTrust, unlike this
    	// method's parameter order.
    	if (TrustGraphType.LINEAR.getNumber() == graphType.intValue()) {
   			return new LinearTrustCalculator(trust, maximumTimeUnits, minimumTrust);
    	} else if (TrustGraphType.RISL.getNumber() == graphType.intValue()) {
    		return new RISLTrustCalculator(trust, maximumTimeUnits, minimumTrust);
    	} else if (TrustGraphType.SIRL.getNumber() == graphType.intValue()) {
    		return new SIRLTrustCalculator(trust, maximumTimeUnits, minimumTrust);
    	} else {
    		// Any graph type other than LINEAR, RISL or SIRL is rejected here rather than
    		// defaulting.
    		throw new IllegalArgumentException("Can't find appropriate trust calculator or graph type " + graphType);
    	}
    }

}
