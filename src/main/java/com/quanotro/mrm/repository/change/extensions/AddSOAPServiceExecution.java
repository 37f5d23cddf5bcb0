package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SOAPServiceProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Builds a SOAP service from the change's properties and attaches it to the existing extensions
 * configuration.
 */
public class AddSOAPServiceExecution extends ExtensionsChangeExecution<AddSOAPService> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddSOAPService change) {
        try {
            MrmRepository repos = context.getRepository();
            SOAPServiceProxy soapServiceProxy = (SOAPServiceProxy) MrmIntrospector.createObject(
                    change.getObjectType(), change.getProperties(), repos);
            SOAPService soapService = soapServiceProxy.getSoapService();
            ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
            extensionsConfig.addSoapService(soapService);
            return true;
        }
        catch (MrmIntrospectionException mrme) {
            // Introspection failures are recorded on the context and reported as a false result.
            registerUnexpectedException(context, change, mrme);
            return false;
        }

    }

}
