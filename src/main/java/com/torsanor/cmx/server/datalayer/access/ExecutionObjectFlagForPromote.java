package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;

import java.sql.Timestamp;

/**
 * The ExecutionObjectFlagForPromote interface is used to set the Promotion
 * flag in an 'XREF' table to indicate that the xrefTable should be promoted.
 * The DataAccessManager is used to execute this type of object.
 *
 */
public interface ExecutionObjectFlagForPromote
        extends DataAccessExecutionObject
{

    /**
     * Set the xref to promote.
     *
     * @param xrefTable An existing xref that this flag is to be applied to.
     *
     */
    public void setXrefTable(ReposCrossReferenceTable xrefTable);

    /**
     * Set the reference table which identifies the code used to specify
     * what recordLeaf Data was generated.
     *
     * @param rowidSystem the reference table corresponding to the system code or importer name.
     *
     */
    public void setSystemRowid(String rowidSystem);


    /**
     * The code identifying the source record that xrefTable record is to be associated to.
     * The value coded will be in combination with the recordLeaf system code.
     *
     * @param pkeySrcObject The code for the source table that was imported.  Must be used in
     * combination with the system against the source records.
     *
     */
    public void setPkeySrcObject(String pkeySrcObject);

    /**
     * Sets the Rowid of the xref entry that you want to set the
     * promote flag on.
     *
     * @param rowidXref A unique identifier of the xref to be promoted.
     *
     */
    public void setRowidXref(String rowidXref);


    /**
     * This value is used as the 'UPDATED_BY' field when xrefTable record is
     * flagged for promotion.
     * The cmx repository keeps track of what user created and/or updated
     * a particular record through the use of the updated_by field.
     *
     * @param userName A valid user name.
     *
     */
    public void setUserName(String userName);

    /**
     * START_DATE, the beginning of the period to promote for an
     * effective period.  Parameter OPTIONAL.
     *
     * @param parameterPeriodStartDate
     */
    public void setPeriodStartDate(Timestamp parameterPeriodStartDate);

    /**
     * END_DATE, the end of the period to promote from the source
     * to the base object for an effective period.
     *
     * @param parameterPeriodEndDate
     */
    public void setPeriodEndDate(Timestamp parameterPeriodEndDate);

}
