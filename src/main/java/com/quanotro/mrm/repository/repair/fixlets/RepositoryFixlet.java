/*
 * Gives repair fixlets a shared way to apply a repository change list, given either as XML text or
 * as a parsed ChangeList. The XML form is parsed into a DOM document, converted to a ChangeList
 * and handed to the object form. The object form runs the list through the locally looked-up
 * AdminRepository bean.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.XmlUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.repair.Fixlet;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public abstract class RepositoryFixlet extends Fixlet {
    /** Class level logger. */
    private static final Logger LOGGER = Logger.getLogger(RepositoryFixlet.class);
    
    
    /**
     * Applies repository change.
     */
    protected void applyChangeList(ConnectionData connectionData, String changeListXml)
            throws Exception {
        // The guard keeps the whole XML text from being concatenated into a string when debug
        // output is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("changeListXml=" + changeListXml); //$NON-NLS-1$            
        }
        
        Document doc = XmlUtil.parseXml(changeListXml);
        ChangeList cl = MetManagerXmlUtil.toChangeList(doc);
        applyChangeList(connectionData, cl);
    }

    /**
     * Applies repository change.
     */
    protected void applyChangeList(ConnectionData connectionData, ChangeList cl)
            throws Exception {
        try {
            cl.m_debug = true;
            LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
            // The bean is found by the fixed name AdminRepositoryBean on every call, and nothing
            // is cached between calls.
            AdminRepository adminRepositoryImpl = ejbLookup.lookup("AdminRepositoryBean", AdminRepository.class); 

            ExecutionResult eresult = adminRepositoryImpl.applyChangeList("cmx", connectionData, cl);
            // An unsuccessful result becomes a DataAccessException, so callers see failure only as
            // an exception and never as a return value.
            if (!eresult.isSuccess())
                throw new DataAccessException("SIP-15303"); //$NON-NLS-1$
            
        }
        catch (Exception e) {
            // The exception from a failed result passes through this block too, so it is logged
            // with the list's name before being rethrown.
            LOGGER.error("Error while applying changelist with name: name=" + cl.getName(), e);
            throw e;
        }
    }

}
