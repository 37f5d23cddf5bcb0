package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

/**
 * Data access object that marks an unmerged and matched record pair for automerge on a base
 * object. Callers set the base object and both rowids before execution, since the implementation
 * builds every statement from them.
 */
public interface ExecutionObjectFlagForAutoMerge
        extends DataAccessExecutionObject
{

    /**
     * Sets the base object table to which this object flag applies.
     *
     * @param baseObject The base object table.
     *
     */
    void setBaseObject(ReposBaseObject baseObject);


    /**
     * Sets the unmerged record Rowid.
     *
     * @param strUnmergedRecordRowid The record that is marked to be automerged.
     *
     */
    void setUnmergedRecordRowid(String strUnmergedRecordRowid);


    /**
     * Sets the matched record Rowid.
     *
     * @param strMergedRecordRowid The record that is marked as fully qualified to merge the unmerged record.
     *
     */
    void setMatchedRecordRowid(String strMergedRecordRowid);


    /**
     * Sets the match rule Rowid to use.
     *
     * @param strMatchRuleRowid The match rule, flag criteria set.
     *
     */
    void setMatchRuleRowId(String strMatchRuleRowid);

    /**
     * Sets the metaDataValue of the user.
     * This user name is used as value for the "CREATOR" and "UPDATED_BY"
     * fields when the ExecutionObjects's method executeUpdate is called.
     * The cmx repository keeps track of what user created and/or updated
     * a particular record through the use of the creator and updatedBy field.
     *
     * @param strDatabaseUserName A database user name.
     *
     */
    void setUserName(String strDatabaseUserName);


}
