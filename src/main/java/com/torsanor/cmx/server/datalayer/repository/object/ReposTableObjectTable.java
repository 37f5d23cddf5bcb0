/*
 * Read-only view that joins a table object row with its owning table and its object function type.
 * getUserStoredProcs loads the table objects matched by the user stored procedure criteria. It
 * then loads all tables and all object types once, indexes them, and pairs each table object with
 * its matches. Instances come only from that method or from duplicate, and commit and delete
 * always throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposObjectFunctionTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaUserStoredProc;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReposTableObjectTable extends ReposObjectControlAdapter
        implements ReposObject, Serializable {

    /**
     * These three are set only in the constructor. When a lookup in getUserStoredProcs misses,
     * tableDataObj or objFuncTypeDataObj is null, and the getters that read it then throw
     * NullPointerException.
     */
    private ReposTableObjectTableDataObject tableObjDataObj = null;
    private ReposTableDataObject tableDataObj = null;
    private ReposObjectFunctionTypeDataObject objFuncTypeDataObj = null;

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Any of the three loads can throw DataAccessException, which propagates unchanged.
     */
    public static List getUserStoredProcs(ConnectionData connData)
            throws DataAccessException {
        DataAccessManager mgr = new DataAccessManager(connData);
        // load the table objects that are user stored procedures
        List tableObjList = mgr.loadDataObjects(DataObjectType.TABLE_OBJECT_TABLE, new QueryCriteriaUserStoredProc());
        // Returns early when nothing matched, which skips the table and object type loads; the
        // shared immutable empty list is returned.
        if (tableObjList.isEmpty()) {
            return Collections.EMPTY_LIST;
        } else {
            // get the tables info
            Map tableMap = ReposUtil.convertDataObjectCollectionToMap(mgr.loadDataObjects(DataObjectType.TABLE));
            // get the function types
            List objFuncTypeList = mgr.loadDataObjects(DataObjectType.OBJECT_TYPE);
            // create a map for the function types
            Map objFuncTypeMap = new HashMap();
            // Keys are trimmed function type codes, so padded and unpadded codes meet. If two
            // object types trim to the same code, for example "RH " and "RH", the later one in the
            // list wins.
            for (int index = 0; index < objFuncTypeList.size(); index++) {
                ReposObjectFunctionTypeDataObject curObj = (ReposObjectFunctionTypeDataObject)
                        objFuncTypeList.get(index);
                objFuncTypeMap.put(curObj.getFunctionTypeCode().trim(), curObj);
            }

            // now put the table objs into the result list
            List result = new ArrayList();
            // Results keep the order of tableObjList. The owning row id and the function type code
            // are trimmed before lookup, and a missing entry is passed on as null.
            for (int index = 0; index < tableObjList.size(); index++) {
                ReposTableObjectTableDataObject curObj = (ReposTableObjectTableDataObject)
                        tableObjList.get(index);
                result.add(new ReposTableObjectTable(curObj,
                        (ReposTableDataObject)
                                tableMap.get(curObj.getOwningTableRowId().trim()),
                        (ReposObjectFunctionTypeDataObject)
                                objFuncTypeMap.get(curObj.getObjectFunctionTypeCode().trim())));
            }
            return result;
        }
    }

    private ReposTableObjectTable(ReposTableObjectTableDataObject reposTableObjDO,
                                  ReposTableDataObject reposTableDO,
                                  ReposObjectFunctionTypeDataObject reposObjFuncTypeDO) {
        super();
        tableObjDataObj = reposTableObjDO;
        tableDataObj = reposTableDO;
        objFuncTypeDataObj = reposObjFuncTypeDO;
    }

    public String getObjectFunctionTypeDescription() {
        return objFuncTypeDataObj.getFunctionTypeDescription();
    }

    public String getOwningTableDisplayName() {
        return tableDataObj.getDisplayName();
    }

    public String getTableObjectName() {
        return tableObjDataObj.getObjectName();
    }

    public String getTableObjectDesc() {
        return tableObjDataObj.getDescription();
    }

    /**
     * @see ReposObject#getPrimaryKey()
     */
    public String getPrimaryKey() {
        // This is the owning table's key, not the table object's, so two procedures on the same
        // table report the same primary key.
        return tableDataObj.getPrimaryKey();
    }

    /**
     * @see ReposObject#commit(ConnectionData)
     */
    public void commit(ConnectionData connData) throws ReposException {
        throw new UnsupportedOperationException(
                "ReposTableObjectTable.commit() is not supported.");
    }

    /**
     * @see ReposObject#delete(ConnectionData)
     */
    public void delete(ConnectionData connData) throws ReposException {
        throw new UnsupportedOperationException(
                "ReposTableObjectTable.delete() is not supported.");
    }

    /**
     * @see ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        // Duplicates each of the three data objects; if a lookup left one null, this throws
        // NullPointerException.
        return new ReposTableObjectTable(
                (ReposTableObjectTableDataObject) tableObjDataObj.duplicate(),
                (ReposTableDataObject) tableDataObj.duplicate(),
                (ReposObjectFunctionTypeDataObject) objFuncTypeDataObj.duplicate());
    }
}
