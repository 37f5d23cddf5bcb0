/*
 * Exposes the batch job items and batch procedures of an ORS as bean calls. Each interface method
 * follows the same path: check access, delegate to the repository classes, and wrap the answer in
 * a Result carrying the same connection data. The ranged overloads fetch the full list and cut it
 * in memory with rows. Any Throwable goes through handleAccessRepos, except in getUserStoredProcs,
 * which maps errors to DataAccessException.
 */
package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObjectTable;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of the batch viewer: the job items (C_REPOS_JOB_CONTROL) of an ORS through
 * {@link ReposJobItem}, and the batch procedures through {@link ReposTableObject}. Every method
 * checks that the connected user may use the ORS; running a procedure also needs the write lock.
 */
@Stateless(name = "AdminBatchBean")
public class AdminBatchBean extends AbstractSipSessionBean implements AdminBatch {

    /**
     * The rows startRow to endRow (both counted from 0, endRow included) of a list, as far as the
     * list reaches.
     */
    static List rows(List list, int startRow, int endRow) {
        // Clamps the start into 0..size, so a negative startRow reads from the first row and one
        // past the end yields an empty slice; e.g. size 10, startRow 8, endRow 15 gives from 8.
        int from = Math.min(Math.max(startRow, 0), list.size());
        // Continuing the example, min(16, 10) is 10, so rows 8 and 9 come back. Raising the end to
        // at least from turns an endRow below startRow into an empty list instead of an
        // IllegalArgumentException from subList.
        int to = Math.max(from, Math.min(endRow + 1, list.size()));
        // subList is only a view backed by the source list; copying it makes the returned slice a
        // standalone ArrayList.
        return new ArrayList(list.subList(from, to));
    }

    @Override
    public Result getJobItemsCount(ConnectionData connData) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            return new Result(connData, Integer.valueOf(ReposJobItem.numOfJobItems(connData)));
        } catch (Throwable t) {
            // handleAccessRepos maps the Throwable to the declared exceptions; throwing its return
            // value lets the compiler treat the catch as ending the method, so no return is needed
            // after it.
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getJobItems(ConnectionData connData) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            return new Result(connData, ReposJobItem.getJobItems(connData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getJobItems(ConnectionData connData, int startRow, int endRow) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            // The whole job list is read before slicing, so a narrow range does not shorten the
            // query; startRow and endRow are zero-based and endRow is included.
            return new Result(connData, rows(ReposJobItem.getJobItems(connData), startRow, endRow));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getJobItemsForTableObject(ConnectionData connData, ReposTableObject reposTableObject)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            return new Result(connData, ReposJobItem.getJobItemsForTableObject(connData, reposTableObject));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getJobItemsForTableObject(ConnectionData connData, ReposTableObject reposTableObject, int startRow,
                                            int endRow) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            // Same in-memory slicing as the plain ranged overload, applied to the job items of one
            // table object.
            return new Result(connData, rows(ReposJobItem.getJobItemsForTableObject(connData, reposTableObject),
                    startRow, endRow));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public ConnectionData deleteJobItem(ConnectionData connData, ReposJobItem reposJobItem)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            // The item deletes itself; the caller gets back only the connection data, not a result
            // object.
            reposJobItem.delete(connData);
            return connData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public ConnectionData deleteJobItems(ConnectionData connData, Date theTimestamp)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            // Which items count as matching the timestamp is decided inside
            // ReposJobItem.deleteJobItems, not here.
            ReposJobItem.deleteJobItems(connData, theTimestamp);
            return connData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public ConnectionData deleteJobItems(ConnectionData connData, ReposTableObject objectBase)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            ReposJobItem.deleteJobItems(connData, objectBase);
            return connData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result markJobItemAsIncomplete(ConnectionData connData, ReposJobItem reposJobItem)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            // Marks the item in place and then returns that same instance, so the caller sees its
            // state after the change.
            reposJobItem.markAsIncomplete(connData);
            return new Result(connData, reposJobItem);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result markTableObjectAsIncomplete(ConnectionData connData, ReposTableObject objectBase)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            objectBase.markAsIncomplete(connData);
            return new Result(connData, objectBase);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result refreshJobItemDetails(ConnectionData connData, ReposJobItem oldJobItem)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            // Reloads the given item's details into the same object, which is then returned rather
            // than a new one.
            oldJobItem.refresh(connData);
            return new Result(connData, oldJobItem);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getRejectRecords(ConnectionData connData, ReposJobItem job, Paging paging)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            // The paging object goes to the query and also into the Result, so the caller gets
            // back the page description used.
            return new Result(connData, job.getRejectRecords(connData, paging), paging);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The batch object types of the ORS (type and function codes with their descriptions).
     */
    @Override
    public Result getObjectTypes(ConnectionData connData) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            // Copies the map's values into a list; the map's keys are dropped and the list keeps
            // the map's iteration order.
            return new Result(connData,
                    new ArrayList<ReposDatabaseObjectType>(ReposDatabaseObjectType.getDatabaseObjectTypes(connData).values()));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getProcedures(ConnectionData connData) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            // Same data as getUserStoredProcs, but wrapped in a Result, with errors reported as
            // ReposException or AccessException.
            return new Result(connData, ReposTableObjectTable.getUserStoredProcs(connData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public List getUserStoredProcs(ConnectionData connData) throws DataAccessException {
        try {
            checkOrsAccess(connData);
            // Returns the bare list, and failures surface as DataAccessException through
            // handleDataAccessException.
            return ReposTableObjectTable.getUserStoredProcs(connData);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Starts the procedure of the table object; a procedure that could not be started is
     * refused with the reason the table object recorded. Runs outside a container transaction: the
     * job control rows and the procedure commit on their connections themselves.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Result executeProcedure(ConnectionData connData, ReposTableObject reposBaseObject)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connData);
            // The lock check comes after the ORS check and before execute, so no procedure starts
            // without the write lock.
            checkWriteLock(connData);
            // execute returns false when the procedure did not start; the reason is read from the
            // ERR_MSG property, and defaultString supplies the fallback text when that property is
            // null.
            if (!reposBaseObject.execute(connData)) {
                throw new ReposException("Could not start " + reposBaseObject.getDescription() + ": "
                        + StringUtils.defaultString(reposBaseObject.getProperty("ERR_MSG"), "see the server log"));
            }
            return new Result(connData, reposBaseObject);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getRejectTableName(ConnectionData connData, ReposJobItem regKey) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            return new Result(connData, regKey.getRejectTableName(connData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The physical name of the table whose reject table is named: the reject table's name without
     * the reject suffix, as {@link ReposJobItem#getRejectTableName(ConnectionData)} builds it.
     */
    @Override
    public Result getStagingTable(ConnectionData connData, String tableName) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            // The suffix is the one ReposJobItem's reject table names end with.
            String suffix = TableType.REJECT.getTableSuffix();
            // The suffix match ignores case, and a null name gives no match. For a 12-character
            // name ending in a 4-character suffix, the table is looked up by its first 8
            // characters.
            ReposTable table = StringUtils.endsWithIgnoreCase(tableName, suffix) ? ReposTable.getTableByName(connData,
                    tableName.substring(0, tableName.length() - suffix.length())) : null;
            // This one message covers both cases: a name without the reject suffix, and a stripped
            // name that no table has.
            if (table == null) {
                throw new ReposException("There is no table whose reject table is " + tableName + ".");
            }
            // Returns the table's physical name, not the name given by the caller.
            return new Result(connData, table.getPhysicalName());
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The names of the match rule sets of the base object with the physical name given.
     */
    @Override
    public List getMatchRuleSets(ConnectionData connData, String ruleObjectName) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            ReposTable table = ReposTable.getTableByName(connData, ruleObjectName);
            // instanceof is false for null, so an unknown name fails here with the same message as
            // a table that is not a base object.
            if (!(table instanceof ReposTopObject)) {
                throw new ReposException(ruleObjectName + " is not a base object.");
            }
            List<String> names = new ArrayList<String>();
            // Only the names leave the bean, in the order getMatchRuleSets returns the rule sets.
            for (ReposMatchRuleSet ruleSet : ReposMatchRuleSet.getMatchRuleSets(connData, (ReposTopObject) table)) {
                names.add(ruleSet.getName());
            }
            // Returned as a plain list, not wrapped in a Result like most methods of this bean.
            return names;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getRejectTableColumns(ConnectionData connData, ReposJobItem job) throws ReposException, AccessException {
        try {
            checkOrsAccess(connData);
            // The column description comes from the job item itself, for the reject table it
            // names.
            return new Result(connData, job.getRejectTableColumns(connData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }
}
