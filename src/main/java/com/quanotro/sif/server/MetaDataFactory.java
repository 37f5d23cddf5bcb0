package com.quanotro.sif.server;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionParameterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseGraphLinkDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentConfDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.query.QueryColumnDescriptor;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.common.ResourceDataObject;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sam.common.QuanotroResources;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataBatchGroup;
import com.quanotro.sif.message.metadata.MetaDataCleanseFunction;
import com.quanotro.sif.message.metadata.MetaDataDependentObject;
import com.quanotro.sif.message.metadata.MetaDataMapping;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchPathComponent;
import com.quanotro.sif.message.metadata.MetaDataMatchPathComponentFilter;
import com.quanotro.sif.message.metadata.MetaDataMatchRule;
import com.quanotro.sif.message.metadata.MetaDataMatchRuleSet;
import com.quanotro.sif.message.metadata.MetaDataOrs;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataParameter;
import com.quanotro.sif.message.metadata.MetaDataPrimaryWorkflowEngine;
import com.quanotro.sif.message.metadata.MetaDataQuery;
import com.quanotro.sif.message.metadata.MetaDataQueryConstantColumn;
import com.quanotro.sif.message.metadata.MetaDataQueryFunctionColumn;
import com.quanotro.sif.message.metadata.MetaDataQueryGroup;
import com.quanotro.sif.message.metadata.MetaDataRelationship;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.message.metadata.MetaDataStageTable;
import com.quanotro.sif.message.metadata.MetaDataSystem;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.metadata.MetaDataWorkflowEngine;
import com.quanotro.sql.beans.SelectColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Every member is static, so the class holds no per-instance state. The static maps and lists
 * below are filled when the class loads and are only read afterward.
 */
public class MetaDataFactory {
   
    private static final Logger log = Logger.getLogger(MetaDataFactory.class);
    
    /**
     * Parent types accepted by createMetaDataTableList when listing dependent objects. The check
     * compares the QuanotroObjectType parsed from the parent uid against these entries with
     * List.contains.
     */
    private static final List<Object> dependentObjectParentTypes = Arrays.asList(
      new Object[] {QuanotroObjectType.BASE_OBJECT});
    /**
     * Parent types accepted when listing packages and staging tables. Both list builders pass this
     * same list, so a staging table list can be requested under a base object, package or
     * dependent object uid.
     */
    private static final List<Object> packageParentTypes = Arrays.asList(
      new Object[] {QuanotroObjectType.BASE_OBJECT, QuanotroObjectType.PACKAGE, QuanotroObjectType.DEPENDENT_OBJECT});
    /**
     * Parent types accepted when listing remote packages: only a base object uid passes the check.
     */
    private static final List<Object> remotePackageParentTypes = Arrays.asList(
      new Object[] {QuanotroObjectType.BASE_OBJECT});
      
    public static HashMap<String, ReposTableObjectDataObject>jobItemsHash = null;
    
    /**
     * Translates a parent uid's type into the TableType stored in the repository, so the list
     * builders can confirm that a parent uid with, for example, a PACKAGE prefix really names a
     * stored package. Only the four types put in the static block below are mapped.
     */
    private static final Map<QuanotroObjectType, TableType> quanotroObjectTypeToTableType = new HashMap<QuanotroObjectType, TableType>();
    
    static {
      // Each entry pairs a uid type with the table type of the same kind. The parent-type checks
      // in createMetaDataTableList and createMetaDataTableColumnList compare the mapped TableType
      // id against the stored table type.
      quanotroObjectTypeToTableType.put(QuanotroObjectType.BASE_OBJECT, TableType.BASE_OBJECT);
      quanotroObjectTypeToTableType.put(QuanotroObjectType.DEPENDENT_OBJECT, TableType.DEPENDENT_OBJECT);
      quanotroObjectTypeToTableType.put(QuanotroObjectType.PACKAGE, TableType.PACKAGE);
      quanotroObjectTypeToTableType.put(QuanotroObjectType.REMOTE_PACKAGE, TableType.REMOTE_PACKAGE);
    }
    
    /* BEGIN: 1- BASE OBJECTS */
    /**
     * createMetaDataBaseObject
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataBaseObject
     */
    public static MetaDataBaseObject createMetaDataBaseObject(ConnectionData connectionData, String uid) {
        // Passes no access decisions and no preloaded table record, so the table is looked up by
        // name and every column is included.
        return(createMetaDataBaseObject( connectionData, uid, null, null));
    }
    
    public static MetaDataBaseObject createMetaDataBaseObject(ConnectionData connectionData, String uid, 
                      Map<String, AuthorizationDecision> accessDecisions) {
      // Same as the two-argument form, but columns whose SAM resource uid maps to a denied
      // decision are left out.
      return( createMetaDataBaseObject( connectionData, uid, accessDecisions, null) );
    }
    
    /**
     * dataObject lets a caller that already holds the table record, such as getParentBaseObject
     * working from an MrmRepository, skip the repository lookup. With a null dataObject the table
     * is fetched by its stripped name.
     */
    public static MetaDataBaseObject createMetaDataBaseObject(ConnectionData connectionData, String uid, 
                Map<String, AuthorizationDecision> accessDecisions, ReposTableDataObject dataObject) {
      // The uid may arrive with its BASE_OBJECT prefix. From here on uid is the bare table name,
      // used both for the lookup and to rebuild the result uid with makeUid.
      uid = validateUid( uid, QuanotroObjectType.BASE_OBJECT );
        
      MetaDataBaseObject result = new MetaDataBaseObject();
  
      if( dataObject == null ) {
        try{
          // ReposTable.getTableByName is tried first. If it raises ReposException the record is
          // read directly through ReposFactory instead. A null from that fallback falls through to
          // the type check below, which then raises SIP-14137.
          dataObject = ReposTable.getTableByName( connectionData, uid ).getMetaData();
        } catch (ReposException e){
          // Have to try again!!!
          log.warn("Object not found in cache"+uid,e);
          dataObject = ReposFactory.getReposTableDataObject( connectionData, uid );
        }
      }
      
      // A missing record and a record of another table type, such as a package named with a base
      // object prefix, are treated the same way and both end in SIP-14137.
      if ((dataObject != null) && (dataObject.getType().intValue() == TableType.BASE_OBJECT.getId())) {
        result.setUid( QuanotroObjectType.BASE_OBJECT.makeUid(uid) );
        result.setName( dataObject.getTableName() );
        result.setDisplayName( dataObject.getDisplayName() );
        result.setDescription( dataObject.getDescription() );
        // History, trust and display indicators are stored as integers, and only the value 1
        // counts as enabled; 0 or any other number gives false.
        result.setHistoryEnabled( ( dataObject.getHistoryIndicator().intValue() == 1 ) );
        result.setTrustEnabled( ( dataObject.getTrustIndicator().intValue() == 1 ) );
        result.setVisible( ( dataObject.getDisplayIndicator().intValue() == 1 ) );
        result.setStateManagementEnabled( dataObject.getStateManagementIndicator() );
        // Base objects sit at the top of the table hierarchy, so their parent uid is always null.
        result.setParentUid( null );
        result.setLookupIndicator( dataObject.getLookupIndicator() );
        result.setVersioningEnabled( dataObject.getVersioningInd() );
        result.setNonContiguousIndicator( dataObject.getNonContiguousInd() );
        
        // The columns are fetched by both table name and table row id.
        List<ReposColumnDataObject> columns = ReposFactory.getTableColumns( connectionData, dataObject.getTableName(), dataObject.getRowId() );
        Iterator<ReposColumnDataObject> iter = columns.iterator();
   
        while( iter.hasNext() ) {
          ReposColumnDataObject columnData = iter.next();
          String name = columnData.getColumnName();
          
          // The SAM resource uid joins the connection's database id with the column uid built from
          // table|column. Keys in accessDecisions must use this exact format for the filter to
          // take effect.
          String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(dataObject.getTableName(), name)));
          // A column is dropped only when the map holds an entry for it whose decision is not
          // allowed. Columns without an entry, and all columns when the map is null, are kept. For
          // example, with the map {C2: denied} and columns C1, C2 and C3, the result holds C1 and
          // C3.
          if( accessDecisions != null && accessDecisions.containsKey( columnUid ) ) {
            AuthorizationDecision decision = accessDecisions.get(columnUid);
            if( decision.isAllowed() ) {
              MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
              addMetaDataToSortedList(result.getColumns(), columnMetaData);
            }
          } else {
            MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
            addMetaDataToSortedList(result.getColumns(), columnMetaData);
          }
        }
      }
      else {
        // The error arguments carry the object kind and the stripped name, not the prefixed uid
        // the caller passed.
        throw new SipRuntimeException("SIP-14137", new String[] {"base object", uid}, null, null);       
      }
  
      return result;
    }
  
    public static MetaDataDependentObject createMetaDataDependentObject(ConnectionData connectionData,String uid){
      // No access decisions, so every column of the dependent object is returned.
      return( createMetaDataDependentObject( connectionData, uid, null) );
    }
    /**
     * Follows the same steps as the base object builder, but copies fewer flags and resolves a
     * parent uid. accessDecisions is a raw Map whose values are cast to AuthorizationDecision.
     */
    public static MetaDataDependentObject createMetaDataDependentObject(ConnectionData connectionData,String uid,Map accessDecisions){
      uid = validateUid(uid, QuanotroObjectType.DEPENDENT_OBJECT);
   
      MetaDataDependentObject result = new MetaDataDependentObject();
      ReposTableDataObject dataObject = null;
      
      try{
        // As for base objects, a ReposException from the first lookup triggers a direct
        // ReposFactory read. Here the failure is logged at error level.
        dataObject = ReposTable.getTableByName( connectionData, uid ).getMetaData();
      } catch (ReposException e){
        log.error(e.getLocalizedMessage(), e);
        dataObject = ReposFactory.getReposTableDataObject( connectionData, uid ); 
      }
      if ((dataObject != null) && (dataObject.getType().intValue() == TableType.DEPENDENT_OBJECT.getId())) {
        result.setUid( QuanotroObjectType.DEPENDENT_OBJECT.makeUid(uid) );
        result.setName( dataObject.getTableName() );
        result.setDisplayName( dataObject.getDisplayName() );
        result.setDescription( dataObject.getDescription() );
        result.setVisible( ( dataObject.getDisplayIndicator().intValue() == 1 ) );
        // The parent is resolved by row id through getTableUid, which picks the uid prefix from
        // the parent's own table type. It yields null when that row id resolves to no table.
        if (dataObject.getParentRowId() != null) {
          result.setParentUid( getTableUid(connectionData, dataObject.getParentRowId()) );
        } else {
          result.setParentUid( null );
        }
        List columns = ReposFactory.getTableColumns( connectionData, dataObject.getTableName(), dataObject.getRowId() );
        Iterator iter = columns.iterator();
   
        while( iter.hasNext() ) {
          ReposColumnDataObject columnData = (ReposColumnDataObject)iter.next();
          String name = columnData.getColumnName();
          
          String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(dataObject.getTableName(), name)));
          // Same filtering rule as for base objects: only columns with an explicit, non-allowed
          // decision are skipped.
          if( accessDecisions != null && accessDecisions.containsKey( columnUid ) ) {
            AuthorizationDecision decision = (AuthorizationDecision)accessDecisions.get(columnUid);
            if( decision.isAllowed() ) {
              MetaDataTableColumn            columnMetaData = createMetaDataTableColumn(connectionData, columnData);
              addMetaDataToSortedList(result.getColumns(), columnMetaData);
            }
          }else{
            MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
            addMetaDataToSortedList(result.getColumns(), columnMetaData);
          }
        }
      }
      else {
        throw new SipRuntimeException( "SIP-14137", new String[] {"dependent object", uid}, null, null );          
      }
      return( result );
    }
    
    public static List<MetaDataBase> createMetaDataBaseObjectList(ConnectionData connectionData) {
      // No parent and no parent-type list, so every visible, non-system base object in the
      // repository is listed.
      return createMetaDataTableList(connectionData, TableType.BASE_OBJECT, QuanotroObjectType.BASE_OBJECT, null, null, false);
    }
  
    public static List<MetaDataBase> createMetaDataBaseObjectList(ConnectionData connectionData, MrmRepository repos) {
      // Same as above, but the repos argument is passed on to createMetaDataTableList, where only
      // a non-null parent uid uses it.
      return createMetaDataTableList(connectionData, TableType.BASE_OBJECT, QuanotroObjectType.BASE_OBJECT, null, null, false, repos);
    }
    
    public static List<MetaDataBase> createMetaDataDependentObjectList(ConnectionData connectionData,String parentUid){
      // Dependent objects can only be listed under a parent. A null or empty parent uid raises
      // SIP-14166 before any repository access.
      if ((parentUid == null) || (parentUid.length() == 0)) {
        throw new SipRuntimeException("SIP-14166", "Dependent Objects", null, null);
      }
      
      // The parent must parse as a BASE_OBJECT uid, or createMetaDataTableList raises SIP-14169.
      return createMetaDataTableList(connectionData, TableType.DEPENDENT_OBJECT, QuanotroObjectType.DEPENDENT_OBJECT, parentUid, dependentObjectParentTypes, false);
    }
    /* END: 1- BASE OBJECTS */
    
    /* BEGIN: 2- PACKAGES */
    /**
     * createMetaDataPackage
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataPackage
     */
    public static MetaDataPackage createMetaDataPackage(ConnectionData connectionData, String uid) {
      // Convenience form with no access decisions, so no column is filtered out.
      return( createMetaDataPackage( connectionData, uid, null ) );
    }
  
    public static MetaDataPackage createMetaDataPackage(ConnectionData connectionData, String uid, 
                     Map accessDecisions) {
      log.debug("inside createMetaDataPackage. uid="+uid);    
      // uid becomes the bare package table name used for both lookups below.
      uid = validateUid(uid, QuanotroObjectType.PACKAGE);
      
      ReposTableDataObject dataObject = null;
      // Unlike the other single-table builders, the fallback below runs whenever the record is
      // still null, which covers both a ReposException here and a null result from getMetaData.
      try{
        dataObject = ReposTable.getTableByName( connectionData, uid ).getMetaData();
       
      } catch (ReposException e){
        log.error(e.getLocalizedMessage(), e);
      }
      if( dataObject == null) {
        dataObject = ReposFactory.getReposTableDataObject( connectionData, uid );
      }
      // Only a stored PACKAGE record is accepted; any other type, or no record, ends in SIP-14137.
      if ((dataObject != null) && (dataObject.getType().intValue() == TableType.PACKAGE.getId())) {
         // The field copying and column filtering live in createMetaDataPackageFromRepos, which
         // callers holding a table record can also call directly.
         MetaDataPackage mdp = createMetaDataPackageFromRepos( connectionData, dataObject, accessDecisions );
         log.debug("leaving createMetaDataPackage. uid="+uid);
        return( mdp );
      }
      else {       
        throw new SipRuntimeException( "SIP-14137", new String[] {"package", uid}, null, null );      
      }
        
    }
    
    /**
     * createMetaDataPackageList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param parentUid
     * @param includeSystem
     * 
     * @return List<MetaDataBase>
     */
    public static List<MetaDataBase> createMetaDataPackageList(ConnectionData connectionData,String parentUid,boolean includeSystem ){
      // A null parent uid lists all visible packages. A non-null one must be a base object,
      // package or dependent object uid. includeSystem controls whether packages flagged as system
      // tables are kept.
      return createMetaDataTableList(connectionData, TableType.PACKAGE, QuanotroObjectType.PACKAGE, parentUid, packageParentTypes, includeSystem);
    }

    public static List<MetaDataBase> createMetaDataPackageList(ConnectionData connectionData,String parentUid,boolean includeSystem, MrmRepository repos){
      // The repository model is used only to read the parent table record during the parent type
      // check.
      return createMetaDataTableList(connectionData, TableType.PACKAGE, QuanotroObjectType.PACKAGE, parentUid, packageParentTypes, includeSystem, repos );
    }

    /* END: PACKAGES */
    
    /* BEGIN: 3- STAGING TABLES */
    public static List<MetaDataBase> createMetaDataStagingTableList(ConnectionData connectionData,String parentUid){
      // Staging tables reuse the package parent-type list, and system staging tables are never
      // included.
      return createMetaDataTableList(connectionData, TableType.STAGING, QuanotroObjectType.STAGING_TABLE, parentUid, packageParentTypes, false);
    }
    
    /**
     * Builds a staging table with the same flags as a base object plus the timeline and source
     * system fields. It applies no access decisions, so every column is included.
     */
    public static MetaDataStageTable createMetaStagingTable(ConnectionData connectionData, String uid) {
      uid = validateUid(uid, QuanotroObjectType.STAGING_TABLE);

      MetaDataStageTable result = new MetaDataStageTable();
      ReposTableDataObject dataObject = null;
      
      try{
        // Same two-step lookup as the other table builders: cache-backed ReposTable first, direct
        // ReposFactory read on ReposException.
        dataObject = ReposTable.getTableByName( connectionData, uid ).getMetaData();
      } catch (ReposException e){
        log.error(e.getLocalizedMessage(), e);
        dataObject = ReposFactory.getReposTableDataObject( connectionData, uid ); 
      }
      if ((dataObject != null) && (dataObject.getType().intValue() == TableType.STAGING.getId())) {
        result.setUid( QuanotroObjectType.STAGING_TABLE.makeUid(uid) );
        result.setName( dataObject.getTableName() );
        result.setDisplayName( dataObject.getDisplayName() );
        result.setDescription( dataObject.getDescription() );
        result.setHistoryEnabled( ( dataObject.getHistoryIndicator().intValue() == 1 ) );
        result.setTrustEnabled( ( dataObject.getTrustIndicator().intValue() == 1 ) );
        result.setVisible( ( dataObject.getDisplayIndicator().intValue() == 1 ) );
        result.setStateManagementEnabled( dataObject.getStateManagementIndicator() );
        result.setParentUid( null );
        result.setLookupIndicator( dataObject.getLookupIndicator() );
        result.setVersioningEnabled( dataObject.getVersioningInd() );
        result.setNonContiguousIndicator( dataObject.getNonContiguousInd() );
        // These two fields appear on staging table metadata but not on base object metadata. The
        // list builder copies them for every table type.
        result.setTimelineFillOnGap( dataObject.getTimelineFillOnGap() );
        result.setSourceRowidSystem( dataObject.getSourceSystemRowId() );
        
        List<ReposColumnDataObject> columns = ReposFactory.getTableColumns( connectionData, dataObject.getTableName(), dataObject.getRowId() );
        
        // Every column is converted with createMetaDataTableColumn and inserted in sorted order,
        // with no access check.
        for (int i=0;i<columns.size();i++){
          ReposColumnDataObject columnData = columns.get(i);
          String name = columnData.getColumnName();
          
          String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(dataObject.getTableName(), name)));
          MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
          addMetaDataToSortedList(result.getColumns(), columnMetaData);
        }
      }
      else {
        throw new SipRuntimeException("SIP-14137", new String[] {"staging table", uid}, null, null);
      }
      return result;
    }

    /* END: STAGING_TABLES */

    /* BEGIN: REMOTE PACKAGES */
    
    /**
     * createMetaDataRemotePackage
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataRemotePackage
     */
    public static MetaDataRemotePackage createMetaDataRemotePackage(ConnectionData connectionData, String uid) {
      // Convenience form with no access decisions.
      return( createMetaDataRemotePackage(connectionData, uid, null) );
    }
      
    public static MetaDataRemotePackage createMetaDataRemotePackage(ConnectionData connectionData, String uid, 
        Map accessDecisions) {
      
      // uid becomes the bare remote package table name.
      uid = validateUid(uid, QuanotroObjectType.REMOTE_PACKAGE);

      ReposTableDataObject dataObject = null;
      
      try{
        // A ReposException is logged and the record is read directly instead.
        dataObject = ReposTable.getTableByName( connectionData, uid ).getMetaData();
       
      } catch (ReposException e){
        log.error(e.getLocalizedMessage(), e);
        dataObject = ReposFactory.getReposTableDataObject( connectionData, uid ); 
      }
      
      // Only a stored REMOTE_PACKAGE record is converted. Anything else falls through to the
      // exception below.
      if ((dataObject != null) && (dataObject.getType().intValue() == TableType.REMOTE_PACKAGE.getId())) {
        return( createMetaDataRemotePackageFromRepos( connectionData, dataObject, accessDecisions ) );
      }
      
      throw new SipRuntimeException("SIP-14137", new String[] {"remote package", uid}, null, null);      
    }
    
    /**
     * createMetaDataRemotePackageList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param parentUid
     * 
     * @return List<MetaDataBase>
     */
    public static List<MetaDataBase> createMetaDataRemotePackageList(ConnectionData connectionData,String parentUid){
      // Remote packages may be listed under a base object uid or, with a null parent, across the
      // whole repository. System remote packages are excluded.
      return( createMetaDataTableList(connectionData, TableType.REMOTE_PACKAGE,QuanotroObjectType.REMOTE_PACKAGE, parentUid, remotePackageParentTypes, false ) );
    }
    
    /* END: REMOTE_PACKAGES */

    /* BEGIN: TABLE COLUMNS */
    
    /**
     * createMetaDataTableColumnList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param parentUid
     * 
     * @return List<MetaDataBase>
     */
    public static List<MetaDataBase> createMetaDataTableColumnList(ConnectionData connectionData,String parentUid){
      // A null parent returns an empty list rather than raising an error.
      if (parentUid == null)
        return( new ArrayList<MetaDataBase>() );
      
      List<MetaDataBase> result = new ArrayList<MetaDataBase>();
      // The type is read from the prefix before it is stripped, because the stripped name alone
      // cannot say which table type was meant.
      QuanotroObjectType parentObjectType = QuanotroObjectType.getQuanotroObjectType(parentUid);
      parentUid = QuanotroObjectType.getQuanotroObjectName(parentUid);
      
      // The parent record is read straight through ReposFactory, without the cache-first lookup
      // the single-table builders use.
      ReposTableDataObject tableData = ReposFactory.getReposTableDataObject(connectionData, parentUid);
      
      //check if passed parent object type is matching object type in repos.
      TableType type = quanotroObjectTypeToTableType.get(parentObjectType);
      // The type mismatch check runs before the null check, so a parent that exists with another
      // type raises SIP-14188, while a missing parent reaches SIP-14137 below.
      if (tableData != null && (tableData.getType().intValue() != type.getId())) 
      {       
        throw new SipRuntimeException("SIP-14188", (Object) new String[] {parentUid, parentObjectType.getTypeName()}, (Object) null);
      } 
      
      // An unknown parent name raises SIP-14137.
      if (tableData == null) {
        throw new SipRuntimeException("SIP-14137", new String[] {"table", parentUid}, null, null);
      }
      List columns = ReposFactory.getTableColumns( connectionData, tableData.getTableName(), tableData.getRowId() );
      Iterator iter = columns.iterator();
      
      while( iter.hasNext() ) {
        ReposColumnDataObject columnData = (ReposColumnDataObject)iter.next();
          
        // Only uid, name, display name and lookup uid are filled here. Callers needing data types,
        // flags or parent column uids must use createMetaDataTableColumn instead.
        MetaDataTableColumn columnMetaData = new MetaDataTableColumn();
        // The uid takes its table part from the column's owning table name as stored, not from the
        // parent uid passed in.
        columnMetaData.setUid( QuanotroObjectType.COLUMN.makeUid( QuanotroObjectType.makeQuanotroObjectName( columnData.getOwningTableName(), columnData.getColumnName() ) ) );
        columnMetaData.setName( columnData.getColumnName() );
        columnMetaData.setDisplayName( I18N.string(columnData.getDisplayName()) );
        if( columnData.getLookupColumnRowId() != null ) {
          // The lookup target is converted to a column uid through getColumnUid, which yields null
          // when the target row id resolves to no column.
          columnMetaData.setLookupUid( getColumnUid(connectionData, columnData.getLookupColumnRowId()) );
        }
        else {
          columnMetaData.setLookupUid( null );
        }
        addMetaDataToSortedList(result, columnMetaData);
      }
      return result;
    }
    
    /**
     * createMetaDataTableColumn
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param dataObject
     * 
     * @return MetaDataTableColumn
     */
    public static MetaDataTableColumn createMetaDataTableColumn(ConnectionData connectionData, ReposColumnDataObject dataObject) {
      // Null numeric attributes become -1 and null indicators become false, so the message object
      // never carries nulls for those fields.
      MetaDataTableColumn result = new MetaDataTableColumn();

      result.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(dataObject.getOwningTableName(), dataObject.getColumnName())) );
      result.setName( dataObject.getColumnName() );
      result.setDisplayName( I18N.string(dataObject.getDisplayName()) );
      result.setDataDefault( dataObject.getDataDefault() ); 
      // For example, a null data length gives -1, while a stored length of 50 gives 50.
      result.setDataLength( dataObject.getDataLength() == null ? -1 : dataObject.getDataLength().intValue() );
      result.setDataPrecision( dataObject.getDataPrecision() == null ? -1 : dataObject.getDataPrecision().intValue() );
      result.setDataScale( dataObject.getDataScale() == null ? -1 : dataObject.getDataScale().intValue() );
      result.setDataType( dataObject.getDataType() );
      result.setDisplayLength( dataObject.getDisplayLength() == null ? -1 : dataObject.getDisplayLength().intValue() );
      // Indicator fields count as true only when they equal 1; null, 0 and other values all give
      // false.
      result.setKeyCol( (dataObject.getPrimaryKeyIndicator() == null) ? false : (dataObject.getPrimaryKeyIndicator().intValue() == 1) );
      result.setNullable( (dataObject.getIsNullable() == null) ? false : (dataObject.getIsNullable().intValue() == 1) );
      result.setReadOnly( (dataObject.getReadOnlyIndicator() == null) ? false : (dataObject.getReadOnlyIndicator().intValue() == 1) );
      result.setSequence( dataObject.getSequence() == null ? -1 : dataObject.getSequence().intValue() );
      result.setSystemColumn( (dataObject.getSystemIndicator() == null) ? false : (dataObject.getSystemIndicator().intValue() == 1) );
      result.setTrustEnabled( (dataObject.getTrustIndicator() == null) ? false : (dataObject.getTrustIndicator().intValue() == 1) );
      // Uniqueness is the inverse of the multiple-values indicator. A stored 0 gives unique true,
      // a stored 1 gives false, and null also gives false.
      result.setUnique( (dataObject.getMultipleValuesIndicator() == null) ? false : (dataObject.getMultipleValuesIndicator().intValue() == 0) );
      result.setValidationEnabled( (dataObject.getValidationIndicator() == null) ? false : (dataObject.getValidationIndicator().intValue() == 1) );
      result.setVisible( (dataObject.getDisplayIndicator() == null) ? false : (dataObject.getDisplayIndicator().intValue() == 1) );
      // This indicator is read as a Boolean rather than an integer flag.
      result.setGBID( (dataObject.getExternalUidIndicator() == null) ? false : dataObject.getExternalUidIndicator().booleanValue() );
      // Parent and lookup column uids are resolved through getColumnUid and may still be null when
      // the referenced row id resolves to no column.
      if( dataObject.getParentColumnRowId() != null )
        result.setParentColumnUid( getColumnUid(connectionData, dataObject.getParentColumnRowId()) );
      else
        result.setParentColumnUid( null );
      if( dataObject.getLookupColumnRowId() != null )
        result.setLookupUid( getColumnUid(connectionData, dataObject.getLookupColumnRowId()) );
      else
        result.setLookupUid( null );
   
      return( result );
    }
    
    public static MetaDataTableColumn createMetaDataTableColumn(ConnectionData connectionData, ReposColumn dataObject) {
      // The ReposColumn is re-read by its primary key to obtain the data object that the full
      // conversion above works from.
      ReposColumnDataObject mdo = ReposFactory.getReposColumnDataObjectByRowid(connectionData, dataObject.getPrimaryKey() );
      
      return( createMetaDataTableColumn(connectionData, mdo) );
    }
    /* END: TABLE COLUMNS */
    
    /* Builds column metadata from a ReposColumn of a custom query; the owning table name is unknown.
     */
    public static MetaDataTableColumn createMetaDataTableColumnForCustomQuery(ReposColumn reposObject) {

      // A custom query column has no known owning table, so the uid uses the literal table part
      // "UNKNOWN" together with the column's physical name. The column is always marked read-only,
      // and key, nullable and visibility flags keep their defaults.
      MetaDataTableColumn result = new MetaDataTableColumn();

      result.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( "UNKNOWN", reposObject.getPhysicalName() )) );
      result.setName( reposObject.getPhysicalName() );
      result.setDisplayName( reposObject.getDisplayName() );
      // The data type is the repository type's display name, not a database-specific type name.
      result.setDataType( reposObject.getDataType().getDisplayName() );
      result.setDataLength( reposObject.getDataLength());
      result.setDataPrecision( reposObject.getDataPrecision());
      result.setDataScale( reposObject.getDataScale());
      result.setReadOnly(true);      
      result.setSequence( reposObject.getDisplaySequence() );
      
      return( result );
    }

    /* BEGIN: SYSTEMS */
    
    /**
     * createMetaDataSystem
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataSystem
     */    
    public static MetaDataSystem createMetaDataSystem(ConnectionData connectionData, String uid) {
      // uid becomes the bare system name used for the lookup.
      uid = validateUid(uid, QuanotroObjectType.SYSTEM);
  
      ReposSystemDataObject dataObject = ReposFactory.getReposSystemDataObject(connectionData, uid);
      if( dataObject == null ) {
        // A null record raises SIP-14137 with the stripped system name.
        throw new SipRuntimeException("SIP-14137", new String[] {"system", uid}, null, null);
      }
  
      return makeSystemMetaData(dataObject, new MetaDataSystem());
    }

    /**
     * Shared by the single-system builder and the system list so both produce the same uid, name
     * and primary key. The generic return type hands back the same object that was passed in,
     * typed as the caller's subclass.
     */
    private static <T extends MetaDataBase> T makeSystemMetaData(ReposSystemDataObject dataObject, T dest) {
      dest.setUid( QuanotroObjectType.SYSTEM.makeUid(dataObject.getName()) );
      dest.setName( dataObject.getName() );
      // Systems have no separate display name, so the name is used for both fields.
      dest.setDisplayName( dataObject.getName() );
      dest.setDescription( dataObject.getDescription() );
      dest.setPrimaryKey(dataObject.getPrimaryKey());
      return dest;
    }
    /**
     * createMetaDataSystemList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * 
     * @return ArrayList of MetaDataBase
     */    
    public static ArrayList createMetaDataSystemList(ConnectionData connectionData) {
      // Every system is listed; there is no visibility or system-flag filter here.
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      List dataList = ReposFactory.getSystems(connectionData);
      
      Iterator iter = dataList.iterator();
      
      while (iter.hasNext()) {
        ReposSystemDataObject dataObject = (ReposSystemDataObject)iter.next();
        
        // List entries are plain MetaDataBase objects, not MetaDataSystem.
        addMetaDataToSortedList(result, makeSystemMetaData(dataObject, new MetaDataBase()));
      }
      
      return result;
    }
    
    /* END: SYSTEMS */
  
    /* BEGIN: ROLES */
    /**
     * createMetaDataRoleList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * 
     * @return ArrayList of MetaDataBase
     */    
    public static ArrayList createMetaDataRoleList(ConnectionData connectionData) {
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      List dataList;
      try {
        // A repository failure is wrapped and rethrown as a SipRuntimeException.
        dataList = ReposSamRole.getAllRoles(connectionData);
      }
      catch (ReposException e) {
        throw SipRuntimeException.appendContext(null, e);
      }
      
      Iterator iter = dataList.iterator();
      
      while (iter.hasNext()) {
        ReposSamRole    role = (ReposSamRole)iter.next();
        ReposSamRoleDataObject dataObject = role.getDataObject();
        
        MetaDataBase metaData = new MetaDataBase();
        // Role uids are built from the role name, so two roles with the same name would get the
        // same uid.
        metaData.setUid( QuanotroObjectType.ROLE.makeUid(dataObject.getName()) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( dataObject.getDescription() );
        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }
    
    /* END: ROLES */
    
    /**
     * This function can be used to convert a given list of roles specified by their row ids
     *   to a list of meta data objects.
     * @param connectionData
     * @param roleRowids
     * @return
     */
    public static ArrayList convertMetaDataRoleList(ConnectionData connectionData, List roleRowids) {
      // Each element of roleRowids is cast to String and resolved one by one. A ReposException on
      // any row id aborts the whole conversion.
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      for( Iterator iter = roleRowids.iterator(); iter.hasNext(); ) {
        String rowid = (String) iter.next();
        ReposSamRole role;
        try {
           role = ReposSamRole.getSamRoleByRowid(connectionData, rowid);
        }
        catch (ReposException e) {
          throw SipRuntimeException.appendContext(null, e);
        }
        
        // The role's data object supplies the same four fields that createMetaDataRoleList copies,
        // so both methods produce matching entries.
        ReposSamRoleDataObject dataObject = role.getDataObject();
        
        MetaDataBase metaData = new MetaDataBase();
        metaData.setUid( QuanotroObjectType.ROLE.makeUid(dataObject.getName()) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( dataObject.getDescription() );
        
        addMetaDataToSortedList(result, metaData);
      }    
      return result;
    }

    /* BEGIN: ORSSPECS */
    /**
     * createMetaDataOrsList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * 
     * @return ArrayList of MetaDataOrs
     */    
    public static ArrayList createMetaDataOrsList(ConnectionData connectionData) {
      // Entries are added in the iteration order of the database map's values, not with
      // addMetaDataToSortedList, so the result is not sorted.
      ArrayList<MetaDataOrs> result = new ArrayList<MetaDataOrs>();
      
      try {
        Map dataMap = ReposDatabase.getAllDatabases();
        
        Iterator iter = dataMap.values().iterator();

        while (iter.hasNext()) {
          // get the next database
          ReposDatabase    dataObject = (ReposDatabase)iter.next();
          
          // The master database is skipped; only the other databases are reported as ORS entries.
          if( !dataObject.isMasterDatabase() ) {
            MetaDataOrs metaData = new MetaDataOrs();
            metaData.setName( dataObject.getSchemaName() );
            metaData.setDisplayName( dataObject.getDisplayName() );
            // orsId carries the database id, the value that other calls use through
            // ConnectionData.getDatabaseId.
            metaData.setOrsId( dataObject.getDatabaseId() );
            
            result.add(metaData);
          }            
        }
      } 
      catch (ReposException e) {
        throw SipRuntimeException.appendContext(null, e);
      }
      
      return result;
    }
    
    /* END: ORSSPECS */    

    /* BEGIN: MAPPINGS */
    /**
     * createMetaDataMapping
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataMapping
     */    
    public static MetaDataMapping createMetaDataMapping(ConnectionData connectionData, String uid) {
       // Passes no preloaded mapping, so the mapping record is looked up by name.
       return createMetaDataMapping(connectionData, uid, null);
    }
    
    public static MetaDataMapping createMetaDataMapping(ConnectionData connectionData, String uid,
                       ReposCleanseMappingDataObject mappingData) {
      // uid becomes the bare mapping name. It is used below both to fetch the mapping and as the
      // prefix of each parameter uid.
      uid = validateUid(uid, QuanotroObjectType.MAPPING);

      MetaDataMapping result = new MetaDataMapping();
      MetaDataParameter metaParam = null;
      ReposCleanseFunctionDataObject functionData = null;
      ReposCleanseGraphDataObject graphData = null;
      List graphLinkList = null;
      ReposCleanseGraphLinkDataObject linkData = null;
      ReposCleanseFunctionParameterDataObject paramData = null;
      ArrayList<MetaDataBase> params = new ArrayList<MetaDataBase>();
      HashMap paramMap = new HashMap();
      
      // A caller that already holds the mapping record can pass it in to skip this lookup. Either
      // way, a null record raises SIP-14137.
      if( mappingData == null ) {
        mappingData = ReposFactory.getReposMappingDataObject( connectionData, uid );
      }
      if( mappingData == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"Mapping", uid}, null, null);      
      }
      // A mapping must have a cleanse function and that function must have a graph. Missing either
      // one raises SIP-14137 with a context string naming which part was absent.
      functionData = ReposFactory.getReposCleanseFunctionDataObjectForMapping(connectionData, mappingData);
      if( functionData == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"function for mapping", uid}, null, null);      
      }
      
      result.setUid( QuanotroObjectType.MAPPING.makeUid( mappingData.getName() ) );
      result.setName( mappingData.getName() );
      result.setDisplayName( mappingData.getName() );
      result.setDescription( mappingData.getDescription() );
      result.setSourceTableRowid(mappingData.getSourceTableRowid());
      result.setTargetTableRowid(mappingData.getTargetTableRowid());
      
      //BEGIN:Obtain the base object
      ReposTableDataObject targetTable = ReposFactory.getReposTableDataObjectByRowid(
                  connectionData, mappingData.getTargetTableRowid());
      // The base object is found by going from the mapping's target table to that table's parent.
      // The base object uid is set only when the parent resolves to a BASE_OBJECT uid; for any
      // other parent type it stays unset.
      if(targetTable != null) {
        ReposTableDataObject baseObjectTable = ReposFactory.getReposTableDataObjectByRowid(
                    connectionData, targetTable.getParentRowId());
        String baseObjectTableUid = getTableUid(connectionData, baseObjectTable.getRowId()); 
        if(baseObjectTableUid != null && QuanotroObjectType.getQuanotroObjectType(baseObjectTableUid).equals(QuanotroObjectType.BASE_OBJECT)) {
          result.setBaseObjectTableUid(baseObjectTableUid);
        }
      }
      //END: Obtained the base object
      
      graphData = ReposFactory.getReposCleanseGraphDataObjectByFunctionRowid( connectionData, functionData.getRowid() );
      if( graphData == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"graph for mapping", functionData.getRowid()}, null, null);      
      }
      // Graph links are scanned to collect the source outputs that feed the mapping. Several links
      // can share one source output.
      graphLinkList = ReposFactory.getGraphSourceLinks( connectionData, graphData.getRowid() );
      for( int i = 0; i < graphLinkList.size(); i++) {
        linkData = (ReposCleanseGraphLinkDataObject)graphLinkList.get(i);
        // paramMap is used only as a set of already-seen output row ids, so each source output is
        // examined once however many links use it.
        if( !paramMap.containsKey( linkData.getSourceOutputRowId() ) ) {
          paramMap.put(linkData.getSourceOutputRowId(), null);
          metaParam = new MetaDataParameter();
          paramData = ReposFactory.getReposCleanseFunctionParameterDataObjectByRowid( connectionData, linkData.getSourceOutputRowId());
          // A parameter whose input indicator is 0 is skipped. Because its row id was already
          // recorded in paramMap, later links to it are skipped too.
          if (paramData.getInputIndicator().intValue() == 0)  continue;
          // A parameter uid is a COLUMN uid of mapping|parameter. For a mapping M with parameter
          // P, that is the COLUMN uid of M|P.
          metaParam.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( uid, paramData.getName() ) ) );
          metaParam.setName( paramData.getName() );
          metaParam.setDisplayName( paramData.getName() );
          metaParam.setDescription( paramData.getDescription() );
          metaParam.setDataType( paramData.getTypeCode() );
          metaParam.setSequence( paramData.getSequenceNumber() );
          addMetaDataToSortedList(params, metaParam);
        }
      }
      
      result.setInputParameters(params);

      return( result );
    }
    /**
     * createMetaDataMappingList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param baseObjectName
     * 
     * @return ArrayList
     */    
    public static ArrayList<MetaDataBase> createMetaDataMappingList(ConnectionData connectionData,
                                               String baseObjectName) {
      // Passes no repository model, so mappings always come from ReposFactory.
      return createMetaDataMappingList(connectionData, baseObjectName, null);
    }
    
    public static ArrayList<MetaDataBase> createMetaDataMappingList(ConnectionData connectionData,
                   String baseObjectName, MrmRepository repos) {
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      // The base object prefix is stripped before the lookup. getMappings reads from the
      // repository model only when a model is given and the name is null.
      baseObjectName = QuanotroObjectType.getQuanotroObjectName(baseObjectName, QuanotroObjectType.BASE_OBJECT);
      List<ReposCleanseMappingDataObject> dataList = getMappings(connectionData, baseObjectName, repos);
      Iterator<ReposCleanseMappingDataObject> iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposCleanseMappingDataObject dataObject = iter.next();
        
        MetaDataBase metaData = new MetaDataBase();
        metaData.setUid( QuanotroObjectType.MAPPING.makeUid( dataObject.getName() ) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( dataObject.getDescription() );
        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }
    
/* END: MAPPINGS */      
    
/* BEGIN: CLEANSE FUNCTIONS */
    /**
     * createMetaDataCleanseFunction
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataCleanseFunction
     */    
    public static MetaDataCleanseFunction createMetaDataCleanseFunction(ConnectionData connectionData, String uid) {
      // uid becomes the bare library|function name.
      uid = validateUid(uid, QuanotroObjectType.CLEANSE_FUNCTION);

      MetaDataCleanseFunction result = new MetaDataCleanseFunction();
      LibraryAdapter libraryAdapter = new LibraryAdapter();
      List libraryList = null;
      FunctionLibrary library = null;
      Function function = null;
      FunctionParameter funcParam = null;
      ArrayList<MetaDataBase> params = null;
      MetaDataParameter metaParam = null;
      String libraryName = null;
      String functionName = null;
      StringTokenizer stringTok = null;
      
      // The name must split on "|" into exactly two non-empty tokens, library then function. For
      // "LibA|Trim", libraryName is "LibA" and functionName is "Trim". "Trim" alone, or "A|B|C",
      // raises SIP-14136. StringTokenizer skips empty tokens, so "|Trim" also counts as one token.
      stringTok = new StringTokenizer(uid, "|");
      if (stringTok.countTokens() != 2) {
        throw new SipRuntimeException("SIP-14136", uid, null, null);
      }
      libraryName = stringTok.nextToken();
      functionName = stringTok.nextToken();
      
      int i;
      try {
        // Every library is loaded through the adapter, then searched by name in memory.
        libraryList = libraryAdapter.loadLibraries(connectionData);
      }
      catch (ReposException e) {
        throw new SipRuntimeException("SIP-14134", new String[] {"library", "MetaDataCleanseFunction"}, uid, e);
      }
      
      // i is set to -1 once a match is found
      for(i = 0; i < libraryList.size(); i++) {
        // After the loop, library holds the matching entry. If no name matched, i ends equal to
        // the list size rather than -1.
        library = (FunctionLibrary)libraryList.get(i);
        if( library.getName().equals(libraryName)) {
          i = -1;
          break;
        }
      }

      if( i != -1) {
        throw new SipRuntimeException("SIP-14137", new String[] {"library", libraryName}, uid, null);      
      }

      // The function is found by exact name within the matched library only.
      for(i = 0; i < library.getFunctions().size(); i++) {
        function = library.getFunctions().get(i);
        if( function.getName().equals(functionName)) {
          i = -1;
          break;
        }
      }
      if( i != -1) {
        throw new SipRuntimeException("SIP-14137", new String[] {"function", functionName}, uid, null);      
      }
      // The result uid keeps the full library|function name.
      result.setUid( QuanotroObjectType.CLEANSE_FUNCTION.makeUid( uid ) );
      result.setName( function.getName() );
      result.setDisplayName( function.getName() );
      result.setDescription( function.getDescription() );
      result.setLibraryUid( QuanotroObjectType.CLEANSE_LIBRARY.makeUid(libraryName) );

      params = new ArrayList<MetaDataBase>();
      // Inputs and outputs go into separate sorted lists. Each parameter uid is a COLUMN uid of
      // library|function|parameter.
      for(i = 0; i < function.getInputs().size(); i++) {
        funcParam = (FunctionParameter)function.getInputs().get(i);
        
        metaParam = new MetaDataParameter();
        metaParam.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( uid, funcParam.getName() ) ) );
        metaParam.setName( funcParam.getName() );
        metaParam.setDisplayName( funcParam.getName() );
        metaParam.setDescription( funcParam.getDescription() );
        metaParam.setDataType( funcParam.getTypeCode() );
        metaParam.setSequence( funcParam.getSequenceNumber() );
        addMetaDataToSortedList(params, metaParam);      
      }
      result.setInputParameters(params);

      // A fresh list is created so the outputs do not mix with the inputs already set on the
      // result.
      params = new ArrayList<MetaDataBase>();

      for(i = 0; i < function.getOutputs().size(); i++) {
        funcParam = (FunctionParameter)function.getOutputs().get(i);
        
        metaParam = new MetaDataParameter();
        metaParam.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( uid, funcParam.getName() ) ) );
        metaParam.setName( funcParam.getName() );
        metaParam.setDisplayName( funcParam.getName() );
        metaParam.setDescription( funcParam.getDescription() );
        metaParam.setDataType( funcParam.getTypeCode() );
        metaParam.setSequence( funcParam.getSequenceNumber() );
        addMetaDataToSortedList(params, metaParam);      
      }
      result.setOutputParameters(params);
      return( result );
    }
    /**
     * createMetaDataCleanseFunctionList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param libraryName
     * 
     * @return List<MetaDataBase>
     */    
    public static List<MetaDataBase> createMetaDataCleanseFunctionList(ConnectionData connectionData,
                                               String libraryName) {
      // libraryMap caches library names by library row id so each library is read at most once per
      // call when functions from all libraries are listed.
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      HashMap<String,String> libraryMap = new HashMap<String,String>(); 
      
      // An empty or null stripped name means "all libraries". Otherwise only functions of that
      // library are listed and all of them take its name.
      libraryName = QuanotroObjectType.getQuanotroObjectName(libraryName, QuanotroObjectType.CLEANSE_LIBRARY);
      
      // When a library is named, currentLibName never changes, so every uid uses the name the
      // caller gave.
      String currentLibName = libraryName;
      
      List dataList = ReposFactory.getCleanseFunctions(connectionData, libraryName);
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposCleanseFunctionDataObject dataObject = (ReposCleanseFunctionDataObject)iter.next();
        ReposCleanseFunctionLibraryDataObject libraryData = null;
        MetaDataBase metaData = new MetaDataBase();
        
        // With no library named, each function's library name is looked up by row id. The first
        // lookup for a row id goes to the repository and later ones come from libraryMap.
        if(libraryName == null || libraryName.length() == 0){
          //Library names are cached by library rowid to avoid repeated lookups.
          if(libraryMap.containsKey(dataObject.getLibraryRowid())){
            currentLibName = libraryMap.get(dataObject.getLibraryRowid());
          }else{
            libraryData = ReposFactory.getReposCleanseFunctionLibraryDataObjectByRowid( connectionData, dataObject.getLibraryRowid() );
            //Skip libraries that are marked as not displayable, except the "Mapping" library.
            if(libraryData.getDisplayIndicator().intValue() == 0 && !libraryData.getName().equals("Mapping")){
              continue;
            }else{
              currentLibName = libraryData.getName();
              libraryMap.put(libraryData.getRowid(), currentLibName);
            }
          }
        }
        
        // The uid is the CLEANSE_FUNCTION uid of library|function, the same form
        // createMetaDataCleanseFunction expects as input.
        metaData.setUid( QuanotroObjectType.CLEANSE_FUNCTION.makeUid(QuanotroObjectType.makeQuanotroObjectName( currentLibName, dataObject.getName() ) ) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( dataObject.getDescription() );
        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }
    
/* END: CLEANSE FUNCTIONS */ 
    
/* BEGIN: QUERIES */
    /**
     * createMetaDataQuery
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataQuery
     */    
    public static MetaDataQuery createMetaDataQuery(ConnectionData connectionData,String uid) {
      // uid becomes the bare group|query name. It is also the cache key, so a prefixed and an
      // unprefixed uid for the same query share one cache entry.
      uid = validateUid(uid, QuanotroObjectType.QUERY);

      ArrayList<MetaDataBase> queryColumns = new ArrayList<MetaDataBase>();
      List    columns;
      MetaDataQueryConstantColumn constantCol = null;
      MetaDataQueryFunctionColumn functionCol = null;
      MetaDataTableColumn tableCol = null;
      QueryColumnDescriptor column;
      SelectColumn selectColumn;
      ReposColumn reposColumn = null;
      
      final String cacheComponentName = "sif.createMetaDataQuery";
      // On a cache hit the stored MetaDataQuery instance is returned as-is and no repository
      // access happens.
      MetaDataQuery result = (MetaDataQuery) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid);
      if (result != null) {
          return result;
      }
      result = new MetaDataQuery();

      // The name must split into exactly a query group and a query name; any other token count
      // raises SIP-14136.
      StringTokenizer stringTok = new StringTokenizer(uid, "|");
      if (stringTok.countTokens() != 2) {
        throw new SipRuntimeException("SIP-14136", uid, null, null);
      }
    
      String queryGroupName = stringTok.nextToken();
      String queryName = stringTok.nextToken();
      
      // The query's row id comes from the data-object lookup, and the full ReposQuery is then
      // loaded by that row id. Either step can end in SIP-14137.
      ReposQueryDataObject queryData = ReposFactory.getReposQueryDataObject( connectionData, queryGroupName,queryName );
      if( queryData == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"query", uid}, null, null);      
      }
      ReposQuery reposQuery;
      
      try {
        reposQuery = ReposQuery.getQueryById( connectionData, queryData.getRowId() );
      } 
      catch (ReposException e) {
        throw new SipRuntimeException("SIP-14134", new String[] {"query", "MetaDataQuery"}, uid, e);
      }
      
      if( reposQuery == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"query", uid}, null, null);      
      }
      
      result.setUid( QuanotroObjectType.QUERY.makeUid( uid ) );
      result.setName( reposQuery.getName() );
      result.setDisplayName( reposQuery.getName() );
      result.setDescription( reposQuery.getDescription() );
      // The group uid is rebuilt from the group part of the name, not read from the query record.
      result.setQueryGroupUid( QuanotroObjectType.QUERY_GROUP.makeUid( queryGroupName ) );
      
      // Custom queries have no primary table, so their primary table uid stays unset.
      if( !reposQuery.isCustom() ){
        result.setPrimaryTableUid( getTableUid(connectionData, reposQuery.getPrimaryTableRowId()) );
      }
      
      try {
        // The select-list columns drive the result. A null list is tolerated by the loop condition
        // below and yields a query with no columns.
        columns = reposQuery.getColumnsInSelectListForPackage();
      } catch (ReposException e) {
        throw new SipRuntimeException("SIP-14134", new String[] {"query columns", "MetaDataQuery"}, uid, e);
      }
      
      for( int i = 0; (columns != null) && (i < columns.size()); i++ ) {
      
        column = (QueryColumnDescriptor)columns.get(i);
        selectColumn = column.getSelectColumn();
        reposColumn = column.getReposColumn();
    
        // constant column
        if( selectColumn.getType() == SelectColumn.LITERAL ) {
          constantCol = new MetaDataQueryConstantColumn();
          // Constant and function columns are keyed by their alias under the query's own name,
          // giving a COLUMN uid of group|query|alias.
          constantCol.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( QuanotroObjectType.makeQuanotroObjectName( queryGroupName, queryName ), selectColumn.getAlias() ) ) );
          constantCol.setDescription( "CONSTANT" );
          constantCol.setName( selectColumn.getAlias() );
          constantCol.setDisplayName( selectColumn.getAlias() );
          constantCol.setValue( column.getSelectColumn().getLiteral().getStringValue());
          // The data type name is rendered for the connection's database type, so the same query
          // can report different type names on different databases.
          constantCol.setDataType(column.getDataType().getDataTypeNameForDatabase(connectionData.getDatabaseType()));
          constantCol.setSequence(column.getPosition());
          addMetaDataToSortedList(queryColumns, constantCol);
        }
        else {          
          // function column
          if( selectColumn.getType() == SelectColumn.FUNCTION ) {
            functionCol = new MetaDataQueryFunctionColumn();
            String functionParams = "";
            com.quanotro.sql.beans.FunctionParameter functionParam = null;

            // Each function parameter becomes the COLUMN uid of the table and column it
            // references, in parameter order.
            for (int j = 0; j< selectColumn.getFunction().getParameters().size(); j++) {
              if (functionParams.length() > 0) {
                functionParams = functionParams + ", ";
              }
              selectColumn.getFunction().getParameters().get(j).getClass().getName();
              functionParam = selectColumn.getFunction().getParameters().get(j);
              functionCol.addParameter(
              QuanotroObjectType.COLUMN.makeUid(
              QuanotroObjectType.makeQuanotroObjectName(
              functionParam.getColumnReference().getTableName(), 
              functionParam.getColumnReference().getColumnName()))); 
            }
            functionCol.setName( selectColumn.getAlias() );
            functionCol.setDisplayName( selectColumn.getAlias() );
            functionCol.setFunctionName(selectColumn.getFunction().getName());
            functionCol.setUid( QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( QuanotroObjectType.makeQuanotroObjectName( queryGroupName, queryName ), selectColumn.getAlias() ) ) );
            functionCol.setDescription( "FUNCTION"  );
            // The function column's data type comes from the ReposColumn attached to the
            // descriptor, not from the function itself.
            functionCol.setDataType(reposColumn.getDataType().getDataTypeNameForDatabase(connectionData.getDatabaseType()));
            functionCol.setSequence(column.getPosition());
            addMetaDataToSortedList(queryColumns, functionCol);
          }
          else {
            // Custom query columns use the UNKNOWN-table conversion. Regular ones are re-read from
            // the repository with the full column conversion.
            if( reposQuery.isCustom() ) {
              tableCol = createMetaDataTableColumnForCustomQuery(reposColumn);
            }
            else {
              tableCol = createMetaDataTableColumn(connectionData, reposColumn);
            }
            // The sequence is overwritten with the column's position in the select list, replacing
            // any stored display sequence.
            tableCol.setSequence(column.getPosition());
            addMetaDataToSortedList(queryColumns, tableCol);
          }
        }        
      }        
      result.setColumns(queryColumns);
           
      // The finished result is stored under the same component name and uid used for the lookup at
      // the top, so the next call for this query returns it directly.
      ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid, result);
        
      return( result );
    }
    
    /**
     * createMetaDataQueryList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param groupName
     * 
     * @return List<MetaDataBase>
     */    
    public static ArrayList createMetaDataQueryList(ConnectionData connectionData,String groupName) {
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      // groupMap caches group names by group row id when queries from all groups are listed.
      HashMap groupMap = new HashMap();
      
      // An empty or null stripped group name lists queries from every group.
      groupName = QuanotroObjectType.getQuanotroObjectName(groupName, QuanotroObjectType.QUERY_GROUP);
        
      // currentGroupName starts as the stripped group name that the filter below uses.
      String currentGroupName = groupName;
      
      List dataList = ReposFactory.getQueries( connectionData, groupName );
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposQueryDataObject dataObject = (ReposQueryDataObject)iter.next();
        
        MetaDataBase metaData = new MetaDataBase();
        ReposQueryGroupDataObject groupData = null;
        
        // With no group named, each query's group name is looked up by its group row id, once per
        // distinct group.
        if(groupName == null || groupName.length() == 0){
          if(groupMap.containsKey(dataObject.getQueryGroupRowId())){
            currentGroupName = (String)groupMap.get(dataObject.getQueryGroupRowId());
          }else{
            groupData = ReposFactory.getReposQueryGroupDataObjectByRowid(connectionData, dataObject.getQueryGroupRowId());
            currentGroupName = groupData.getGroupName();
            groupMap.put(groupData.getRowId(), currentGroupName);
          }
        }
        
        // The uid is the QUERY uid of group|query, the same form createMetaDataQuery expects.
        metaData.setUid( QuanotroObjectType.QUERY.makeUid( QuanotroObjectType.makeQuanotroObjectName(currentGroupName, dataObject.getName()) ));
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( dataObject.getDescription() );
        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }
    
/* END: QUERIES */

/* BEGIN: QUERY GROUPS */
    /**
     * createMetaDataQueryGroup
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataQueryGroup
     */    
    public static MetaDataQueryGroup createMetaDataQueryGroup(ConnectionData connectionData, String uid) {
      // uid becomes the bare group name.
      uid = validateUid(uid, QuanotroObjectType.QUERY_GROUP);

      MetaDataQueryGroup result = new MetaDataQueryGroup();      
      ReposQueryGroupDataObject queryGroupData = ReposFactory.getReposQueryGroupDataObject( connectionData, uid );
      ArrayList<MetaDataBase> queryList = new ArrayList<MetaDataBase>();
      
      if( queryGroupData == null ) {
          // Unlike most not-found errors here, this one also passes the uid as its context
          // argument.
          throw new SipRuntimeException("SIP-14137", new String[] {"query group", uid}, uid, null);      
      }
      
      result.setUid( QuanotroObjectType.QUERY_GROUP.makeUid( uid ) );
      result.setName( queryGroupData.getGroupName() );
      result.setDisplayName( queryGroupData.getGroupName() );
      result.setDescription( queryGroupData.getDescription() );
      
      // Each query in the group is built in full through createMetaDataQuery. On a cold cache a
      // group of N queries costs N full query builds, and each build fills the query cache.
      List<ReposQueryDataObject> queries = ReposFactory.getQueries( connectionData, queryGroupData.getGroupName() );
      for (ReposQueryDataObject dataObject:queries) {
    	// The query uid passed on is group|query, built from the stripped group name and the
    	// query's name.
    	String queryUID = QuanotroObjectType.makeQuanotroObjectName(uid, dataObject.getName());
        MetaDataQuery curQuery = createMetaDataQuery(connectionData, queryUID);
        addMetaDataToSortedList(queryList, curQuery);
      }
      result.setQueries( queryList );
           
      return( result );
    }
    
    /**
     * createMetaDataQueryGroupList
     * <P>
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     * 
     * @param connectionData
     * 
     * @return List: MetaDataBase
     */    
    public static ArrayList createMetaDataQueryGroupList(ConnectionData connectionData) {
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      List dataList = ReposFactory.getQueryGroups( connectionData );
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposQueryGroupDataObject dataObject = (ReposQueryGroupDataObject)iter.next();
        
        MetaDataBase metaData = new MetaDataBase();
        metaData.setUid( QuanotroObjectType.QUERY_GROUP.makeUid( dataObject.getGroupName() ) );
        metaData.setName( dataObject.getGroupName() );
        metaData.setDisplayName( dataObject.getGroupName() );
        metaData.setDescription( dataObject.getDescription() );        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }
    
/* END: QUERY GROUPS */

/* BEGIN: MATCH PATH COMPONENT */    
    /**
     * createMetaDataMatchPathComponent
     * 
     * @param connectionData
     * @param uid
     * 
     * @return MetaDataMatchPathComponent
     */
  public static MetaDataMatchPathComponent createMetaDataMatchPathComponent(ConnectionData connectionData, String uid)
  {
      // uid becomes the bare component name, which is also the cache key.
      uid = validateUid(uid, QuanotroObjectType.MATCH_PATH_COMPONENT);

      MetaDataMatchPathComponent result = null;

      final String cacheComponentName = "sif.createMetaDataMatchPathComponent";
      // A cached component is returned as-is, skipping every repository read below.
      result = (MetaDataMatchPathComponent) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid);
      if (result != null) {
          return result;
      }     
      result = new MetaDataMatchPathComponent();
      ReposMatchPathComponentDataObject dataObject = ReposFactory.getReposMatchPathComponentDataObject( 
          connectionData, uid );
      
      if( dataObject == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"Match Path Component", uid}, null, null);      
      }
      
      result.setUid( QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid( uid ) );
      result.setName( dataObject.getName() );
      result.setDisplayName( dataObject.getDisplayName() );
      // The check-for-missing-children indicator counts as true only when it equals 1.
      result.setCheckMissingChild( dataObject.getCheckForMissingChildrenIndicator().intValue() == 1 );

      // The owning, parent and child table uids each get their prefix from the referenced table's
      // own type, and each is null when its row id resolves to no table.
      result.setOwningTableUid( getTableUid(connectionData, dataObject.getOwningTableRowId()) );
      result.setParentTableUid( getTableUid(connectionData, dataObject.getParentTableRowId()) );
      result.setChildTableUid( getTableUid(connectionData, dataObject.getChildTableRowId()) );
      
      // The parent component uid is set only when a parent row id is stored; otherwise it keeps
      // its default.
      if (dataObject.getParentComponentRowId() != null)
      {
        ReposMatchPathComponentDataObject parentComponent = ReposFactory.getReposMatchPathComponentDataObjectById(
            connectionData, dataObject.getParentComponentRowId());
            
        result.setParentComponentUid(QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(parentComponent.getName()));
      }
      
      // The foreign-key constraint behind the component is turned into a relationship name from
      // its child table and columns and its parent table and columns. This is the same form
      // createMetaDataRelationshipList produces and createMetaDataRelationship parses.
      ReposKeyConstraint constraint = ReposFactory.getReposKeyConstraint( connectionData, 
          dataObject.getForeignKeyConstraintRowId() );
      
      String constraintTableName = constraint.getConstraintTable().getPhysicalName();
      String parentTableName = constraint.getParentTable().getPhysicalName();
      List<String> constraintTableColumnNames = new ArrayList<String>();
      for(int i=0; i<constraint.getConstraintColumns().size();i++) {
        constraintTableColumnNames.add((constraint.getConstraintColumns().get(i)).getPhysicalName()); 
      }
      List<String> parentTableColumnNames = new ArrayList<String>();
      for(int i=0; i<constraint.getParentColumns().size();i++) {
        parentTableColumnNames.add((constraint.getParentColumns().get(i)).getPhysicalName()); 
      }
      String relationshipName = QuanotroObjectType.makeRelationshipName(constraintTableName, constraintTableColumnNames, parentTableName, parentTableColumnNames);
      
      result.setConstraintUid( relationshipName);
      
      MetaDataMatchPathComponentFilter metaDataFilter; 
      ReposMatchPathComponentFilterDataObject filterDataObject = null;
      // Each stored filter becomes a filter entry holding the column uid, the value and the not-in
      // indicator, in the order the repository returns them.
      List filterDataObjects  = ReposFactory.getFiltersForMatchPathComponent(connectionData, dataObject.getMatchPathComponentRowId()); 
      Iterator filterIterator = filterDataObjects.iterator();
      while(filterIterator.hasNext())
      {
          filterDataObject = (ReposMatchPathComponentFilterDataObject)(filterIterator.next());
          metaDataFilter = new MetaDataMatchPathComponentFilter();
          metaDataFilter.setColumnUid(getColumnUid(connectionData, filterDataObject.getColumnRowId()));
          metaDataFilter.setValue(filterDataObject.getValue());
          metaDataFilter.setNotInIndicator(filterDataObject.getNotInIndicator());
          result.addMatchPathComponentFilter(metaDataFilter);
      }
      
      
      // The component is cached only after all filters are attached, so a cache hit always returns
      // a complete object.
      ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid, result);

    return( result );
  }
/* END: MATCH PATH COMPONENT */    
/* BEGIN: MATCH COLUMN */
    public static MetaDataMatchColumn createMetaDataMatchColumn(ConnectionData connectionData, String uid, boolean getMatchKey) throws ReposException {
      // The uid may be either a match column or a match key. When the first validation fails with
      // SIP-14157, it is retried as a MATCH_KEY uid. If that retry also fails, the first exception
      // is rethrown; any other error code propagates at once.
      try{
        uid = validateUid(uid, QuanotroObjectType.MATCH_COLUMN);
      }
      catch(SipRuntimeException e){
        //If uid passed is match_key, then no need to throw the exception.
        if(e.getErrorCode().equals("SIP-14157")){
          try{
            uid = validateUid(uid, QuanotroObjectType.MATCH_KEY);
          }
          catch(SipRuntimeException e2){
            log.debug("ignoring e2 to throw e: "+e, e2);
            throw e; //throw first exception - i.e. the originating one.
          }
        }
        else{
          throw e;
        }
      }        
      ReposMatchColumn column = null;

      MetaDataMatchColumn result = null;
      
      final String cacheComponentName = "sif.createMetaDataMatchColumn";
      // Both createMetaDataMatchColumn overloads use the same component name, so either one can
      // return a result built by the other for the same stripped uid.
      result = (MetaDataMatchColumn) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid);
      if (result != null) {
             return result;
      }     
      result = new MetaDataMatchColumn();
 
        // In match-key mode the uid is a bare base object name. Its match columns are scanned in
        // repository order and the scan stops at the first one flagged as the match key. An empty
        // column list leaves column null, which raises SIP-14137 below.
        if (getMatchKey){
          String tableName = uid; // base object table name
       
          List columns = ReposFactory.getMatchColumnsForTable( connectionData, tableName );
          Iterator iterator = columns.iterator();
          while( iterator.hasNext() ) {
                ReposMatchColumnDataObject columnDO = (ReposMatchColumnDataObject)iterator.next();
                column = ReposFactory.getReposMatchColumn(connectionData, tableName, columnDO.getName());
                if (column.isMatchKey())
                  break;
                }  
        }
        else{
         // In column mode the name must split into exactly table and column; any other token count
         // raises SIP-14136.
         StringTokenizer stringTok = new StringTokenizer(uid, "|");
          
         if (stringTok.countTokens() != 2) {
           throw new SipRuntimeException("SIP-14136", uid, null, null);
         }
        
         String tableName = stringTok.nextToken();
         String columnName = stringTok.nextToken();
         
          if ( column == null) {
            column = ReposFactory.getReposMatchColumn(connectionData, tableName, columnName);
          }
        }

      if( column == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"match rule", uid}, null, null);      
      }
 //Setting MetaDataMatchColumn values
        if (!getMatchKey){
          // Column mode keeps the given table|column as the uid. Match-key mode appends the found
          // column's name to the table name, so table T with match key K gives the MATCH_COLUMN
          // uid of T|K.
          result.setUid( QuanotroObjectType.MATCH_COLUMN.makeUid( uid ));
        } 
        else{
           String objectName = uid + '|' + column.getPhysicalName();
          result.setUid( QuanotroObjectType.MATCH_COLUMN.makeUid( objectName ) );
        }
        
        result.setName( column.getPhysicalName() );
        result.setDisplayName( column.getPhysicalName() );
        result.setDescription( null );
        result.setSequence( column.getDisplaySequence() );

        // Owning and source tables are always given BASE_OBJECT uids, whatever their stored type.
        result.setOwningTableUid( QuanotroObjectType.BASE_OBJECT.makeUid(column.getOwningTable().getPhysicalName()) );
        
        ReposTable sourceTable = ReposFactory.getMatchColumnSourceTable( connectionData, column );
        result.setSourceTableUid( QuanotroObjectType.BASE_OBJECT.makeUid( sourceTable.getPhysicalName() ) );

        result.setMatchKey( column.isMatchKey() );
        result.setFuzzyColumn( column.isFuzzyColumn() );
        
        // Each source column is looked up by id and reported as a COLUMN uid of
        // sourceTable|column, so all listed columns carry the source table's name.
        for (int i = 0; i<column.getSourceColumns().size(); i++) {
           ReposMatchColumnSourceColumn sourceMatchColumn = (ReposMatchColumnSourceColumn)(column.getSourceColumns().get(i));
           ReposColumn sourceColumn = ReposColumn.getColumn(connectionData, sourceMatchColumn.getSourceColumnId());
           String objectName = sourceTable.getPhysicalName() + '|' + sourceColumn.getPhysicalName();
           result.getColumns().add( QuanotroObjectType.COLUMN.makeUid( objectName ) );
         }

         // The match path component uid is set only when the column is tied to a component.
         if (column.getMatchPathComponentId() != null)
         {
          ReposMatchPathComponentDataObject matchPathComponent = ReposFactory.getReposMatchPathComponentDataObjectById(connectionData, column.getMatchPathComponentId());
          result.setMatchPathComponentUid( QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(matchPathComponent.getName()) );
         }
         
         // The cache key is the stripped uid as received. In match-key mode that is the table name
         // alone, not the table|column form used in the result uid.
         ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid, result);
      return( result );
    }

    /**
     * 
     * @param connectionData
     * @param uid   match column or match key uid
     * @param repos
     * @return
     * @throws ReposException
     */
    public static MetaDataMatchColumn createMetaDataMatchColumn(ConnectionData connectionData, String uid, MrmRepository repos) throws ReposException {
      try{
        uid = validateUid(uid, QuanotroObjectType.MATCH_COLUMN);
      }
      catch(SipRuntimeException e){
        //If uid passed is match_key, then no need to throw the exception.
        if(e.getErrorCode().equals("SIP-14157")){
          try{
            uid = validateUid(uid, QuanotroObjectType.MATCH_KEY);
          }
          catch(SipRuntimeException e2){
            log.debug("ignoring e2 to throw e: "+e, e2);
            throw e; //throw first exception - i.e. the originating one.
          }
        }
        else{
          throw e;
        }
      }        
      ReposMatchColumn column = null;

      MetaDataMatchColumn result = null;
      
      final String cacheComponentName = "sif.createMetaDataMatchColumn";
      result = (MetaDataMatchColumn) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid);
      if (result != null) {
             return result;
      }     
      result = new MetaDataMatchColumn();
 
      // Exactly two tokens are required, the base object table name and the match column name.
      StringTokenizer stringTok = new StringTokenizer(uid, "|");
      
      if (stringTok.countTokens() != 2) {
            throw new SipRuntimeException("SIP-14136", uid, null, null);
      }
      String tableName = stringTok.nextToken(); //BO table name
      String columnName = stringTok.nextToken();
      column = ReposFactory.getReposMatchColumn(connectionData, tableName, columnName);
      if( column == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"match rule", uid}, null, null);      
      }

 //Setting MetaDataMatchColumn values
        result.setUid( QuanotroObjectType.MATCH_COLUMN.makeUid( uid ));
        result.setName( column.getPhysicalName() );
        result.setDisplayName( column.getPhysicalName() );
        result.setDescription( null );
        result.setSequence( column.getDisplaySequence() );

        result.setOwningTableUid( QuanotroObjectType.BASE_OBJECT.makeUid(column.getOwningTable().getPhysicalName()) );
        
        ReposTable sourceTable = ReposFactory.getMatchColumnSourceTable( connectionData, column );
        result.setSourceTableUid( QuanotroObjectType.BASE_OBJECT.makeUid( sourceTable.getPhysicalName() ) );

        result.setMatchKey( column.isMatchKey() );
        result.setFuzzyColumn( column.isFuzzyColumn() );
        
        for (int i = 0; i<column.getSourceColumns().size(); i++) {
           ReposMatchColumnSourceColumn sourceMatchColumn = (ReposMatchColumnSourceColumn)(column.getSourceColumns().get(i));
           ReposColumn sourceColumn = ReposColumn.getColumn(connectionData, sourceMatchColumn.getSourceColumnId());
           String objectName = sourceTable.getPhysicalName() + '|' + sourceColumn.getPhysicalName();
           result.getColumns().add( QuanotroObjectType.COLUMN.makeUid( objectName ) );
         }

         if (column.getMatchPathComponentId() != null)
         {
          ReposMatchPathComponentDataObject matchPathComponent = ReposFactory.getReposMatchPathComponentDataObjectById(connectionData, column.getMatchPathComponentId());
          result.setMatchPathComponentUid( QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid(matchPathComponent.getName()) );
         }
         
         ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid, result);
      return( result );
    }

    public static List<MetaDataBase> createMetaDataMatchColumnList(ConnectionData connectionData,String tableName ){
      // A table name is required; null or empty raises SIP-14166 before validation.
      if ((tableName == null) || (tableName.length() == 0)) {
        throw new SipRuntimeException("SIP-14166", "Match Columns", null, null);
      }
      tableName = validateUid(tableName, QuanotroObjectType.BASE_OBJECT);

      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      // Entries are appended in repository order with result.add, so this list is not sorted. Each
      // uid is the MATCH_COLUMN uid of table|column.
      List dataList = ReposFactory.getMatchColumnsForTable( connectionData, tableName );
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposMatchColumnDataObject dataObject = (ReposMatchColumnDataObject)iter.next();
        
        MetaDataBase metaData = new MetaDataBase();
        String objectName = QuanotroObjectType.makeQuanotroObjectName(tableName, dataObject.getName());
        metaData.setUid( QuanotroObjectType.MATCH_COLUMN.makeUid( objectName ) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( null );
        result.add(metaData);   
      }

      return result;
    }
/* END: MATCH COLUMN */    

/* BEGIN: MATCH PATH COMPONENT */
    public static ArrayList createMetaDataMatchPathComponentList(ConnectionData connectionData,String tableName ){
      // A table name is required; null or empty raises SIP-14166.
      if ((tableName == null) || (tableName.length() == 0)) {
        throw new SipRuntimeException("SIP-14166", "Match Path Components", null, null);
      }
      tableName = validateUid(tableName, QuanotroObjectType.BASE_OBJECT);

      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      List dataList = ReposFactory.getMatchPathComponentsForTable( connectionData, tableName );
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposMatchPathComponentDataObject dataObject = (ReposMatchPathComponentDataObject)iter.next();
        
        MetaDataBase metaData = new MetaDataBase();
        // Entries keep repository order. Uids use the component name alone, the same form
        // createMetaDataMatchPathComponent expects.
        metaData.setUid( QuanotroObjectType.MATCH_PATH_COMPONENT.makeUid( dataObject.getName() ) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getDisplayName() );
        metaData.setDescription( null );
        result.add(metaData);   
      }

      return result;
    }
/* END: MATCH PATH COMPONENT */

/* BEGIN: MATCH RULE */
    public static MetaDataMatchRule createMetaDataMatchRule(ConnectionData connectionData, String uid) {
      // uid becomes the bare table|ruleSet|ruleNumber name.
      uid = validateUid(uid, QuanotroObjectType.MATCH_RULE);

      MetaDataMatchRule result = new MetaDataMatchRule();
      StringTokenizer stringTok = new StringTokenizer(uid, "|");
      
      // The name must have exactly three tokens. The third is parsed with Integer.parseInt, so
      // "T|RS|2" selects rule 2, and a non-numeric third part raises NumberFormatException rather
      // than a SipRuntimeException.
      if (stringTok.countTokens() != 3) {
        throw new SipRuntimeException("SIP-14136", uid, null, null);
      }
      
      String tableName = stringTok.nextToken(); 
      String ruleSetName = stringTok.nextToken();
      String ruleNumber = stringTok.nextToken();
      
      ReposMatchRuleDataObject ruleDataObject =                                     
          ReposFactory.getReposMatchRuleDataObject( connectionData, tableName, ruleSetName, 
          Integer.parseInt(ruleNumber) );
        
      if( ruleDataObject == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"match rule", uid}, null, null);      
      }
      
      result.setUid( QuanotroObjectType.MATCH_RULE.makeUid( uid ) );
      // Rules have no name of their own, so the rule number's text serves as name and display
      // name.
      result.setName( ruleDataObject.getRuleNumber().toString() );
      result.setDisplayName( result.getName() );
      result.setDescription( null );

      result.setAutoMerge( ruleDataObject.getAutoMergeIndicator().intValue() == 1 );
      result.setExactMatch( ruleDataObject.getExactRuleIndicator() );
      result.setExactRuleUidMatchPackage( ruleDataObject.getExactRuleRowIdMatchPackage() );
      result.setMatchForTableUid( QuanotroObjectType.BASE_OBJECT.makeUid( tableName ) );
      result.setMatchLevel( ruleDataObject.getMatchLevel() );
      result.setMatchPurpose( ruleDataObject.getMatchPurpose() );
      // The rule set uid is rebuilt as the MATCH_RULE_SET uid of table|ruleSet from the parsed
      // tokens.
      result.setMatchRuleSetUid( QuanotroObjectType.MATCH_RULE_SET.makeUid( QuanotroObjectType.makeQuanotroObjectName(tableName, ruleSetName) ) );
      result.setRuleNumber( ruleDataObject.getRuleNumber() );
      result.setMatchOptions( ruleDataObject.getMatchOptions() );         
      
      // Each match column of the rule is added as a MATCH_COLUMN uid of table|column.
      List columnList = ReposFactory.getMatchColumnsForMatchRule( connectionData, ruleDataObject.getMatchRuleRowId() );
      for (Iterator iter = columnList.iterator(); iter.hasNext(); ) {
        ReposMatchColumnDataObject columnData = (ReposMatchColumnDataObject)iter.next();
        result.addMatchColumn( QuanotroObjectType.MATCH_COLUMN.makeUid( QuanotroObjectType.makeQuanotroObjectName(tableName, columnData.getName()) )  );
      }
      
      return( result );
    }
/* END: MATCH RULE */    

/* BEGIN: MATCH RULE SET */
    public static MetaDataMatchRuleSet createMetaDataMatchRuleSet(ConnectionData connectionData, String uid) {
        // Passes no preloaded rule set, so it is looked up by table and name.
        return( createMetaDataMatchRuleSet( connectionData, uid, null ) );
    }
    
    public static MetaDataMatchRuleSet createMetaDataMatchRuleSet(ConnectionData connectionData, String uid,
               ReposMatchRuleSetDataObject ruleSetDataObject) {
      // uid becomes the bare table|ruleSet name. A caller holding the rule set record can pass it
      // to skip the lookup, but the name must still split into two tokens.
      uid = validateUid(uid, QuanotroObjectType.MATCH_RULE_SET);
  
      MetaDataMatchRuleSet  result = new MetaDataMatchRuleSet();
      ArrayList<MetaDataBase> ruleList = new ArrayList<MetaDataBase>();
      
      StringTokenizer stringTok = new StringTokenizer(uid, "|");
      
      if (stringTok.countTokens() != 2) {
        throw new SipRuntimeException("SIP-14136", uid, null, null);
      }
  
      String tableName = stringTok.nextToken(); 
      String ruleSetName = stringTok.nextToken();
      
      if( ruleSetDataObject == null ) {
        ruleSetDataObject = ReposFactory.getReposMatchRuleSetDataObject( connectionData, tableName, ruleSetName );
      }
      if( ruleSetDataObject == null ) {
        throw new SipRuntimeException("SIP-14137", new String[] {"match rule set", ruleSetName}, null, null);      
      }
      
      result.setUid( QuanotroObjectType.MATCH_RULE_SET.makeUid( uid ) );
      result.setName( ruleSetDataObject.getName() );
      result.setDisplayName( ruleSetDataObject.getName() );
      result.setDescription( ruleSetDataObject.getDescription() );
      // BooleanUtil.isTrue decides the default flag.
      result.setDefaultRuleSet( BooleanUtil.isTrue(ruleSetDataObject.getDefaultIndicator()) );
      
      String tableUid = QuanotroObjectType.BASE_OBJECT.makeUid( tableName );
      List ruleDataList = 
        ReposFactory.getMatchRulesForMatchRuleSet( connectionData, ruleSetDataObject.getPrimaryKey() );
      
      // Rules are built inline here rather than through createMetaDataMatchRule, so they carry no
      // match column uids. Each uid is the MATCH_RULE uid of table|ruleSet|ruleNumber.
      for (Iterator iter = ruleDataList.iterator(); iter.hasNext(); ) {
        ReposMatchRuleDataObject ruleDataObject = (ReposMatchRuleDataObject)iter.next();

        MetaDataMatchRule rule = new MetaDataMatchRule();
        rule.setUid( QuanotroObjectType.MATCH_RULE.makeUid(
          QuanotroObjectType.makeQuanotroObjectName(uid, ruleDataObject.getRuleNumber().toString()) ) );
        rule.setDescription( null );
        rule.setName( ruleDataObject.getRuleNumber().toString() );
        rule.setDisplayName(  rule.getName() );
        
        rule.setAutoMerge( ruleDataObject.getAutoMergeIndicator().intValue() == 1 );
        rule.setExactMatch( ruleDataObject.getExactRuleIndicator() );
        rule.setExactRuleUidMatchPackage( ruleDataObject.getExactRuleRowIdMatchPackage() );
        rule.setMatchForTableUid( tableUid );
        rule.setMatchLevel( ruleDataObject.getMatchLevel() );
        rule.setMatchPurpose( ruleDataObject.getMatchPurpose() );
        rule.setMatchRuleSetUid( QuanotroObjectType.MATCH_RULE_SET.makeUid( uid ) );
        rule.setRuleNumber( ruleDataObject.getRuleNumber() );
        rule.setMatchOptions( ruleDataObject.getMatchOptions() );         
  
        addMetaDataToSortedList(ruleList, rule);
      }
      result.setMatchRules(ruleList);
         
      return( result );
  }
  /**
     * createMetaDataMatchRuleSetList
     * <P>
    * 
     * @param connectionData
     * @param tableName
     * 
     * @return List<MetaDataBase>
     */    
    public static List<MetaDataBase> createMetaDataMatchRuleSetList(ConnectionData connectionData,String tableName){
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      // tableMap caches table names by table row id when rule sets of all tables are listed.
      HashMap tableMap = new HashMap();
      
      // An empty or null stripped name lists rule sets for every table.
      tableName = QuanotroObjectType.getQuanotroObjectName(tableName, QuanotroObjectType.BASE_OBJECT);
        
      String currentTableName = tableName;
      
      List dataList = ReposFactory.getMatchRuleSets( connectionData, tableName );
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposMatchRuleSetDataObject dataObject = (ReposMatchRuleSetDataObject)iter.next();
        
        MetaDataBase  metaData = new MetaDataBase();
        
        // With no table named, each rule set's table name is resolved by row id, once per distinct
        // table.
        if(tableName == null || tableName.length() == 0){
          //Table names are cached by table rowid to avoid repeated lookups.
          if(tableMap.containsKey(dataObject.getTableRowId())){
            currentTableName = (String)tableMap.get(dataObject.getTableRowId());
          }
          else{
            ReposTableDataObject tableData = ReposFactory.getReposTableDataObjectByRowid(connectionData,
                                              dataObject.getTableRowId());
            currentTableName = tableData.getTableName();
            tableMap.put(tableData.getRowId(), currentTableName);
          }
        }
        
        // The uid is the MATCH_RULE_SET uid of table|ruleSet, the form createMetaDataMatchRuleSet
        // expects.
        metaData.setUid( QuanotroObjectType.MATCH_RULE_SET.makeUid( QuanotroObjectType.makeQuanotroObjectName(currentTableName, dataObject.getName()) ) );
        metaData.setName( dataObject.getName() );
        metaData.setDisplayName( dataObject.getName() );
        metaData.setDescription( dataObject.getDescription() );
        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }
    
/* END: MATCH RULE SET */


/* BEGIN: RELATIONSHIP */
    /**
     * @param connectionData
     * @param uid relationship uid
     * 
     * @return MetaDataRelationship
     */
    public static MetaDataRelationship createMetaDataRelationship(ConnectionData connectionData, String uid)
    {
        // uid becomes the bare relationship name, which is also the cache key.
        uid = validateUid(uid, QuanotroObjectType.RELATIONSHIP);

        ReposKeyConstraint reposKey = null;

        final String cacheComponentName = "sif.createMetaDataRelationship";      
        // A cached relationship is returned as-is without parsing or searching constraints.
        MetaDataRelationship result = (MetaDataRelationship) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid);
        if (result != null) {
            return result;
        }
        result = new MetaDataRelationship();
        
        // The parsed name holds four parts in order: child table, child column names, parent
        // table, parent column names. A name that cannot be parsed is reported as not found.
        Object[] relId = QuanotroObjectType.parseRelationshipName(uid);
        if (relId == null) {
            throw new SipRuntimeException("SIP-14137", new String[] {"relationship", uid}, null, null);      
        }
      
        String fromTable = (String) relId[0];
        String[] fromColumnNames = (String[]) relId[1];
        String toTable = (String) relId[2];
        String[] toColumnNames = (String[]) relId[3];
        
        try
        {
            // The child table must exist; the search below only looks at that table's foreign-key
            // constraints.
            ReposTable table = ReposTable.getTableByName(connectionData, fromTable);
            if (table == null)
            {
                throw new SipRuntimeException("SIP-14137", new String[] {"table", fromTable}, null, null);
            }
            List keys = ReposKeyConstraint.getConstraintsOnTable(connectionData, table, ConstraintType.FOREIGN_KEY, 1);
            for (Iterator it = keys.iterator(); it.hasNext(); )
            {
                ReposKeyConstraint kc = (ReposKeyConstraint) it.next();
                // Table data is loaded into each constraint before its table names are compared.
                kc.loadTablesIntoConstraint(connectionData);
                // A constraint matches when its child and parent table names equal the parsed ones
                // and both column lists match by count and by name in the same order. The first
                // constraint that matches is used.
                if (kc.getConstraintTable().getPhysicalName().equals(fromTable) && kc.getParentTable().getPhysicalName().equals(toTable)
                        && kc.getConstraintColumns().size() == fromColumnNames.length)
                {
                    boolean found = true;
                    Iterator itc = kc.getConstraintColumns().iterator();
                    int i = 0;
                    while(itc.hasNext())
                    {
                        ReposColumn c = (ReposColumn) itc.next();
                        if (!c.getPhysicalName().equals(fromColumnNames[i])){
                            found = false;
                            break;
                        }
                        i++;
                    }
                    // A parent column count that differs moves on to the next constraint, even if
                    // the child columns matched.
                    if (kc.getParentColumns().size() != toColumnNames.length)
                        continue;
                    i = 0;
                    // The found guard skips the parent-column comparison once a child column has
                    // already failed to match.
                    for (Iterator parentColumnIter = kc.getParentColumns().iterator(); found && parentColumnIter.hasNext();)
                    {
                        ReposColumn c = (ReposColumn) parentColumnIter.next();
                        if (!c.getPhysicalName().equals(toColumnNames[i]))
                        {
                            found = false;
                            break;
                        }
                        i++;
                    }
                    if (found)
                    {
                        reposKey = kc;
                        break;
                    }
                }
            }
            // No matching constraint raises SIP-14137. It is thrown inside the try, but only
            // ReposException is caught there, so it propagates unchanged.
            if (reposKey == null)
                throw new SipRuntimeException("SIP-14137", new String[] {"relationship", uid}, null, null);
        }
        catch (ReposException e)
        {
            throw SipRuntimeException.appendContext(null, e);
        }
        
        // The matched constraint must be a foreign key; any other type raises SIP-14165 with the
        // type's display name.
        if (!reposKey.getConstraintType().equals(ConstraintType.FOREIGN_KEY))
        {
            throw new SipRuntimeException("SIP-14165", reposKey.getConstraintType().getDisplayName(), null, null);
        }
        
        // Name and display name are the full relationship name.
        result.setUid( QuanotroObjectType.RELATIONSHIP.makeUid( uid ) );
        result.setName( uid );
        result.setDisplayName( uid );
        result.setDescription( reposKey.getDescription() );
        result.setChildTableUid( QuanotroObjectType.BASE_OBJECT.makeUid( fromTable ) );   
        result.setParentTableUid( QuanotroObjectType.BASE_OBJECT.makeUid( toTable ) );
        // Only the first column of each side is reported, so a multi-column key shows just its
        // leading child and parent columns.
        result.setChildColumnUid( QuanotroObjectType.COLUMN.makeUid( QuanotroObjectType.makeQuanotroObjectName(fromTable, fromColumnNames[0]) ) );
        result.setParentColumnUid( QuanotroObjectType.COLUMN.makeUid( QuanotroObjectType.makeQuanotroObjectName(toTable, toColumnNames[0]) ) );

        // The relationship is cached under the stripped name it was requested with.
        ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, uid, result);

        return( result );
    }
    
    public static ArrayList createMetaDataRelationshipList(ConnectionData connectionData,String tableName ){
      // A table name is required; null or empty raises SIP-14166.
      if ((tableName == null) || (tableName.length() == 0)) {
          throw new SipRuntimeException("SIP-14166", "Relationships", null, null);
      }
      tableName = validateUid(tableName, QuanotroObjectType.BASE_OBJECT);

      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      // Every key constraint of the table is considered; the type filter below drops those not
      // linking base objects and dependent objects.
      List dataList = ReposFactory.getKeyConstraintList( connectionData, tableName );
      Iterator iter = dataList.iterator();
      
      while( iter.hasNext() ) {
        ReposKeyConstraint dataObject = (ReposKeyConstraint)iter.next();
        
        TableType parentType = dataObject.getParentTable().getType();
        TableType childType  = dataObject.getConstraintTable().getType();
            
        
        // Skip any constraint that does not represent a relationship between two base objects or
        //   one base object and a dependent object.
        if ((!parentType.equals(TableType.BASE_OBJECT) && !parentType.equals(TableType.DEPENDENT_OBJECT)) ||
            (!childType.equals(TableType.BASE_OBJECT) && !childType.equals(TableType.DEPENDENT_OBJECT))) {
          continue;
        }
        
        MetaDataBase metaData = new MetaDataBase();
        String fromTable = dataObject.getConstraintTable().getPhysicalName();
        String toTable = dataObject.getParentTable().getPhysicalName();
        List fromColumnNames = new ArrayList();
        List toColumnNames = new ArrayList();
        for (ReposColumn constraintColumn:dataObject.getConstraintColumns()) {
          fromColumnNames.add(constraintColumn.getPhysicalName());
        }
        for (ReposColumn reposColumn:dataObject.getParentColumns()) {
          toColumnNames.add(reposColumn.getPhysicalName());
        }
        
        // The name is built in the same form that createMetaDataRelationship parses, so any uid
        // listed here can be passed back to fetch the full relationship.
        String name = QuanotroObjectType.makeRelationshipName(fromTable, fromColumnNames, toTable, toColumnNames);
        metaData.setUid( QuanotroObjectType.RELATIONSHIP.makeUid( name ) );
        metaData.setName( name );
        metaData.setDisplayName( name );
        metaData.setDescription( dataObject.getDescription()  );
        
        addMetaDataToSortedList(result, metaData);      
      }
      
      return result;
    }    
/* END: RELATIONSHIP */
    
////////////////////////////////////////////////////////////////////////  
// REUSABLE PRIVATE UTILITIES
////////////////////////////////////////////////////////////////////////

    /**
     * validateUid
     * 
     * @param uid
     * @param quanotroObjectType
     * 
     * @return String - the object name part of the uid
     */
    private static String validateUid(String uid, QuanotroObjectType quanotroObjectType) {
      
      // Only null or empty uids are rejected here. Type checks and prefix removal are left to
      // getQuanotroObjectName, which returns the bare object name.
      if ((uid == null) || (uid.length() == 0)) {
        throw new SipRuntimeException( "SIP-14135", null, null, null);
      }
      
      uid = QuanotroObjectType.getQuanotroObjectName(uid, quanotroObjectType);
      
      return( uid );
    }
    
    /**
     * Converts a table row id into a uid whose prefix comes from the table's stored type. A
     * staging table, for example, falls to OTHER_TABLE because TableType.STAGING is not one of the
     * types matched below.
     */
    private static String getTableUid(ConnectionData connectionData, String tableRowid) {
      
      ReposTableDataObject table = ReposFactory.getReposTableDataObjectByRowid(connectionData, tableRowid);
      // An unknown row id gives null, which callers store as a null parent or table uid.
      if (table == null) {
        return null;
      }
      
      QuanotroObjectType type = null;
      TableType tableType = TableType.getTableType(table.getType());
      
      // A stored type id that TableType does not recognize raises a non-externalized error
      // carrying the table's display name and raw type.
      if (tableType == null) {
        throw SipRuntimeException.createNotExternalized("unknown table type: "+table.getDisplayName(), table.getType(), null);
      }
      if (tableType.equals(TableType.BASE_OBJECT)) {
        type = QuanotroObjectType.BASE_OBJECT;
      }
      else if (tableType.equals(TableType.DEPENDENT_OBJECT)) {
        type = QuanotroObjectType.DEPENDENT_OBJECT;
      }
      else if (tableType.equals(TableType.PACKAGE)) {
        type = QuanotroObjectType.PACKAGE;
      }
      else if (tableType.equals(TableType.REMOTE_PACKAGE)) {
        type = QuanotroObjectType.REMOTE_PACKAGE;
      }
      else if (tableType.equals(TableType.HISTORY)) {
        type = QuanotroObjectType.HISTORY;
      }
      else if (tableType.equals(TableType.XREF)) {
        type = QuanotroObjectType.XREF;
      }
      else if (tableType.equals(TableType.XREF_HISTORY)) {
        type = QuanotroObjectType.XREF_HISTORY;
      }
      else if (tableType.equals(TableType.RAW)) {
        type = QuanotroObjectType.RAW;
      }
      else {
        type = QuanotroObjectType.OTHER_TABLE;
      }
      
      return type.makeUid(table.getTableName());      
    }
    
    /**
     * Converts a column row id into a COLUMN uid of owningTable|column, built by joining the two
     * names with "|". Returns null when the column cannot be found.
     */
    private static String getColumnUid(ConnectionData connectionData, String columnRowid) {
      
      ReposColumnDataObject column = null;
      try{
        // The cache-backed lookup is tried first. On ReposException the error is logged and the
        // column is read directly by row id.
        column = ReposColumn.getColumn( connectionData, columnRowid ).getMetaData();
      } catch (ReposException e){
        log.error(e.getLocalizedMessage(), e);
        column = ReposFactory.getReposColumnDataObjectByRowid(connectionData, columnRowid);
      }
      if (column == null) {
        return null;
      }
      
      return(QuanotroObjectType.COLUMN.makeUid(column.getOwningTableName()+"|"+column.getColumnName()));      
    }
  
    private static List<MetaDataBase> createMetaDataTableList(ConnectionData connectionData, TableType tableType,QuanotroObjectType quanotroObjectType, 
        String parentUid, List parentObjectTypes, 
        boolean includeSystem)
    {
        // Passes no repository model, so the parent table record is read through ReposFactory.
        return createMetaDataTableList(connectionData, tableType,quanotroObjectType, 
            parentUid, parentObjectTypes, includeSystem, null);
    }
    /**
     * createMetaDataTableList (PRIVATE)
     * 
     * @param connectionData
     * @param tableType
     * @param quanotroObjectType
     * @param parentUid
     * @param parentObjectTypes
     * @param includeSystem
     * @param repos
     * 
     * @return List<MetaDataBase>
     *
     * IMPORTANT: We don't need any role/privilege check for this level of metadata api.
     */
  private static List<MetaDataBase> createMetaDataTableList(ConnectionData connectionData, TableType tableType,QuanotroObjectType quanotroObjectType, 
                                        String parentUid, List parentObjectTypes, 
                                        boolean includeSystem, MrmRepository repos){
    List<MetaDataBase> result = new ArrayList<MetaDataBase>();
    String parentName = null;

    if (parentUid != null) {
      QuanotroObjectType parentObjectType = QuanotroObjectType.getQuanotroObjectType(parentUid);
      // parentName stays null when no parent uid is given, and that null is passed straight to
      // ReposFactory.getTables.
      parentName = QuanotroObjectType.getQuanotroObjectName(parentUid);
      if (parentObjectTypes != null && !parentObjectTypes.contains(parentObjectType)) {
        throw new SipRuntimeException("SIP-14169", (Object) new String[] {parentObjectType.getTypeName(),quanotroObjectType.getTypeName()}, (Object) null);
      }
      
      // The parent record comes from the repository model when one is given, otherwise from
      // ReposFactory by stripped name.
      ReposTableDataObject tableData = getReposTableDataObject(connectionData, parentUid, repos);
      
      //check if passed parent object type is matching object type in repos.
      TableType type = quanotroObjectTypeToTableType.get(parentObjectType);
      if (tableData != null && (tableData.getType().intValue() != type.getId())) 
      {       
        throw new SipRuntimeException("SIP-14188", (Object) new String[] {parentUid, parentObjectType.getTypeName()}, (Object) null);
      } 
    }
    
    List dataList = ReposFactory.getTables(connectionData, tableType, parentName );    
    Iterator iter = dataList.iterator();
    
    while( iter.hasNext() ) {
      ReposTableDataObject dataObject = (ReposTableDataObject)iter.next();
      
      MetaDataBase metaData = new MetaDataBase();
      
      // Tables whose display indicator is false are always skipped. System tables are skipped
      // unless includeSystem is set.
      if (BooleanUtil.isFalse(dataObject.getDisplayIndicator())) {
        continue;
      }
      if (!includeSystem && BooleanUtil.isTrue(dataObject.getSystemIndicator())) {
        continue;
      }
      
      // Uids use the requested object type, not the stored type, so a staging table list yields
      // STAGING_TABLE uids.
      metaData.setUid( quanotroObjectType.makeUid(dataObject.getTableName()) );
      metaData.setName( dataObject.getTableName() );
      metaData.setDisplayName( dataObject.getDisplayName() );
      metaData.setDescription( dataObject.getDescription() );      
      // Timeline and source system fields are copied for every table type, even though only
      // staging tables define them.
      metaData.setTimelineFillOnGap( dataObject.getTimelineFillOnGap() );
      metaData.setSourceRowidSystem( dataObject.getSourceSystemRowId() );
      
      addMetaDataToSortedList(result, metaData);      
    }
    
    return result;
  }

    /**
     * getUltimateParentColumnUid 
     * 
     * @param column
     * @param connectionData
     * 
     * @return String 
     */
    private static String getUltimateParentColumnUid(ReposColumn column, ConnectionData connectionData)
    {
        try
        {
          ReposColumn parentColumn = column.getUltimateParentColumn(connectionData);
          ReposTable parentTable = parentColumn.getOwningTable();
          return SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(),
            QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(parentTable.getPhysicalName(), parentColumn.getPhysicalName())));
        }
        catch (ReposException e) 
        {
          throw new SipRuntimeException("SIP-14137", new String[] {"column", column.getPhysicalName()}, column, e);      
        }
    }

    /**
     * Public so that callers holding a package table record can build the package directly. It
     * copies the package fields, resolves the parent uid, then filters columns by access decisions
     * keyed on their underlying base object columns.
     */
    public static MetaDataPackage createMetaDataPackageFromRepos(ConnectionData connectionData, 
                ReposTableDataObject dataObject, Map accessDecisions) {
      
      MetaDataPackage result = new MetaDataPackage();
      result.setUid( QuanotroObjectType.PACKAGE.makeUid( dataObject.getTableName() ) );
      result.setName( dataObject.getTableName() );
      result.setDisplayName( dataObject.getDisplayName() );
      result.setDescription(  dataObject.getDescription() );
      // Put-enabled and visible count as true only when their indicators equal 1.
      result.setPutEnabled( dataObject.getPutEnabledIndicator().intValue() == 1 );
      result.setVisible( dataObject.getDisplayIndicator().intValue() == 1);

      
      if( dataObject.getParentRowId() != null ){
        result.setParentUid(getTableUid(connectionData, dataObject.getParentRowId()));
      }else{
        result.setParentUid( null );
      }
      
      // The wrapper lets each column walk to its ultimate parent. For non-custom packages the
      // parent table is loaded first; custom packages skip that step.
      ReposPackage reposPackage = new ReposPackage(dataObject);
      try{
          if( !reposPackage.isCustomPackage(connectionData) ) {                    
              reposPackage.loadParentTable( connectionData );
          }
      }catch(ReposException re){
          throw SipRuntimeException.appendContext(null, re);
      }
         
      List columns = ReposFactory.getTableColumns( connectionData, dataObject.getTableName(), dataObject.getRowId() );
      for (Iterator iter = columns.iterator(); iter.hasNext(); ) {      
        ReposColumnDataObject columnData = (ReposColumnDataObject)iter.next();
        String columnUid = null;
        
        // A column with a parent column is keyed by its ultimate parent's SAM resource uid. One
        // without a parent is keyed by a COLUMN uid with the table part "UNKNOWN", built without
        // makeResourceUid.
        if( columnData.getParentColumnRowId() != null ) {
          
          ReposColumn column = new ReposColumn(reposPackage, columnData);
          
          columnUid = getUltimateParentColumnUid(column, connectionData);
        }
        else {
          columnUid = QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName("UNKNOWN", columnData.getColumnName()));
        }
          // Same rule as elsewhere: only an entry whose decision is not allowed removes the
          // column.
          if( accessDecisions != null && accessDecisions.containsKey( columnUid ) ) {
            AuthorizationDecision decision = (AuthorizationDecision)accessDecisions.get(columnUid);
            if( decision.isAllowed() ) {
              MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
              addMetaDataToSortedList(result.getColumns(), columnMetaData);
            }
          } else {
            MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
            addMetaDataToSortedList(result.getColumns(), columnMetaData);
          }
      }
      
      return( result );
    }
    
    /**
     * Same field copying as for packages minus put-enabled. Access keys are built from the remote
     * package's own table and column names, not from ultimate parent columns.
     */
    private static MetaDataRemotePackage createMetaDataRemotePackageFromRepos(ConnectionData connectionData, 
        ReposTableDataObject dataObject, Map accessDecisions) {
        
        MetaDataRemotePackage result = new MetaDataRemotePackage();
        result.setUid( QuanotroObjectType.REMOTE_PACKAGE.makeUid( dataObject.getTableName() ));
        result.setName( dataObject.getTableName() );
        result.setDisplayName( dataObject.getDisplayName() );
        result.setDescription(  dataObject.getDescription() );
        result.setVisible( dataObject.getDisplayIndicator().intValue() == 1);

        
        if( dataObject.getParentRowId() != null ) {
            result.setParentUid(getTableUid(connectionData, dataObject.getParentRowId()));
        } else {
            result.setParentUid( null );
        }
        
        List columns = ReposFactory.getTableColumns( connectionData, dataObject.getTableName(), dataObject.getRowId() );
        Iterator iter = columns.iterator();
        
        while( iter.hasNext() ) {
            ReposColumnDataObject columnData = (ReposColumnDataObject)iter.next();
            String name = columnData.getColumnName();
            
            // The key has the same database-id-plus-column-uid form as in the base object builder.
            String columnUid = SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName(dataObject.getTableName(), name)));
            if( accessDecisions != null && accessDecisions.containsKey( columnUid ) ) {
                AuthorizationDecision decision = (AuthorizationDecision)accessDecisions.get(columnUid);
                if( decision.isAllowed() ) {
                    MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
                    addMetaDataToSortedList(result.getColumns(), columnMetaData);
                }
            }else {
                MetaDataTableColumn columnMetaData = createMetaDataTableColumn(connectionData, columnData);
                addMetaDataToSortedList(result.getColumns(), columnMetaData);
            }
        }
        
        return( result );
    }    
    /**
     * addMetaDataToSortedList.
     * <P>
     * 
     * @param sortedList
     * @param metaData
     * 
     * @return No return value
     * 
     * Note: This method should be used to add new object of MetaDataBase type to a sorted list of MetaDataBase type.
     */
    public static void addMetaDataToSortedList(List<MetaDataBase> sortedList, MetaDataBase metaData){
      int i = 0;
      for(i=0; i < sortedList.size(); i++){
        if (metaData.compareTo(sortedList.get(i)) <= 0 ){
          sortedList.add(i, metaData);
          break;    
        }
      }
      // After an insert the list has grown by one, so i is below the new size and this append
      // cannot happen twice. Only an element that sorts after every entry, or an empty list,
      // reaches here.
      if(i == sortedList.size() ){
        sortedList.add(metaData);
      }    
    }

///////////////////////////////////////////////////////////////////////////////////////////
// UserManager Specific meta data methods
///////////////////////////////////////////////////////////////////////////////////////////    
  /**
   * This method can be used to get a list of users. parentUid is a role uid and can be NULL or empty.
   * 
   * @param connectionData
   * @param parentUid (can be null or empty)
   * 
   * @return ArrayList: MetaDataBase
   */
    public static ArrayList createMetaDataUserList(ConnectionData connectionData,String parentUid){
      QueryCriteriaSimple criteria = null;
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      
      List dataList = null;
      if (StringUtil.isEmpty(parentUid)) {
        dataList = ReposFactory.getUsers(connectionData);
      }else{
        String roleName = QuanotroObjectType.getQuanotroObjectName(parentUid, QuanotroObjectType.ROLE);
        dataList = ReposFactory.getUsers(connectionData, QuanotroObjectType.ROLE.makeUid(roleName));
      }
      Iterator iter = dataList.iterator();
        
      while( iter.hasNext() ) {
        ReposUserInDatabaseDataObject dataObject = (ReposUserInDatabaseDataObject)iter.next();
          
        MetaDataBase metaData = new MetaDataBase();
        metaData.setUid( QuanotroObjectType.USER.makeUid(dataObject.getUserName()) );
        metaData.setName( dataObject.getUserName() );
        // Users are the one list here whose display name is the full name rather than the object
        // name.
        metaData.setDisplayName( dataObject.getFullName() );
        metaData.setDescription( dataObject.getDescription() );
          
        addMetaDataToSortedList(result, metaData);
      }
          
      return(result);

    }
///////////////////////////////////////////////////////////////////////////////////////////
//Batch Specific meta data methods
///////////////////////////////////////////////////////////////////////////////////////////
    
  public static MetaDataBase createMetaDataBatchGroup(ConnectionData connData, String uid){
    // Builds a batch group from its name and lists the description of each table object in the
    // group, inserted in sorted order.
    MetaDataBatchGroup result = null; 
    
    uid = validateUid(uid, QuanotroObjectType.BATCH_GROUP);
    
    // A missing batch group raises SIP-14137.
    ReposJobGroupDataObject jobGroupDataObject = ReposFactory.getBatchGroup( connData, uid );
    if( jobGroupDataObject == null ) {
      throw new SipRuntimeException("SIP-14137", new String[] {"batch group", uid}, null, null);
    }

    result = new MetaDataBatchGroup();
    result.setUid( QuanotroObjectType.BATCH_GROUP.makeUid(jobGroupDataObject.getName()) );
    result.setName( jobGroupDataObject.getName() );
    result.setDisplayName( jobGroupDataObject.getName() );
    result.setDescription( jobGroupDataObject.getDescription() );
    
    // A single DataAccessManager serves every item lookup in this call.
    DataAccessManager dam = new DataAccessManager(connData);
    
    Set items = jobGroupDataObject.getJobGroupItems();
    // A null item set yields a group with no batch items. Each item's table object is loaded by
    // row id equality, and a DataAccessException on any item aborts the build.
    if (items != null) {
      for (Object obj:items) {
        ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject)obj;
        try {
          QueryCriteria criteria = new QueryCriteriaSimple("ROWID_TABLE_OBJECT",
              ComparisonOperator.EQUALS, item.getRowidTableObject());
          ReposTableObjectDataObject tableObjectDO = dam
              .loadDataObject(DataObjectType.TABLE_OBJECT, criteria);
          result.addBatchItem(tableObjectDO.getDescription());
        }
        catch (DataAccessException e) {
          throw SipRuntimeException.appendContext(null, e);
        }
      }
    }

    return( result );
  }

  
    /**
     * Every batch group is listed, sorted through addMetaDataToSortedList.
     */
    public static ArrayList createMetaDataBatchGroupList(ConnectionData connData){
      ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
      MetaDataBase metaObj;
      
      for (Object o:ReposFactory.getBatchGroups(connData)){
        ReposJobGroupDataObject curObj = (ReposJobGroupDataObject)o;
        metaObj = new MetaDataBase();
        metaObj.setUid( QuanotroObjectType.BATCH_GROUP.makeUid(curObj.getName()) );
        metaObj.setName( curObj.getName() );
        metaObj.setDisplayName( curObj.getName() );
        metaObj.setDescription( curObj.getDescription() );
        addMetaDataToSortedList(result, metaObj);
      }
      return result;
    }


///////////////////////////////////////////////////////////////////////////////////////////
// HM specific meta data methods
///////////////////////////////////////////////////////////////////////////////////////////
  
  public static List<MetaDataBase> createMetaDataHmProfileList(ConnectionData connData){
    // The HM check runs before any repository read, so its outcome decides whether any profiles
    // are loaded.
    RequestRouter.checkHmEnabled();
    ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
    MetaDataBase metaObj;
    
    for (Object o:ReposFactory.getHmProfiles(connData)){
      ReposHmProfileDataObject curObj = (ReposHmProfileDataObject)o;
      metaObj = new MetaDataBase();
      metaObj.setUid( QuanotroObjectType.HM_PROFILE.makeUid(curObj.getName()) );
      metaObj.setName( curObj.getName() );
      metaObj.setDisplayName( curObj.getName() );      
      metaObj.setDescription( curObj.getDescription() );
      addMetaDataToSortedList(result, metaObj);
    }
    return result;
  }
  
  public static ArrayList createMetaDataHmSandboxList(ConnectionData connData){
      // Same check as for profiles, performed before the sandboxes are read.
      RequestRouter.checkHmEnabled();
    ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
    MetaDataBase metaObj;


    for (Object o:ReposFactory.getHmSandboxes(connData)){
      ReposHmSandboxDataObject curObj = (ReposHmSandboxDataObject)o;
      metaObj = new MetaDataBase();
      metaObj.setUid( QuanotroObjectType.HM_SANDBOX.makeUid(curObj.getName()) );
      metaObj.setName( curObj.getName() );
      metaObj.setDisplayName( curObj.getName() );      
      metaObj.setDescription( curObj.getDescription() );
      addMetaDataToSortedList(result, metaObj);
    }
    return result;
  }
///////////////////////////////////////////////////////////////////////////////////////////
// DSI specific meta data methods
///////////////////////////////////////////////////////////////////////////////////////////

  public static List<MetaDataBase> createMetaDataSubjectAreaList(ConnectionData connectionData, String dsiName){
    ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
    List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas( connectionData );  
    
    for(ReposSubjectAreaDataObject dataObject : subjectAreas) {
      // An empty or null DSI name disables the filter; otherwise only exact, case-sensitive
      // matches are kept.
      if (!StringUtil.isEmpty(dsiName)){
        if (!dsiName.equals(dataObject.getDSIName()))
          continue;
      }
      
      ReposTableDataObject table = ReposFactory.getReposTableDataObjectByRowid( connectionData, dataObject.getRowidTable() );//Base object
      String columnUID = "";
      if (!StringUtil.isEmpty(dataObject.getRowidFilterColumn())){
        ReposColumnDataObject column = ReposFactory.getReposColumnDataObjectByRowid( connectionData, dataObject.getRowidFilterColumn() );
        // The filter column uid is built from the subject area's base object and the column's
        // name, and stays empty when no filter column is set.
        columnUID = QuanotroObjectType.COLUMN.makeUid(table.getTableName(), column.getColumnName());//BO|columnName
      }
      
      MetaDataBase  metaData = new MetaDataBase();
      // The uid is the SUBJECT_AREA uid of dsi|name.
      metaData.setUid( QuanotroObjectType.SUBJECT_AREA.makeUid( dataObject.getDSIName()+ '|' + dataObject.getName() ) );
      metaData.setName( dataObject.getName() );
      metaData.setDisplayName( QuanotroObjectType.BASE_OBJECT.makeUid( table.getTableName()) );
      metaData.setDescription( String.valueOf(dataObject.getActiveInd())+'\t'+
                                columnUID + '\t' + 
                               (dataObject.getFilterValue()== null ? "" : dataObject.getFilterValue()) + '\t' +
                               (dataObject.getLabelFormatStr() == null ? "" : dataObject.getLabelFormatStr())
                               );
      addMetaDataToSortedList(result, metaData);
    }
    return result;
  }
  /**
   * Matches task assignment configurations to subject areas through a map from the trimmed subject
   * area key to dsi|name. Configurations whose subject area is not in the map, including those
   * outside the requested DSI, are skipped.
   */
  public static List<MetaDataBase> createMetaDataTaskAssignmentConfList(ConnectionData connectionData, String dsiName){
    ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
    
    List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas( connectionData );
    HashMap<String, String>subjectAreaHash = new HashMap<String, String>(); 
    
    for(ReposSubjectAreaDataObject dataObject : subjectAreas) {
      if (!StringUtil.isEmpty(dsiName)){
        if (!dsiName.equals(dataObject.getDSIName()))
          continue;
      }
      // Keys are trimmed here and row ids are trimmed below, so padded values on either side still
      // match.
      subjectAreaHash.put(dataObject.getFullPrimaryKey().trim(), dataObject.getDSIName() + '|' + dataObject.getName());
    }
    
    List<ReposTaskAssignmentConfDataObject> taskAssignmentConfs = ReposFactory.getTaskAssignmentConfs( connectionData );
    
    for(ReposTaskAssignmentConfDataObject dataObject : taskAssignmentConfs) {
      String rowid = dataObject.getRowidSubjectArea().trim();
      if(subjectAreaHash.containsKey(rowid)){
        ReposUserInDatabaseDataObject user = null;
        ReposSamRoleDataObject role = null;
        String description = "";
        // The uid is the TASK_ASSIGNMENT_CONF uid of dsi|area|taskType, then "|", then the user
        // uid and the role uid appended with nothing between them when both are set. The
        // description is "userUid,roleUid", with either side empty when that assignee is absent.
        String uid = QuanotroObjectType.TASK_ASSIGNMENT_CONF.makeUid( subjectAreaHash.get(rowid)+ '|' + dataObject.getTaskType() )+'|';
        if(!StringUtil.isEmpty(dataObject.getRowidUser())){
          user = ReposFactory.getUserByRowid(connectionData, dataObject.getRowidUser());
          description += QuanotroObjectType.USER.makeUid(user.getUserName());
          uid += QuanotroObjectType.USER.makeUid(user.getUserName());
        }
        description += ",";
        
        if(!StringUtil.isEmpty(dataObject.getRowidRole())){
          role = ReposFactory.getRoleByRowid(connectionData, dataObject.getRowidRole());
          description += QuanotroObjectType.ROLE.makeUid(role.getName());
          uid += QuanotroObjectType.ROLE.makeUid(role.getName());
        }
        
        MetaDataBase  metaData = new MetaDataBase();
        metaData.setUid( uid);
        metaData.setName( dataObject.getPrimaryKey());
        metaData.setDisplayName( dataObject.getTaskType() );
        metaData.setDescription( description );
        addMetaDataToSortedList(result, metaData);
      }
    }
    return result;
  }

  /**
   * Lists data security filters for the given DSI. Each filter becomes one entry whose uid, name,
   * display name and description are the same string.
   */
  public static List<MetaDataBase> createMetaDataDataSecurityFilterList(ConnectionData connectionData, String dsiName){
    ArrayList<MetaDataBase> result = new ArrayList<MetaDataBase>();
    // Subject areas are fetched already scoped by DSI name and then filtered again by exact DSI
    // match before being mapped.
    List<ReposSubjectAreaDataObject> subjectAreas = ReposFactory.getSubjectAreas( connectionData, dsiName);   
    HashMap<String, String>subjectAreaHash = new HashMap<String, String>();

    for(ReposSubjectAreaDataObject dataObject : subjectAreas) {
      if (!StringUtil.isEmpty(dsiName)){
        if (!dsiName.equals(dataObject.getDSIName()))
          continue;
      }
      // The map value is the SUBJECT_AREA uid, built with the two-argument makeUid.
      subjectAreaHash.put(dataObject.getFullPrimaryKey().trim(), QuanotroObjectType.SUBJECT_AREA.makeUid(dataObject.getDSIName(), dataObject.getName()));
    }
    
    List<ReposDataSecurityFilterDataObject> dataSecurityFilters = ReposFactory.getDataSecurityFilters( connectionData, dsiName );   
    
    for(ReposDataSecurityFilterDataObject dataObject : dataSecurityFilters) {
      String subjectAreaUid = subjectAreaHash.get(dataObject.getRowidSubjectArea().trim());
      ReposMatchPathComponentDataObject matchPathComponentDataObject = null;
      if(!StringUtil.isEmpty(dataObject.getRowidMatchPathComponent())){
        matchPathComponentDataObject = ReposFactory.getReposMatchPathComponentDataObjectById(connectionData, dataObject.getRowidMatchPathComponent());
      }
      ReposColumnDataObject columnDataObject = ReposFactory.getReposColumnDataObjectByRowid(connectionData, dataObject.getRowidColumn());
      ReposSamRoleDataObject role = ReposFactory.getRoleByRowid(connectionData, dataObject.getRowidSamRole());
      // The uid joins the subject area name, the match path component name (empty when none), the
      // owning table, the column, the role name and the filter value, separated by "|".
      String uid = QuanotroObjectType.DATA_SECURITY_FILTER.makeUid( QuanotroObjectType.getQuanotroObjectName(subjectAreaUid) + '|' 
          + (matchPathComponentDataObject == null ? "" : matchPathComponentDataObject.getName()) + '|'
          + columnDataObject.getOwningTableName() + '|'
          + columnDataObject.getColumnName() + '|'
          + role.getName() + '|'
          + dataObject.getFilterValue()
      );

      MetaDataBase  metaData = new MetaDataBase();
      metaData.setUid( uid);
      metaData.setName( uid );
      metaData.setDisplayName( uid );
      metaData.setDescription( uid );
      addMetaDataToSortedList(result, metaData);
    }
    return result;
  }
  
  /**
   * 
   * @param connectionData
   * @param uid
   * @return
   */
  public static MetaDataWorkflowEngine createMetaDataWorkflowEngine(ConnectionData connectionData, String uid) {
    String workflowEngineName = validateUid(uid, QuanotroObjectType.WORKFLOW_ENGINE);
    ReposWorkflowEngine reposWorkflowEngine = null;
    ReposBpmAdapter adapter = null;
  
    if (workflowEngineName != null) {
      if (workflowEngineName.equalsIgnoreCase("[CURRENT]")) {
        try {
          // For "[CURRENT]", a repository failure is logged and replaced with SIP-14358, and the
          // same code is raised when the database has no engine configured.
          ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(connectionData.getDatabaseId(), connectionData.isUseDBTx());
          reposWorkflowEngine = reposDatabase.getWorkflowEngine();
          adapter = reposWorkflowEngine == null ? null : reposWorkflowEngine.getBpmAdapterForWorkflowEngine();
        }
        catch (ReposException re) {
          log.error("Could not get currently configured workflow engine for ORS "
              + connectionData.getDatabaseId(), re);
          throw new SipRuntimeException("SIP-14358");
        }
        if (reposWorkflowEngine == null) {
          throw new SipRuntimeException("SIP-14358");
        }
      } else {
        try {
          // For a named engine, a ReposException is reported as SIP-14137 for that name.
          reposWorkflowEngine = ReposWorkflowEngine.getWorkflowEngine(workflowEngineName);
          adapter = reposWorkflowEngine == null ? null : reposWorkflowEngine.getBpmAdapterForWorkflowEngine();
        }
        catch (ReposException e) {
          throw new SipRuntimeException("SIP-14137", new String[] { "WorkflowEngine", workflowEngineName }, null, null);
        }
      } 
    }
    // A null engine after either branch raises SIP-14137.
    if (reposWorkflowEngine == null) {
      throw new SipRuntimeException("SIP-14137", new String[] { "WorkflowEngine", workflowEngineName }, null, null);
    }
    MetaDataPrimaryWorkflowEngine metaDataWorkflowEngine = fillMetaDataWorkflowEngine(new MetaDataPrimaryWorkflowEngine(), reposWorkflowEngine, adapter);
    // The secondary engine is resolved from the same uid. Only "[CURRENT]" looks up a secondary
    // engine, so for a named engine the secondary is null.
    metaDataWorkflowEngine.setSecondaryMetaDataWorkflowEngine(createSecondaryMetaDataWorkflowEngine(connectionData, uid));
    return metaDataWorkflowEngine;
  }
  
  /**
   * Reads the database's secondary engine for "[CURRENT]" only. Repository errors are logged and
   * not rethrown, so a failure yields a null secondary instead of an exception.
   */
  private static MetaDataWorkflowEngine createSecondaryMetaDataWorkflowEngine(ConnectionData connectionData, String uid) {
    String workflowEngineName = validateUid(uid, QuanotroObjectType.WORKFLOW_ENGINE);
    ReposWorkflowEngine reposWorkflowEngine = null;
    ReposBpmAdapter adapter = null;
  
    if (workflowEngineName != null && workflowEngineName.equalsIgnoreCase("[CURRENT]")) {
      try {
        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(connectionData.getDatabaseId(), connectionData.isUseDBTx());
        reposWorkflowEngine = reposDatabase.getSecondaryWorkflowEngine();
        if (reposWorkflowEngine != null) {
          adapter = reposWorkflowEngine.getBpmAdapterForWorkflowEngine();
        }
      }
      catch (ReposException re) {
       log.error("Could not get currently configured secondary workflow engine for ORS "
              + connectionData.getDatabaseId(), re);
      }
    }
    
    return fillMetaDataWorkflowEngine(new MetaDataWorkflowEngine(), reposWorkflowEngine, adapter);
  }
  

  /**
   * Copies the engine's connection fields and the adapter's name and class into the given object
   * and returns it, or returns null when no engine was found. The generic type lets the primary
   * and secondary builders share this code.
   */
  private static <T extends MetaDataWorkflowEngine> T fillMetaDataWorkflowEngine(T meta, ReposWorkflowEngine reposWorkflowEngine, ReposBpmAdapter adapter) {
      if (reposWorkflowEngine != null) {
        // The uid is built from the engine's primary key, not from its name.
        meta.setUid(QuanotroObjectType.WORKFLOW_ENGINE.makeUid(reposWorkflowEngine.getPrimaryKey()));
        meta.setName(reposWorkflowEngine.getName());
        meta.setDisplayName(reposWorkflowEngine.getName());
        meta.setType(adapter.getName());
        meta.setAdapterClassName(adapter.getBpmAdapterClass());
        meta.setHost(reposWorkflowEngine.getHost());
        meta.setPort(reposWorkflowEngine.getPort());
        meta.setUsername(reposWorkflowEngine.getUsername());
        meta.setPassword(reposWorkflowEngine.getPassword());
        meta.setProtocol(reposWorkflowEngine.getProtocol());
        return meta;
      }
      return null;
  }
  

///////////////////////////////////////////////////////////////////////////////
// HM Configuration Specific meta data methods
///////////////////////////////////////////////////////////////////////////////

  public static List<MetaDataBase> createMetaDataHmConfigurationList(ConnectionData connData) throws DataAccessException, ReposException {
    // Produces one entry per sandbox of each HM profile, so a profile without sandboxes adds
    // nothing. Repository and data access errors are declared rather than wrapped.
    List<MetaDataBase> result = new ArrayList<MetaDataBase>();
    
    ReposHmProfile hmProfile;
    MetaDataBase metaObj;
    ReposHmSandbox curSandbox;
    for (Object o:ReposHmProfile.getHmProfiles(connData)){
      hmProfile = (ReposHmProfile)o;
      for( Object hmSandboxObj: hmProfile.getHmSandboxes() ) {
        curSandbox = (ReposHmSandbox)hmSandboxObj;
        metaObj = new MetaDataBase();
        setBaseValues( metaObj, hmProfile, curSandbox );
        addMetaDataToSortedList(result, metaObj);
      }
    }
    return result;
  }  



    /**
     * The uid is the HM_CONFIGURATION uid of profile|sandbox. The readable text "Profile: P,
     * Sandbox: S" fills name, display name and description alike.
     */
    static void setBaseValues( MetaDataBase metaObj, ReposHmProfile hmProfile, ReposHmSandbox hmSandbox ) {
        metaObj.setUid( QuanotroObjectType.HM_CONFIGURATION.makeUid( QuanotroObjectType.makeQuanotroObjectName(hmProfile.getName(), hmSandbox.getName()) ));
        String name = "Profile: " + hmProfile.getName() + ", Sandbox: " + hmSandbox.getName();
        metaObj.setName( name );
        metaObj.setDisplayName( name );      
        metaObj.setDescription( name );        
    }

///////////////////////////////////////////////////////////////////////////////
// Metadata list filtering methods
///////////////////////////////////////////////////////////////////////////////
  
  /**
   * This method is used to filter non-secure objects from the passed in list
   * 
   * 
   * @param connectionData
   * @param secureResourceUidSet
   * @param metadataObjectList
   * 
   * @return HashSet<String>
   */
  public static HashSet<String> filterSecureObjects(ConnectionData connectionData, HashSet<String> secureResourceUidSet, List<MetaDataBase> metadataObjectList) {
    
    if( secureResourceUidSet == null ) {
      log.debug("Loading secureResourceUidSet...");
      secureResourceUidSet = getSecureResourceUidSet(connectionData);
      log.debug("Loading secureResourceUidSet...");
    }
    
    // A null list returns null, which is not the set; callers must not treat this return as the
    // secure set.
    if( metadataObjectList == null ) {
      return( null );
    }
    
    for( int i=0; i<metadataObjectList.size(); i++ ) {
      MetaDataBase metaData = metadataObjectList.get(i);
      
      if( !secureResourceUidSet.contains(metaData.getUid()) ) {
        log.debug(metaData.getUid()+" is NOT Secure. Removing from list.");
        // Removing an element shifts the later ones left, so i is stepped back to examine the
        // element now at the same index. For [A, B, C] with only B secure, A is removed at 0, B
        // stays, C is removed at 1, leaving [B].
        metadataObjectList.remove(i);
        i -= 1;
      }
    }
    
    return( secureResourceUidSet );
  }
  
  /**
   * This method is used to get an HashSet of UID values that are secured based on Secure Resources configuration.
   * 
   * @param connectionData
   * 
   * @return HashSet<String>
   */
  public static HashSet<String> getSecureResourceUidSet(ConnectionData connectionData) {
    
    HashSet<String>  secureResourceSet = new HashSet<String>();
    
    Map samSecureResourcesMap = null;
    
    try {
      QuanotroResources sipResources = QuanotroResources.getInstance();
      
      QuanotroResourceDataManager resourceDataManager = sipResources.getQuanotroResourceDataManager(connectionData);
      samSecureResourcesMap = resourceDataManager.getSamResourceForStatus("SECURE");
    }
    catch (ReposException e) {
      // A repository failure becomes SIP-14278, and a data access failure is wrapped with no extra
      // context.
      throw new SipRuntimeException("SIP-14278", null, null, e);
    }
    catch (DataAccessException e) {
      throw SipRuntimeException.appendContext(null, e);
    }
    
    // With no SECURE resources the empty set is returned, so filterSecureObjects would then remove
    // every entry.
    if( (samSecureResourcesMap == null) || (samSecureResourcesMap.values() == null)  ) {
      log.debug("There are no SECURE OBJECTS in "+connectionData.getDatabaseId());
      return( secureResourceSet );    
    }
    
    Iterator iter = samSecureResourcesMap.values().iterator();
    
    while( iter.hasNext() ) {
      Object objList = iter.next();
      if( objList instanceof java.util.List ) {
        addResourcesToSecureSet(connectionData, (List)objList, secureResourceSet);
      }
      else if( objList instanceof ResourceDataObject ) {
        // For a single resource value, only its children are added; the top-level resource's own
        // uid is not.
        addResourcesToSecureSet(connectionData, ((ResourceDataObject)objList).getChildren(), secureResourceSet);        
      }
    }
      
    return( secureResourceSet );
  }
  
  /**
   * This method is used to add resources to the secureResourceSet passed into this function.
   * 
   * @param connectionData
   * @param resourceDataObjectList
   * @param secureResourceSet
   * 
   * @return No return value
   */ 
  private static void addResourcesToSecureSet(ConnectionData connectionData, List resourceDataObjectList, HashSet<String> secureResourceSet) {
      
      if( resourceDataObjectList == null ) {
        return;
      }
      
      Iterator iter = resourceDataObjectList.iterator();
      
      while( iter.hasNext() ) {
        
        Object obj = iter.next();
        
        if( obj instanceof ResourceDataObject ) {
          ResourceDataObject resObj = (ResourceDataObject)obj;
          if (resObj.getResourceUid()!=null){
              log.debug("Adding "+resObj.getResourceUid()+" to secureResourceSet...");
              secureResourceSet.add(resObj.getResourceUid());
              addResourcesToSecureSet(connectionData, resObj.getChildren(), secureResourceSet);
          }
          else{
              //A resource without a uid is not added itself; its children are still processed.
              addResourcesToSecureSet(connectionData, resObj.getChildren(), secureResourceSet);
          }
        }
        else if( obj instanceof Map ) {
          Map map = (Map)obj;
          Iterator mapIter = map.values().iterator();
          
          while( mapIter.hasNext() ) {
            Object mapValue = mapIter.next();
            if( mapValue instanceof java.util.List ) {
              addResourcesToSecureSet(connectionData, (java.util.List)mapValue, secureResourceSet);
            }
            else if( mapValue instanceof ResourceDataObject ) {
              ResourceDataObject resObj = (ResourceDataObject)mapValue;
              // Resource values found inside a map are added and then descended into, just like
              // resources found directly in a list.
              secureResourceSet.add(resObj.getResourceUid());
              addResourcesToSecureSet(connectionData, resObj.getChildren(), secureResourceSet);
            }
            else {
              log.debug("mapValue instance is not handled; class="+mapValue.getClass()+", value="+mapValue);
            }
          }
        }
        else {
          log.debug("obj instance is not handled; class="+obj.getClass()+", value="+obj);
        }
      }      
  }
  
  /**
   * Return Uids of accessible match columns.
   * 
   * <p>Only match columns of the parent base objects of secure packages are returned.
   * If the caller passes in the "secureResourceUidSet", it will not be recalculated.
   * 
   * @param connectionData
   * @param secureResourceUidSet (Can be null)
   * 
   * @return HashSet<String>
   */
  public static HashSet<String> getAccessibleMatchColumnUidSet(ConnectionData connectionData, HashSet<String> secureResourceUidSet) {
    
    HashSet<String>  matchColumnSet = new HashSet<String>();
    HashSet<String>  parentBOSet = new HashSet<String>();
    
    // A caller that already computed the secure set can pass it in and skip the recomputation.
    if( secureResourceUidSet == null ) {
      secureResourceUidSet = getSecureResourceUidSet( connectionData );
    }
    
    List packageMetaDataList = createMetaDataPackageList( connectionData, null, false );
    Iterator packageMetaDataIter = packageMetaDataList.iterator();
    while( packageMetaDataIter.hasNext() ) {
      MetaDataBase packageMdb = (MetaDataBase)packageMetaDataIter.next();
      if( !secureResourceUidSet.contains(packageMdb.getUid()) ) continue;
      
      // Dependent objects are not followed here, so a package built on a dependent object yields
      // null and is skipped.
      MetaDataBaseObject parentBaseObject = getParentBaseObject(connectionData, packageMdb.getUid(), false);
      if( parentBaseObject == null ) {
        log.debug("The primary table of package "+packageMdb.getName()+" is not based on a base object; Unable to determine match columns for this package");
        continue;
      }
      // parentBOSet keeps each base object's match columns from being listed again when several
      // secure packages share it.
      if( parentBOSet.contains(parentBaseObject.getUid()) ) continue; // Parent base object already processed.
      parentBOSet.add(parentBaseObject.getUid());
      
      // The base object uid is passed as the table name. createMetaDataMatchColumnList strips its
      // prefix before the lookup.
      List<MetaDataBase> list = createMetaDataMatchColumnList(connectionData, parentBaseObject.getUid());
      for( int i=0; (list != null) && (i<list.size()); i++ ) {
        matchColumnSet.add(list.get(i).getUid());
      }
    }
    
    return( matchColumnSet );
  }

  
///////////////////////////////////////////////////////////////////////////////
// MISCELLANEOUS UTILITY FUNCTIONS 
///////////////////////////////////////////////////////////////////////////////

  public static MetaDataBaseObject getParentBaseObject(ConnectionData connectionData, 
                                                               String uid, 
                                                               boolean allowDependentObjects) {
      // Walks the parent chain using repository lookups only, with no in-memory model.
      return getParentBaseObject(connectionData, uid, allowDependentObjects, null);
  }
    /**
     * 
     * @param connectionData
     * @param uid table uid
     * @param allowDependentObjects
     * @param repos
     * @return
     */
  public static MetaDataBaseObject getParentBaseObject(ConnectionData connectionData, 
                                                               String uid, 
                                                               boolean allowDependentObjects, 
                                                               MrmRepository repos) {
    String parentUid = null;
    String origUid = uid;
    
    if( uid == null ) {
      return( null );
    }
    
    // Each pass either ends the walk or replaces uid with its parent's uid. For a package whose
    // parent is a dependent object under base object B, with allowDependentObjects set, the walk
    // goes package, dependent object, B.
    while( parentUid == null ) {
      
      // A null uid here means the previous step found no parent. parentUid stays null and the
      // method returns null below.
      if( uid == null || QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.BASE_OBJECT) ) {
        parentUid = uid;
        break;
      }
      
      if( QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.PACKAGE) ) {
          // Without a model the parent comes from building the full package metadata; with one it
          // is read from the model without touching the repository.
          if( repos == null ) {
              MetaDataPackage packageObject = createMetaDataPackage(connectionData, uid);
              uid = packageObject.getParentUid();
          } else {
              uid = getParentUid( repos, uid, QuanotroObjectType.PACKAGE );
          }
          continue;
      }
      
      if( QuanotroObjectType.getQuanotroObjectType(uid).equals(QuanotroObjectType.DEPENDENT_OBJECT) ) {
        if( allowDependentObjects ) {
            if( repos == null ) {
                MetaDataDependentObject dependentObject = createMetaDataDependentObject(connectionData, uid);
                uid = dependentObject.getParentUid();
            } else {
                uid = getParentUid( repos, uid, QuanotroObjectType.DEPENDENT_OBJECT );
            }
            continue;
        }
        else {
          log.debug(origUid+" is based on a dependent object. Returning null.");
          return( null );
        }
      }
      
      log.debug("Unable to determine parent base object for "+uid+". Returning null.");
      return( null );
    }
    
    if( parentUid != null ) {
        try {
            // With a model, the base object's table record is taken from it. Without one the
            // preloaded record is null and createMetaDataBaseObject looks the table up itself.
            return createMetaDataBaseObject(connectionData, parentUid, null, 
                    getTableDataObjectFromRepos( repos, parentUid, QuanotroObjectType.BASE_OBJECT ));
        } catch (SipRuntimeException e) {
            // A not-found error for the base object is reported as SIP-14250, keeping the original
            // exception as its cause.
            if (e.getErrorCode().equals( "SIP-14137" )) {
                throw new SipRuntimeException("SIP-14250", new String[] {"MetaDataBaseObject", parentUid}, uid, e);
            }
            throw e;
        }
    }
    
    return( null );
  }

  /**
   * Finds the table in the model by its stripped name and asks it for its parent's uid. Returns
   * null when the model has no such table.
   */
  private static String getParentUid( MrmRepository repos, String uid, QuanotroObjectType objectType ) {
      MrmTable sot = repos.findTableByName(validateUid(uid, objectType));
      if(sot != null ) {
        return( sot.getParentQuanotroObjectUid( repos ) );
      }
      return null;
  }

    /**
     * Returns the table record from the model, or null when no model is given or the table is
     * absent. The null makes createMetaDataBaseObject fall back to its own lookup.
     */
    public static ReposTableDataObject getTableDataObjectFromRepos( MrmRepository repos,
            String uid, QuanotroObjectType objectType ) {
        if( repos != null ) {
            MrmTable sot = repos.findTableByName(validateUid(uid, objectType));
            if(sot != null ) {
                return( sot.getTable() );
            }
        }
        return null;
    }


    /**
     * Mappings come from the model only when one is given and no base object name is set; in that
     * case every mapping in the model is returned. Otherwise they are read from the repository by
     * base object name.
     */
    private static List getMappings(ConnectionData connectionData, String baseObjectName, MrmRepository repos) {
        if( repos != null && baseObjectName == null ) {
            ArrayList<ReposCleanseMappingDataObject> list = new ArrayList<ReposCleanseMappingDataObject>();
            Iterator itMapp = repos.getMappings().iterator();
            while (itMapp.hasNext()) {
                MrmMapping mapping = (MrmMapping) itMapp.next();
                list.add( (ReposCleanseMappingDataObject)mapping.getDataObject());
            }
            return list;
        }
        return ReposFactory.getMappings(connectionData, baseObjectName);
    }

    /**
     * Without a model the uid's prefix is stripped and the table is read by name. With one, the
     * full uid is resolved in the model, and a record is returned only when the resolved object is
     * an MrmTable.
     */
    private static ReposTableDataObject getReposTableDataObject(ConnectionData connectionData, String tableUid, MrmRepository repos) {
        if (repos == null) {
            return ReposFactory.getReposTableDataObject( connectionData, QuanotroObjectType.getQuanotroObjectName(tableUid) );
        }
        QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(tableUid);
        if (ho instanceof MrmTable) {
            return ((MrmTable) ho).getTable();
        }
        return null;
    }
    
}
