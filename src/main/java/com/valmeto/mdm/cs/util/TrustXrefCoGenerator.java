/*
 * Reads trust validity from the winner's cross-reference VXR row instead of the BO's VCT row,
 * reusing the rest of the trust child building from the parent generator.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.sdo.co.base.TrustData;
import com.quanotro.common.ExternalMsgUtil;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

/**
 * A factory for creating TrustXrefCO objects.
 */
public class TrustXrefCoGenerator extends TrustCoGenerator {
	
	/** The Constant LOGGER. */
	private static Logger LOGGER = Logger.getLogger(TrustXrefCoGenerator.class);

	/**
	 * Instantiates a new trust xref co generator.
	 *
	 * @param boConverter the bo converter
	 * @param bvtCalulator the bvt calulator
	 */
	protected TrustXrefCoGenerator(BoToCoConverter boConverter, BvtCalculator bvtCalulator) {
		super(boConverter, bvtCalulator);
	}
	
	@Override
	protected void addValidationData(TrustWinner winner, TrustData trustData) {
		// Uses the xref row of this winner rather than the base object row.
		VxrRow vxrRow = winner.getXref().getVxrRow();
		String vok = winner.getColumnName() + "_VOK";
            if (vxrRow != null && vxrRow.getFieldNames().contains(vok)) {
            	Integer vokValue = vxrRow.getInteger(vok);
            	// A null VOK value leaves valid and the downgrade percent unset on the trust data,
            	// and only produces a debug message.
            	if (vokValue == null) {
                	if (LOGGER.isDebugEnabled()) {
                		// Building the message needs the hub object's name. Any Throwable raised
                		// there is logged at debug level, so a logging problem never stops trust
                		// data generation.
                		try {
        					String boName = boConverter.simple.getHubObject().getUid().getName();
        					LOGGER.debug(ExternalMsgUtil.getMessage("SIP-40806", new String[] {
        							vxrRow.getRowidXref().toString(), winner.getColumnName(), boName }));
        				} catch (Throwable t) {
        					LOGGER.debug(t.getLocalizedMessage(), t);
        				}                		
                	}
            	} else {
            		// Zero means invalid and any other value means valid. The column_VPC downgrade
            		// percent is read only in the invalid case.
            		boolean valid = BooleanUtils.toBoolean(vokValue.intValue());
            		trustData.setValid(valid);
                	if (!valid) {
                		trustData.setDowngradePerCent(vxrRow.getBigDecimal(winner.getColumnName() + "_VPC").doubleValue());
                	}
            	}
            }
	}

}
