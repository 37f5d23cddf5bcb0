/*
 * Holds an in-memory copy of repository content, data objects grouped by type and blobs grouped by
 * table, along with a few descriptive values such as database type, description, registration
 * name, last change date, XSD repository and database id. Callers fill it through putDataObjects
 * and putBlobs and read it back through loadDataObjects, findBlob and loadBlobs. The whole state,
 * scalar fields and both nested maps, is written and read through the Externalizable methods,
 * which must keep the same field order. A list of required types decides whether an unknown type
 * yields an empty list or null.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RawRepository implements Externalizable {

    private static final Logger LOG = Logger.getLogger(RawRepository.class);

    // types for which an empty list is returned when nothing was stored
    private static final DataObjectType[] REQUIRED_TYPES = new DataObjectType[]{
        DataObjectType.SYSTEM,
        DataObjectType.TABLE,
        DataObjectType.COLUMN,
        DataObjectType.SYS_COL_TRUST,
        DataObjectType.SEQUENCE,
        DataObjectType.DISTINCT_SYSTEM,
        DataObjectType.GOLDEN_SOURCE_SYSTEM,
        DataObjectType.KEY_CONSTRAINT,
        DataObjectType.KEY_CONSTRAINT_COLUMN,
        DataObjectType.QUERY_GROUP,
        DataObjectType.QUERY2,
        DataObjectType.QUERY_SQL,
        DataObjectType.MATCH_RULE_SET,
        DataObjectType.MATCH_RULE,
        DataObjectType.MATCH_RULE_COMPONENT,
        DataObjectType.MATCH_COLUMN,
        DataObjectType.MATCH_COLUMN_SOURCE_COLUMN,
        DataObjectType.MATCH_PATH_COMPONENT,
        DataObjectType.MATCH_PATH_COMPONENT_FILTER,
        DataObjectType.MATCH_POPULATION,
        DataObjectType.KEY_MATCH,
        DataObjectType.VALIDATION_RULE2,
        DataObjectType.VALIDATION_RULE_COLUMN,
        DataObjectType.VALIDATION_RULE_SQL_COLUMN,
        DataObjectType.CLEANSE_MATCH_SERVER,
        DataObjectType.CLEANSE_MAPPING,
        DataObjectType.CLEANSE_COLUMN_MAPPING,
        DataObjectType.CLEANSE_FUNCTION_LIBRARY,
        DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY,
        DataObjectType.CLEANSE_FUNCTION,
        DataObjectType.CLEANSE_FUNCTION_PARAMETER,
        DataObjectType.CLEANSE_GRAPH,
        DataObjectType.CLEANSE_GRAPH_COMPONENT,
        DataObjectType.CLEANSE_GRAPH_LINK,
        DataObjectType.CLEANSE_CASE_VALUE,
        DataObjectType.CLEANSE_LIST_ITEM,
        DataObjectType.DATABASE_VERSION,
        DataObjectType.SIF_ORS_CONFIG,
        DataObjectType.VIRTUAL_SCHEMA_CHANGE,
        DataObjectType.HM_BO_CLASS,
        DataObjectType.HM_BLOB,
        DataObjectType.HM_SANDBOX,
        DataObjectType.HM_RELATIONSHIP_TYPE,
        DataObjectType.HM_HIERARCHY,
        DataObjectType.HM_RELATIONSHIP,
        DataObjectType.HM_NODE_OBJECT,
        DataObjectType.HM_NODE,
        DataObjectType.HM_RELATIONSHIP_OBJECT,
        DataObjectType.HM_REL_OBJECT_FKS,
        DataObjectType.HM_PROFILE,
        DataObjectType.HM_PACKAGE,
        DataObjectType.HM_COLUMN_PACKAGE,
        DataObjectType.HM_PACKAGE_USAGE_TYPE,

        DataObjectType.MESSAGE_QUEUE_RULE2,
        DataObjectType.MESSAGE_QUEUE_RULE_COLUMN,
        DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM,

        DataObjectType.CUSTOM_GUI_FUNCTION,

        DataObjectType.JOB_GROUP,
        DataObjectType.JOB_GROUP_ITEM, 

        DataObjectType.TABLE_OBJECT,

        DataObjectType.VIRTUAL_SCHEMA_CHANGE,

        DataObjectType.SUBJECT_AREA,

        DataObjectType.TASK_ASSIGNMENT_CONF,
        DataObjectType.DATA_SECURITY_FILTER,

        // Common SAM
        DataObjectType.USER_IN_DATABASE,
        DataObjectType.USER_GROUP,
        DataObjectType.SAM_RESOURCE,
        DataObjectType.SAM_RESOURCE_GROUP,
        DataObjectType.SAM_RESOURCE_MAPPING,
        DataObjectType.SAM_ROLE,
        DataObjectType.SAM_ROLE_GROUP,
        DataObjectType.SAM_ROLE_USER_REL,
        DataObjectType.SAM_ROLE_PRIVS,
        // Audit Manager
        DataObjectType.AM_RULE,
        DataObjectType.AM_RULE_ACTION,
        DataObjectType.AM_AUDIT_RULESET,
        DataObjectType.AM_ACTION_LIB,
        DataObjectType.AM_ACTION_LIB_PARAM,
        DataObjectType.AM_ACTION,
        // component instance
        DataObjectType.COMPONENT_INSTANCE,

        DataObjectType.PERIOD_TYPE,
        DataObjectType.HIERARCHY_CONFIG,
    };

    static {
         // Sorting is required because loadDataObjects looks types up with Arrays.binarySearch,
         // which gives undefined results on an unsorted array.
         Arrays.sort( REQUIRED_TYPES );
    }

    // dbobjtype - map<primarykey,DataObject>
    private Map<String, Map<String, DataObject>> allObjects = new HashMap<>();

    // table - map<blob_id,RepositoryBlob>
    private Map<String, Map<String, RepositoryBlob>> allBlobs = new HashMap<>();

    // database type
    private String dbtype;
    // repository description
    private String description;
    // registration name
    private String registrationName;
    // last change date from C_REPOS_DB_RELEASE
    private Timestamp  lastChangeDate;
    // xsd repository
    private XsdRepository xsdRepository;
    
    /**
     * Returned as is by getDatabaseId and written last among the scalar values during
     * externalization.
     */
    private String databaseId;

    /**
     * Set data objects for particular type.
     *
     * @param dataObjectType
     * @param list list of DataObjects
     */
    @SuppressWarnings("rawtypes")
    public void putDataObjects( DataObjectType<?> dataObjectType, @SuppressWarnings("unchecked")List<?
            extends DataObject> list ) {
        // An empty or null list leaves any map already stored for this type untouched rather than
        // clearing it.
        if (list == null || list.isEmpty()) {
            return;
        }

        // A LinkedHashMap keeps the order of the input list, so loadDataObjects returns objects in
        // the order they were put.
        Map<String, DataObject> map= new LinkedHashMap<String, DataObject>();
        // put the list of provided data objects
        // using DataObject#getFullPrimaryKey or DataObject#getPrimaryKey
        // into single map(string=>DataObject)
        String key = dataObjectType.toString();
        for( DataObject dataObject : list ) {
            if( dataObject == null ) {
                continue;
            }

            putDataObject( map, key, dataObject );
        }
        // A non-empty list replaces the whole previous map for this type, so objects are not
        // merged across calls.
        allObjects.put( key, map );
    }


    /**
     * Keys an object by its full primary key, or by its primary key when there is no full key. An
     * object with neither key is logged at debug level and dropped. With debug logging on, a key
     * already in the map keeps its first object and the later one is only logged.
     */
    private static void putDataObject( Map<String, DataObject> map, String type, DataObject dataObject ) {
        String key= dataObject.getFullPrimaryKey();
        if( key == null ) {
            key= dataObject.getPrimaryKey();
        }
        if( key == null ) {
            LOG.debug( "DataObject " + type + " without primary key: " + dataObject );
            return;
        }

        if( LOG.isDebugEnabled() && map.containsKey( key ) ) {
            LOG.debug( "Duplicate DataObject " + dataObject.getDataObjectType() + " primary key: " + dataObject );
        }
        else {
            map.put( key, dataObject );
        }
    }

    public void putBlobs( List<? extends RepositoryBlob> list ) {

        if (list == null || list.isEmpty()) {
            return;
        }

        // The table name comes from the first blob only, so every blob in one call is filed under
        // that table.
        RepositoryBlob firstObject = list.get( 0 );
        String tableName = firstObject.getTable();

        // A plain HashMap is used, so loadBlobs returns blobs in no particular order.
        Map<String, RepositoryBlob> map = new HashMap<String, RepositoryBlob>();
        for( RepositoryBlob blob : list ) {
            // The id is cast to String, so a blob whose id is some other type fails here with a
            // ClassCastException.
            String key = (String) blob.getId();
            if( key == null ) {
                LOG.debug( "RepositoryBlob without id. Table: " + tableName + " blob: " + blob );
                continue;
            }

            if( LOG.isDebugEnabled() && map.containsKey( key ) ) {
                LOG.debug( "Duplicate RepositoryBlob table: " + tableName + " id: " + blob );
            }
            else {
                map.put( key, blob);
            }
        }
        // Replaces any earlier map for the same table, as putDataObjects does for types.
        allBlobs.put( tableName, map);

    }

    /**
     * Returns loaded data
     *
     * @param type
     * 
     * @return list of loaded objects
     */

    public <T extends DataObject> List<T> loadDataObjects( DataObjectType<T> type ) {
        // Returns a fresh list built from the stored map, so changing it leaves the repository
        // unchanged. A stored type gives its objects, a type that was never stored but appears in
        // the sorted required list gives an empty list, and any other type gives null.
        List<T> list = null;

        String key = type.toString();
        if( allObjects.containsKey( key ) ) {
             @SuppressWarnings("unchecked")
            Map<String,T> map = (Map<String,T>) allObjects.get( key );
            list = new ArrayList<T>( map.values() );
        }
        else if( Arrays.binarySearch( REQUIRED_TYPES, type ) >= 0 ) {
            list = new ArrayList<T>();
        }
        return list;
    }


    public byte[] findBlob( String tableName, Object id ) {
        // Gives the blob bytes for a table and id, or null when the table or the id is absent. The
        // id must equal the String key used in putBlobs.
        Map<String,?> map = (Map<String, ?>)allBlobs.get( tableName );
        if( map != null ) {
            RepositoryBlob blob = (RepositoryBlob)map.get( id );
            if( blob != null ) {
                return blob.getBytes();
            }
        }
        return null;
    }

    public List<RepositoryBlob> loadBlobs( String tableName ) {
        // Always returns a new list, which is empty for an unknown table, so callers never receive
        // null.
        Map<String,RepositoryBlob> map = allBlobs.get( tableName );
        if( map != null ) {
               return new ArrayList<RepositoryBlob>(map.values());
        }
        return new ArrayList<RepositoryBlob>();
    }


    public String getDatabaseType() {
        return dbtype;
    }

    public void setDatabaseType( String databaseType ) {
        this.dbtype = databaseType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId( String databaseId ) {
        this.databaseId = databaseId;
    }

    public String getRegistrationName() {
        return registrationName;
    }

    public void setRegistrationName( String registrationName ) {
        this.registrationName = registrationName;
    }

    public Timestamp getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate( Timestamp lastChangeDate ) {
        this.lastChangeDate = lastChangeDate;
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException {
        // The scalar values are written in a fixed order that readExternal reads back in the same
        // order. Reordering either method breaks every stream written before the change.
        out.writeObject( dbtype );
        out.writeObject( description );
        out.writeObject( registrationName );
        out.writeObject( lastChangeDate );
        out.writeObject( xsdRepository );
        out.writeObject( databaseId );

        // <String, Map<String, DataObject>> allObjects
        out.writeInt( allObjects.size() );
        for( Map.Entry< String, Map<String, DataObject>> mapEntry: allObjects.entrySet() ) {
            out.writeObject( mapEntry.getKey() );
            Map<String,DataObject> map = mapEntry.getValue();
            out.writeInt( map.size() );
            for( Map.Entry< String, DataObject> entry: map.entrySet() ) {
                out.writeObject( entry.getKey() );
                out.writeObject( entry.getValue() );
            }
        }

        // <String, Map<String, RepositoryBlob>> allBlobs;
        out.writeInt( allBlobs.size() );
        for( Map.Entry< String, Map<String, RepositoryBlob>> mapEntry: allBlobs.entrySet() ) {
            out.writeObject( mapEntry.getKey() );
            Map<String, RepositoryBlob> map = mapEntry.getValue();
            out.writeInt( map.size() );
            for( Map.Entry< String, RepositoryBlob> entry: map.entrySet() ) {
                out.writeObject( entry.getKey() );
                out.writeObject( entry.getValue() );
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        // Reads back in exactly the order writeExternal wrote, and the casts fail if the stream
        // was written in another layout.
        dbtype = (String) in.readObject();
        description = (String) in.readObject();
        registrationName = (String) in.readObject();
        lastChangeDate = (Timestamp)in.readObject();
        xsdRepository = (XsdRepository)in.readObject();
        databaseId = (String)in.readObject();

        // <String, Map<String, DataObject>> allObjects
        int allObjectsSize = in.readInt();
        for( int allObjectsIndex = 0; allObjectsIndex < allObjectsSize; allObjectsIndex++ ) {
            String type = (String) in.readObject();
            int mapSize = in.readInt();
            // Rebuilding as a LinkedHashMap preserves the entry order that was written, keeping
            // loadDataObjects order stable after a round trip.
            Map<String, DataObject> map = new LinkedHashMap<String, DataObject>(mapSize);
            for( int mapIndex = 0; mapIndex < mapSize; mapIndex++ ) {
                String key = (String) in.readObject();
                DataObject value = (DataObject) in.readObject();
                map.put( key, value );
            }
            // Entries are added to the existing maps, not replacing them, so reading into an
            // instance that already holds data merges the two.
            allObjects.put( type, map);
        }

        // <String, Map<String, RepositoryBlob>> allBlobs;
        int allBlobsSize = in.readInt();
        for( int allBlobssSizeIndex = 0; allBlobssSizeIndex < allBlobsSize; allBlobssSizeIndex++ ) {
            String table = (String) in.readObject();
            int mapSize = in.readInt();
            Map<String, RepositoryBlob> map = new HashMap<String, RepositoryBlob>(mapSize);
            for( int mapIndex = 0; mapIndex < mapSize; mapIndex++ ) {
                String key = (String) in.readObject();
                RepositoryBlob value = (RepositoryBlob) in.readObject();
                map.put( key, value );
            }
            allBlobs.put( table, map);
        }

    }

    /**
     * Counts data objects across all types plus blobs across all tables. For example, 3 tables
     * with 10 objects each and 2 blobs give 32.
     */
    public int getObjectsCount () {
        int count = 0;

        for (Map<?,?> m: allObjects.values()) {
            count += m.size();
        }

        for (Map<?,?> m: allBlobs.values()) {
            count += m.size();
        }

        return count;
    }


    public XsdRepository getXsdRepository() {
        return xsdRepository;
    }


    public void setXsdRepository( XsdRepository xsdRepository ) {
        this.xsdRepository = xsdRepository;
    }
    
}
