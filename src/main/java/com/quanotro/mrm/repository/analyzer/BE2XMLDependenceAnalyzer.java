/*
 * Extends the CV mapping analysis for BE2XML mappings. Supporters are whatever the parent class
 * reports, plus the BE the mapping names when COUtil finds it. Dependents are the parent class's,
 * plus every DaaS provider in the extensions config that refers to this mapping by name.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class BE2XMLDependenceAnalyzer extends CVMappingDependenceAnalyzer<BE2XML> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, BE2XML value) {
        // Adds to the set returned by the parent class, so that set must be modifiable.
        Set<String> supporters = super.getSupporters(context, value);
        MrmRepository repository = context.getRepository();
        // --------------------------------------------------------
        // :BE (XmlObject)
        // :BE is the supporter of this :BE2XML mapping
        //
        // :BE -> :BE2XML
        XmlObject<?, ?> be = COUtil.findBE(repository, value.getBeName());
        // A BE name that finds nothing adds no supporter.
        if(be != null) {
            supporters.add(GlobalUidUtil.getUidString(repository, be));
        }
        return supporters;
    }


    @Override
    public Set<String> getDependents(AnalyzerContext context, BE2XML value) {
        Set<String> dependents = super.getDependents(context, value);
        MrmRepository repository = context.getRepository();
        // --------------------------------------------------------
        // :BE2XML to :DaaSProvider
        // every :DaaSProvider referring to this :BE2XML mapping by name is its dependent
        //
        // :BE2XML -> :DaaSProvider
        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
        // With no extensions config, only the parent class's dependents are returned.
        if(extensionsConfig != null) {
            List<DaaSProvider> daasProviders = extensionsConfig.getDaasProviders();
            for (DaaSProvider daasProvider : daasProviders) {
                // StringUtils.equals treats two nulls as equal, so a mapping with no name matches
                // providers that have no BE2XML reference.
                if (StringUtils.equals(value.getName(), daasProvider.getBE2XML())) {
                    dependents.add(GlobalUidUtil.getUidString(repository, daasProvider));
                }
            }
        }
        return dependents;
    }
}
