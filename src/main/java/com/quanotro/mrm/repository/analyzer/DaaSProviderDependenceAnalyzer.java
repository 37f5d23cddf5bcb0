/*
 * Computes the dependency links of a DaaS provider as sets of global uid strings. A provider has
 * no dependents. Its supporters are the extensions config plus whichever of its referenced XML2BE
 * transformation, BE2XML transformation, business entity and SOAP service resolve in the
 * repository. Each lookup stands on its own, so an unresolved reference drops only its own entry.
 */
package com.quanotro.mrm.repository.analyzer;

import com.google.common.base.Optional;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@code DaaSProvider} objects.
 */
public class DaaSProviderDependenceAnalyzer implements Analyzer<DaaSProvider> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, DaaSProvider value) {
        // No object is reported as depending on a provider, so analysis never expands downward
        // from one.
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, DaaSProvider value) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
        // The extensions config is added before any lookup, so the supporter set is never empty.
        supporters.add(GlobalUidUtil.getUidString(repository, repository.getExtensionsConfig()));

        TransformationConfig transformationConfig = repository.getTransformationConfig();
        // Without a transformation config, both transformation lookups are skipped; an absent
        // Optional from either find method likewise leaves out just that entry.
        if (transformationConfig != null) {
            Optional<XML2BE> xml2BE = transformationConfig.findXML2BE(value.getXML2BE());
            if (xml2BE.isPresent()) {
                supporters.add(GlobalUidUtil.getUidString(repository, xml2BE.get()));
            }

            Optional<BE2XML> be2XML = transformationConfig.findBE2XML(value.getBE2XML());
            if (be2XML.isPresent()) {
                supporters.add(GlobalUidUtil.getUidString(repository, be2XML.get()));
            }
        }

        // COUtil.findBE signals a miss with null rather than with an Optional, hence the different
        // check.
        XmlObject<?, ?> be = COUtil.findBE(repository, value.getBE());
        if (be != null) {
            supporters.add(GlobalUidUtil.getUidString(repository, be));
        }

        // The SOAP service is resolved inside the extensions config, the same container already
        // added as a supporter above.
        Optional<SOAPService> soapService = repository.getExtensionsConfig().findSOAPService(value.getSoapService());
        if (soapService.isPresent()) {
            supporters.add(GlobalUidUtil.getUidString(repository, soapService.get()));
        }

        return supporters;
    }

}
