/*
 * Wraps one process data object as a repository process that holds a list of steps and may point
 * back to its context. getProcesses loads all processes from the master database keyed by trimmed
 * row id, while parseFromXml builds them from a PROCESSES element keyed by trimmed primary key.
 * The overloads taking tools or steps then run relateProcessesToSteps, which looks up each step's
 * trimmed row id in that map, sets the step's owner, and appends the step to the process only when
 * a tool is set on it. The owning context is assigned from outside by ReposContext.
 */
package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposProcessDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.tool.QueryCriteriaProcesses;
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
 * This object represents one process.
 */
public class ReposProcess extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
    private ReposProcessDataObject processDataObject;
    /**
     * Null until ReposContext links this process, and stays null when no context matches its group
     * row id.
     */
    private ReposContext owningContext;
    /**
     * Holds only steps that had a tool when linked; synchronized so appends and the copy in
     * getSteps are guarded.
     */
    private List steps = Collections.synchronizedList(new LinkedList());
    private static Category log = Category.getInstance(ReposProcess.class);
    private static final long serialVersionUID = 1L;

    public ReposProcess()
    {
    }

    public ReposProcess(ReposProcessDataObject processDataObject)
    {
        this.processDataObject = processDataObject;
    }

    private void addContainedStep(ReposProcessStep containedStep)
    {
        this.steps.add(containedStep);
    }

    /**
     * Package-private so ReposContext can set the back reference during linking while callers
     * outside the package cannot.
     */
    void setOwningContext(ReposContext owningContext)
    {
        this.owningContext = owningContext;
    }

    public String getPrimaryKey()
    {
        // Trimmed to match the key under which parseFromXml stores the process.
        return this.processDataObject.getPrimaryKey().trim();
    }

    public void commit(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("TODO: Not yet implemented.");
    }

    public void delete(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("TODO: Not yet implemented.");
    }

    public ReposObject duplicate()
    {
        // Processes are not copied; the same instance is returned
        return this;
    }

    public Element toXml(Document targetDocument)
    {
        //TODO Replicate processes
        return null;
    }

    public void fromXml(Element xmlElement)
    {
        // Only an element named PROCESS passes; the check precedes creating the data object, so a
        // rejected element leaves the current record unchanged.
        if(!xmlElement.getNodeName().equals("PROCESS"))
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as process information");
        try
        {
            this.processDataObject = (ReposProcessDataObject)new DataAccessManager().createDataObject(DataObjectType.PROCESS);
        }
        catch(DataAccessException e)
        {
            throw SipRuntimeException.appendContext("Couldn't create data access object for process", e);
        }
        ((ConvertableDataObject)this.processDataObject).fromXml(xmlElement);
    }

    public ReposProcessDataObject getMetaData()
    {
        return this.processDataObject;
    }

    /**
     * If the reference is not owned by any <code>ReposContext</code> this method returns <code>null</code>.
     * 
     * @see ReposContext#getProcesses()
     */
    public ReposContext getOwningContext()
    {
        return this.owningContext;
    }

    public String getDisplayName()
    {
        return this.processDataObject.getDisplayName();
    }

    public String getDescription()
    {
        return this.processDataObject.getDescription();
    }

    public List getSteps()
    {
        // A copy, so callers cannot alter the steps held here.
        return new LinkedList(this.steps);
    }

    public static Map getProcesses() throws ReposException
    {
        log.debug("Getting process information");
        try
        {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List processes = dataAccessManager.loadDataObjects(DataObjectType.PROCESS, new QueryCriteriaProcesses());
            Map reposProcesses = new OrderedHashMap();
            for(Iterator processesIterator = processes.iterator(); processesIterator.hasNext();)
            {
                ReposProcessDataObject processDataObject = (ReposProcessDataObject)processesIterator.next();
                // Keyed by trimmed row id; relateProcessesToSteps finds a step's process by
                // looking up the step's trimmed row id in this map.
                reposProcesses.put(processDataObject.getRowId().trim(), new ReposProcess(processDataObject));
            }
            return reposProcesses;
        }
        catch(DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the context information due to data access error.", log);
        }
    }

    public static Map getProcesses(Map tools) throws ReposException
    {
        log.debug("Getting process information and relating them to tools (getting process step info)");
        Map processes = getProcesses();
        // Steps come back already linked to tools, which relateProcessesToSteps needs because it
        // appends a step only when isToolSet is true.
        List processSteps = ReposProcessStep.getProcessSteps(tools);
        relateProcessesToSteps(processes, processSteps);
        return processes;
    }

    /**
     * Every step gets an owner assigned, possibly null, and only steps with a tool are also
     * appended, in the order of the steps list. Example: a step with no tool still gets its
     * process as owner but never appears in that process's getSteps.
     */
    private static void relateProcessesToSteps(Map processes, List processSteps)
    {
        for(Iterator processStepsIterator = processSteps.iterator(); processStepsIterator.hasNext();)
        {
            ReposProcessStep processStep = (ReposProcessStep)processStepsIterator.next();
            // A step's row id is the ROWID_PROCESS of its process-tool row, so it names its
            // process; a step whose process is missing gets a null owner and then fails with a
            // NullPointerException if it has a tool.
            ReposProcess process = (ReposProcess)processes.get(processStep.getMetaData().getRowId().trim());
            processStep.setOwningProcess(process);
            if(processStep.isToolSet())
                process.addContainedStep(processStep);
        }
    }

    public static Map parseFromXml(Element processesXml)
    {
        log.debug("Parsing process information from XML");
        // Rejects any element not named PROCESSES before building anything.
        if(!processesXml.getNodeName().equals("PROCESSES"))
            throw new IllegalArgumentException("The XML \"" + processesXml.getNodeName() + "\" cannot be parsed as processes information");
        Map processes = new OrderedHashMap();
        // getChildNodes also returns text and comment nodes, such as whitespace between tags; the
        // instanceof check skips them.
        for(int i = 0; i < processesXml.getChildNodes().getLength(); i++)
        {
            ReposProcess process = new ReposProcess();
            Node processNode = processesXml.getChildNodes().item(i);
            if(!(processNode instanceof Element))
                continue;
            process.fromXml((Element)processNode);
            // Keyed by trimmed primary key; a later element with the same key replaces the earlier
            // process.
            processes.put(process.getPrimaryKey(), process);
        }
        return processes;
    }

    /**
     * The steps should already carry their tools, as after ReposProcessStep.parseFromXml with a
     * tools map; otherwise each step still gets an owner but none is appended to any process.
     */
    public static Map parseFromXml(Element processesXml, List processSteps)
    {
        log.debug("Parsing process information from XML and relating them to steps");
        Map processes = parseFromXml(processesXml);
        relateProcessesToSteps(processes, processSteps);
        return processes;
    }
}
