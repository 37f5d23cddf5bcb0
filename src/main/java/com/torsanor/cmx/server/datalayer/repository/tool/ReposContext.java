/*
 * Groups repository processes under contexts, each backed by one process group data object; commit
 * and delete always throw, and duplicate hands back the same instance. Contexts come from the
 * master database through getContexts, keyed by trimmed row id, or from a CONTEXTS element through
 * parseFromXml, keyed by trimmed primary key. getContextsWithProcesses and the two-argument
 * parseFromXml then link processes to them by matching each process's trimmed group row id against
 * those keys, setting the back reference on the process and appending it to the context's list,
 * which callers read as a copy through getProcesses.
 */
package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposProcessGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.collection.OrderedHashMap;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This object represents one context.
 */
public class ReposContext extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
    /**
     * Backing record for every getter; stays null after the no-argument constructor until fromXml
     * assigns it, so fromXml must run first.
     */
    private ReposProcessGroupDataObject processGroupDataObject;
    /**
     * Filled only through addContainedProcess while linking; the synchronized wrapper guards each
     * add and the copy made in getProcesses.
     */
    private List processes = Collections.synchronizedList(new LinkedList());
    private static Category log = Category.getInstance(ReposContext.class);
    private static final long serialVersionUID = 1L;

    public ReposContext()
    {
    }

    public ReposContext(ReposProcessGroupDataObject processGroupDataObject)
    {
        this.processGroupDataObject = processGroupDataObject;
    }

    public String getPrimaryKey()
    {
        return processGroupDataObject.getPrimaryKey().trim();
    }

    public void commit(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    public void delete(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be deleted.");
    }

    public ReposObject duplicate()
    {
        // No copy is made, so changes through the returned object are visible on this one.
        return this;
    }

    public Element toXml(Document targetDocument)
    {
        //TODO Replicate context
        return null;
    }

    public void fromXml(Element xmlElement)
    {
        // The name must be exactly CONTEXT; the check runs before a new data object is created, so
        // a rejected element leaves the current record in place.
        if(!xmlElement.getNodeName().equals("CONTEXT"))
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as context information");
        try
        {
            this.processGroupDataObject = (ReposProcessGroupDataObject)new DataAccessManager().createDataObject(DataObjectType.PROCESS_GROUP);
        }
        catch(DataAccessException e)
        {
            // fromXml declares no checked exceptions, so the data access failure is rethrown as a
            // runtime exception with added context.
            throw SipRuntimeException.appendContext("Couldn't create data access object for process group (context)", e);
        }
        ((ConvertableDataObject)this.processGroupDataObject).fromXml(xmlElement);
    }

    public void addContainedProcess(ReposProcess containedProcess)
    {
        // No duplicate check: linking the same process twice adds it twice.
        this.processes.add(containedProcess);
    }

    public ReposProcessGroupDataObject getMetaData()
    {
        return this.processGroupDataObject;
    }

    public String getDisplayName()
    {
        return this.processGroupDataObject.getDisplayName();
    }

    public String getDescription()
    {
        return this.processGroupDataObject.getDescription();
    }

    public List getProcesses()
    {
        // Returns a snapshot, so callers can change the list without affecting this context.
        return new LinkedList(this.processes);
    }

    public static Map getContexts() throws ReposException
    {
        log.debug("Getting context information");
        try
        {
            // Each call builds its own master database connection data and reloads every group; no
            // result is cached between calls.
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List processGroups = dataAccessManager.loadDataObjects(DataObjectType.PROCESS_GROUP, new QueryCriteriaOrderBySequence());
            Map reposContexts = new OrderedHashMap();
            for(Iterator processesIterator = processGroups.iterator(); processesIterator.hasNext();)
            {
                ReposProcessGroupDataObject processGroupDataObject = (ReposProcessGroupDataObject)processesIterator.next();
                // Keyed by trimmed row id, the value relateContextsToProcesses compares with a
                // process's trimmed group row id; a repeated row id replaces the earlier context.
                reposContexts.put(processGroupDataObject.getRowId().trim(), new ReposContext(processGroupDataObject));
            }
            return reposContexts;
        }
        catch(DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the context information due to data access error.", log);
        }
    }

    public static Map getContextsWithProcesses(Map tools) throws ReposException
    {
        log.debug("Getting context with process information");
        // Contexts are loaded first, then processes, whose steps are linked to the given tools
        // inside ReposProcess.getProcesses, and only then are the two joined.
        Map contexts = getContexts();
        Map processes = ReposProcess.getProcesses(tools);
        relateContextsToProcesses(contexts, processes);
        return contexts;
    }

    /**
     * Only the values of the processes map are read, so its keys do not matter; each matched
     * process gets this context as owner and joins its list.
     */
    private static void relateContextsToProcesses(Map contexts, Map processes)
    {
        for(Iterator processesIterator = processes.values().iterator(); processesIterator.hasNext();)
        {
            ReposProcess process = (ReposProcess)processesIterator.next();
            // A process whose group row id has no matching context gets null here and is left
            // without an owning context.
            ReposContext owningContext = ((ReposContext)contexts.get(process.getMetaData().getProcessGroupRowId().trim()));
            if(owningContext == null)
                continue;
            process.setOwningContext(owningContext);
            owningContext.addContainedProcess(process);
        }
    }

    public static Map parseFromXml(Element contextsXml)
    {
        log.debug("Parsing context information from XML");
        // Only an element named CONTEXTS is accepted; anything else throws before any context is
        // built.
        if(!contextsXml.getNodeName().equals("CONTEXTS"))
            throw new IllegalArgumentException("The XML \"" + contextsXml.getNodeName() + "\" cannot be parsed as contexts information");
        Map contexts = new OrderedHashMap();
        // Child nodes include text and comment nodes such as whitespace between tags, which the
        // instanceof check skips, so only elements reach fromXml.
        for(int i = 0; i < contextsXml.getChildNodes().getLength(); i++)
        {
            ReposContext context = new ReposContext();
            Node contextNode = contextsXml.getChildNodes().item(i);
            if(!(contextNode instanceof Element))
                continue;
            context.fromXml((Element)contextNode);
            // Keyed by trimmed primary key; a later element with the same key replaces the earlier
            // context in the map.
            contexts.put(context.getPrimaryKey(), context);
        }
        return contexts;
    }

    public static Map parseFromXml(Element contextXml, Map processes)
    {
        log.debug("Parsing context information from XML and relating them to processes");
        Map contexts = parseFromXml(contextXml);
        // Linking compares each process's trimmed group row id with these primary-key keys, so a
        // link forms only where the two values are equal.
        relateContextsToProcesses(contexts, processes);
        return contexts;
    }
}
