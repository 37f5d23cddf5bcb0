/*
 * Repository object for a workbench that can be read but not committed or deleted, built either
 * from the master database in sequence order or from the element children of a WORKBENCHES
 * element. Workbenches are loaded first without tools. relateWorkbenchesToTools then walks a tool
 * map, looks up each tool's owning-workbench row id in the workbench map, and links both ways by
 * setting the tool's owner and appending the tool to the workbench's list. The two-argument
 * getWorkbenches and parseFromXml run both steps in that order. Database results are keyed by
 * trimmed row id, XML results by trimmed primary key.
 */
package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposWorkbenchDataObject;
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

public class ReposWorkbench
  extends ReposObjectControlAdapter
  implements ReposObject, Serializable, ConvertableDataObject
{
    private ReposWorkbenchDataObject workbenchDataObject;
    /**
     * Starts empty and grows only through addContainedTool, so relating the same tools twice
     * appends each of them again.
     */
    private List<ReposTool> tools = Collections.synchronizedList(new LinkedList<ReposTool>());

    private static Category log = Category.getInstance(ReposWorkbench.class);

    private static final long serialVersionUID = 1L;


    public ReposWorkbench()
    {
    }

    public ReposWorkbench(ReposWorkbenchDataObject workbenchDataObject)
    {
        this.workbenchDataObject = workbenchDataObject;
    }

    public String getPrimaryKey()
    {
        // Trimmed so keys and equality ignore padding in the stored value.
        return workbenchDataObject.getPrimaryKey().trim();
    }

    public void commit(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    public void delete(ConnectionData connectionData) throws ReposException
    {
        throw new UnsupportedOperationException("This object cannot be deleted.");
    }

    /**
     * No copy is made; the same instance is returned.
     */
    public ReposObject duplicate()
    {
        return this;
    }
    
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Replaces the data object with a fresh one that populates itself from the element; tools
     * already added stay in the list.
     */
    public void fromXml(Element xmlElement)
    {
        if (!xmlElement.getNodeName().equals("WORKBENCH"))
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as workbench information");

        try
        {
            workbenchDataObject = (ReposWorkbenchDataObject) new DataAccessManager().createDataObject(DataObjectType.WORKBENCH);
        }
        catch (DataAccessException e)
        {
            // The checked DataAccessException is wrapped with context into a runtime exception,
            // since fromXml declares none.
            throw SipRuntimeException.appendContext("Couldn't create data access object for workbench", e);
        }
        ((ConvertableDataObject) workbenchDataObject).fromXml(xmlElement);
    }

    /**
     * Workbenches compare by trimmed primary key; any other object falls back to the superclass
     * comparison.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposWorkbench) {
            return this.getPrimaryKey().equals(((ReposWorkbench) obj).getPrimaryKey());
        }

        return super.equals(obj);
    }

    public void addContainedTool(ReposTool containedTool)
    {
        tools.add(containedTool);
    }

    public ReposWorkbenchDataObject getMetaData()
    {
        return workbenchDataObject;
    }

    public String getDisplayName()
    {
        return workbenchDataObject.getDisplayName();
    }

    public String getDescription()
    {
        return workbenchDataObject.getDescription();
    }

    /**
     * Returns the live synchronized list, not a copy, so a caller's changes alter this workbench's
     * contents; iterating it safely needs a lock on the list.
     */
    public List<ReposTool> getTools()
    {
        return tools;
    }

    public static Map getWorkbenches()
        throws ReposException
    {
        log.debug("Getting workbenches");

        try
        {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);


            // Rows come back ordered by QueryCriteriaOrderBySequence and are put into the
            // OrderedHashMap in that order.
            List workbenchs = dataAccessManager.loadDataObjects(DataObjectType.WORKBENCH, new QueryCriteriaOrderBySequence());

            Map workbenches = new OrderedHashMap();
            Iterator workbenchesIterator = workbenchs.iterator();
            while (workbenchesIterator.hasNext())
            {
                ReposWorkbenchDataObject workbenchDataObject = (ReposWorkbenchDataObject) workbenchesIterator.next();
                // Keys are trimmed row ids, which is what relateWorkbenchesToTools looks up
                // through each tool's owning-workbench row id.
                workbenches.put(workbenchDataObject.getRowId().trim(), new ReposWorkbench(workbenchDataObject));
            }
            
            return workbenches;
        }
        catch (DataAccessException e)
        {
            // A data access failure is rethrown as ReposException carrying the message and the
            // class logger.
            throw new ReposException(e, "Couldn't load the workbench information due to data access error.", log);
        }
    }

    public static Map getWorkbenches(Map reposTools)
        throws ReposException
    {
        log.debug("Getting workbench information and relating them to tools");

        // Workbenches must exist before tools can be related to them, hence load first, then
        // relate.
        Map workbenches = getWorkbenches();
        relateWorkbenchesToTools(workbenches, reposTools);
        
        return workbenches;
    }

    /**
     * Every tool's trimmed owning-workbench row id must be a key of reposWorkbenches. If it is
     * not, get returns null, the tool's owner is set to null, and addContainedTool then throws
     * NullPointerException partway through the loop. Tools are appended in the iteration order of
     * reposTools.
     */
    public static void relateWorkbenchesToTools(Map reposWorkbenches, Map reposTools)
    {
        log.debug("Relating workbenchs to tools");
        
        Iterator toolsIterator = reposTools.values().iterator();
        while (toolsIterator.hasNext())
        {
            ReposTool tool = (ReposTool) toolsIterator.next();
            // Example: an owning-workbench row id of "7 " is trimmed to "7" and finds the
            // workbench stored under "7" by getWorkbenches.
            ReposWorkbench owningWorkbench = (ReposWorkbench) reposWorkbenches.get(tool.getMetaData().getOwningWorkbenchRowId().trim());
            tool.setOwningWorkbench(owningWorkbench);
            owningWorkbench.addContainedTool(tool);
        }
    }

    public static Map<String, ReposWorkbench> parseFromXml(Element workbenchesXml)
    {
        log.debug("Parsing workbench information from XML");

        // Element children must be named WORKBENCH or fromXml throws IllegalArgumentException;
        // text nodes such as whitespace are skipped below.
        if (!workbenchesXml.getNodeName().equals("WORKBENCHES"))
            throw new IllegalArgumentException("The XML \"" + workbenchesXml.getNodeName() + "\" cannot be parsed as workbenches information");

        Map<String, ReposWorkbench> workbenches = new OrderedHashMap();
        for (int i = 0; i < workbenchesXml.getChildNodes().getLength(); i++)
        {
            ReposWorkbench workbench = new ReposWorkbench();
            Node workbenchNode = workbenchesXml.getChildNodes().item(i);
            if (workbenchNode instanceof Element)
            {
                workbench.fromXml((Element) workbenchNode);
                // Keyed by primary key, so relating tools afterwards only works where those keys
                // equal the tools' owning-workbench row ids.
                workbenches.put(workbench.getPrimaryKey(), workbench);
            }
        }

        return workbenches;
    }

    /**
     * Parses first and then relates, so the tools' owning ids are looked up among the primary keys
     * of the parsed workbenches.
     */
    public static Map<String, ReposWorkbench> parseFromXml(Element workbenchesXml, Map reposTools)
    {
        log.debug("Parsing workbench information from XML and relating them to tools");

        Map<String, ReposWorkbench> workbenches = parseFromXml(workbenchesXml);
        relateWorkbenchesToTools(workbenches, reposTools);
        
        return workbenches;
    }
}
