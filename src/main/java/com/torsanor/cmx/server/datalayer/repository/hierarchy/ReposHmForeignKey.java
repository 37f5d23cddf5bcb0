/*
 * Wraps one foreign-key row of a relationship object together with the key constraint it refers
 * to, and orders such keys by their sequence number. Changes are saved along one of two paths:
 * commit and delete through a DataAccessManager on the connection, or the repository variants that
 * turn the row into a hub object and hand it to ReposObjectControlAdapter.
 * getForeignKeysForRelationshipObject builds instances with their constraint loaded, which
 * getRelTable and getChildNodeColumn need; the single-argument constructor leaves keyConstraint
 * null.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmFksOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReposHmForeignKey implements Comparable, Serializable {
    public static final long serialVersionUID = 1L;

    private ReposHmRelObjectFksDataObject foreignKeyDataObject = null;

    private ReposKeyConstraint keyConstraint = null;

    public ReposHmForeignKey(final ReposHmRelObjectFksDataObject dataObject) {
        foreignKeyDataObject = dataObject;
    }

    /**
     * Resolves the constraint from the row's key-constraint rowid and loads its tables, so later
     * calls to getRelTable and getChildNodeColumn work without a connection.
     */
    public ReposHmForeignKey(final ConnectionData connData, final ReposHmRelObjectFksDataObject dataObject)
        throws ReposException {
        this(dataObject);
        this.keyConstraint = ReposKeyConstraint.getConstraint(connData, dataObject.getRowidKeyConstraint());
        this.keyConstraint.loadTablesIntoConstraint(connData);
    }

    /**
     * Sorting uses Integer.compareTo on the sequences, so both keys must have a non-null sequence.
     * For example, sequences 2 and 5 give a negative result, placing this key first.
     */
    public int compareTo(final Object that) {
        ReposHmForeignKey obj = (ReposHmForeignKey) that;
        return getNodeSeq().compareTo(obj.getNodeSeq());
    }

    public ReposHmRelObjectFksDataObject getForeignKeyDataObject() {
        return foreignKeyDataObject;
    }

    public ReposKeyConstraint getKeyConstraint() {
        return keyConstraint;
    }

    public void commit(final ConnectionData connData) throws DataAccessException {
        DataAccessManager dam = new DataAccessManager(connData);
        ReposObjectControlAdapter.oldCommitWarning(connData);
        dam.commit(foreignKeyDataObject);
        ReposObjectControlAdapter.oldCommitWarning(connData);
    }

    /**
     * The row is only flagged here. The shared commit path then writes the deletion through the
     * DataAccessManager.
     */
    public void delete(final ConnectionData connData) throws DataAccessException {
        ReposObjectControlAdapter.oldCommitWarning(connData);
        this.foreignKeyDataObject.markAsDeleted();
        commit(connData);
    }

    /**
     * A row that is still new gets a freshly generated rowid before conversion, so the hub object
     * always carries a primary key.
     */
    public HubObject getHubObject(final MrmRepository repository) {
        if (this.foreignKeyDataObject.isNew()) {
            this.foreignKeyDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
        }

        return (HmEntityObject) ReposObjectControlAdapter
            .createMrmObject(this.foreignKeyDataObject);
    }

    /**
     * Only rows that already exist are sent as repository updates. A new row is just switched to
     * existing. For example, the first call on a new row generates its rowid and makes no update,
     * and a second call then updates it.
     */
    public void commit(final ConnectionData connData, final MrmRepository repository) throws SipException {
        HubObject hubObject = getHubObject(repository);
        if (!this.foreignKeyDataObject.isNew()) {
            ReposObjectControlAdapter.updateReposObject(repository, hubObject);
        }
        if (this.foreignKeyDataObject.isNew()) {
            this.foreignKeyDataObject.forceExisting();
        }
    }

    public void delete(final ConnectionData connData, final MrmRepository repository) throws SipException {
        HubObject changedHubObject = getHubObject(repository);
        ReposObjectControlAdapter.deleteReposObject(repository, changedHubObject);
    }

    public Integer getNodeSeq() {
        return getForeignKeyDataObject().getSeq();
    }

    public ReposTable getRelTable() {
        return getKeyConstraint().getConstraintTable();
    }

    /**
     * The first constraint column is taken as the child node column, so the constraint must have
     * at least one column.
     */
    public ReposColumn getChildNodeColumn() {
        return getKeyConstraint().getConstraintColumns().get(0);
    }

    /**
     * The query returns rows ordered by sequence, and each row is wrapped with its constraint
     * loaded. A failure on any row aborts the whole load.
     */
    public static List getForeignKeysForRelationshipObject(final ConnectionData connData, final String objectRowid)
        throws DataAccessException, ReposException {
        DataAccessManager dam = new DataAccessManager(connData);
        List resultList = new ArrayList();
        List fkList = dam.loadDataObjects(DataObjectType.HM_REL_OBJECT_FKS,
            new QueryCriteriaHmFksOrderBySequence(objectRowid));
        for (int i = 0; i < fkList.size(); i++) {
            resultList.add(new ReposHmForeignKey(connData, (ReposHmRelObjectFksDataObject) fkList.get(i)));
        }
        return resultList;
    }
}
