/*
 * Base for storages that write through the repository's change-list mechanism instead of to disk.
 * The constructor looks up the admin repository bean and captures the step context's connection
 * data. Subclasses then build a single Change and pass it to applyChange, which wraps it in a
 * list, logs it as XML when debug is on, and applies it as the context's user. Any error the
 * repository reports is turned into an exception.
 */
package com.valmeto.mdm.file;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.resourcebundles.ResourceBundleStorage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.client.JeeContainerFactory;

import java.io.StringWriter;
import java.util.Collections;

import org.apache.log4j.Logger;

public abstract class AbstractInMETStorage implements Storage {
    private static final Logger LOGGER = Logger.getLogger(ResourceBundleStorage.class);
    protected final StepContext stepContext;
    protected final AdminRepository adminRepository;
    protected final ConnectionData connectionData;

    public AbstractInMETStorage(StepContext stepContext) throws ReposException {
        this.stepContext = stepContext;
        // Each storage instance gets its own bean reference, and the connection data read below is
        // reused by every later call.
        this.adminRepository = JeeContainerFactory.createContainer()
                .createEjb("AdminRepositoryBean", AdminRepository.class);
        this.connectionData = stepContext.getConnectionData();
    }

    protected void applyChange(Change change) {
        ChangeList changeList = new ChangeList();
        changeList.setChanges(Collections.singletonList(change));
        changeList.setListType("comparison");
        changeList.m_debug = true;
        if (LOGGER.isDebugEnabled()) {
            // The XML text is built only when debug logging is on. If serialization fails, the
            // error is logged and whatever was already written is still logged below.
            StringWriter out = new StringWriter();
            try {
                MetManagerXmlUtil.toXml(out, changeList);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
            LOGGER.debug("Generated changelist:\n" + out.toString());
        }
        try {
            // Applies the one-change list as the step context's user, passing the FULL_ROLLBACK
            // mode string and fixed values for the remaining arguments.
            ExecutionResult result = adminRepository.applyChangeList(stepContext.getUsername(), connectionData,
                    changeList, "FULL_ROLLBACK", true, null);
            if (result.hasErrors()) {
                // Each error is logged and followed by a semicolon, so errors e1 and e2 give the
                // message "e1;e2;" carried by SIP-55005.
                StringBuilder stringBuilder = new StringBuilder();
                for (ChangeError error : result.getErrors()) {
                    LOGGER.error(error);
                    stringBuilder.append(error).append(";");
                }
                throw new SipRuntimeException("SIP-55005", (Object) stringBuilder.toString(), (Object) null);
            }
        } catch (ReposException e) {
            // Repository failures are logged and rethrown unchecked as SIP-55004, keeping the
            // original cause.
            LOGGER.error(e.getMessage(), e);
            throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
        }
    }
}
