package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.WSDLProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Builds a WSDL from the change's properties and attaches it to the existing extensions
 * configuration.
 */
public class AddWSDLExecution extends ExtensionsChangeExecution<AddWSDL> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddWSDL change) {
        try {
            MrmRepository repos = context.getRepository();
            WSDLProxy wsdlProxy = (WSDLProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repos);
            WSDL wsdl = wsdlProxy.getWsdl();
            ExtensionsConfig extensionsConfig = repos.getExtensionsConfig();
            extensionsConfig.addWSDL(wsdl);
            return true;
        }
        catch (MrmIntrospectionException mrme) {
            // Introspection failures are recorded on the context and reported as a false result.
            registerUnexpectedException(context, change, mrme);
            return false;
        }

    }

}
