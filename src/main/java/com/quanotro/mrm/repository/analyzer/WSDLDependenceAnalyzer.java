/*
 * Relates a WSDL to the SOAP services that reference it by name and to the extensions config that
 * holds it. getDependents scans each SOAP service in the repository's extensions config and keeps
 * those whose wsdl name equals the WSDL's name. getSupporters returns the extensions config alone.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Finds the dependents and supporters for WSDL object.
 */
public class WSDLDependenceAnalyzer
    implements Analyzer<WSDL>   
{
    @Override
    public Set<String> getDependents(final AnalyzerContext context, final WSDL value) 
    {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
        // The extensions config is used without a null check, so this method needs the repository
        // to have one.
        List<SOAPService> soapServices = extensionsConfig.getSoapServices();
        for (SOAPService soapService : soapServices) {
            // StringUtils.equals treats two nulls as equal, so a WSDL without a name matches
            // services that have no wsdl set.
            if (StringUtils.equals(value.getName(), soapService.getWsdl())) {
                dependents.add(GlobalUidUtil.getUidString(repository, soapService));
            }
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(final AnalyzerContext context, final WSDL value) 
    {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();

        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
        supporters.add(GlobalUidUtil.getUidString(repository, extensionsConfig));

        return supporters;
    }
}
