/*
 * Links a SOAP service to the repository's extensions configuration: DaaS providers that name the
 * service depend on it, while the configuration itself and the WSDL the service refers to support
 * it. Both methods read the extensions configuration from the repository on every call.
 */
package com.quanotro.mrm.repository.analyzer;

import com.google.common.base.Optional;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SOAPServiceDependenceAnalyzer implements Analyzer<SOAPService> {

    public SOAPServiceDependenceAnalyzer() {
    }

    @Override
    public Set<String> getDependents(AnalyzerContext context,
            SOAPService value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();

        List<DaaSProvider> daasProviders = extensionsConfig.getDaasProviders();
        for (DaaSProvider daasProvider : daasProviders) {
            // Providers match by exact, case-sensitive service name; StringUtils.equals also
            // treats two null names as a match.
            if (StringUtils.equals(value.getName(), daasProvider.getSoapService())) {
                dependents.add(GlobalUidUtil.getUidString(repository, daasProvider));
            }
        }
        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, SOAPService value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
        // The configuration is always a supporter, whether or not the WSDL is found.
        supporters.add(GlobalUidUtil.getUidString(repository, extensionsConfig));
        // A WSDL reference that finds nothing in the configuration is left out of the set and
        // raises no error.
        Optional<WSDL> wsdlOptional = extensionsConfig.findWSDL(value.getWsdl());
        if (wsdlOptional.isPresent()) {
            supporters.add(GlobalUidUtil.getUidString(repository, wsdlOptional.get()));
        }
        return supporters;
    }
}
