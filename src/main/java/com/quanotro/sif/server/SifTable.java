/*
 * Resolves an object uid or plain table name to a typed wrapper, and supplies the defaults that
 * every wrapper inherits. create() first works out a type and object name. A uid with a dot is
 * parsed by QuanotroObjectType, while a plain name is looked up in the repository and typed by its
 * class. It then builds the matching subclass. Defaults answer false to every is* query and throw
 * for parent, package and select-list lookups, so subclasses override only what their type
 * supports. The connection and request are kept for the subclasses, and the row id is resolved
 * once from the request and then cached.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMergeHistoryTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.database.sql.Column;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base class for the wrappers that implement the SIF API on a particular type of Quanotro object.
 */

public abstract class SifTable {

    protected static final Logger log = Logger.getLogger(SifTable.class);
    /**
     * Used by parent() to load parent tables and passed to wrappers built by create().
     */
    protected final ConnectionData conn;
    /** Quanotro object object name */
    protected final String objectName;
    /**
     * Is null when the wrapper was built through the uid-only create overload.
     */
    protected final QuanotroRequest request;
    /**
     * Cache for rowid(). It stays null until the first successful lookup.
     */
    private String rowid;

    /** Wraps a package ReposTable in a matching SifTable wrapper */
    public static SifTable wrap(ConnectionData conn, ReposPackage pkg) {
        // Builds the wrapper directly from an already loaded package, skipping uid parsing and
        // type dispatch.
        return new SifPackage(conn, pkg);
    }

    /**
     * Parse the quanotroObjectUid to determine the right wrapper class and call its constructor.
     */
    public static SifTable create(ConnectionData conn, String quanotroObjectUid, boolean supportsRemote) {
        // No request is attached, so error contexts and rowid() have no request to draw on.
        return create(conn, null, quanotroObjectUid, supportsRemote);
    }

    /**
     * Takes the uid from the request itself and keeps the request on the wrapper.
     */
    public static SifTable create(ConnectionData conn, QuanotroRequest request, boolean supportsRemote) {
        // The request must implement QuanotroObjectUidProvider, otherwise this cast throws
        // ClassCastException before any lookup.
        return create(conn, request, ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(), supportsRemote);
    }

    /**
     * Resolves the type and name first, then dispatches on the type. Any SipException raised along
     * the way leaves as an unchecked SipRuntimeException carrying the uid.
     */
    public static SifTable create(ConnectionData conn, QuanotroRequest request, String quanotroObjectUid, boolean supportsRemote) {
        String objectName;
        QuanotroObjectType type;
        // Null and empty uids are rejected before any parsing or repository access.
        if (quanotroObjectUid == null || quanotroObjectUid.length() == 0)
            throw new SipRuntimeException("SIP-14125", null, request, null);
        try {
            // A dot marks a typed uid. Only this branch can yield MAPPING, HISTORY, XREF or
            // XREF_HISTORY, because the plain-name branch below assigns just five types.
            if (quanotroObjectUid.indexOf('.') >= 0) {       // typed Quanotro unique id
                type = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
                objectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, type);

            } else {                                    // untyped, a plain table name
                // A plain name must exist in the repository, and a null result means no such
                // table.
                ReposTable table = ReposTable.getTableByName(conn, quanotroObjectUid);
                if (table == null)
                    throw SipRuntimeException.create("SIP-14298", quanotroObjectUid, null, null);
                objectName = quanotroObjectUid;
                // The first matching class in this chain decides the type. A table of any other
                // class is rejected with its type name.
                if (table instanceof ReposPackage)
                    type = QuanotroObjectType.PACKAGE;
                else if (table instanceof ReposBaseObject)
                    type = QuanotroObjectType.BASE_OBJECT;
                else if (table instanceof ReposDependentObject)
                    type = QuanotroObjectType.DEPENDENT_OBJECT;
                else if (table instanceof ReposRemotePackage)
                    type = QuanotroObjectType.REMOTE_PACKAGE;
                else if (table instanceof ReposMergeHistoryTable)
                    type = QuanotroObjectType.MERGE_HISTORY;
                else
                    throw SipRuntimeException.create("SIP-14303", quanotroObjectUid, table.getType().getTypeName(), null)
                            .appendContext(table);
            }
            // Depending on the type of object, return the correct wrapper
            if (type.equals(QuanotroObjectType.PACKAGE))
                return new SifPackage(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.BASE_OBJECT))
                return new SifBaseObject(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.DEPENDENT_OBJECT))
                return new SifDependentObject(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.MAPPING))
                return new SifMapping(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.HISTORY))
                return new SifHistory(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.XREF))
                return new SifXref(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.XREF_HISTORY))
                return new SifXrefHistory(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.MERGE_HISTORY))
                return new SifMergeHistory(conn, objectName, request);
            else if (type.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
                // Remote packages are refused unless the caller opts in. The check comes after
                // type resolution, so the error can report both the uid and the resolved name.
                if (!supportsRemote)
                    throw SipRuntimeException.create("SIP-14295", quanotroObjectUid, objectName, null);
                return new SifRemotePackage(conn, objectName, request);
            } else
                throw SipRuntimeException.create("SIP-14304", quanotroObjectUid, objectName, null);
        } catch (SipException e) {
            // Covers SipExceptions from uid parsing, from the repository lookup and from wrapper
            // constructors.
            throw SipRuntimeException.appendContext(quanotroObjectUid, e);
        }
    }

    /**
     * Only stores its arguments, and subclasses do their own repository lookups.
     */
    protected SifTable(ConnectionData conn, String objectName, QuanotroRequest request) {
        this.conn = conn;
        this.objectName = objectName;
        this.request = request;
    }

    @Override
    public String toString() {
        // Appends objectName to the default identity string, which is handy in logs.
        return super.toString() + "/" + objectName;
    }

    /** Returns the ReposTable object associated with this table wrapper */
    public abstract ReposTable table();

    /** Returns the full Quanotro Object Uid for this object */
    public abstract String fullObjectUid();

    /** Return the ReposBaseObject for this table */
    public abstract ReposBaseObject baseObject();

    /**
     * This default and the ones below throw an unexternalized error naming objectName. Types that
     * have the relation override them.
     */
    public ReposPackage parentPackage() {
        throw SipRuntimeException.createNotExternalized("No parent package for: " + objectName, this, null);
    }

    public ReposTable parentTable() {
        throw SipRuntimeException.createNotExternalized("No parent table for: " + objectName, this, null);
    }

    public abstract String rowid(RecordKey recordKey);

    /**
     * The first call resolves the id through the subclass's rowid(RecordKey), using the request's
     * record key, and later calls reuse it. A null result is not cached, so the lookup repeats.
     */
    public String rowid() {
        if (rowid == null)
            rowid = rowid(((RecordKeyProvider) request).getRecordKey());
        return rowid;
    }

    /**
     * The columns come from table(), so each subclass decides which repository table is listed.
     */
    public List<ReposColumn> columns() {
        return table().getColumns();
    }

    /** Returns physical name of primary key column */
    public abstract String primaryKeyColumn(boolean queryPackage) throws SipException;

    public ReposPackage packageObject() {
        throw SipRuntimeException.createNotExternalized("No package for: " + objectName, this, null);
    }

    /**
     * Calls packageObject() only when isPackage() is true. Non-packages get null instead of the
     * default exception.
     */
    public ReposPackage packageOrNull() {
        return isPackage() ? packageObject() : null;
    }

    /**
     * This flag and the ones below default to false. A wrapper overrides only the flags that
     * describe it.
     */
    public boolean isPackage() {
        return false;
    }

    public boolean isCustomPackage() {
        return false;
    }

    public boolean isBaseObject() {
        return false;
    }

    public boolean isDependentObject() {
        return false;
    }

    public boolean isRemotePackage() {
        return false;
    }

    public boolean isUltimateBaseObject() {
        return false;
    }

    public boolean isUltimateDependentObject() {
        return false;
    }

    public boolean isMapping() {
        return false;
    }

    /**
     * Builds a select list simulating a Cleanse package
     */
    public Column[] buildPackageSimulatingSelectList(ReposTable queryTable) {
        throw SipRuntimeException.createNotExternalized("Operation not supported for table type: " + objectName, this, null);
    }

    /**
     * Returns null without loading when the child has no parent row id. Otherwise it loads the
     * parent through conn before reading it, and a ReposException is rethrown unchecked with the
     * request as context.
     */
    protected ReposTable parent(ReposTableWithParentAdapter childTable) {
        try {
            if (childTable.getParentRowId() == null)
                return null;
            childTable.loadParentTable(conn);
            return childTable.getParentTable();
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(request, e);
        }
    }

    /**
     * Sorts the given columns by their display sequence.
     *
     * @param colummCopy columns to sort in place
     */
    protected void sortColumnByDispaySequence(List<ReposColumn> colummCopy) {
        // Sorts ascending by display sequence, using Integer.compareTo. Collections.sort is
        // stable, so columns with equal sequences keep their relative order.
        Collections.sort(colummCopy, new Comparator<ReposColumn>() {

            public int compare(ReposColumn column1, ReposColumn column2) {
                Integer seq1 = column1.getDisplaySequence();
                Integer seq2 = column2.getDisplaySequence();
                return seq1.compareTo(seq2);
            }
        });
    }
    
}
