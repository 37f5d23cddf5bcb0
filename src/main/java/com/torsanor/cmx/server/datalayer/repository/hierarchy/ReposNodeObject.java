package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Hierarchy node object backed by one HM_NODE_OBJECT row, with its base table, an optional key
 * constraint to a node-type table and its node types. Equality and hash use the rowid, but
 * ordering uses the table display name, so compareTo and equals can disagree.
 */
public class ReposNodeObject
    extends ReposHmObject
{
    private static final long serialVersionUID = 1L;
    /**
     * The logger is registered under ReposRelationshipObject, so this class's debug output appears
     * under that category.
     */
    private static final Logger log = Logger.getLogger(ReposRelationshipObject.class);

    private ReposHmNodeObjectDataObject nodeObjectDataObject = null;
    private ReposKeyConstraint nodeTypeConstraint = null;
    private List<ReposBoClass> nodeTypes = null;


    public static ReposNodeObject getInstance(ConnectionData connData, String rowidNodeObject)
        throws DataAccessException, ReposException
    {
        DataAccessManager mgr = new DataAccessManager(connData);
        QueryCriteria qry = new QueryCriteriaSimple("ROWID_NODE_OBJECT", ComparisonOperator.EQUALS, rowidNodeObject);
        ReposHmNodeObjectDataObject nodeObj =
            (ReposHmNodeObjectDataObject) mgr.loadDataObject(DataObjectType.HM_NODE_OBJECT, qry);
        // SIP-15203 is raised when no row matches the rowid.
        if (nodeObj == null)
        {
            throw new ReposException("SIP-15203", new Object[] { "HM Node Object", rowidNodeObject }, null, null);
        }
        return new ReposNodeObject(connData, nodeObj);
    }

    /**
    * Gets the NodeObject that uses the table specified by <code>rowidTable</code>.
    * @param connData the connection data
    * @param rowidTable the rowid of the table
    * @return the NodeObject using the table
    * @throws DataAccessException
    * @throws ReposException if no NodeObject uses the table
    */
    public static ReposNodeObject getInstanceByTableRowid(ConnectionData connData, String rowidTable)
        throws DataAccessException, ReposException
    {
        DataAccessManager mgr = new DataAccessManager(connData);
        QueryCriteria qry = new QueryCriteriaSimple("ROWID_TABLE", ComparisonOperator.EQUALS, rowidTable);
        ReposHmNodeObjectDataObject nodeObj =
            (ReposHmNodeObjectDataObject) mgr.loadDataObject(DataObjectType.HM_NODE_OBJECT, qry);
        if (nodeObj == null)
        {
            throw new ReposException("SIP-15203", new Object[] { "HM Node Object", rowidTable }, null, null);
        }
        return new ReposNodeObject(connData, nodeObj);
    }

    //this constructor does not load any associated data
    public ReposNodeObject(ReposHmNodeObjectDataObject nodeObjectDataObject)
    {
        this.nodeObjectDataObject = nodeObjectDataObject;
    }

    private ReposNodeObject(ConnectionData connData, ReposHmNodeObjectDataObject nodeObjectDataObject)
        throws DataAccessException, ReposException
    {
        this(nodeObjectDataObject);
        loadAssociatedData(connData);
    }

    public void loadAssociatedData(ConnectionData connData)
        throws DataAccessException, ReposException
    {
        // The base table is always loaded. The constraint and its tables are loaded only when a
        // key constraint rowid is set.
        table = ReposBaseObject.getBaseObject(connData, nodeObjectDataObject.getRowidTable());
        if (nodeObjectDataObject.getRowidKeyConstraint() != null)
        {
            nodeTypeConstraint = ReposKeyConstraint.getConstraint(connData, nodeObjectDataObject.getRowidKeyConstraint());
            nodeTypeConstraint.loadTablesIntoConstraint(connData);
        }
        loadNodeTypes(connData);
    }

    public void loadNodeTypes(ConnectionData connData)
        throws DataAccessException
    {
        // The list is wrapped in a synchronized view. Iterating over it still needs the caller to
        // hold the list's lock.
        nodeTypes = Collections.synchronizedList(ReposBoClass.loadBoClasses(connData,
            nodeObjectDataObject.getRowid()));
    }

    public List<ReposBoClass> getNodeTypes()
    {
        return nodeTypes;
    }

    /**
     * This is true when the node object has at least one node type. It throws if the node types
     * were never loaded.
     */
    boolean hasRelationshipTypes()
    {
        if (getNodeTypes().isEmpty())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
    * Checks to see whether this NodeObject has the given NodeType in its collection of NodeTypes.
    * @param nodeType the NodeType to look for
    * @return true if the NodeType belongs to this NodeObject
    */
    boolean hasNodeType(ReposBoClass nodeType)
    {
        return getNodeTypes().contains(nodeType);
    }

    @Override
    public boolean isValidPackage(ReposPackage pkg, boolean forPut)
        throws ReposException
    {
        //if this Hm object isn't valid in this package, return false.
        if (!super.isValidPackage(pkg, forPut))
        {
            return false;
        }
        ReposColumn col = getChildNodeTypeColumn(pkg);
        if (col == null)
        {
            return false;
        }
        // For a put, the package column must also be writable.
        if (forPut && col.isReadOnly())
        {
            return false;
        }
        return true;
    }

    @Override
    public String getPrimaryKey()
    {
        return nodeObjectDataObject.getPrimaryKey();
    }

    @Override
    public String toString()
    {
        return "Node Object: Rowid=" + getPrimaryKey() + ", Table=" + nodeObjectDataObject.getRowidTable()
            + ", Key Constraint=" + nodeObjectDataObject.getRowidKeyConstraint();
    }

    /**
     * Compare the rowids of the node objects for equality
     * @param that Another node object to compare to this one
     * @return TRUE if the object passed in is a node object with the same
     * rowid as this one
     */
    @Override
    public boolean equals(Object that)
    {
        if ((that == null) || !(that instanceof ReposNodeObject))
        {
            return false;
        }
        else
        {
            // The comparison uses the primary key, which is null for a new object until
            // getHubObject assigns one, so equals can throw NullPointerException then.
            return nodeObjectDataObject.getPrimaryKey().equals(((ReposNodeObject) that).getPrimaryKey());
        }
    }

    /**
     * The hash code is dependent on the <code>equals()</code> method.
     * @return The hash code for the node object
     */
    @Override
    public int hashCode()
    {
        return getPrimaryKey().hashCode();
    }

    /**
     * Compares the display names of the tables of both node objects, ignoring case.
     * @param that Another node object to compare to this one
     * @return Less than zero if this is less than the parameter, zero if both are
     * equal and greater than zero if greater
     */
    @Override
    public int compareTo(Object that)
    {
        ReposNodeObject tempObj = (ReposNodeObject) that;
        // Throws ClassCastException for anything other than a ReposNodeObject. Both tables must be
        // loaded.
        return table.getDisplayName().compareToIgnoreCase(tempObj.getTable().getDisplayName());
    }

    public ReposHmNodeObjectDataObject getReposHmNodeObjectDataObject()
    {
        return nodeObjectDataObject;
    }

    @Override
    public ReposHmBase commit(ConnectionData connData)
        throws SipException
    {
        log.debug("Committing " + toString());
        DataAccessManager dam = new DataAccessManager(connData);
        ReposObjectControlAdapter.oldCommitWarning(connData);
        // After the commit the row is read back by primary key, so the in-memory object picks up
        // database-assigned state. If the row cannot be reloaded, this throws and the old data
        // object is kept.
        dam.commit(nodeObjectDataObject);
        //Refresh the state of the data object from the database
        ReposHmNodeObjectDataObject dataObj =
            (ReposHmNodeObjectDataObject) dam.loadDataObject(DataObjectType.HM_NODE_OBJECT,
                new QueryCriteriaSimple("ROWID_NODE_OBJECT", ComparisonOperator.EQUALS,
                    nodeObjectDataObject.getPrimaryKey()));
        if (dataObj == null)
        {
            throw new DataAccessException("Unable to load Node Object from the database: " + toString());
        }
        nodeObjectDataObject = dataObj;
        ReposObjectControlAdapter.oldCommitWarning(connData);
        return this;
    }

    @Override
    public HubObject getHubObject(MrmRepository repository)
    {
        //If the object is new, assign a new rowId
        if (nodeObjectDataObject.isNew())
        {
            // A new object gets its rowid here, before the MRM object is built from it. Calling
            // this twice on a new object would assign a second rowid.
            nodeObjectDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
        }
        //Create an instance of MRM object
        return (HmEntityObject) ReposObjectControlAdapter.createMrmObject(nodeObjectDataObject);
    }

    @Override
    public ReposHmBase commit(ConnectionData connData, MrmRepository repository)
        throws SipException
    {
        log.debug("Committing " + toString());
        //Create an instance of MRM object
        HubObject hubObject = getHubObject(repository);
        // Existing objects are pushed into the repository. New ones get a rowid from getHubObject,
        // are added to the repository and then flagged as existing, so a second commit takes the
        // update path.
        if (!nodeObjectDataObject.isNew())
        {
            ReposObjectControlAdapter.updateReposObject(repository, hubObject);
        }
        if (nodeObjectDataObject.isNew())
        {
            repository.getHmEntityObjects().add((HmEntityObject) hubObject);
            //Mark the data object as existing
            nodeObjectDataObject.forceExisting();
        }
        return this;
    }

    @Override
    public void delete(ConnectionData connData)
        throws SipException
    {
        log.debug("Inactivating " + toString());
        ReposObjectControlAdapter.oldCommitWarning(connData);
        //inactivate the node object
        nodeObjectDataObject.markAsDeleted();
        //inactivate the node types as well
        for (ReposBoClass boClass : getNodeTypes())
        {
            boClass.delete(connData);
        }
        DataAccessManager dataAccessManager = new DataAccessManager(connData);
        //commit the node object
        dataAccessManager.commit(nodeObjectDataObject);
        ReposObjectControlAdapter.oldCommitWarning(connData);
    }

    @Override
    public void delete(ConnectionData connData, MrmRepository repository)
        throws SipException
    {
        super.delete(connData, repository);
        // The constraint rowid may be null when the node object has no node-type constraint. In
        // that case the lookup is expected to find nothing and the cleanup below is skipped.
        String fkToParent = nodeObjectDataObject.getRowidKeyConstraint();
        //remove the node object's key constraint
        MrmForeignKey mrmFkToParent = repository.findForeignKeyById(fkToParent);
        if (mrmFkToParent != null)
        {
            repository.getForeignKeys().remove(mrmFkToParent);
            String tableRowId = mrmFkToParent.getConstraintTableRowId();
            if (tableRowId != null)
            {
                MrmTable boTable = repository.findTableById(tableRowId);
                if (boTable != null)
                {
                    List<MrmTable> childTables = boTable.getChildTables();
                    for (MrmTable childTable : childTables)
                    {
                        // Only staging child tables of the constrained base object are touched.
                        // Their lookup columns that point at a parent column of the removed key
                        // would otherwise refer to a constraint that no longer exists.
                        if (childTable.getTableType() == TableType.STAGING.getId())
                        {
                            List<MrmColumn> stagingColumns = childTable.getColumns();
                            List<String> constraintsRowIds = mrmFkToParent.getParentColumnRowids();
                            for (MrmColumn stagingColumn : stagingColumns)
                            {
                                // Lookup rowids are trimmed before the comparison, because the
                                // stored values may carry padding. The parent column rowids are
                                // compared as they are.
                                if (stagingColumn.getColumn().getLookupColumnRowId() != null
                                    && constraintsRowIds.contains(stagingColumn.getColumn().getLookupColumnRowId().trim()))
                                {
                                    stagingColumn.getColumn().setLookupColumnRowId(null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setNodeTypes(List relationshipTypes)
    {
        // This wraps the given list without copying it, so later changes to the caller's list show
        // up here.
        nodeTypes = Collections.synchronizedList(relationshipTypes);
    }

    public ReposKeyConstraint getNodeTypeConstraint()
    {
        return nodeTypeConstraint;
    }

    /**
     * Convenience method that returns the TableColumn that holds the
     * NodeType code associated with this NodeObject.
     *
     * @return  the NodeType TableColumn
     */
    ReposColumn getChildNodeTypeColumn()
    {
        // Assumes the constraint is loaded and has at least one column. Calling this without a key
        // constraint throws NullPointerException.
        return nodeTypeConstraint.getConstraintColumns().get(0);
    }

    /**
     * Retrieves the package column based on the NodeType column, or null if no package is given.
     */
    ReposColumn getChildNodeTypeColumn(ReposPackage pkg)
    {
        if (pkg != null)
        {
            //it's really ok to use the childtype column directly here because
            //only one column can exist on the parent side of the constraint
            return pkg.getColumnByParentRowId(getChildNodeTypeColumn().getPrimaryKey());
        }
        else
        {
            return null;
        }
    }

    ReposColumn getParentNodeTypeColumn()
    {
        return nodeTypeConstraint.getParentColumns().get(0);
    }

    public String getEntityTypeRowidByKey(ReposHmConfig hmConfig, String key)
    {
        //get the column on the parent side of the constraint
        ReposColumn column = nodeTypeConstraint.getParentColumns().get(0);
        // If the parent side of the constraint is ROWID_OBJECT, the key already is the node type
        // rowid. Otherwise the key is a code that has to be resolved through the config.
        boolean usesRowid = column.getPhysicalName().equals("ROWID_OBJECT");
        //if the column being used in the constraint is the rowid column, then we can
        //return the key directly
        if (usesRowid)
        {
            return key;
        }
        else
        {
            //otherwise, we need to get the nodetype by its code and return its rowid
            ReposBoClass nodeType = hmConfig.getBoClassByCode(key);
            //if the node type is found return its rowid, else return null
            return (nodeType == null ? null : nodeType.getPrimaryKey());
        }
    }

    /**
     * Returns a <code>List</code> of all <code>ReposNodeObject</code>s
     * @param connData - <code>ConnectionData</code> object
     * containing the connection criteria
     * @return <code>List</code> of all <code>ReposNodeObject</code>s
     * @throws DataAccessException
     * @throws ReposException
     */
    public static List getAllNodeObjects(ConnectionData connData)
        throws DataAccessException, ReposException
    {
        DataAccessManager dam = new DataAccessManager(connData);
        List relObjects = dam.loadDataObjects(DataObjectType.HM_NODE_OBJECT);

        List resultList = new ArrayList();
        for (int i = 0; i < relObjects.size(); i++)
        {
            resultList.add(new ReposNodeObject(connData, (ReposHmNodeObjectDataObject) relObjects.get(i)));
        }

        return resultList;
    }

    /**
     * Builds a map from node type rowid to node object. Node objects with no node types are left
     * out. Every node object is fully loaded first, so each one costs its own queries.
     */
    public static Map getNodeObjectsThatHaveNodeTypes(ConnectionData connData)
        throws DataAccessException, ReposException
    {
        Map result = new HashMap();
        List allNodeObjects = ReposNodeObject.getAllNodeObjects(connData);
        //make a map (indexed on the rowid of the nodetype) of all the node objects, so that
        //when processing relationships, we can create a new relationship object directly
        //from the known relationships structure, without going back to the database.
        for (int index = 0; index < allNodeObjects.size(); index++)
        {
            ReposNodeObject curNode = (ReposNodeObject) allNodeObjects.get(index);
            //only node objects that have node types are added
            if (curNode.getNodeTypes().size() > 0)
            {
                for (Iterator typeIt = curNode.getNodeTypes().iterator(); typeIt.hasNext();)
                {
                    // Each node type rowid is trimmed before use as a key. If two node objects
                    // share a node type rowid, the one processed later replaces the earlier entry.
                    result.put(((ReposBoClass) typeIt.next()).getPrimaryKey().trim(), curNode);
                }
            }
        }
        return result;
    }

    public static ReposNodeObject getInstance(String rowidNodeType, Map nodeTypeToNodeObject)
    {
        // Keys in the map are trimmed rowids, so the lookup key is trimmed too. Padded rowids
        // would otherwise miss. A null rowidNodeType throws NullPointerException.
        return (ReposNodeObject) nodeTypeToNodeObject.get(rowidNodeType.trim());
    }

}
