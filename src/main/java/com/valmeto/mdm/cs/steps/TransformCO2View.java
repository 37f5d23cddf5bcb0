/*
 * Turns a composite object into the named view through the inherited transformCo2View. It logs the
 * SDO before and after at debug level and returns the result cast back to CompositeObjectBase.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import org.apache.log4j.Logger;

public class TransformCO2View extends AbstractCO2ViewStep {

    
	private static final Logger LOGGER = Logger.getLogger(TransformCO2View.class);
    private StepContext stepContext;

	public TransformCO2View(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CompositeObjectBase transform(CompositeObjectBase inputSdo, String viewName, boolean logChanges) throws StepException {

    	HelperContext helperContext = stepContext.getHelperContext();
    	// The guard avoids building the SDO string when debug logging is off.
    	if ( LOGGER.isDebugEnabled() ) {
    		LOGGER.debug("Transformation input: " + SDOUtils.toString((DataObject) inputSdo, helperContext));
    	}
    	
    	DataObject transformed = transformCo2View((DataObject) inputSdo, stepContext, viewName, logChanges);
    	
        if ( LOGGER.isDebugEnabled() ) {
        	LOGGER.debug("Transformation output: " + SDOUtils.toString(transformed, helperContext));
        }
        
        // The cast throws ClassCastException if the transformed object does not implement
        // CompositeObjectBase.
        return (CompositeObjectBase) transformed;
	}
}
