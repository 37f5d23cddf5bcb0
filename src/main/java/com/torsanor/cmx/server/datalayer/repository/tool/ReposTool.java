/*
 * Wraps one tool's data object as a repository object that can be read but not committed or
 * deleted, built either from the master database or from XML. getTools loads every tool row and
 * keeps only those whose license feature is enabled. It keys them by trimmed row id in an
 * OrderedHashMap, then makes a second pass so each tool resolves its "#"-separated related-tool
 * ids against that finished map. parseFromXml instead builds tools from the element children of a
 * TOOLS element, keyed by primary key, and leaves related tools unresolved. The owning workbench
 * is filled in later by ReposWorkbench.relateWorkbenchesToTools through the package-private
 * setOwningWorkbench.
 */
package com.torsanor.cmx.server.datalayer.repository.tool;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposToolDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.tool.QueryCriteriaTools;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReposTool
    extends ReposObjectControlAdapter
    implements ReposObject, Serializable, ConvertableDataObject
{

    /**
     * Every getter, equals and hashCode read this object, so a tool made with the no-arg
     * constructor must go through fromXml first or those calls throw NullPointerException.
     */
    private ReposToolDataObject toolDataObject;
    private ReposWorkbench owningWorkbench;
    /**
     * Stays null unless setRelatedTools has run, and only getTools calls it; getRelatedTools
     * passes that null on rather than returning an empty list.
     */
    private List relatedTools = null;

    private static Category log = Category.getInstance(ReposTool.class);

    private static final long serialVersionUID = 1L;

    public ReposTool()
    {
    }

    public ReposTool(ReposToolDataObject toolDataObject)
    {
        this.toolDataObject = toolDataObject;
    }

    /**
     * The map must already hold every licensed tool, which is why getTools calls this only after
     * the map is complete. An id whose tool was filtered out by licensing, or that matches no key,
     * is skipped silently.
     */
    private void setRelatedTools(Map tools)
    {
        // The list is created before the empty check, so a tool with no related ids ends with an
        // empty list rather than null.
        relatedTools = Collections.synchronizedList(new ArrayList());

        if (toolDataObject.getRelatedTools() == null || toolDataObject.getRelatedTools().trim().length() == 0)
        {
            return;
        }

        String[] relatedToolRowids = StringUtil.multiSplit(toolDataObject.getRelatedTools(), "#");
        for (int i = 0; i < relatedToolRowids.length; i++)
        {
            // Ids are trimmed because map keys are trimmed row ids; an untrimmed piece would miss
            // its tool.
            String rowid = relatedToolRowids[i].trim();
            ReposTool relatedTool = (ReposTool) tools.get(rowid);
            if (relatedTool != null)
            {
                relatedTools.add(relatedTool);
            }
        }
    }

    /**
     * Equality and hashCode both use the trimmed primary key, so two instances over different data
     * objects with the same key are equal and hash alike.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposTool)
        {
            return (((ReposTool) obj).getPrimaryKey().equals(this.getPrimaryKey()));
        }

        return false;
    }

    public int hashCode()
    {
        return this.getPrimaryKey().hashCode();
    }

    public String toString()
    {
        return this.getDisplayName();
    }

    public String getPrimaryKey()
    {
        return toolDataObject.getPrimaryKey().trim();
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
     * No copy is made; the "duplicate" is the same instance.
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
     * Replaces the data object with a fresh one that populates itself from the element; the owning
     * workbench and related tools are left as they were.
     */
    public void fromXml(Element xmlElement)
    {
        if (!xmlElement.getNodeName().equals("TOOL"))
            throw new IllegalArgumentException("The XML \"" + xmlElement.getNodeName() + "\" cannot be parsed as tool information");
        
        try
        {
            toolDataObject = (ReposToolDataObject) new DataAccessManager().createDataObject(DataObjectType.TOOL);
        }
        catch (DataAccessException e)
        {
            // The checked DataAccessException is wrapped with context into a runtime exception,
            // since fromXml declares none.
            throw SipRuntimeException.appendContext("Couldn't create data access object for tool", e);
        }
        ((ConvertableDataObject) toolDataObject).fromXml(xmlElement);
    }

    void setOwningWorkbench(ReposWorkbench owningWorkbench)
    {
        this.owningWorkbench = owningWorkbench;
    }

    public ReposToolDataObject getMetaData()
    {
        return toolDataObject;
    }

    public ReposWorkbench getOwningWorkbench()
    {
        return owningWorkbench;
    }

    public String getDisplayName()
    {
        return toolDataObject.getDisplayName();
    }

    public String getDescription()
    {
        return toolDataObject.getDescription();
    }

    public String getProgrammaticName()
    {
        return toolDataObject.getProgrammaticName();
    }

    /**
     * The class name is taken from the data object's Java component id.
     */
    public String getClassName()
    {
        return toolDataObject.getJavaComponentId();
    }

    /**
     * Returns a copy, so callers cannot alter the internal synchronized list; null means related
     * tools were never resolved, as for tools parsed from XML.
     */
    public List getRelatedTools()
    {
        if (relatedTools == null)
        {
            return null;
        }
        return new ArrayList(relatedTools);
    }

    public static Map getTools()
        throws ReposException
    {
        log.debug("Getting tool information");

        try
        {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            List toolDataObjects = dataAccessManager.loadDataObjects(DataObjectType.TOOL, new QueryCriteriaTools());

            Map tools = new OrderedHashMap();
            Iterator toolDataObjectsIterator = toolDataObjects.iterator();
            while (toolDataObjectsIterator.hasNext()) {
              ReposToolDataObject toolDataObject = (ReposToolDataObject) toolDataObjectsIterator.next();
              
              String licenseFeature = toolDataObject.getLicenseFeature();
              
              // Tools whose license feature is not enabled never enter the map, so they are
              // neither returned nor reachable as related tools of licensed ones.
              if (LicenseManager.getInstance().isFeatureEnabled(licenseFeature)) {
                // Keys are trimmed row ids, matching what setRelatedTools looks up from the
                // "#"-separated list.
                tools.put(toolDataObject.getRowId().trim(), new ReposTool(toolDataObject));
              }
            }

            // Second pass: related tools can only be resolved once every licensed tool is in the
            // map.
            Iterator toolsIterator = tools.values().iterator();
            while (toolsIterator.hasNext())
            {
                ((ReposTool) toolsIterator.next()).setRelatedTools(tools);
            }
            
            return tools;
        }
        catch (DataAccessException e)
        {
            // A data access failure is rethrown as ReposException carrying the message and the
            // class logger.
            throw new ReposException(e, "Couldn't load the tool information due to data access error.", log);
        }
    }

    /**
     * Child nodes that are not elements, such as whitespace text, are skipped; each element child
     * must be named TOOL or fromXml throws IllegalArgumentException.
     */
    public static Map parseFromXml(Element toolXml)
    {
        log.debug("Parsing tool information from XML");

        if (!toolXml.getNodeName().equals("TOOLS"))
            throw new IllegalArgumentException("The XML \"" + toolXml.getNodeName() + "\" cannot be parsed as tool information");

        Map tools = new OrderedHashMap();
        for (int i = 0; i < toolXml.getChildNodes().getLength(); i++)
        {
            ReposTool tool = new ReposTool();
            Node toolNode = toolXml.getChildNodes().item(i);
            if (toolNode instanceof Element)
            {
                tool.fromXml((Element) toolNode);
                // Keyed by primary key, not row id as in getTools, and related tools stay null.
                tools.put(tool.getPrimaryKey(), tool);
            }
        }

        return tools;
    }
}
