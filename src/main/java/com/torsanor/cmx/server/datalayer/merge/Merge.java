/*
 * Static operations behind the manual merge workflow. They list unmerged, on-hold and matched
 * records through packages, and they assign, reassign and clear per-user rows in
 * C_REPOS_USER_MERGE_ASSIGNMENTS. They also change record consolidation state, merge and unmerge
 * records, and flag pairs for automerge. Read methods build a query criteria object and hand it to
 * a new DataAccessManager, first for a row count and then for one page of rows. Multi-step writes
 * run inside a single transaction on the ConnectionDataDetails view of the connection data, roll
 * back when a step fails and end that transaction in a finally block. Merge and unmerge are sent
 * as requests through the RequestRouter, and when API/batch interoperability is on, row locks are
 * first taken into one lock group and removed afterwards.
 */
package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForAutoMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposUserMergeAssignmentsBulkDelete;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecord;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchedRecordsViaPackage;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaSystemsWithQueuedMergeRecords;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnassignedUnmergedRecords;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnmergedRecordsViaPackage;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUserMergeAssignments;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaMatchEnabledBaseObjects;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.api.assignunmergedrecords.AssignUnmergedRecords;
import com.valmeto.mdm.api.gettrustscore.GetTrustScore;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.InputType;
import com.valmeto.mdm.api.loader.SifApiInput;
import com.valmeto.mdm.api.loader.SifApiInputImpl;
import com.valmeto.mdm.api.setrecordstate.SetRecordState;
import com.valmeto.mdm.api.setrecordstate.SetRecordStateContext;
import com.valmeto.mdm.backfill.BackfillTaskUtil;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.Pair;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.server.RequestRouter;
import com.quanotro.sif.server.SifTable;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds no state: every method is static and builds its own DataAccessManager or JDBC objects from
 * the ConnectionData it is given, so callers control the connection, the user and the transaction
 * mode.
 */
public class Merge
{
   /**
    * Process name passed to LockUtil.applyLock and to the backfill loader while reassigning
    * records, so the locks and the backfill work are tagged with the same name.
    */
   private static final String REASSIGN_RECORDS = "reassignRecords";

   /**
    * Process name used both for the locks and for the backfill load taken in
    * clearAssignedUnmergedRecords.
    */
   private static final String CLEAR_ASSIGNED_UNMERGED_RECORDS = "clearAssignedUnmergedRecords";

   /**
    * WHERE fragment that picks the base object rows assigned to one user for one table, skipping
    * rows at one CONSOLIDATION_IND value. Its two placeholders take the user's rowid first and the
    * table's rowid second, and every caller binds them in that order. The fragment is used both as
    * a row locker filter and inside the backfill rowid query.
    */
   private static final String BO_ROWS_FILTER = "ROWID_OBJECT IN ( SELECT ROWID_OBJECT FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_USER = ? AND ROWID_TABLE = ? ) AND CONSOLIDATION_IND <> 9";

   /**
    * Passed into each MergeException constructor below, which is given this logger along with the
    * message.
    */
   private static final Logger LOG = Logger.getLogger(Merge.class);

   /**
    * Loads one page of records matched to a given record through a package. A null filtering
    * select statement picks the constructor without a filter, while a non-null one adds it as an
    * extra restriction. When needTotal is set, the full count is taken before the page range is
    * applied. Example: start 20, count 10, needTotal true gives a total over all matches and a
    * list of at most 10 rows.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private static QueryResult getMatchedRecordsHelper(ConnectionData connectionData, SifTable table, String unmergedRecordRowId,
         SelectStatementBuilder filteringSelectStatement, int start, int count, boolean needTotal, boolean queryFromMatchedSide,
         String sortCriteria, boolean excludeAutomerge, ArrayList<HubStateIndicator> hubStateList,
         Set<Pair<String, String>> matchRuleFilter)
         throws MergeException
   {
      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

         QueryCriteriaMatchedRecordsViaPackage queryCriteria = null;

         ReposTable baseObject = table.baseObject();

         // Only the filter argument differs between the two constructors. The metadata, sort,
         // automerge exclusion, hub state list and match rule filter are passed the same way in
         // both.
         if (filteringSelectStatement == null)
         {
            queryCriteria = new QueryCriteriaMatchedRecordsViaPackage(
                                                                     /* base object metadata */baseObject.getMetaData(),
                                                                     /* table metadata */table.table().getMetaData(),
                                                                     /* primary key metadata */table.table()
                                                                                                 .getPrimaryKeyColumn()
                                                                                                 .getMetaData(),
                                                                     /* unmerged record's row id */
                                                                     unmergedRecordRowId, sortCriteria, excludeAutomerge,
                                                                     hubStateList, matchRuleFilter);
         }
         else
         {
            queryCriteria = new QueryCriteriaMatchedRecordsViaPackage(
                                                                     /* base object metadata */baseObject.getMetaData(),
                                                                     /* table metadata */table.table().getMetaData(),
                                                                     /* primary key metadata */table.table()
                                                                                                 .getPrimaryKeyColumn()
                                                                                                 .getMetaData(),
                                                                     /* filtering select statement */
                                                                     filteringSelectStatement,
                                                                     /* unmerged record's row id */
                                                                     unmergedRecordRowId, sortCriteria, excludeAutomerge,
                                                                     hubStateList, matchRuleFilter);
         }

         // Switches the criteria so the given row id is read from the matched side.
         // getMatchedRecordsForMatchedRecord is the caller that asks for this.
         if (queryFromMatchedSide)
         {
            queryCriteria.setToQueryFromMatchedSide();
         }

         int total = 0;

         // The count must be taken before setRecordRange. Otherwise it would be limited to the
         // requested page instead of covering every match.
         if (needTotal)
         {
            total = dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
         }

         // Limits the following load to count rows starting at start.
         queryCriteria.setRecordRange(start, count);

         List matchedRecords = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

         // for the benefit of the client-layer, communicate what the primary key is for the record (which can change...)
         table.table().setPrimaryKeyColumnInObjectDataObjects(matchedRecords);

         // The two-argument QueryResult is used only when a total was computed. Otherwise the
         // total stays 0, so it is not passed on.
         if (needTotal)
         {
            return new QueryResult(matchedRecords, total);
         }

         return new QueryResult(matchedRecords);

      }
      catch (DataAccessException e)
      {
         // Data access and repository failures both become a MergeException with the same message,
         // built with LOG.
         throw new MergeException(e, "Couldn't get matched records", LOG);
      }
      catch (ReposException e)
      {
         throw new MergeException(e, "Couldn't get matched records", LOG);
      }
   }

   /**
    * Overload without a match rule filter. It forwards null for matchRuleFilter and keeps every
    * other argument.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private static QueryResult getMatchedRecordsHelper(ConnectionData connectionData, SifTable table, String unmergedRecordRowId,
         SelectStatementBuilder filteringSelectStatement, int start, int count, boolean needTotal, boolean queryFromMatchedSide,
         String sortCriteria, boolean excludeAutomerge, ArrayList<HubStateIndicator> hubStateList)
         throws MergeException
   {
      return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, filteringSelectStatement, start, count, needTotal,
            queryFromMatchedSide, sortCriteria, excludeAutomerge, hubStateList, null);
   }

   /**
    * Loads a page of records whose consolidation state is any of consolidationIds, through the
    * package wrapped by table. When getAssignedRecordsOnly is true, the connected user's primary
    * key is passed to the criteria. Otherwise null is passed, and the criteria are not limited by
    * assignment. Like the matched helper, it counts before applying the page range and stamps the
    * primary key column on the loaded objects.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private static QueryResult getUnmergedRecordsHelper(ConnectionData connectionData, SifTable table,
         ConsolidationId[] consolidationIds, int start, int count, boolean needTotal, boolean getAssignedRecordsOnly, List columns)
         throws MergeException
   {
      LOG.debug("Getting unmerged records via package \"" + table.table().getDisplayName() + "\"");

      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

         // Deal with packages differently here than in other places
         ReposTable baseObject = table.baseObject();
         // If the wrapped base object is itself a package, its parent table is used, so the
         // criteria get the table that holds the records. The instanceof test guards the cast in
         // case the type flag and the class disagree.
         if ((baseObject.getType() == TableType.PACKAGE) && (baseObject instanceof ReposPackage))
         {
            baseObject = ((ReposPackage) baseObject).getParentTable();
         }

         // The user key argument decides between "assigned to me" and "all". The rest, including
         // the fixed null, true and -1, are passed the same way on every call.
         QueryCriteriaUnmergedRecordsViaPackage queryCriteria = new QueryCriteriaUnmergedRecordsViaPackage(
                                                                                                           /* consolidation id's */consolidationIds,
                                                                                                           /* base object */baseObject,
                                                                                                           /* table */table.table(),
                                                                                                           /* primary key column */table.table()
                                                                                                                                    .getPrimaryKeyColumn(),
                                                                                                           null,
                                                                                                           true,
                                                                                                           -1,
                                                                                                           /* only assigned records? */getAssignedRecordsOnly
                                                                                                                 ? connectionData.getConnectedUser()
                                                                                                                                 .getPrimaryKey()
                                                                                                                 : null,
                                                                                                           /* columns to return */columns);

         int total = 0;

         // Counted before setRecordRange for the same reason as in getMatchedRecordsHelper: the
         // total must not be cut down to one page.
         if (needTotal)
         {
            total = dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
         }

         queryCriteria.setRecordRange(start, count);

         List unmergedRecords = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

         // for the benefit of the client-layer, communicate what the primary key is for the record (which can change...)
         table.table().setPrimaryKeyColumnInObjectDataObjects(unmergedRecords);

         if (needTotal)
         {
            return new QueryResult(unmergedRecords, total);
         }
         return new QueryResult(unmergedRecords);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't get unmerged records", LOG);
      }
      catch (ReposException e)
      {
         throw new MergeException(e, "Couldn't get unmerged records", LOG);
      }
   }

   /**
    * Returns the number of rows matched by QueryCriteriaUnassignedUnmergedRecords, built from the
    * base object's metadata. Data access failures become a MergeException.
    */
   public static int getUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject baseObject,
         ConsolidationId[] consolidationIds, boolean getAssignedRecordsOnly)
         throws MergeException
   {
      LOG.debug("Getting unmerged records cout for\"" + baseObject.getDisplayName() + "\"");

      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

         QueryCriteriaUnassignedUnmergedRecords queryCriteria = new QueryCriteriaUnassignedUnmergedRecords(baseObject.getMetaData());
         return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't get unmerged records", LOG);
      }
   }

   /**
    * Convenience form that supplies no consolidation ids and no assigned-only restriction.
    */
   public static int getUnassignedUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject baseObject)
         throws MergeException
   {
      return getUnmergedRecordCount(connectionData, baseObject, null, false);
   }

   /**
    * Finds the match rule rowid recorded for a pair of records by loading the match record for the
    * unmerged and matched row ids. Returns the ROWID_MATCH_RULE value as a string. When there is
    * no match row, or the column is null, it falls back to the literal "MERGEMAN". The merge entry
    * points pass this value to mergeData as the match rule.
    */
   private static String getRowidMatchRuleForMatch(ConnectionData connectionData,
         ReposBaseObject baseObject, String unmergedRecord, String matchedRecord)
         throws DataAccessException
   {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

      ObjectDataObject matchInfo = dataAccessManager.loadDataObject(
            DataObjectType.OBJECT,
            new QueryCriteriaMatchRecord(baseObject.getMetaData(), unmergedRecord, matchedRecord));

      // A null result means no match row exists for this pair, so the fallback applies.
      if (matchInfo != null)
      {
         Object id = matchInfo.getColumnObject("ROWID_MATCH_RULE");
         if (id != null)
         {
            return id.toString();
         }
      }
      // Default rule id returned whenever no rule can be read for the pair.
      return "MERGEMAN";
   }

   /**
    * Loads every match-enabled base object and every package. For users who are not
    * administrators, only the packages the user may READ are kept. Table relationships are then
    * built over the base objects plus the remaining packages, and the base object list is
    * returned. getPackages repeats these steps and returns the filtered packages instead.
    */
   @SuppressWarnings("rawtypes")
   public static List getMatchEnabledBasedObjectsAndPackages(ConnectionData connectionData)
         throws MergeException
   {
      LOG.debug("Getting match-enabled base objects and their packages");

      try
      {
         // Get all match-enabled base objects and also packages
         List matchEnabledBasedObjects = ReposTable.getTables(connectionData, new QueryCriteriaMatchEnabledBaseObjects());
         List packages = ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));

         // Filter packages for security/access privilege checks
         ReposUser user = connectionData.getConnectedUser();

         // Administrators skip the authorization check and keep every package.
         if (!user.isAdministrator())
         {
            // The previous thread-local connection data is saved and restored in the finally
            // block. This leaves the calling thread's state unchanged even if creating the profile
            // or checking access throws.
            ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
            try
            {
               // Create a security credential from the user on the connection data
               SecurityCredential sc = new SecurityCredential();
               // The credential is built from the connected user's name, the password that user
               // gave and the database id. createUserProfile below uses it.
               sc.setUsername(user.getUserName());
               sc.setPassword(user.getGivenPassword());
               sc.setDatabaseId(connectionData.getDatabaseId());

               // Get a user profile with the logged in user
               SAManager.setThreadLocalConnectionData(connectionData);
               // The thread-local connection data is set just before the profile is created and is
               // restored in the finally block below.
               UserProfile userProfile = SAManager.getInstance().createUserProfile(sc, connectionData);

               // Run through each package and generate a secure resource
               List<SecureResource> resources = new ArrayList<SecureResource>();
               Map<SecureResource, ReposPackage> packageMap = new HashMap<SecureResource, ReposPackage>();
               // Builds one SecureResource per package from the database id and a package uid made
               // from the physical name. The map lets a decision found for a resource be traced
               // back to its package.
               for (Iterator itPackages = packages.iterator(); itPackages.hasNext();)
               {
                  ReposPackage pkg = (ReposPackage) itPackages.next();
                  SecureResource sr = new SecureResource(
                        SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName())));
                  resources.add(sr);
                  packageMap.put(sr, pkg);
               }

               // The original list is replaced, so only packages with an allowed decision are
               // kept.
               packages = new ArrayList();

               // Check if the current user has read access to all the packages
               Map authDecisions = SAManager.getInstance().isAccessAllowed(resources,
                     PrivilegeType.READ, userProfile);

               // Iterate over the resources
               for (Iterator it = resources.iterator(); it.hasNext();)
               {
                  SecureResource sr = (SecureResource) it.next();
                  // Decisions are looked up by resource uid string, not by the SecureResource
                  // object. The loop keeps the resource order, so surviving packages keep their
                  // load order.
                  AuthorizationDecision decision = (AuthorizationDecision) authDecisions.get(sr.getResourceUid());
                  if (decision.isAllowed())
                  {
                     packages.add(packageMap.get(sr));
                  }
               }
            }
            finally
            {
               // Runs whether the authorization calls succeed or throw.
               SAManager.setThreadLocalConnectionData(oldConnectionData);
            }
         }

         // Build table relationships
         List baseObjectsAndPackages = new ArrayList(matchEnabledBasedObjects);
         // Relationships are built over base objects and visible packages together, so hidden
         // packages take no part in them.
         baseObjectsAndPackages.addAll(packages);
         ReposTable.buildTableRelationships(baseObjectsAndPackages);
         // Only the base objects are returned. The packages reach callers through the
         // relationships built just above.
         return matchEnabledBasedObjects;
      }
      catch (ReposException e)
      {
         throw new MergeException(e, "Couldn't determine match enabled base objects due to repository access error", LOG);
      }
   }

   /**
    * Returns the currently accessible packages. For non-administrators this method filters out the non-accessible packages.
    */
   @SuppressWarnings("rawtypes")
   public static List getPackages(ConnectionData connectionData)
         throws MergeException
   {
      // Same loading, filtering and relationship building as
      // getMatchEnabledBasedObjectsAndPackages. The only difference is which list is returned.
      LOG.debug("Getting match-enabled base objects and their packages");

      try
      {
         // Get all match-enabled base objects and also packages
         List matchEnabledBasedObjects = ReposTable.getTables(connectionData, new QueryCriteriaMatchEnabledBaseObjects());
         List packages = ReposTable.getTables(connectionData, new QueryCriteriaTableByType(TableType.PACKAGE));

         // Filter packages for security/access privilege checks
         ReposUser user = connectionData.getConnectedUser();

         // Administrators see every package. For everyone else, the per-package READ check below
         // decides.
         if (!user.isAdministrator())
         {
            // Saved so the finally block can put back the caller's thread-local connection data.
            ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
            try
            {
               // Create a security credential from the user on the connection data
               SecurityCredential sc = new SecurityCredential();
               sc.setUsername(user.getUserName());
               sc.setPassword(user.getGivenPassword());
               sc.setDatabaseId(connectionData.getDatabaseId());

               // Get a user profile with the logged in user
               SAManager.setThreadLocalConnectionData(connectionData);
               UserProfile userProfile = SAManager.getInstance().createUserProfile(sc, connectionData);

               // Run through each package and generate a secure resource
               List<SecureResource> resources = new ArrayList<SecureResource>();
               Map<SecureResource, ReposPackage> packageMap = new HashMap<SecureResource, ReposPackage>();
               for (Iterator itPackages = packages.iterator(); itPackages.hasNext();)
               {
                  ReposPackage pkg = (ReposPackage) itPackages.next();
                  // Each resource uid is derived from the database id and the package's physical
                  // name, the same way as in getMatchEnabledBasedObjectsAndPackages.
                  SecureResource sr = new SecureResource(
                        SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName())));
                  resources.add(sr);
                  packageMap.put(sr, pkg);
               }

               packages = new ArrayList();

               // Check if the current user has read access to all the packages
               Map authDecisions = SAManager.getInstance().isAccessAllowed(resources,
                     PrivilegeType.READ, userProfile);

               // Iterate over the resources
               for (Iterator it = resources.iterator(); it.hasNext();)
               {
                  SecureResource sr = (SecureResource) it.next();
                  // A package stays in the result only if its decision, looked up by resource uid,
                  // is allowed.
                  AuthorizationDecision decision = (AuthorizationDecision) authDecisions.get(sr.getResourceUid());
                  if (decision.isAllowed())
                  {
                     packages.add(packageMap.get(sr));
                  }
               }
            }
            finally
            {
               SAManager.setThreadLocalConnectionData(oldConnectionData);
            }
         }

         // Build table relationships
         List baseObjectsAndPackages = new ArrayList(matchEnabledBasedObjects);
         baseObjectsAndPackages.addAll(packages);
         ReposTable.buildTableRelationships(baseObjectsAndPackages);
         // Returns the filtered packages. Base objects were used only to build the relationships.
         return packages;
      }
      catch (ReposException e)
      {
         throw new MergeException(e, "Couldn't determine match enabled base objects due to repository access error", LOG);
      }
   }

   /**
    * Loads MERGE_SYSTEM data objects for the systems that have records queued for merge in the
    * given base object. If a non-unique index exists on the CONSOLIDATION_IND column, its name is
    * passed to the criteria. Without such an index, the query is built without it. Data access and
    * repository failures become MergeExceptions that name the base object.
    */
   public static List getMergeReadySystems(ConnectionData connectionData, ReposBaseObject baseObject)
         throws MergeException
   {
      LOG.debug("Getting merge-ready systems");

      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

         QueryCriteriaSystemsWithQueuedMergeRecords queryCriteria = new QueryCriteriaSystemsWithQueuedMergeRecords(
               baseObject.getMetaData());

         // Determine whether the CONSOLIDATION_IND index exists. If it does, pass its name down.
         ReposKeyConstraint consolidationIndicatorIndex = ReposKeyConstraint.getConstraintOnColumn(
               connectionData, baseObject.getColumnByPhysicalName("CONSOLIDATION_IND"),
               ConstraintType.NON_UNIQUE_INDEX);

         // getConstraintOnColumn returns null when the column has no non-unique index, and in that
         // case the criteria are left unchanged.
         if (consolidationIndicatorIndex != null)
         {
            LOG.debug("Found CONSOLIDATION_IND index for merge-ready systems query: " + consolidationIndicatorIndex.getName());
            queryCriteria.setConsolidationIndicatorIndexName(consolidationIndicatorIndex.getName());
         }

         return dataAccessManager.loadDataObjects(DataObjectType.MERGE_SYSTEM, queryCriteria);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't determine merge ready systems for \"" + baseObject + "\" due to data access error.",
               LOG);
      }
      catch (ReposException e)
      {
         throw new MergeException(e, "Couldn't determine merge ready systems for \"" + baseObject
               + "\" due to repository access error.", LOG);
      }
   }

   /**
    * Wraps the package in a SifTable and delegates to the SifTable overload.
    */
   public static int assignUnmergedRecords(ConnectionData conn, ReposPackage packageForMerge, int numberOfRecordsToAssign,
         String recordsToAssignQuery, HubStateIndicator minHubState)
         throws MergeException
   {
      return assignUnmergedRecords(conn, SifTable.wrap(conn, packageForMerge), numberOfRecordsToAssign, recordsToAssignQuery,
            minHubState);
   }

   /**
    * Asks AssignUnmergedRecords to give the connected user up to numberOfRecordsToAssign unmerged
    * records of the package's base object. It returns whatever execute() reports. A count of zero
    * or less returns -1 at once, without touching the database. minHubState is dereferenced, so it
    * must not be null. Every exception, checked or not, is wrapped in a MergeException.
    */
   public static int assignUnmergedRecords(ConnectionData connectionData, SifTable packageForMerge, int numberOfRecordsToAssign,
         String recordsToAssignQuery, HubStateIndicator minHubState)
         throws MergeException
   {
      ReposBaseObject baseObject = packageForMerge.baseObject();

      LOG.debug("Assigning " + numberOfRecordsToAssign + " unmerged records for base object " + baseObject.getPhysicalName()
            + " and user " + connectionData.getConnectedUser().getUserName());

      // Example: a request for 0 records returns -1, and no execution object is created.
      if (numberOfRecordsToAssign <= 0)
      {
         return -1;
      }

      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

         // The execution object carries the user rowid, the table rowid, the maximum count, the
         // optional selection query and the minimum hub state value. The assigner reads these
         // values from it.
         ExecutionObjectUserMergeAssignment assignment = (ExecutionObjectUserMergeAssignment) dataAccessManager.createExecutionObject(ExecutionObjectType.USER_MERGE_ASSIGNMENT);
         assignment.setRowIdUser(connectionData.getConnectedUser().getMetaData().getRowId());
         assignment.setRowIdTable(baseObject.getMetaData().getRowId());
         assignment.setMaxAssignment(numberOfRecordsToAssign);
         assignment.setAssignmentQuery(recordsToAssignQuery);
         assignment.setMinHubStateVal(minHubState.getValue());

         AssignUnmergedRecords assigner = new AssignUnmergedRecords(connectionData, assignment);

         return assigner.execute();
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Unable to assign unmerged records due to data access error", LOG);
      }
      catch (Exception e)
      {
         // Any other failure, including runtime exceptions from the assigner, gets the same
         // wrapping as a data access error.
         throw new MergeException(e, "Unable to assign unmerged records due to data access error", LOG);
      }
   }

   /**
    * Convenience overload. It passes an empty lock group and interaction id -1L to the locking
    * overload.
    */
   public static void clearAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject baseObject)
         throws MergeException
   {
      clearAssignedUnmergedRecords(connectionData, baseObject, "", -1L);
   }

   /**
    * Loads, for backfill, the base object rows that BO_ROWS_FILTER selects for the connected user.
    * This runs only when the repository's isZdt() and BackfillUtil.isBackfillNeeded both hold. The
    * rows are read with WRITE backfill usage through a Deala on the given connection, which is
    * then flushed. It returns the loaded rows, or an empty list when no backfill is needed.
    */
   private static List<BaseObjectRow> processBackfill(ConnectionData connectionData, Connection conn,
         ReposBaseObject baseObject) throws DataAccessException, ReposException, SQLException
   {
      MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);

      List<BaseObjectRow> bos = null;
      if (repos.isZdt() && BackfillUtil.isBackfillNeeded(connectionData))
      {
         // Process backfill for the base object records that match BO_ROWS_FILTER
         MrmBaseObject mbo = repos.findBaseObjectByName(baseObject.getPhysicalName());
         Deala deala = new Deala(conn, repos);
         BaseObjectLoader boLoader = new BaseObjectLoader(repos);
         SifApiInput input = new SifApiInputImpl();
         input.setBackfillUsageType(BackfillUsageType.WRITE);
         input.setInputType(InputType.BOS_BY_VALUES);

         // The order must match the placeholders in BO_ROWS_FILTER: the user's rowid first, then
         // the base object table's rowid.
         List<String> rowIds = new ArrayList<String>(2);
         rowIds.add(MetaDataUtils.getFormatedRowidObject(connectionData.getConnectedUser().getPrimaryKey()));
         rowIds.add(MetaDataUtils.getFormatedRowidObject(baseObject.getPrimaryKey()));

         // The rowid query embeds the filter under the base object's physical name. The extra
         // values supply its two bind parameters.
         input.setRowidQuery("SELECT ROWID_OBJECT FROM " + baseObject.getPhysicalName() + " WHERE " + BO_ROWS_FILTER);
         input.setExtraValues(rowIds);

         bos = boLoader.getBaseObjects(deala, input, mbo, CLEAR_ASSIGNED_UNMERGED_RECORDS, connectionData.getConnectedUser()
               .getUserName());

         // Flushes the Deala before returning, so the work from this load does not stay buffered
         // in it.
         deala.flush();
      }
      else
      {
         // Returns an empty list rather than null, so callers can iterate the result without a
         // check.
         bos = Collections.emptyList();
      }
      return bos;
   }

   /**
    * Deletes every merge assignment the connected user holds for one base object, all in a single
    * transaction. Backfill rows are loaded first. The method then checks whether any assignment
    * exists and, when API/batch interoperability is on, locks the user's base object rows and
    * assignment rows into one lock group. It bulk deletes the assignments and finally removes the
    * lock group. The connection it obtains is closed quietly on every path.
    */
   public static void clearAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject baseObject, String lockGroup,
         long interactionId)
         throws MergeException
   {
      LOG.debug("Assigning unmerged records for base object " + baseObject.getPhysicalName() + " and user "
            + connectionData.getConnectedUser().getUserName());

      Connection conn = null;

      try
      {
         // Obtained here so the same connection can be given to processBackfill and closed in the
         // outer finally.
         conn = connectionData.getDatabaseConnection();

         // remove all merge assignments for this user, but in only a single transaction
         ((ConnectionDataDetails) connectionData).startSingleTransaction();

         // this is a special transaction and we will need the before images of base objects when we remove this operator 
         // form the user_merge_assignments. we will need the before images for Java-based backfill.
         try
         {
            // Must come before the bulk delete below: the filter it loads by still matches only
            // while the assignments exist.
            processBackfill(connectionData, conn, baseObject);

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // check to see if anything is assigned
            DataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.USER_MERGE_ASSIGNMENTS);
            // Loading without criteria acts as an emptiness check. When it returns null, no lock
            // or delete is attempted.
            if (dataObject != null)
            {
               // Selects the user's assignments for this base object. Its arguments are the user
               // key, the base object key, true and the physical name.
               QueryCriteriaUserMergeAssignments query = new QueryCriteriaUserMergeAssignments(connectionData.getConnectedUser()
                     .getPrimaryKey(), baseObject.getPrimaryKey(), true, baseObject.getPhysicalName());

               // only lock when API/batch interoperability is enabled
               if (LockUtil.getApiBatchIterop(connectionData))
               {
                  {
                     // The first locker covers the base object rows assigned to this user, bound
                     // with the user key and then the table key, as BO_ROWS_FILTER requires.
                     RowsLocker rowsLocker = new RowsLocker(baseObject.getPhysicalName());
                     rowsLocker.setFilter(BO_ROWS_FILTER);
                     rowsLocker.setParameters(connectionData.getConnectedUser().getPrimaryKey(), baseObject.getPrimaryKey());
                     ReposTable umaTable = ReposTable.getTableByName(connectionData, "C_REPOS_USER_MERGE_ASSIGNMENTS");
                     RowsLocker rowsLocker1 = new RowsLocker("C_REPOS_USER_MERGE_ASSIGNMENTS"); // rows locker for the merge assignments being removed
                     // We need to filter our query to only include records in our lock group
                     String rowsFilter = String.format("ROWID_USER = ? AND ROWID_TABLE = ? AND ROWID_OBJECT NOT IN ( SELECT ROWID_OBJECT FROM %s WHERE CONSOLIDATION_IND = 9 )",
                           baseObject.getPhysicalName());
                     rowsLocker1.setFilter(rowsFilter);
                     rowsLocker1.setParameters(connectionData.getConnectedUser().getPrimaryKey(), baseObject.getPrimaryKey());
                     // the lock group returned by the first lock is passed along to the merge assignments lock
                     Object[] result = LockUtil.applyLock(connectionData, baseObject.getPrimaryKey(), BooleanUtil.I_FALSE, "A",
                           CLEAR_ASSIGNED_UNMERGED_RECORDS, interactionId, rowsLocker, lockGroup, BooleanUtil.I_TRUE);
                     // applyLock returns the lock group in result[0]. Passing it into the second
                     // call puts both locks in one group, so the later removeLocks releases both.
                     lockGroup = (String) result[0];
                     result = LockUtil.applyLock(connectionData, umaTable.getPrimaryKey(), BooleanUtil.I_FALSE, "A",
                           CLEAR_ASSIGNED_UNMERGED_RECORDS, interactionId, rowsLocker1, lockGroup, BooleanUtil.I_TRUE);
                     lockGroup = (String) result[0];
                  }
               }

               // The bulk delete removes exactly the rows selected by the query built above.
               ReposUserMergeAssignmentsBulkDelete mergeAssignmentsBulkDelete = (ReposUserMergeAssignmentsBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.USER_MERGE_ASSIGNMENTS);

               mergeAssignmentsBulkDelete.setQueryCriteria(query);

               dataAccessManager.commitBulkProcess(mergeAssignmentsBulkDelete);
            }
            // Runs even when nothing was assigned. In that case the lockGroup value passed in by
            // the caller is used unchanged.
            if (LockUtil.getApiBatchIterop(connectionData))
            {
               LockUtil.removeLocks(connectionData, lockGroup, BooleanUtil.I_FALSE); // remove the locks in the batch
            }
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      }
      catch (Exception e)
      {
         // Every failure, from locking, backfill or deletion, is reported as one MergeException
         // after the single transaction has been ended.
         throw new MergeException(e, "Unable to unassign unmerged records due to data access error", LOG);
      }
      finally
      {
         // Closes the connection without letting a close failure hide the result or the exception.
         DBUtil.closeQuietly(conn);
      }
   }

   /**
    * All UNMERGED and NEWLY_LOADED records of the package, whoever they are assigned to.
    */
   public static QueryResult getAllUnmergedRecords(ConnectionData conn, ReposPackage packageForBaseObject, int start, int count,
         boolean needTotal, List columns)
         throws MergeException
   {
      return getUnmergedRecordsHelper(conn, SifTable.wrap(conn, packageForBaseObject),
            new ConsolidationId[] { ConsolidationId.UNMERGED, ConsolidationId.NEWLY_LOADED }, start, count, needTotal, false, columns);
   }

   /**
    * Same states as getAllUnmergedRecords, but only records assigned to the connected user.
    */
   public static QueryResult getAssignedUnmergedRecords(ConnectionData conn, ReposPackage packageForBaseObject, int start,
         int count, boolean needTotal, List columns)
         throws MergeException
   {
      return getUnmergedRecordsHelper(conn, SifTable.wrap(conn, packageForBaseObject),
            new ConsolidationId[] { ConsolidationId.UNMERGED, ConsolidationId.NEWLY_LOADED }, start, count, needTotal, true, columns);
   }

   /**
    * SifTable form of the assigned-records query, with the same states and the assigned-only flag
    * set.
    */
   public static QueryResult getAssignedUnmergedRecords(ConnectionData connectionData, SifTable table, int start, int count,
         boolean needTotal, List columns)
         throws MergeException
   {
      return getUnmergedRecordsHelper(connectionData, table, new ConsolidationId[] { ConsolidationId.UNMERGED,
            ConsolidationId.NEWLY_LOADED }, start, count, needTotal, true, columns);
   }

   /**
    * Counts the connected user's assignments for the package's base object. It goes up one level
    * from the package, and one more if that parent is itself a package, then counts by the
    * resulting table's primary key.
    */
   public static int getAssignedUnmergedRecordsCount(ConnectionData connectionData, ReposPackage packageForBaseObject)
         throws MergeException
   {
      LOG.debug("Getting count of unmerged records via package \"" + packageForBaseObject.getDisplayName() + "\"");

      ReposTable baseObject = packageForBaseObject.getParentTable();
      if (baseObject.getType() == TableType.PACKAGE)
      {
         baseObject = ((ReposPackage) baseObject).getParentTable();
      }

      return getAssignedUnmergedRecordCount(connectionData, baseObject.getPrimaryKey());
   }

   /**
    * Same count, keyed directly by the base object's primary key.
    */
   public static int getAssignedUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject baseObject)
         throws MergeException
   {
      LOG.debug("Getting count of unmerged records via base object \"" + baseObject.getDisplayName() + "\"");

      return getAssignedUnmergedRecordCount(connectionData, baseObject.getPrimaryKey());
   }

   /**
    * Counts rows matched by QueryCriteriaUserMergeAssignments for the connected user and the given
    * table rowid. Data access failures become a MergeException.
    */
   private static int getAssignedUnmergedRecordCount(ConnectionData connectionData, String rowid)
         throws MergeException
   {
      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

         QueryCriteria queryCriteria = new QueryCriteriaUserMergeAssignments(connectionData.getConnectedUser().getPrimaryKey(),
               rowid, false, null);

         return dataAccessManager.getRowCount(DataObjectType.OBJECT, queryCriteria);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't get unmerged record count due to data access error", LOG);
      }
   }

   /**
    * Matched records with no filter, no sort, automerge pairs included and no hub state list.
    */
   public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table, String unmergedRecordRowId,
         int start, int count, boolean needTotal)
         throws MergeException
   {
      LOG.debug("Getting matched records via package \"" + table.table().getPhysicalName() + "\" that matched to \""
            + unmergedRecordRowId + "\"");

      return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, null, start, count, needTotal, false, null, false,
            null);
   }

   /**
    * Adds sort criteria, automerge exclusion and a hub state list. There is still no filtering
    * statement or match rule filter.
    */
   public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table, String unmergedRecordRowId,
         int start, int count, boolean needTotal, String sortCriteria, boolean excludeAutomerge,
         ArrayList<HubStateIndicator> hubStateList)
         throws MergeException
   {
      LOG.debug("Getting matched records via package \"" + table.table().getPhysicalName() + "\" that matched to \""
            + unmergedRecordRowId + "\"");

      return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, null, start, count, needTotal, false, sortCriteria,
            excludeAutomerge, hubStateList);
   }

   /**
    * The only overload that forwards a match rule filter to the full helper.
    */
   public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table, String unmergedRecordRowId,
         int start, int count, boolean needTotal, String sortCriteria, boolean excludeAutomerge,
         ArrayList<HubStateIndicator> hubStateList, Set<Pair<String, String>> matchRuleFilter)
         throws MergeException
   {
      LOG.debug("Getting matched records via package \"" + table.table().getPhysicalName() + "\" that matched to \""
            + unmergedRecordRowId + "\"");

      return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, null, start, count, needTotal, false, sortCriteria,
            excludeAutomerge, hubStateList, matchRuleFilter);
   }

   /**
    * filteringSelectStatement must not be null here, because the log line calls getSqlStatement on
    * it before delegating.
    */
   public static QueryResult getMatchedRecords(ConnectionData connectionData, ReposPackage packageForBaseObject,
         SelectStatementBuilder filteringSelectStatement, String unmergedRecordRowId, int start, int count, boolean needTotal)
         throws MergeException
   {
      LOG.debug("Getting matched records via package \"" + packageForBaseObject.getPhysicalName() + "\" that matched to \""
            + unmergedRecordRowId + "\" via filtering query " + filteringSelectStatement.getSqlStatement());

      return getMatchedRecordsHelper(connectionData, SifTable.wrap(connectionData, packageForBaseObject),
            unmergedRecordRowId, filteringSelectStatement, start, count, needTotal, false, null, false, null);
   }

   /**
    * Builds a filtering statement over BASE_TABLE that keeps rows whose HUB_STATE_IND is in
    * hubstates, then delegates to the helper with that filter. The sort and automerge settings
    * pass through, and no hub state list is sent.
    */
   public static QueryResult getMatchedRecords(ConnectionData connectionData, SifTable table, int[] hubstates,
         String unmergedRecordRowId, int start, int count, boolean needTotal, String sortCriteria, boolean excludeAutomerge)
         throws MergeException
   {
      SelectStatementBuilder filteringSelectStatement = connectionData.createSelectStatementBuilder();
      filteringSelectStatement.addToFromList("BASE_TABLE");

      WhereClause whereClause = filteringSelectStatement.getWhereClause();

      whereClause.addInComparison(
            new SimpleColumn("BASE_TABLE", "HUB_STATE_IND"), hubstates);

      LOG.debug("Getting matched records via package \"" + table.table().getPhysicalName() + "\" that matched to \""
            + unmergedRecordRowId + "\" via filtering query " + filteringSelectStatement.getSqlStatement());

      return getMatchedRecordsHelper(connectionData, table, unmergedRecordRowId, filteringSelectStatement, start, count, needTotal,
            false, sortCriteria, excludeAutomerge, null);
   }

   /**
    * Matched records for a record already on the matched side. queryFromMatchedSide is true, and
    * there is no filter or sort.
    */
   public static QueryResult getMatchedRecordsForMatchedRecord(ConnectionData connectionData, ReposPackage packageForBaseObject,
         String matchedRecordRowId, int start, int count, boolean needTotal)
         throws MergeException
   {
      LOG.debug("Getting matched records for a matched record via package \"" + packageForBaseObject.getPhysicalName()
            + "\" that matched to \"" + matchedRecordRowId + "\"");

      return getMatchedRecordsHelper(connectionData, SifTable.wrap(connectionData, packageForBaseObject),
            matchedRecordRowId, null, start, count, needTotal, true, null, false, null);
   }

   /**
    * ON_HOLD records of the package, for all users.
    */
   public static QueryResult getAllOnHoldRecords(ConnectionData conn, ReposPackage packageForBaseObject, int start, int count,
         boolean needTotal, List columns)
         throws MergeException
   {
      return getUnmergedRecordsHelper(conn, SifTable.wrap(conn, packageForBaseObject),
            new ConsolidationId[] { ConsolidationId.ON_HOLD }, start, count, needTotal, false, columns);
   }

   /**
    * ON_HOLD records assigned to the connected user.
    */
   public static QueryResult getOnHoldRecords(ConnectionData conn, ReposPackage packageForBaseObject, int start, int count,
         boolean needTotal, List columns)
         throws MergeException
   {
      return getUnmergedRecordsHelper(conn, SifTable.wrap(conn, packageForBaseObject),
            new ConsolidationId[] { ConsolidationId.ON_HOLD }, start, count, needTotal, true, columns);
   }

   /**
    * SifTable form of the assigned ON_HOLD query.
    */
   public static QueryResult getOnHoldRecords(ConnectionData conn, SifTable table, int start, int count, boolean needTotal, List columns)
         throws MergeException
   {
      return getUnmergedRecordsHelper(conn, table, new ConsolidationId[] { ConsolidationId.ON_HOLD }, start, count, needTotal, true,
            columns);
   }

   /**
    * Builds the MergeInfo for a pair of records. mergeData and flagForAutoMerge later take it as
    * input.
    */
   public static MergeInfo getMergeInfo(ConnectionData connectionData, ReposPackage packageForBaseObject,
         String unmergedRecordRowId, String matchedRecordRowId)
         throws MergeException
   {
      return new MergeInfo(connectionData, packageForBaseObject, unmergedRecordRowId, matchedRecordRowId);
   }

   /**
    * @param otsString The encoded trust settings string. If set to "3", the trust settings will be taken from the default system.
    */
   public static float getBaseObjectTrustScore(ConnectionData connectionData, String rowIdColumn, String recordRowId, String otsString)
         throws DataAccessException, ReposException
   {
      // If the OTS string is "3", use the default system's trust settings for the cell
      if (otsString.equals("3"))
      {
         // Only in the "3" case are the column metadata and its default system trust settings
         // loaded. Their encoded form then replaces otsString.
         ReposColumn column = ReposColumn.getColumn(connectionData, rowIdColumn);
         ReposSystemColumnTrust trustSettings = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, column);
         otsString = trustSettings.getAsEncodedString();
      }

      // Computes the score as of the current time with the chosen trust string. The double result
      // is narrowed to float.
      return (float) GetTrustScore.getTrustScore(connectionData, rowIdColumn, recordRowId, new Timestamp(System.currentTimeMillis()),
            otsString);
   }

   // Read HUB_STATE_IND directly from the base object table
   public static int getBaseObjectHubStateIndicator(ConnectionData connectionData, ReposBaseObject baseObject, String recordRowId)
         throws MergeException
   {
      // Initial value that the column value read below replaces.
      BigDecimal hsi = new BigDecimal(-99);

      // Try-with-resources closes the statement and then the connection, whether the query
      // succeeds or throws.
      try (Connection connection = connectionData.getDatabaseConnection();
            Statement statement = connection.createStatement();)
      {
         StringBuilder sb = new StringBuilder();
         sb.append("SELECT HUB_STATE_IND FROM ");
         sb.append(baseObject.getPhysicalName() + " A ");
         // escape quotes so the row id cannot break out of the literal
         sb.append("WHERE ROWID_OBJECT = '" + StringUtils.replace(recordRowId, "'", "''") + "'");

         try (ResultSet resultSet = statement.executeQuery(sb.toString());)
         {
            // Only the first row of the result is read.
            resultSet.next();
            hsi = resultSet.getBigDecimal("HUB_STATE_IND");
         }

      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, " Data Exception processing " + baseObject.getPhysicalName(), LOG);
      }
      catch (SQLException e)
      {
         throw new MergeException(e, " SQL Exception processing " + baseObject.getPhysicalName(), LOG);
      }

      // intValue drops any fraction of the stored indicator.
      return hsi.intValue();
   }

   /**
    * Merges the unmerged record of mergeInfo into its matched record inside one transaction. It
    * encodes per-column override choices as a promote string, sends a merge request through the
    * RequestRouter, then deletes the unmerged record's merge assignments. If any step throws, the
    * flag stays false and the transaction is rolled back before it is ended.
    */
   public static void mergeData(ConnectionData connectionData, MergeInfo mergeInfo, String matchRule, String jobControlId)
         throws MergeException
   {
      LOG.debug("Merging data");

      // Set to true only after the request and the assignment delete both complete. The finally
      // block reads it to decide on rollback.
      boolean mergeSuccessful = false;

      try
      {
         // ensure that merging is done within a single transaction scope
         ((ConnectionDataDetails) connectionData).startSingleTransaction();

         DataAccessManager dataManager = new DataAccessManager(connectionData);

         try
         {
            // build the promoteString

            // Columns overridden by unmerged records
            StringBuffer promoteString = new StringBuffer();
            // The two cell lists are walked in step, so the unmerged cell at each position pairs
            // with the matched cell at the same position. The matched list must be at least as
            // long as the unmerged list.
            Iterator unmergedCellInfoIterator = mergeInfo.getUnmergedRecordMergeCellInfo().iterator();
            Iterator matchedCellInfoIterator = mergeInfo.getMatchedRecordMergeCellInfo().iterator();
            while (unmergedCellInfoIterator.hasNext())
            {
               MergeCellInfo unmergedCellInfo = (MergeCellInfo) unmergedCellInfoIterator.next();
               MergeCellInfo matchedCellInfo = (MergeCellInfo) matchedCellInfoIterator.next();
               // An unmerged-side override wins over a matched-side one. Each overridden column
               // adds its parent column key, then ~S (unmerged) or ~T (matched), then its encoded
               // trust string and ~. Example: column K1 overridden on the unmerged side as E1 and
               // K2 on the matched side as E2 gives "K1~SE1~K2~TE2~".
               if (unmergedCellInfo.isOverridden())
               {
                  promoteString.append(unmergedCellInfo.getPackageColumn().getParentColumn().getPrimaryKey());
                  promoteString.append("~S" + unmergedCellInfo.getOverrideTrustSettings().getEncodedOverrideTrustString() + "~");
               }
               else if (matchedCellInfo.isOverridden())
               {
                  // Columns overridden by matched records
                  promoteString.append(matchedCellInfo.getPackageColumn().getParentColumn().getPrimaryKey());
                  promoteString.append("~T" + matchedCellInfo.getOverrideTrustSettings().getEncodedOverrideTrustString() + "~");
               }
            }

            //build the merge request
            MergeRequest mergeRequest = buildMergeRequest(connectionData, mergeInfo, matchRule, jobControlId, promoteString);

            //send the merge request through the request router
            RequestRouter.getInstance().process(mergeRequest, !connectionData.isUseDBTx());

            // delete the user merge assignments of the unmerged record
            ReposUserMergeAssignmentsBulkDelete bulkDelete = (ReposUserMergeAssignmentsBulkDelete) dataManager.createDataObjectBulkDelete(DataObjectType.USER_MERGE_ASSIGNMENTS);
            // Removes assignment rows whose ROWID_OBJECT equals the unmerged record's rowid, since
            // that record no longer needs review.
            bulkDelete.setQueryCriteria(new QueryCriteriaRecordFromTable(null, "ROWID_OBJECT",
                  mergeInfo.getUnmergedRecordRowId()));
            dataManager.commitBulkProcess(bulkDelete);

            // if we get here, then we succeeded
            mergeSuccessful = true;
         }
         finally
         {
            try
            {
               // Rolls back only on failure. The inner finally ends the single transaction in both
               // outcomes.
               if (!mergeSuccessful)
               {
                  // on failure, ensure that any and all data changes are rolled back
                  ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
               }
            }
            finally
            {
               ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
         }
      }
      catch (DataAccessException e)
      {
         // Data access, repository and request failures all surface as the same MergeException.
         throw new MergeException(e, "Couldn't merge data", LOG);
      }
      catch (ReposException e)
      {
         throw new MergeException(e, "Couldn't merge data", LOG);
      }
      catch (QuanotroRequestException e)
      {
         throw new MergeException(e, "Couldn't merge data", LOG);
      }
   }

   /**
    * <b>DESCRIPTION</b>:</br>
    * <ol>
    * <li>Builds a merge request with necessary data for request processing </li>
    * </ol>
    *
    * @param connectionData
    * @param mergeInfo
    * @param matchRule
    * @param jobControlId
    * @param promoteString
    */
   private static MergeRequest buildMergeRequest(ConnectionData connectionData, MergeInfo mergeInfo, String matchRule,
         String jobControlId, StringBuffer promoteString)
   {

      // Fills in a MergeRequest with the connected user's credentials, the database id, the
      // package uid, the source and target record keys, the promote string, the job control id and
      // the match rule.
      MergeRequest mergeRequest = new MergeRequest();

      // Uses the password the user gave at login when there is one, and falls back to the stored
      // password otherwise.
      mergeRequest.setUsername(connectionData.getConnectedUser().getUserName());
      //set the password
      String passwordString = connectionData.getConnectedUser().getGivenPassword() != null ? connectionData.getConnectedUser().getGivenPassword()
            : connectionData.getConnectedUser().getPassword();
      mergeRequest.setPassword(new Password(passwordString));

      mergeRequest.setOrsId(connectionData.getDatabaseId());
      // Sets the thread-local connection data to this connection and does not reset it afterwards.
      SAManager.setThreadLocalConnectionData(connectionData);

      //set the object uid for Package
      mergeRequest.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(mergeInfo.getPackage().getPhysicalName()));

      // Set unmerged record in record key
      RecordKey sourceRecordKey = new RecordKey();
      // The unmerged record is the source of the merge.
      sourceRecordKey.setRowid(mergeInfo.getUnmergedRecordRowId());
      mergeRequest.setSourceRecordKey(sourceRecordKey);

      // Set matched record in record key
      RecordKey targetRecordKey = new RecordKey();
      // The matched record is the target that the source is merged into.
      targetRecordKey.setRowid(mergeInfo.getMatchedRecordRowId());
      mergeRequest.setTargetRecordKey(targetRecordKey);

      // Set the promote string containing override settings
      mergeRequest.setPromoteString(promoteString.toString());

      // Set the job control ID
      mergeRequest.setJobControlRowId(jobControlId);

      // Set the rowid match rule to use
      mergeRequest.setMatchRule(matchRule);

      return mergeRequest;
   }

   /**
    * Merges the unmerged record associated with rowid {@code mergeInfo.getUnmergedRecordRowId()} into the matched record with rowid
    * {@code mergeInfo.getMatchedRecordRowId()}.
    *
    * @param connectionData
    * @param mergeInfo
    * @throws MergeException
    * @throws DataAccessException
    */
   public static void mergeData(ConnectionData connectionData, MergeInfo mergeInfo, String jobControlId)
         throws MergeException, DataAccessException
   {
      // Get the match rule for the two records
      String matchRule = getRowidMatchRuleForMatch(connectionData, (ReposBaseObject) mergeInfo.getPackage().getParentTable(),
            mergeInfo.getUnmergedRecordRowId(), mergeInfo.getMatchedRecordRowId());
      // Delegates with the match rule looked up for this pair, which is "MERGEMAN" when none is
      // recorded.
      mergeData(connectionData, mergeInfo, matchRule, jobControlId);
   }

   /**
    * Merges the multiple unmerged records associated with {@code multiMergeInfo} into the
    * matched record found in {@code targetMergeInfo}, all in one transaction.
    *
    * @param connectionData
    * @param targetMergeInfo A representative merge info object that shares target data.
    * @param multiMergeInfo  The set of records being merged.
    * @throws MergeException
    */
   public static void mergeData(ConnectionData connectionData, MergeInfo targetMergeInfo, MergeInfo[] multiMergeInfo)
         throws MergeException
   {
      // Merges each entry of multiMergeInfo into the shared target one after another, inside one
      // outer transaction. Before each merge, the entry's matched cells are replaced with the
      // target's. The first pass ORs target and source acceptance. Later passes re-mark as
      // accepted, with their stored override settings, the target cells already merged as
      // accepted, and clear the rest. If any merge fails, the whole transaction is rolled back.
      try
      {
         // Read in the finally block: true ends the transaction, and false rolls it back.
         boolean mergePerformedOkay = false;
         // wrap the entire multi-merge into one transaction.
         (( ConnectionDataDetails ) connectionData).startSingleTransaction();
         try
         {
            // track the override trust settings of accepted cells, and which cells were already
            // accepted and merged in an earlier pass.
            Map acceptedCellOverrideSettingsTracker = new HashMap();
            // Maps each package column key to whether an accepted value has already been merged
            // for it. It starts false for every matched cell of targetMergeInfo, and each later
            // lookup expects its key to be here.
            Map acceptedCellMergedTracker = new HashMap();

            // initially no cell of the target record has been merged as accepted
            for ( Iterator mergeCellInfoIterator = targetMergeInfo.getMatchedRecordMergeCellInfo().iterator();
                  mergeCellInfoIterator.hasNext(); )
            {
               MergeCellInfo mergeCellInfo = ( MergeCellInfo ) mergeCellInfoIterator.next();
               acceptedCellMergedTracker.put(mergeCellInfo.getPackageColumn().getPrimaryKey(), Boolean.FALSE);
            }

            // Example with three records where only the second accepts column C. Pass 0 leaves C
            // unmerged. Pass 1 stores C's override settings and marks C merged after that merge.
            // Pass 2 re-marks the target's C cell as accepted with those stored settings.
            for ( int i = 0; i < multiMergeInfo.length; ++i )
            {
               // get the merge info
               MergeInfo mergeInfo = multiMergeInfo[i];
               // Makes this entry's matched side match the target's data before its acceptance
               // states are worked out.
               mergeInfo.replaceMatchedCellData(targetMergeInfo);

               // track which columns are accepted in this pass
               Map iterationAcceptedCellsTracker = new HashMap();
               // Collects this pass's acceptance per column. Only after the merge succeeds are
               // those acceptances copied into acceptedCellMergedTracker.
               Iterator sourceMergeCellInfoIterator = mergeInfo.getUnmergedRecordMergeCellInfo().iterator();
               Iterator targetMergeCellInfoIterator = null;

               // only the first pass also looks at the matched record's cells
               if ( i == 0 )
               {
                  // Only the first pass reads the target's own acceptance. Later passes rely on
                  // the trackers instead.
                  targetMergeCellInfoIterator = mergeInfo.getMatchedRecordMergeCellInfo().iterator();
               }

               while ( sourceMergeCellInfoIterator.hasNext() )
               {
                  // get the next one from both iterators
                  MergeCellInfo sourceMergeCellInfo = ( MergeCellInfo ) sourceMergeCellInfoIterator.next();
                  MergeCellInfo targetMergeCellInfo = null;
                  if ( targetMergeCellInfoIterator != null )
                  {
                     targetMergeCellInfo = ( MergeCellInfo ) targetMergeCellInfoIterator.next();
                  }

                  // if the target merge cell is null, pass the source state directly, otherwise pass the ored
                  // state of both cells. the source cell's override settings take precedence over the target's.
                  Boolean columnCellAccepted = null;
                  // With no target cell, the source state is used directly. A source cell's
                  // override settings are stored only if it is accepted.
                  if ( targetMergeCellInfo == null )
                  {
                     columnCellAccepted = sourceMergeCellInfo.isAccepted();
                     if ( sourceMergeCellInfo.isAccepted() )
                     {
                        acceptedCellOverrideSettingsTracker.put(sourceMergeCellInfo.getPackageColumn().getPrimaryKey(),
                              sourceMergeCellInfo.getOverrideTrustSettings());
                     }
                  }
                  else
                  {
                     // The column counts as accepted if either side accepted it. The source's
                     // settings are stored when it is accepted, and the target's only when the
                     // source is not.
                     columnCellAccepted = targetMergeCellInfo.isAccepted() || sourceMergeCellInfo.isAccepted();
                     if (sourceMergeCellInfo.isAccepted())
                     {
                        acceptedCellOverrideSettingsTracker.put(sourceMergeCellInfo.getPackageColumn().getPrimaryKey(),
                              sourceMergeCellInfo.getOverrideTrustSettings());
                     }
                     else if (targetMergeCellInfo.isAccepted())
                     {
                        acceptedCellOverrideSettingsTracker.put(targetMergeCellInfo.getPackageColumn().getPrimaryKey(),
                              targetMergeCellInfo.getOverrideTrustSettings());
                     }
                  }

                  // set this column's accepted state in the tracker
                  iterationAcceptedCellsTracker.put(sourceMergeCellInfo.getPackageColumn().getPrimaryKey(),
                        columnCellAccepted);
               }

               // From the second pass on, the matched cells are reset from the trackers, so an
               // earlier accepted merge is not overridden again.
               if (i > 0)
               {
                  // replace all accepted cells so that they jive with the new but un-merged source cells. remember,
                  // once a cell is accepted, no matter what it is, it can't be overridden again.
                  for ( Iterator matchedRecordMergeCellInfoIterator = mergeInfo.getMatchedRecordMergeCellInfo().iterator();
                        matchedRecordMergeCellInfoIterator.hasNext(); )
                  {
                     MergeCellInfo targetMergeCellInfo = (MergeCellInfo)matchedRecordMergeCellInfoIterator.next();
                     Boolean isAcceptedCellMerged = (Boolean)acceptedCellMergedTracker.get(targetMergeCellInfo.getPackageColumn().getPrimaryKey());
                     // Each matched cell's column key must exist in the tracker, because the
                     // Boolean read from it is unboxed here.
                     if (isAcceptedCellMerged.booleanValue()) {
                        targetMergeCellInfo.markAsAccepted(true);
                        targetMergeCellInfo.setOverrideTrustSettings((OverrideTrustSettings)acceptedCellOverrideSettingsTracker.get(targetMergeCellInfo.getPackageColumn().getPrimaryKey()));
                     } else {
                        targetMergeCellInfo.markAsAccepted(false);
                     }

                  }
               }

               // merge this record into the target
               mergeData(connectionData, mergeInfo,
                     getRowidMatchRuleForMatch(connectionData,
                           (ReposBaseObject) mergeInfo.getPackage().getParentTable(),
                           mergeInfo.getUnmergedRecordRowId(), mergeInfo.getMatchedRecordRowId()), null);

               // set the merged state of all the currently unmerged columns that are marked accepted
               for ( Iterator iterationAcceptedCellsIterator = iterationAcceptedCellsTracker.entrySet().iterator();
                     iterationAcceptedCellsIterator.hasNext(); )
               {
                  // Only columns accepted in this pass are set to true, and a true already
                  // recorded is never turned back to false.
                  Map.Entry acceptedCellEntry = (Map.Entry) iterationAcceptedCellsIterator.next();
                  if ((( Boolean ) acceptedCellEntry.getValue()).booleanValue())
                  {
                     acceptedCellMergedTracker.put(acceptedCellEntry.getKey(), acceptedCellEntry.getValue());
                  }
               }
            }
            // Reached only after every entry has merged, which allows the finally block to end the
            // transaction instead of rolling it back.
            mergePerformedOkay = true;
         }
         finally
         {
            // only rollback if we had an exception
            if (mergePerformedOkay)
            {
               (( ConnectionDataDetails ) connectionData).endSingleTransaction();
            }
            else
            {
               (( ConnectionDataDetails ) connectionData).rollbackSingleTransaction();
            }
         }
      }
      catch (DataAccessException e)
      {
         // Only data access failures are converted here. A MergeException from an inner merge
         // propagates unchanged after the rollback.
         throw new MergeException(e, "Unable to start single transaction in order to due multi-merge.", LOG);
      }
   }

   /**
    * Sets the given records to CONSOLIDATED through setRecordStateProcess. Data access failures
    * become a MergeException, and any other exception is rethrown as a runtime exception with the
    * base object added as context.
    */
   public static void acceptUnmergedRecord(ConnectionData connectionData, ReposBaseObject baseObject,
         String[] unmergedRecordRowIds)
         throws MergeException
   {
      LOG.debug("Accepting unmerged record \"\" in base object \"" + baseObject.getPhysicalName() + "\"");

      try
      {
         setRecordStateProcess(connectionData, baseObject, unmergedRecordRowIds, ConsolidationId.CONSOLIDATED);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't accept as new the unmerged record in " + baseObject.getPhysicalName(), LOG);
      }
      catch (Exception e)
      {
         throw SipRuntimeException.appendContext("reposBaseObject=" + baseObject, e);
      }
   }

   /**
    * Same pattern as acceptUnmergedRecord, with NEWLY_LOADED as the target state.
    */
   public static void resetUnmergedRecordAsNew(ConnectionData connectionData, ReposBaseObject baseObject,
         String[] unmergedRecordRowIds)
         throws MergeException
   {
      LOG.debug("Resetting unmerged record \"\" in base object \"" + baseObject.getPhysicalName() + "\" as new");

      try
      {
         setRecordStateProcess(connectionData, baseObject, unmergedRecordRowIds, ConsolidationId.NEWLY_LOADED);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't reset the unmerged record as newly loaded in " + baseObject.getPhysicalName(), LOG);
      }
      catch (Exception e)
      {
         throw SipRuntimeException.appendContext("reposBaseObject=" + baseObject, e);
      }
   }

   /**
    * Same pattern, setting the records to QUEUED_FOR_MATCH.
    */
   public static void requeueUnmergedRecordForMatching(ConnectionData connectionData, ReposBaseObject baseObject,
         String[] unmergedRecordRowIds)
         throws MergeException
   {
      LOG.debug("Requeuing unmerged record \"\" in base object \"" + baseObject.getPhysicalName() + "\" for matching");

      try
      {
         setRecordStateProcess(connectionData, baseObject, unmergedRecordRowIds, ConsolidationId.QUEUED_FOR_MATCH);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't requeue the unmerged record for matching in " + baseObject.getPhysicalName(), LOG);
      }
      catch (Exception e)
      {
         throw SipRuntimeException.appendContext("reposBaseObject=" + baseObject, e);
      }
   }

   /**
    * Same pattern, setting the records to UNMERGED.
    */
   public static void queuedRecordForMerge(ConnectionData connectionData, ReposBaseObject baseObject, String[] recordRowIds)
         throws MergeException
   {
      LOG.debug("Requeuing record \"\" in base object \"" + baseObject.getPhysicalName() + "\" for merge");

      try
      {
         setRecordStateProcess(connectionData, baseObject, recordRowIds, ConsolidationId.UNMERGED);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't requeue the unmerged record for matching in " + baseObject.getPhysicalName(), LOG);
      }
      catch (Exception e)
      {
         throw SipRuntimeException.appendContext("reposBaseObject=" + baseObject, e);
      }
   }

   /**
    * Same pattern, setting the records to ON_HOLD.
    */
   public static void putUnmergedRecordOnHold(ConnectionData connectionData, ReposBaseObject baseObject,
         String[] unmergedRecordRowIds)
         throws MergeException
   {
      LOG.debug("Putting unmerged records \" in base object \"" + baseObject.getPhysicalName() + "\" on hold");

      try
      {
         setRecordStateProcess(connectionData, baseObject, unmergedRecordRowIds, ConsolidationId.ON_HOLD);
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't put the unmerged records on hold in " + baseObject.getPhysicalName(), LOG);
      }
      catch (Exception e)
      {
         throw SipRuntimeException.appendContext("reposBaseObject=" + baseObject, e);
      }
   }

   /**
    * Decides whether an xref can be unmerged from its base record. A tree unmerge of the root xref
    * is refused at once. An edit xref can always be unmerged. Any other xref needs at least one
    * more non-edit xref on the same base record from a different source key or system. Example:
    * with xrefs A (system S1, key P1) and B (S2, P2) on one record, unmerging A counts B, so the
    * result is true. With only A, the count is 0 and the result is false.
    */
   public static Boolean canUnmergeData(ConnectionData connectionData, ReposBaseObject baseObject, String baseRowId,
         String xrefRecordRowId, boolean isTreeUnmerge)
         throws DataAccessException
   {
      boolean canUnmerge = false;
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      if (isTreeUnmerge)
      {
         if (isRootXRef(connectionData, baseObject, baseRowId, xrefRecordRowId, dataAccessManager))
         {
            // cannot tree unmerge from the root record
            return false;
         }
      }
      // The xref table name is the base object's physical name plus the XREF suffix.
      String xrefTableName = baseObject.getPhysicalName() + TableType.XREF.getTableSuffix();
      ObjectDataObject xrefRecord = dataAccessManager.loadDataObject(
            DataObjectType.OBJECT,
            new QueryCriteriaRecordFromXrefTable(xrefTableName, xrefRecordRowId));
      xrefRecord.getColumnObject("PUT_UPDATE_MERGE_IND");
      if (isEditXref(xrefRecord))
      {
         // an edit xref can always be unmerged
         canUnmerge = true;
      }
      else
      {
         // Both columns are turned into strings, so a non-edit xref must have non-null
         // PKEY_SRC_OBJECT and ROWID_SYSTEM values.
         String xrefPkey = xrefRecord.getColumnObject("PKEY_SRC_OBJECT").toString();
         String xrefRowidSystem = xrefRecord.getColumnObject("ROWID_SYSTEM").toString();

         // otherwise the record can only be unmerged if the base record has other non-edit xrefs
         // that come from a different source record
         SelectStatementBuilder builder = findNonEditXrefs(connectionData, baseRowId, xrefTableName, xrefPkey, xrefRowidSystem);

         QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(builder);
         int count = dataAccessManager.getRowCount(DataObjectType.OBJECT, query);
         // Any matching row, even just one, is enough to allow the unmerge.
         canUnmerge = (count > 0);
      }
      return canUnmerge;
   }

   public static SelectStatementBuilder findNonEditXrefs(ConnectionData connectionData,
         String baseRowId,
         String xrefTableName,
         String xrefPkey,
         String xrefRowidSystem)
   {
      // Builds a SELECT over the xref table for the other xrefs of a base record. The inline
      // comments show the SQL shape. The trimmed ROWID_SYSTEM test is added only when
      // XrefRow.XREF_EDIT_SYS0_ONLY is set, and the final bracket excludes rows with the same
      // source key and system as the xref under test.
      SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
      builder.addToFromList(new Table(xrefTableName));
      //SELECT COUNT(1) FROM CUST_XREF WHERE ROWID_OBJECT = '<ROWID_OBJECT>' AND (
      WhereClause where = builder.getWhereClause();
      where.addStringComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, baseRowId);
      where.addLogicalOperator(LogicalOperator.AND);
      where.addOpenBracket();

      // PUT_UPDATE_MERGE_IND != 1
      where.addNumericComparison(
            new SimpleColumn("PUT_UPDATE_MERGE_IND"),
            ComparisonOperator.NOT_EQUALS, 1);
      // Adds the trimmed ROWID_SYSTEM test only when XrefRow.XREF_EDIT_SYS0_ONLY is set, so the
      // filter depends on that flag.
      if (XrefRow.XREF_EDIT_SYS0_ONLY.get())
      {
         //OR LTRIM(RTRIM(ROWID_SYSTEM)) != 'SYS0'
         where.addLogicalOperator(LogicalOperator.OR);
         where.addStringComparison(
               new FunctionColumn(Function.LTRIM, new FunctionColumn(Function.RTRIM, new SimpleColumn("ROWID_SYSTEM"))),
               ComparisonOperator.NOT_EQUALS, "SYS0");
      }

      //OR (LTRIM(RTRIM(ROWID_OBJECT)) != PKEY_SRC_OBJECT AND PKEY_SRC_OBJECT NOT LIKE 'SYS:%') ) AND
      where.addLogicalOperator(LogicalOperator.OR);
      where.addOpenBracket();
      where.addStringComparison(
            new FunctionColumn(Function.LTRIM, new FunctionColumn(Function.RTRIM, new SimpleColumn("ROWID_OBJECT"))),
            ComparisonOperator.NOT_EQUALS, new SimpleColumn("PKEY_SRC_OBJECT"));
      where.addLogicalOperator(LogicalOperator.AND);
      where.addStringComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.NOT_LIKE, "SYS:%");
      where.addCloseBracket();
      where.addCloseBracket();

      //(PKEY_SRC_OBJECT != '<pkey>' OR ROWID_SYSTEM != '<sys_rowid>') 
      where.addLogicalOperator(LogicalOperator.AND);
      where.addOpenBracket();
      where.addStringComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.NOT_EQUALS, xrefPkey);
      where.addLogicalOperator(LogicalOperator.OR);
      where.addStringComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.NOT_EQUALS, xrefRowidSystem);
      where.addCloseBracket();
      // Returns the builder without running it. canUnmergeData wraps it in a
      // QueryCriteriaSelectStatement and counts the rows.
      return builder;
   }

   private static boolean isEditXref(ObjectDataObject xrefRecord) throws DataAccessException
   {
      // Delegates the edit test to XrefRow.isEditXref, so the edit rule is defined there rather
      // than here.
      return XrefRow.isEditXref(xrefRecord);
   }

   private static boolean isRootXRef(ConnectionData connectionData, ReposBaseObject baseObject, String baseRowId,
         String xrefRecordRowId, DataAccessManager dataAccessManager) throws DataAccessException
   {
      // the xref is the root if it still belongs to its original base record
      SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
      // Looks up the given xref row and requires its ROWID_OBJECT to equal its ORIG_ROWID_OBJECT.
      // Any row found means the xref is the root.
      builder.addToFromList(new Table(baseObject.getPhysicalName() + TableType.XREF.getTableSuffix()));
      WhereClause where = builder.getWhereClause();
      where.addStringComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS, xrefRecordRowId);
      where.addLogicalOperator(LogicalOperator.AND);
      where.addStringComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, new SimpleColumn("ORIG_ROWID_OBJECT"));
      QueryCriteriaSelectStatement query = new QueryCriteriaSelectStatement(builder);
      return dataAccessManager.getRowCount(DataObjectType.OBJECT, query) > 0;
   }

   public static void unmergeData(ConnectionData connectionData, ReposBaseObject baseObject, String xrefRecordRowId,
         String jobControlId, boolean treeUnmerge)
         throws DataAccessException
   {
      // Loads the xref row and builds an UnmergeRequest for it before opening a transaction, so a
      // repository failure during the system lookup changes nothing. The request is then processed
      // inside a single transaction that is rolled back on failure and always ended. Repository
      // and request failures are rethrown as DataAccessException with the localized merge error
      // message.
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      ObjectDataObject xrefRecord = dataAccessManager.loadDataObject(
            DataObjectType.OBJECT,
            new QueryCriteriaRecordFromXrefTable(baseObject.getPhysicalName() + TableType.XREF.getTableSuffix(), xrefRecordRowId));

      try
      {
         //build the unmerge request
         UnmergeRequest request = buildUnmergeRequest(connectionData, baseObject, treeUnmerge, xrefRecord);

         // ensure that unmerging is done within a single transaction scope
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         // Set only after the router returns. The finally block reads it to decide whether to roll
         // back.
         boolean unmergeSuccessful = false;
         try
         {
            //process the request through the request router
            RequestRouter.getInstance().process(request, !connectionData.isUseDBTx());
            unmergeSuccessful = true;
         }
         finally
         {
            try
            {
               // on failure, ensure that any and all data changes are rolled back
               if (!unmergeSuccessful)
               {
                  ((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
               }
            }
            finally
            {
               ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
         }
      }
      catch (ReposException e)
      {
         throw new DataAccessException(e, I18N.string("merge_exception_message"));
      }
      catch (QuanotroRequestException e)
      {
         throw new DataAccessException(e, I18N.string("merge_exception_message"));
      }
   }

   /**
    * <b>DESCRIPTION</b>:</br>
    * <ol>
    * <li>Sets the unmerge values in the unmerge request object.</li>
    * </ol>
    *
    * @param connectionData
    * @param baseObject
    * @param treeUnmerge
    * @param xrefRecord
    * @throws DataAccessException
    * @throws ReposException
    */
   private static UnmergeRequest buildUnmergeRequest(ConnectionData connectionData, ReposBaseObject baseObject,
         boolean treeUnmerge, ObjectDataObject xrefRecord)
         throws DataAccessException, ReposException
   {

      // Fills in an UnmergeRequest with the user's credentials, which fall back to the stored
      // password, and the database id. The object uid is the base object's physical name, whereas
      // merge uses a package uid. The system rowid from the xref is resolved to the system's name
      // and paired with PKEY_SRC_OBJECT in the xref key.
      UnmergeRequest request = new UnmergeRequest();
      // Set user info
      request.setUsername(connectionData.getConnectedUser().getUserName());

      String passwordString = connectionData.getConnectedUser().getGivenPassword() != null ? connectionData.getConnectedUser().getGivenPassword()
            : connectionData.getConnectedUser().getPassword();
      request.setPassword(new Password(passwordString));

      // Set database id info
      request.setOrsId(connectionData.getDatabaseId());
      // Like buildMergeRequest, this leaves the thread-local connection data set to this
      // connection.
      SAManager.setThreadLocalConnectionData(connectionData);

      // Set target base object name
      request.setQuanotroObjectUid(baseObject.getPhysicalName());

      // Set xref key info
      String systemRowId = ReposSystem.getSystemViaRowId(connectionData,
            (String) xrefRecord.getColumnObject("ROWID_SYSTEM")).getName();
      String sourceObjectPKey = (String) xrefRecord.getColumnObject("PKEY_SRC_OBJECT");
      request.setXrefKey(XrefKey.sourceKey(sourceObjectPKey, systemRowId));

      // Set if it is tree unmerge
      request.setTreeUnmerge(treeUnmerge);

      // The tree flag decides whether dependent merges are unmerged together with this xref.
      return request;
   }

   /**
    * Records that a pair should be merged by automerge later. It runs a FLAG_FOR_AUTOMERGE
    * execution object with the package's parent base object, both rowids, the match rule rowid and
    * the user name. A single transaction wraps the work and is ended in the finally block. Data
    * access failures become a MergeException.
    */
   public static void flagForAutoMerge(ConnectionData connectionData, MergeInfo mergeInfo, String matchRuleRowId)
         throws MergeException
   {
      try
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
            DataAccessManager dataManager = new DataAccessManager(connectionData);
            ExecutionObjectFlagForAutoMerge executionObject = (
                  ExecutionObjectFlagForAutoMerge) dataManager.createExecutionObject(ExecutionObjectType.FLAG_FOR_AUTOMERGE);
            executionObject.setBaseObject((ReposBaseObject) mergeInfo.getPackage().getParentTable());
            executionObject.setUnmergedRecordRowid(mergeInfo.getUnmergedRecordRowId());
            executionObject.setMatchedRecordRowid(mergeInfo.getMatchedRecordRowId());
            executionObject.setMatchRuleRowId(matchRuleRowId);
            executionObject.setUserName(connectionData.getConnectedUser().getUserName());
            dataManager.execute(executionObject);
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't merge data", LOG);
      }
   }

   /**
    * Same as the MergeInfo form, but takes the SifTable's base object and raw rowids directly.
    */
   public static void flagForAutoMerge(ConnectionData connectionData, SifTable sifTable, String unmergedRowid, String matchedRowid,
         String matchRuleRowId)
         throws MergeException
   {
      try
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
            DataAccessManager dataManager = new DataAccessManager(connectionData);
            ExecutionObjectFlagForAutoMerge executionObject = (
                  ExecutionObjectFlagForAutoMerge) dataManager.createExecutionObject(ExecutionObjectType.FLAG_FOR_AUTOMERGE);
            executionObject.setBaseObject(sifTable.baseObject());
            executionObject.setUnmergedRecordRowid(unmergedRowid);
            executionObject.setMatchedRecordRowid(matchedRowid);
            executionObject.setMatchRuleRowId(matchRuleRowId);
            executionObject.setUserName(connectionData.getConnectedUser().getUserName());
            dataManager.execute(executionObject);
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      }
      catch (DataAccessException e)
      {
         throw new MergeException(e, "Couldn't merge data", LOG);
      }
   }

   /**
    * Reassigns the given merge assignment records of a base object to another user.
    *
    * @param connectionData
    * @param baseObjectRowId
    * @param baseObjectName
    * @param recordIds
    * @param rowIdUser
    * @throws DataAccessException
    * @throws ReposException
    */
   public static int reassignRecords(ConnectionData connectionData, String baseObjectRowId, String baseObjectName, String[] recordIds,
         String rowIdUser)
         throws DataAccessException, ReposException
   {
      // Convenience overload. It passes an empty lock group and interaction id -1L.
      return reassignRecords(connectionData, baseObjectRowId, baseObjectName, recordIds, rowIdUser, "", -1L);
   }

   /**
    * Moves the given assignment records of one base object to another user. When the assignments
    * table is not empty, it updates ROWID_USER one record at a time in chunks of 100. With
    * API/batch interoperability on, each chunk first locks its base object rows, loads them for
    * backfill and locks the matching assignment rows. It returns the total number of rows updated.
    * Example: 250 ids run as chunks at offsets 0, 100 and 200 of sizes 100, 100 and 50.
    */
   public static int reassignRecords(ConnectionData connectionData, String baseObjectRowId, String baseObjectName, String[] recordIds,
         String rowIdUser, String lockGroup, long interactionId)
         throws DataAccessException, ReposException
   {
      int result = 0;
      try (Connection connection = connectionData.getDatabaseConnection();)
      {

         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         // check to see if anything is assigned
         DataObject umaObject = dataAccessManager.loadDataObject(DataObjectType.USER_MERGE_ASSIGNMENTS);
         // An empty assignments table means there is nothing to reassign, so locking and updates
         // are skipped and 0 is returned.
         if (umaObject != null)
         {
            ReposTable umaTable = ReposTable.getTableByName(connectionData, "C_REPOS_USER_MERGE_ASSIGNMENTS");
            String rowidUserMergeAssign = umaTable.getPrimaryKey();

            // One prepared statement serves every record. The new user and the table rowid are
            // bound once, and only the record rowid is bound per update.
            PreparedStatement statement = connection.prepareStatement("UPDATE C_REPOS_USER_MERGE_ASSIGNMENTS SET ROWID_USER = ? WHERE ROWID_TABLE = ? AND ROWID_OBJECT = ?");
            statement.setString(1, MetaDataUtils.getFormatedRowidObject(rowIdUser));
            statement.setString(2, MetaDataUtils.getFormatedRowidObject(baseObjectRowId));

            // process the records in chunks; each chunk's ids go into one IN() clause
            int chunkLength = 100;

            // The inner loops stop at both the chunk end and the array end, so the last chunk may
            // be shorter.
            for (int offset = 0; offset < recordIds.length; offset += chunkLength)
            {

               //if using batch lock, first lock the chunk's rows in the base object and the merge assignments table
               if (LockUtil.getApiBatchIterop(connectionData))
               {

                  //Build collection of in clause parameters
                  List<Object> paramsList = new ArrayList<Object>(chunkLength);

                  // Collects this chunk's formatted rowids. They become the bind values of the IN
                  // list.
                  for (int i = offset; i < recordIds.length && i < (offset + chunkLength); ++i)
                  {
                     paramsList.add(MetaDataUtils.getFormatedRowidObject(recordIds[i]));
                  }

                  // chop off trailing comma and append in Clause to filter
                  String inList = StringUtils.chop(StringUtils.repeat("?,", paramsList.size()));
                  // inList has one placeholder per id. For three ids, "?,?,?," is chopped to
                  // "?,?,?".
                  RowsLocker rowsLocker = new RowsLocker(connection, baseObjectName);
                  // Append in clause
                  rowsLocker.setFilter("ROWID_OBJECT IN (" + inList.toString() + ")");
                  // Parameters

                  Object[] params = new Object[paramsList.size()];
                  paramsList.toArray(params);

                  // Set the parameters
                  rowsLocker.setParameters(params);

                  // Apply the lock at Table and row level
                  Object[] applyLockResult = LockUtil.applyLock(connectionData, baseObjectRowId, BooleanUtil.I_FALSE, "A",
                        REASSIGN_RECORDS, interactionId, rowsLocker, lockGroup, BooleanUtil.I_TRUE);

                  // The returned lock group is carried into the next lock call and the next chunk,
                  // so every chunk's locks share one group.
                  lockGroup = (String) applyLockResult[0];

                  // process backfill for the locked base object rows
                  BackfillTaskUtil.loadBosAndProcessBackfill(connectionData, connection, rowsLocker, REASSIGN_RECORDS);

                  // lock the matching merge assignment rows of this base object
                  Object[] params2 = new Object[paramsList.size() + 1];
                  // Shifts the ids right by one so the table rowid binds the first placeholder.
                  // Example: ids [a, b] become [tableRowid, a, b].
                  System.arraycopy(params, 0, params2, 1, params.length);
                  params2[0] = MetaDataUtils.getFormatedRowidObject(baseObjectRowId);
                  RowsLocker rowsLocker2 = new RowsLocker(connection, "C_REPOS_USER_MERGE_ASSIGNMENTS");

                  rowsLocker2.setFilter("ROWID_TABLE = ? AND ROWID_OBJECT IN (" + inList + ")");
                  rowsLocker2.setParameters(params2);
                  applyLockResult = LockUtil.applyLock(connectionData, rowidUserMergeAssign, BooleanUtil.I_FALSE, "A",
                        REASSIGN_RECORDS, interactionId, rowsLocker2, lockGroup, BooleanUtil.I_TRUE);
                  // The assignment row lock joins the same group as the base object lock.
                  lockGroup = (String) applyLockResult[0];

               }
               //apply the updates one record at a time
               for (int i = offset; i < recordIds.length && i < (offset + chunkLength); ++i)
               {
                  statement.setString(3, MetaDataUtils.getFormatedRowidObject(recordIds[i]));
                  // Each executeUpdate adds the rows it changed, so a record id with no assignment
                  // adds 0 to the result.
                  result += statement.executeUpdate();
               }
            }

            statement.close();
         }
         else
         {
            LOG.debug("C_REPOS_USER_MERGE_ASSIGNMENTS table is empty. No rows to lock.");
         }
         // All locks are released at once after every chunk is done, using the final lock group.
         if (LockUtil.getApiBatchIterop(connectionData))
         {
            LockUtil.removeLocks(connectionData, lockGroup, BooleanUtil.I_FALSE);
         }
      }
      catch (SQLException exc)
      {
         // SQL failures are rethrown as DataAccessException with the driver's message.
         throw new DataAccessException(exc, exc.getMessage());
      }

      return result;
   }

   /**
    * Inserts one merge assignment row per record id for the given user and table, with the
    * connected user as creator and the database's current timestamp. The user, table and record
    * rowids are each padded to 14 characters before binding. There is no duplicate check in this
    * method, so repeated ids lead to repeated insert attempts.
    */
   public static void assignRecords(ConnectionData connectionData, String baseObjectRowId, String[] recordIds, String rowIdUser)
         throws DataAccessException
   {

      String insertString = "INSERT INTO C_REPOS_USER_MERGE_ASSIGNMENTS (CREATOR, ROWID_USER, ROWID_TABLE, ROWID_OBJECT, CREATE_DATE) VALUES (?,?,?,?,CURRENT_TIMESTAMP)";

      try (Connection connection = connectionData.getDatabaseConnection();)
      {
         try (PreparedStatement statement = connection.prepareStatement(insertString);)
         {
            // The creator and the two shared rowids are bound once. Only the record rowid changes
            // inside the loop.
            statement.setString(1, connectionData.getConnectedUser().getName());
            statement.setString(2, StringUtil.pad(rowIdUser, 14));
            statement.setString(3, StringUtil.pad(baseObjectRowId, 14));

            for (String recordId : recordIds)
            {
               statement.setString(4, StringUtil.pad(recordId, 14));
               statement.executeUpdate();
            }
         }

      }
      catch (SQLException exc)
      {
         throw new DataAccessException(exc, exc.getMessage());
      }
   }

   /**
    * Exceptions from the processor that are already DataAccessException pass through unchanged.
    * Repository and SQL failures are wrapped with their own message.
    */
   public static void setRecordStateProcess(ConnectionData connectionData, ReposBaseObject reposBaseObject, String[] recordIds,
         ConsolidationId consolidationId)
         throws DataAccessException
   {
      // Delegates to the Java set-record-state processor and wraps its failures in a DataAccessException.
      try
      {
         setRecordStateJavaProcessor(connectionData, reposBaseObject, recordIds, consolidationId);
      }
      catch (ReposException e)
      {
         throw new DataAccessException(e, e.getMessage());
      }
      catch (SQLException e)
      {
         throw new DataAccessException(e, e.getMessage());
      }
   }

   private static void setRecordStateJavaProcessor(ConnectionData connectionData, ReposBaseObject baseObject, String[] recordRowIds,
         ConsolidationId consolidationId)
         throws ReposException, DataAccessException, SQLException
   {
      // Sets the consolidation state of the given records through SetRecordState. Afterwards the work is
      // committed or rolled back (when DB transactions are used) and the Deala is always unlocked.

      SetRecordState setRecordState;
      MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);

      boolean noError = false;

      try (Connection connection = connectionData.getDatabaseConnection();)
      {
         // The Deala is created before the inner try, so the finally block can always unlock it.
         Deala deala = new Deala(connection, repos);

         try
         {
            // An empty array returns early, but the finally block still runs. With DB transactions
            // on, noError is still false, so the connection is rolled back and the Deala unlocked.
            if (recordRowIds.length == 0)
            {
               return;
            }

            // The table found by physical name is cast to MrmBaseObject, so the name must refer to
            // a base object.
            MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(baseObject.getPhysicalName());

            String username = connectionData.getConnectedUser().getUserName();

            SetRecordStateContext context = new SetRecordStateContext();
            context.setRepository(repos);
            context.setBO(bo);
            context.setDeala(deala);
            context.setUsername(username);
            context.setConsolidationID(consolidationId);

            setRecordState = new SetRecordState(context);
            // All state change work goes through the context: repository, base object, Deala, user
            // name and target consolidation id.
            setRecordState.process(recordRowIds);
            noError = true;
         }
         finally
         {
            try
            {
               // Commit or rollback happens only when the connection data uses DB transactions.
               // Otherwise this method leaves the connection as it is.
               if (connectionData.isUseDBTx())
               {
                  if (noError)
                  {
                     connection.commit();
                  }
                  else
                  {
                     connection.rollback();
                  }
               }
            }
            catch (SQLException commitException)
            {
               // A commit or rollback failure replaces any earlier exception from the processor.
               throw new DataAccessException(commitException, "Could not close commit or rollback  " + commitException.getMessage());
            }
            finally
            {
               try
               {
                  // always make sure to unlock
                  deala.unlock();
               }
               catch (Exception unlockException)
               {
                  // Unlock failures are only logged, so they never hide the outcome of the state
                  // change.
                  LOG.error("Unable to unlock data access layer after Merge operation completed.", unlockException);
               }
            }
         }
      }
   }

   /**
    * Removes assigned records for the specified base object table and record ids.
    *
    * @param connectionData The connection data for the user.
    * @param rowidTable     The row id of the base object table for which to remove assigned records.
    * @param parameters     Comma separated list of question symbols "?" that identifies where the record ids are located on the prepared
    *                       statement.
    * @param recordRowIds   The set of record row ids for which to remove assigned records.
    * @throws DataAccessException
    */
   public static void removeUserMergeAssignments(ConnectionData connectionData, String rowidTable, String parameters,
         String[] recordRowIds)
         throws DataAccessException
   {
      // construct the in statement
      String sql = "DELETE C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_TABLE = CAST(? AS CHAR(14)) AND ROWID_OBJECT IN ("
            + parameters + ")";

      // The SQL has one placeholder for the table rowid and then whatever parameters holds.
      // parameters must contain exactly recordRowIds.length placeholders. Example: three ids need
      // "?,?,?", and they bind at positions 2, 3 and 4.
      try (Connection connection = connectionData.getDatabaseConnection();)
      {
         // Set only after the delete runs. The finally block reads it to choose commit or
         // rollback.
         boolean noError = false;
         try (PreparedStatement statement = connection.prepareStatement(sql);)
         {
            // The table rowid takes position 1, so record ids start at position 2.
            statement.setString(1, rowidTable);
            for (int i = 0; i < recordRowIds.length; ++i)
            {
               statement.setString(i + 2, recordRowIds[i]);
            }
            statement.executeUpdate();
            noError = true;
         }
         finally
         {
            try
            {
               // Commits or rolls back only when DB transactions are in use, as in
               // setRecordStateJavaProcessor.
               if (connectionData.isUseDBTx())
               {
                  if (noError)
                  {
                     connection.commit();
                  }
                  else
                  {
                     connection.rollback();
                  }
               }
            }
            catch (SQLException commitException)
            {
               // A commit or rollback failure is reported in place of any earlier failure of the
               // delete.
               throw new DataAccessException(commitException, "Could not close commit or rollback .");
            }
         }
      }
      catch (SQLException e)
      {
         // Failures from preparing or running the delete get a generic message.
         throw new DataAccessException(e, "Error removing user merge assignments.");
      }
   }

}
