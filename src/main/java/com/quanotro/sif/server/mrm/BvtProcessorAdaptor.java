package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.BvtField;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This utility adaptor assembles BVT (Best Version of Truth) record content to
 * Quanotro Request Response records
 */
public abstract class BvtProcessorAdaptor extends RequestProcessorAdaptor {

    /** Columns to exclude from the result of the trust winner update. */
    private static final List<String> columnsToExcludeFromResult = Arrays.asList("CM_DIRTY_IND");
    
    
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    @Override
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        return getOptionalPackageColumnsResourceList(request);
    }

    /**
     * Assemble the BVT into a QuanotroRequest Record
     */
    protected void buildRecordResponse(Record record, BvtResult bvt) throws SipException {
        // Cache for source key and system name lookup
        Map<String, ObjectDataObject> xrefDataMap = new HashMap<String, ObjectDataObject>();
         
        // Walk the column definitions and use them to convert the corresponding BVT values
        // to Quanotro fields in the Request Response record
        for (ReposColumn pkgCol : table().columns()) {
            ReposColumn parentCol = getUltimateParentColumn(pkgCol);
            // Only columns whose ultimate parent belongs to this table's base object are reported;
            // columns resolved to another table are skipped entirely.
            if (parentCol.getOwningTable().equals(table().baseObject())) {
                String parentColName = parentCol.getPhysicalName();
                // Check whether or not we have a BV value for this parent column
                if (bvt.getBvt().containsKey(parentColName)) {
                    // Check if we are allowed to read this column
                    String columnUid = getUltimateParentColumnUid(pkgCol);
                    // A null decision means no optional-resource check applies to the column, so
                    // it is read; only an explicit denial drops the field from the record.
                    AuthorizationDecision decision = getOptionalAccessDecision(columnUid);
                    if (decision != null && !decision.isAllowed()) {
                        continue;
                    }
                    // Read the correspdong value
                    Object value = getValue(pkgCol, (String)(bvt.getBvt().get(parentColName)));
                    // Get the trust winners source xref information
                    String rowidLineage = (String)(bvt.getLineage().get(parentColName + "_SRX"));
                    // The lineage key is the parent column name plus "_SRX"; when it holds a row
                    // id, the field is emitted as a BvtField carrying source key and system name,
                    // otherwise as a plain Field.
                    if (!StringUtil.isEmpty(rowidLineage)) {
                        // The fiels value has trust winner information, try to get it from
                        // the trust winner cache
                        ObjectDataObject xrefData = xrefDataMap.get(rowidLineage);
                        // Several columns usually share the same winning xref, so each row id is
                        // loaded once per call and reused from the map.
                        if (xrefData == null) {
                            // A data layer back is required to query the correct information
                            xrefData = loadXrefData(rowidLineage);
                            xrefDataMap.put(rowidLineage, xrefData);
                        }
                        // Create a special BVT field with the source and system name informations
                        String pkSrcKey = (String)xrefData.getColumnObject("PKEY_SRC_OBJECT");
                        String systemName = (String)xrefData.getColumnObject("SYSTEM_NAME");
                        record.setField(new BvtField(pkgCol.getPhysicalName(), value, rowidLineage, pkSrcKey, systemName));
                    } else {
                        record.setField(new Field(pkgCol.getPhysicalName(), value));
                    }                    
                }
            }
        }
    }
    
    /**
     * assemble the BVT into a Record from trust winners, if applicable
     */
    protected void buildRecordResponse(Record record, BaseObjectRow targetBO, List<TrustWinner> winners, MrmRepository repos) throws SipException {
        // A null or empty winner list adds no fields at all, not even base object values.
        if (winners == null || winners.size() == 0) {
            return;
        }
        // Walk the column definitions and use them to convert the corresponding BVT values
        // to Quanotro fields in the Request Response record
        for (ReposColumn pkgCol : table().columns()) {
            ReposColumn parentCol = getUltimateParentColumn(pkgCol);
            // Check if we are allowed to read this column
            String columnUid = getUltimateParentColumnUid(pkgCol);
            AuthorizationDecision decision = getOptionalAccessDecision(columnUid);
            // The authorization check runs before the owning-table test, so a denied column is
            // skipped whichever table owns it.
            if ((decision != null && !decision.isAllowed()) ||
                !parentCol.getOwningTable().equals(table().baseObject())) {
                continue;
            }
            
            String parentColName = parentCol.getPhysicalName();
            // skip the columns that are excluded from the result
            if (columnsToExcludeFromResult.contains(parentColName)) {
                continue;                
            }
            
            // flag to determine whether winner is found in trust calculator for this field or not
            boolean trustWinnerFound = false; 

            for (TrustWinner winner : winners) {

                // Winner column names are matched ignoring case; the first match wins and later
                // winners for the same column are ignored.
                if (parentColName.equalsIgnoreCase(winner.getColumnName())) {

                    XrefRow xrefRow = winner.getXref();
                    // The xref row id is converted to Long and back to String, so it is sent in
                    // canonical numeric form whatever type the row held.
                    Long rowidXref = DataLayerUtil.object2Long(xrefRow.getRowidXref());
                    record.setField(new BvtField(pkgCol.getPhysicalName(), winner.getWinValue(), rowidXref.toString(), 
                                                 (String)xrefRow.getSourceKey(), 
                                                 repos.findSystemById(winner.getLastRowidSystem()).getSystem().getName()));
                    trustWinnerFound = true;
                    break;

                } // matching winner element for this field
            } // trustWinners for loop one-by-one

            // no matching trust winner is found, get winner value from targetBO
            if (!trustWinnerFound) {
                // Without a winner for the column, the base object row value is used as is and
                // sent without lineage.
                Object value = targetBO.get(parentColName);
                record.setField(new Field(pkgCol.getPhysicalName(), value));
            }
            
        } // for loop for all columns             
    }
    

  /**
   * Load the complete trust winner xref dats
   */
  private ObjectDataObject loadXrefData(String rowidXref) throws DataAccessException {
    // Each call opens its own data access manager on this processor's connection data; the
    // caller's map keeps the number of lookups down.
    DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
    return dataAccessManager.loadDataObject(
        DataObjectType.OBJECT, 
        new QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref(table().baseObject().getPhysicalName(), rowidXref));
  }
  
  
  /**
   * Convert a BVT String value to the corresponding field type
   */
  private Object getValue(ReposColumn column, String valueStr) {
      // Empty or null strings give null for every column type. Dates use the shared API date
      // format, and a parse failure becomes SIP-10104 naming the value, column and expected
      // format.
      Object value = null;
      if (valueStr == null || valueStr.length() == 0) {
    	  value = null;
      } 
      else if (column.isDateType()) {
          try {
              value = getDateFormatter().parse(valueStr);
          }
          catch (ParseException pe) {
              throw new SipRuntimeException(
                  "SIP-10104", new String[] { 
                      valueStr, 
                      column.getPhysicalName(), 
                      AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api.DATE_FORMAT")}, null, pe);
          }
      }
      else if (column.isIntegerType()) {
          // Integer columns use BigInteger, so values of any length stay exact; a non-numeric
          // string throws NumberFormatException.
          value = new BigInteger(valueStr);
      }
      else if (column.isNumericType()) {
          // Decimal columns go through NumUtil; other numeric columns are parsed directly by
          // BigDecimal.
          if (column.isDecimalType()) {
              value = NumUtil.parseBigDecimal(valueStr);
          } else {
              value = new BigDecimal(valueStr);
          }
      }
      else {
    	 value = valueStr;
      }
      return value;
  }
}
