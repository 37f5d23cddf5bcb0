package com.valmeto.mdm.api.loader;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.sif.message.RecordKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class DataLoaderUtil {
    /**
     * Format slots in order: parent xref table, child xref table, child base object table, parent
     * column, child column. The single bind parameter is the parent ROWID_OBJECT, and DISTINCT
     * collapses children reached through several xref pairs.
     */
    public static final String CHILD_BO_BY_PARENT_RO_AND_XREF_VALUES =
             "SELECT DISTINCT c.ROWID_OBJECT FROM %s P_XREF, %s C_XREF, %s C WHERE P_XREF.%s=C_XREF.%s "+
             " AND P_XREF.ROWID_OBJECT=? "+
             " AND  c.ROWID_OBJECT = c_xref.ROWID_OBJECT";

    /**
     * This class has only static methods, so private constructor prevents its construction.
     */
    private DataLoaderUtil() {
    }

    /**
     * Return MRM SQL string to read the row ids for all values included in a specified collection.
     * 
     * @param foreignObjectName the name of the table to read.
     * @param codePref the name of the column that contains the values to compare.
     * @param numRows the count of values to compare.
     * @return the MRM SQL string.
     */
    public static String getSqlWhereForTableValues(String foreignObjectName, String codePref,
            int numRows) {
        // Builds one placeholder per value, so numRows must match the number of values bound
        // later. For numRows 3, "?,?,?," is chopped to "?,?,?", giving "IN (?,?,?)"; numRows 0
        // yields "IN ()".
        StringBuilder where = new StringBuilder();
        where.append("SELECT ROWID_OBJECT FROM ").append(foreignObjectName).append(" WHERE ")
                .append(codePref).append(" IN (")
                .append(StringUtils.chop(StringUtils.repeat("?,", numRows))).append(')');
        return where.toString();
    }

    /**
     * Return MRM SQL string to read the row ids of all child base object rows using the parent xref table
     * and foreign key.
     *
     * @param fk holds the parent id
     * @return the MRM SQL string.
     */
    public static String getSqlWhereForChildBoUsingParentXrefAndFK(ForeignKey fk) {
        // The xref table names are the base object names plus the xref suffix; the column names
        // are inserted unquoted into the SQL text.
        return String
             .format(CHILD_BO_BY_PARENT_RO_AND_XREF_VALUES,
                      fk.getParentBoTableName() + TableType.XREF.getTableSuffix(),
                      fk.getChildBoTableName() + TableType.XREF.getTableSuffix(),
                      fk.getChildBoTableName(),
                      fk.getParentColumn().getName(),
                      fk.getChildColumnName());
    }

    /**
     * Find the row in a base object table using a record key, an interaction id, or both.
     * @param deala The dynamic entity access layer object.
     * @param boLoader The loader for base object records.
     * @param mrmBaseObj The entity for the base object table.
     * @param recordKey The record key.
     * @param interactionId The interaction id.
     * @param moduleName Contextual information.
     * @param userName Contextual information.
     * @param setHubState Receives the xref rows found by interaction id.
     * @param usageType The backfill usage type.
     * @return The row in the base object table, or null if not found.
     */

    public static BaseObjectRow findBaseObjectByRecordKeyOrInteractionId(Deala deala, BaseObjectLoader boLoader,
        MrmBaseObject mrmBaseObj, RecordKey recordKey, String interactionId, String moduleName,
            String userName, SetHubState setHubState, BackfillUsageType usageType)
        throws SQLException, ReposException, DataAccessException {

        //interactionId and record key together are used to find the xref rows
        if ((interactionId != null) && (recordKey != null)) {
            // When both are given, the record key narrows the xref lookup and the interaction id
            // is also passed along; this branch must stay first so the single-key branches below
            // only see one of the two.
            return findBaseObjectByInteractionIdAndRecordKey(deala, boLoader, mrmBaseObj, interactionId,
                    moduleName, userName, setHubState, usageType, recordKey );
        }
        if (recordKey != null)
        {
            // Record key alone: setHubState is not updated on this path.
            return findBaseObjectByRecordKey(deala, boLoader, mrmBaseObj, recordKey,
                moduleName, userName, usageType);
        }

        if (interactionId != null) {
            return findBaseObjectByInteractionId(deala, boLoader, mrmBaseObj,
                interactionId, moduleName, userName, setHubState, usageType );
        }

        // Neither a record key nor an interaction id was supplied, so there is nothing to search
        // by.
        return null;
    }

    public static BaseObjectRow findBaseObjectByRecordKey(Deala deala, BaseObjectLoader boLoader,
        MrmBaseObject mrmBaseObj, RecordKey recordKey, String moduleName, String userName,
        BackfillUsageType usageType)
    throws SQLException, ReposException, DataAccessException {
        String systemRowid=null;
        // The system rowid is resolved only when neither a rowid nor an xref rowid is present,
        // leaving the system name and source key as the lookup; otherwise it stays null.
        if(recordKey.getRowid()==null && recordKey.getRowidXref()==null) {//system info passed not xref or rowid
          systemRowid= MetaDataUtils.getSystemRowidBySystemName(boLoader.getMrmRepository(),
                                                              recordKey.getSystemName());
        }

        Optional<String> rowid = Optional.ofNullable(BaseObjectQueries.findBaseObjectRowIdByRecordKey(
                null, deala,
                mrmBaseObj.getName(), systemRowid ,mrmBaseObj.isVersionEnabled(),
                recordKey));

        if (rowid.isPresent()) {
            // Only this path carries the loader's lock-before-load setting into the input; the
            // interaction-id paths use the default of false.
            SifApiInput input = new SifApiInputImpl(boLoader.isLockBeforeLoad());
            input.setBackfillUsageType(usageType);
            input.setInputType(InputType.ROWID_OBJECT);
            input.setRowidObject(rowid.get());
            // Takes the first row returned for the rowid; an empty result list would throw here.
            return boLoader.getBaseObjects(deala, input, mrmBaseObj, moduleName, userName).get(0);
        }
        return null;
    }



    public static BaseObjectRow findBaseObjectByInteractionId(Deala deala, BaseObjectLoader boLoader,
            MrmBaseObject mrmBaseObj,  String interactionId, String moduleName, String userName,
            SetHubState setHubState, BackfillUsageType usageType)
            throws SQLException, DataAccessException {

        List<XrefRow> xrefRows=BaseObjectQueries.findXrefsByInteractionId(boLoader.getDealaStorage(),
                    deala, mrmBaseObj.getName()+TableType.XREF.getTableSuffix(), interactionId);

        if (xrefRows!=null && !xrefRows.isEmpty()) {
            // Every xref row matched by the interaction id is recorded in the hub state, but only
            // the first row's base object is loaded.
            setHubState.setXrefsWithGivenInteractionId(xrefRows);
            SifApiInput input = new SifApiInputImpl();
            input.setBackfillUsageType(usageType);
            input.setInputType(InputType.ROWID_OBJECT);
            input.setRowidObject(xrefRows.get(0).getRowidObject().toString());
            return boLoader.getBaseObjects(deala, input, mrmBaseObj, moduleName, userName).get(0);
        }

        return null;
    }

    public static BaseObjectRow findBaseObjectByInteractionIdAndRecordKey(Deala deala, BaseObjectLoader boLoader,
            MrmBaseObject mrmBaseObj, String interactionId, String moduleName, String userName,
            SetHubState setHubState, BackfillUsageType usageType, RecordKey recordKey)
            throws SQLException, DataAccessException, ReposException {

        List<XrefRow> xrefRows=null;
        String xrefTableName=mrmBaseObj.getName()+TableType.XREF.getTableSuffix();
        // Lookup priority is rowid, then xref rowid, then system name with source key; the
        // interaction id only filters the last of these.
        if(recordKey!=null) {
            if (recordKey.getRowid() != null) {
                xrefRows = BaseObjectQueries.findXrefByRowidObjectOnly(boLoader.getDealaStorage(),
                        deala, xrefTableName, recordKey.getRowid());
            } else {
                if(recordKey.getRowidXref()!=null){
                    XrefRow xrefRow= BaseObjectQueries.findXrefByRowidXrefAsXrefRow(
                                              boLoader.getDealaStorage(),
                        deala, xrefTableName,recordKey.getRowidXref());
                    if(xrefRow!=null) {
                        // A single found xref is wrapped in a list so the shared tail below
                        // handles every branch the same way.
                        xrefRows = new ArrayList<>(1);
                        xrefRows.add(xrefRow);
                    }
                } else { //system name and source key
                    String systemNameRowId = MetaDataUtils.getSystemRowidBySystemName(
                            boLoader.getMrmRepository(), recordKey.getSystemName());
                    xrefRows = BaseObjectQueries.findXrefsByInteractionIdSystemAndSourceKey(
                            boLoader.getDealaStorage(),
                            deala, xrefTableName, interactionId, systemNameRowId,
                            recordKey.getSourceKey());
                }
            }
        } else {
            // Reached only when the record key is null, which the public entry point never passes
            // to this method.
            xrefRows = BaseObjectQueries.findXrefsByInteractionId(boLoader.getDealaStorage(),
                    deala, xrefTableName, interactionId);
        }

        if (xrefRows!=null && !xrefRows.isEmpty()) {
            // The hub state receives the matched xrefs even if they came from the rowid or
            // xref-rowid lookups that ignore the interaction id.
            setHubState.setXrefsWithGivenInteractionId(xrefRows);
            SifApiInput input = new SifApiInputImpl();
            input.setBackfillUsageType(usageType);
            input.setInputType(InputType.ROWID_OBJECT);
            input.setRowidObject(xrefRows.get(0).getRowidObject().toString());
            return boLoader.getBaseObjects(deala, input, mrmBaseObj, moduleName, userName).get(0);
        }

        return null;
    }
}
