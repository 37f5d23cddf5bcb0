/*
 * Represents one link between a process and a tool, backed by a process-tool relation data object;
 * commit and delete always throw. getProcessSteps loads every relation row from the master
 * database into a list, and parseFromXml builds the same kind of list from a PROCESSSTEPS element.
 * relateProcessStepsToTools then sets each step's tool by looking up its trimmed tool row id in a
 * tools map, and the owning process is set afterwards by ReposProcess when it links processes to
 * steps.
 */
package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposProcessToolRelDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.tool.QueryCriteriaProcessSteps;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This object represents one process step. A process step is a reference between a designated tool and a designated process.
 */
public class ReposProcessStep extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{
    /**
     * Null after the no-argument constructor until fromXml assigns it; every getter reads through
     * it.
     */
    private ReposProcessToolRelDataObject processToolRelDataObject;
    /**
     * Assigned only by relateProcessStepsToTools, which writes the field directly; null when the
     * tools map had no entry for this step.
     */
    private ReposTool tool;
    /**
     * Set by ReposProcess during linking, even for steps that are not added to the process's list
     * because they have no tool.
     */
    private ReposProcess owningProcess;
    private static Category log = Category.getInstance(ReposProcessStep.class);
    private static final long serialVersionUID = 1L;

    public ReposProcessStep()
    {
    }

    public ReposProcessStep(ReposProcessToolRelDataObject processStepDataObject)
    {
        this.processToolRelDataObject = processStepDataObject;
    }

    void setOwningProcess(ReposProcess owningProcess)
    {
        this.owningProcess = owningProcess;
    }

    public String getPrimaryKey()
    {
        return this.processToolRelDataObject.getPrimaryKey().trim();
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
        // Returns this same instance rather than a copy.
        return this;
    }

    public Element toXml(Document targetDocument)
    {
        //TODO Replicate process step
        return null;
    }

    public void fromXml(Element xmlElement)
    {
        // Only PROCESSSTEP elements are accepted; the check runs before a new data object replaces
        // the current one.
        if(!xmlElement.getNodeName().equals("PROCESSSTEP"))
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as process step information");
        try
        {
            this.processToolRelDataObject = (ReposProcessToolRelDataObject)new DataAccessManager()
                .createDataObject(DataObjectType.PROCESS_TOOL_REL);
        }
        catch(DataAccessException e)
        {
            // Rethrown unchecked because fromXml declares no checked exceptions.
            throw SipRuntimeException.appendContext("Couldn't create data access object for process tool relationships", e);
        }
        ((ConvertableDataObject)this.processToolRelDataObject).fromXml(xmlElement);
    }

    public ReposProcessToolRelDataObject getMetaData()
    {
        return this.processToolRelDataObject;
    }

    public ReposProcess getOwningProcess()
    {
        return this.owningProcess;
    }

    public String getDisplayName()
    {
        return this.processToolRelDataObject.getDisplayName();
    }

    public String getDescription()
    {
        return this.processToolRelDataObject.getDescription();
    }

    public String getPrompt()
    {
        return this.processToolRelDataObject.getPrompt();
    }

    /**
     * @return A duplicate of the <code>ReposTool</code> referenced by this process step.
     *   Check {@link #isToolSet()} first, the tool must be set.
     */
    public ReposTool getTool()
    {
        return (ReposTool)this.tool.duplicate();
    }

    public boolean isToolSet()
    {
        // ReposProcess uses this to decide whether a step is appended to its owning process.
        return this.tool != null;
    }

    public static List getProcessSteps() throws ReposException
    {
        log.debug("Getting process step information");
        try
        {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Each call builds new master database connection data and reloads all rows; nothing
            // is cached.
            List processStepDataObjects = dataAccessManager.loadDataObjects(DataObjectType.PROCESS_TOOL_REL, new QueryCriteriaProcessSteps());
            // A list rather than a map, so several steps for the same process or tool are all
            // kept, in the order the query returns them.
            List processSteps = new LinkedList();
            for(Iterator processStepDataObjectsIterator = processStepDataObjects.iterator(); processStepDataObjectsIterator.hasNext();)
            {
                ReposProcessToolRelDataObject processToolRelDataObject = (ReposProcessToolRelDataObject)processStepDataObjectsIterator.next();
                processSteps.add(new ReposProcessStep(processToolRelDataObject));
            }
            return processSteps;
        }
        catch(DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load the context information due to data access error.", log);
        }
    }

    public static List getProcessSteps(Map tools) throws ReposException
    {
        log.debug("Getting process step information and relating them to tools");
        // Tools are assigned right after loading, so the returned list already answers isToolSet
        // for ReposProcess.
        List processSteps = getProcessSteps();
        relateProcessStepsToTools(processSteps, tools);
        return processSteps;
    }

    /**
     * Overwrites the tool of every step on each call. Example: a step whose tool row id is "T7 "
     * is looked up as "T7"; if the map has no such key, its tool becomes null and isToolSet
     * returns false.
     */
    public static void relateProcessStepsToTools(List processSteps, Map tools)
    {
        log.debug("Relating process steps to tools");
        for(Iterator processStepsIterator = processSteps.iterator(); processStepsIterator.hasNext();)
        {
            ReposProcessStep processStep = (ReposProcessStep)processStepsIterator.next();
            // The tools map must be keyed by trimmed tool row id for any lookup to succeed.
            processStep.tool = (ReposTool)tools.get(processStep.getMetaData().getRowIdTool().trim());
        }
    }

    public static List parseFromXml(Element processStepsXml)
    {
        log.debug("Parsing process information from XML");
        // Rejects any element not named PROCESSSTEPS before building anything.
        if(!processStepsXml.getNodeName().equals("PROCESSSTEPS"))
            throw new IllegalArgumentException("The XML \"" + processStepsXml.getNodeName() + "\" cannot be parsed as processes information");
        List processSteps = new LinkedList();
        // Non-element children such as whitespace text and comments are skipped by the instanceof
        // check below.
        for(int i = 0; i < processStepsXml.getChildNodes().getLength(); i++)
        {
            ReposProcessStep processStep = new ReposProcessStep();
            Node processNode = processStepsXml.getChildNodes().item(i);
            if(!(processNode instanceof Element))
                continue;
            processStep.fromXml((Element)processNode);
            // Steps are kept in document order with no check for repeated keys.
            processSteps.add(processStep);
        }
        return processSteps;
    }

    public static List parseFromXml(Element processStepsXml, Map tools)
    {
        log.debug("Parsing process step information from XML and relating them to tools");
        List processSteps = parseFromXml(processStepsXml);
        // After this call the steps are ready for ReposProcess.parseFromXml with a steps list,
        // which needs tools set to append any step.
        ReposProcessStep.relateProcessStepsToTools(processSteps, tools);
        return processSteps;
    }
}
