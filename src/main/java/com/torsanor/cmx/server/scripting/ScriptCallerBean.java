package com.torsanor.cmx.server.scripting;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.log4j.Logger;

/**
 * Bean that runs scripts of schema commands on an ORS ({@link ScriptRunner}) and writes the script
 * that recreates its schema ({@link ScriptBuilder}). Running a script changes the schema, so it
 * needs the write lock.
 */
@Stateless(name = "ScriptCallerBean")
public class ScriptCallerBean extends AbstractSipSessionBean implements ScriptCaller {
    private static final Logger LOG = Logger.getLogger(ScriptCallerBean.class);

    /** The table types the script commands create. */
    private static final TableType[] SCRIPTED_TABLE_TYPES = {TableType.BASE_OBJECT, TableType.DEPENDENT_OBJECT,
            TableType.STAGING, TableType.LANDING};

    /**
     * Runs a script, one command a line, in one database transaction of the script runner's own
     * (outside a container transaction); the result holds the messages of the commands.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Result executeScript(ConnectionData connectionData, String script) throws ScriptingException, AccessException {
        try {
            // Access is checked before the write lock is taken, so a user without access never
            // locks the ORS.
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            return new Result(connectionData, new ScriptRunner().executeScript(connectionData, script));
        } catch (Throwable t) {
            throw handleScriptingException(t);
        }
    }

    /**
     * Writes the script of the systems, tables, relationships and queries of the ORS; the result
     * holds it.
     */
    @Override
    public Result generateScript(ConnectionData connectionData) throws ScriptingException, AccessException {
        try {
            checkOrsAccess(connectionData);
            List<Object> objects = new ArrayList<Object>();
            // Systems come first; tables, foreign keys and queries follow in that order in the
            // list.
            objects.addAll(ReposSystem.getAllSystems(connectionData));
            // The unchecked cast relies on getAllPublicTables returning only ReposTable entries.
            List<ReposTable> tables = (List<ReposTable>) ReposTable.getAllPublicTables(connectionData, SCRIPTED_TABLE_TYPES, true);
            // a staging or dependent table names its parent (PARENT( ... )), linked as the listings link them
            ReposTable.buildTableRelationships(tables);
            for (ReposTable table : tables) {
                // the match columns of a base object are scripted from its matching table
                if (table instanceof ReposBaseObject && ((ReposBaseObject) table).isMatchingEnabled()) {
                    ((ReposBaseObject) table).loadMatchingTable(connectionData);
                }
                objects.add(table);
            }
            // Foreign key constraints name tables, so they are added after all the tables.
            objects.addAll(ReposKeyConstraint.getUserForeignKeyConstraints(connectionData));
            // the system group's queries (a base object's match query, MTIP) are the hub's own
            List<ReposQueryGroup> groups = new ArrayList<ReposQueryGroup>();
            for (Object group : ReposQueryGroup.getQueryGroups(connectionData)) {
                // Only user query groups are scripted; the system group's queries are left out.
                if (!((ReposQueryGroup) group).isSystem()) {
                    groups.add((ReposQueryGroup) group);
                }
            }
            // Queries are loaded into the kept groups only, so no query of the system group is
            // scripted.
            objects.addAll(ReposQuery.loadQueriesIntoGroups(connectionData, groups, true));
            return new Result(connectionData, new ScriptBuilder().generateScript(connectionData, objects));
        } catch (Throwable t) {
            throw handleScriptingException(t);
        }
    }

    /**
     * Shapes what a method declaring ScriptingException and AccessException throws: a scripting
     * failure stays one (rebuilt from its messages), anything else becomes an AccessException as
     * {@link #handleAccessException(Throwable)} makes it.
     */
    private ScriptingException handleScriptingException(Throwable t) throws ScriptingException, AccessException {
        // A ScriptingException is rebuilt with every message of its cause chain joined by line
        // breaks, so the caller sees the whole chain in one message.
        if (t instanceof ScriptingException) {
            ScriptingException e = new ScriptingException(SipRuntimeException.getAllMessages(t, "\n"));
            // The log keeps the original throwable with its stack trace; the rebuilt exception
            // carries messages only.
            LOG.error("EJB: " + e, t);
            throw e;
        }
        // Never returns normally: callers write "throw handleScriptingException(t)" so the
        // compiler sees the path end.
        throw handleAccessException(t);
    }
}
