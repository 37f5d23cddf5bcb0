/*
 * Upgrades a 10.2 change-list DOM to 10.3. Only lists whose root has listType "creation" are
 * changed. They are unmarshalled into a ChangeList and walked once. Adds already present in an
 * empty repository are dropped, transformation version 0 becomes 1, unreadable component-instance
 * config data is repaired, the GlobalConfigurations type is renamed, and restricted characters are
 * stripped from cleanse function descriptions. The list is then serialized and parsed back. Every
 * document with a root element gets version 10.3.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.E360Config;
import com.quanotro.mrm.repository.beans.schema.e360.E360ConfigFactory;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunction;
import com.quanotro.mrm.repository.change.co.AddComponentInstance;
import com.quanotro.mrm.repository.change.coview.transform.AddTransformationConfig;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMrmComponentInstance;
import com.quanotro.mrm.repository.introspection.CleanseFunctionBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class changes change list from 10.2 to 10.3
 *
 */
public class ChangeListUpgradeFrom_10_2_to_10_3
{
    private final static Logger LOG = Logger.getLogger(ChangeListUpgradeFrom_10_2_to_10_3.class);

    /**
     * Replaced by the reparsed document during upgrade, so after the call the field and the return
     * value are the same object.
     */
    Document doc;

    public ChangeListUpgradeFrom_10_2_to_10_3(Document doc) {
        this.doc = doc;
    }

    /**
     * Non-creation lists are returned as the same object, with only the version attribute changed;
     * serialization or parse failures propagate as exceptions.
     */
    Document upgrade() throws Exception {
    	
        LOG.info("CL version is 10.2, make sure TRANSFORMATION version=1");
        LOG.info("CL version is 10.2, Upgrade component instances");
        Element root = doc.getDocumentElement();
        if (root != null)
        {
            String listType = root.getAttribute("listType");
            // A missing listType attribute reads as an empty string, so the list is treated as
            // non-creation and only gets its version stamp.
            boolean creation = StringUtils.equals(listType, "creation");
            if (creation)
            {
                ChangeList cl = MetManagerXmlUtil.unmarshal(doc);
                List<Change> changes = cl.getChanges();
                ConnectionData fakeConnectionData = new FakeConnectionData();
                // The repository is built from a FakeConnectionData and the list's isHmEnabled
                // flag, so lookups below run against its initial objects only.
                MrmRepository emptyRepository = EmptyRepositoryFactory.createEmptyRepository(fakeConnectionData,
                		cl.isHmEnabled());
                // An explicit Iterator is used so that itr.remove() can drop entries while the
                // list is being walked.
                for (Iterator<Change> itr = changes.iterator(); itr.hasNext();)
                {
                    Change chtype = itr.next();
                    if (chtype instanceof ChangeToAdd)
                    {
                        ChangeToAdd changeToAdd = (ChangeToAdd) chtype;                   		
                        try
                        {                        	
                        	String uid = changeToAdd.getId();
                        	// Any exception from the lookup falls into the empty catch and leaves
                        	// the change in the list.
                        	if(emptyRepository.findObjectByQuanotroObjectUid(uid) != null){
                        		itr.remove();
                        		LOG.info(uid + "was found in EMPTY repository, removing "+chtype.getClass().getSimpleName() + " from changelist.");
                        		// A removed change skips all later type checks.
                        		continue;
                        	}
                        }
                        catch (Exception e)
                        {
                            //do nothing
                        }
                    }
                    if (chtype instanceof AddTransformationConfig)
                    {
                        ChangeWithProperties changeWithProperties = (ChangeWithProperties) chtype;
                        Integer property = (Integer) changeWithProperties.getProperty("version");
	                    if(property != null)
	                    {
	                    	// Only an exact 0 is raised to 1; for example, 0 becomes 1 while 2 or
	                    	// a missing value is left alone.
	                    	if(property == 0)
	                    		changeWithProperties.setProperty("version", 1);
	                    }
                    }
                    if (chtype instanceof AddComponentInstance)
                    {
                        AddComponentInstance addComponentInstance = (AddComponentInstance)chtype;
                        String type = (String)addComponentInstance.getProperty("type");
                        String name = (String)addComponentInstance.getProperty("name");
                        // Expects type and config_data to be non-null Strings; the bytes use the
                        // platform charset, matching the new String(...) decode below.
                        byte[] data = ((String)addComponentInstance.getProperty("config_data")).getBytes();
                        
                        // With no provider for the type, the config data is kept as is.
                        E360Config<Object> provider =  E360ConfigFactory.get(type);                        
                        if (provider != null)
                        {
                            E360Config.Result<Object> result = provider.read(data);
                            Object object = result.getObject();
                            // Only when the stored bytes do not read back into an object is a
                            // repaired object built and written back to config_data.
                            if(object == null)
                            {
                                object = CheckMrmComponentInstance.tryToFixE360Xml(type, name, provider, data);
                                byte[] updatedData = provider.write(object);
                                addComponentInstance.setProperty("config_data", new String(updatedData));                        	
                            }
                        }
                        // Runs after the config check, so the provider lookup above used the old
                        // type name.
                        if (type.equals("GlobalConfigurations"))
                        {
                            addComponentInstance.setProperty("type", "TaskManager");
                        }                        
                    }
                    if (chtype instanceof AddCleanseFunction) {
                        AddCleanseFunction addCseFunction = (AddCleanseFunction)chtype;
                        // remove restricted characters from the cleanse function description
                        CleanseFunctionBody cleanseFunctionBody = (CleanseFunctionBody)addCseFunction.getProperty("body");
                        
                        // Changes without a body are skipped.
                        if (cleanseFunctionBody != null) {
                        	final Function function = cleanseFunctionBody.getFunction();
                            String description = function.getDescription();                            		
	                		if (ValidationUtil.stringContainsRestrictedCharacter(description))
	                		{
	                			description = ValidationUtil.removeRestrictedCharacter(description);
	                		    function.setDescription(description);
	                		}
                		}
                    }                    
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(baos, "utf-8");
                MetManagerXmlUtil.toXml(writer, cl);
                // close() flushes the writer, so the byte array below holds the complete XML.
                writer.close();

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                // The reparsed document replaces the field, so the version stamp below lands on
                // the new tree.
                doc = db.parse(bais);
            }
            doc.getDocumentElement().setAttribute("version", "10.3");
        }
        return doc;
    }
}
