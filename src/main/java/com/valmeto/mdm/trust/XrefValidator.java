/*
 * Reads per-column validation results for a cross-reference row from its companion VxrRow, using
 * the column name plus the suffixes _VOK (valid flag), _VPC (downgrade percent) and _RMT (keep
 * minimum trust). When that row or value is absent, it reports valid, a 0 percent downgrade and no
 * minimum-trust floor, so the score is left alone.
 */
package com.valmeto.mdm.trust;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import org.apache.log4j.Logger;

public class XrefValidator implements RowValidator<XrefRow> {
    private static Logger logger = Logger.getLogger(XrefValidator.class);
    private MrmColumn columnMetaData;

    public XrefValidator(MrmColumn aColumnMetaData) {
        columnMetaData = aColumnMetaData;
    }

    @Override
    public boolean isValid(XrefRow xref) {
        if (xref.getVxrRow() != null) {
            Integer val = xref.getVxrRow().getInteger(columnMetaData.getName() + "_VOK");
            if (val != null) {
                // Only the value 1 counts as valid; any other stored integer means invalid.
                return val == 1;
            } else {
                logger.warn("Failed to find validation result for xref: " + xref.getRowidXref() + " and column: " + columnMetaData.getName());
            }
        } else {
            logger.warn("Failed to find validation result for xref: " + xref.getRowidXref());
        }
        // Reached only when the result is missing, after a warning, so missing data never
        // downgrades trust.
        return true;
    }

    @Override
    public int getDowngradePersentage(XrefRow xref) {
        if (xref.getVxrRow() != null) {
            Object val = xref.getVxrRow().get(columnMetaData.getName() + "_VPC");
            if (val != null) {
                // The stored value may be of any object type and is converted to int.
                return DataLayerUtil.object2Int(val);
            }
        }
        return 0;
    }

    @Override
    public boolean keepMinimumTrust(XrefRow row) {
        VxrRow vxrRow = row.getVxrRow();
        if (vxrRow == null) {
            return false;
        }
        Integer val = vxrRow.getInteger(columnMetaData.getName() + "_RMT");
        return BooleanUtil.isTrue(val);
    }

}
