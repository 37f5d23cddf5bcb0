/*
 * Starts from the CV mapping base results and adds two things: the business entity an XML2BE
 * mapping targets, as a supporter, and every DaaS provider that names the mapping, as a dependent.
 * Both methods take the base-class set first and add to it, so nothing the parent analyzer finds
 * is lost.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class XML2BEDependenceAnalyzer extends CVMappingDependenceAnalyzer<XML2BE> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, XML2BE value) {
        Set<String> supporters = super.getSupporters(context, value);
        MrmRepository repository = context.getRepository();
        XmlObject<?, ?> be = COUtil.findBE(repository, value.getBeName());
        // When findBE finds no entity for the bean name, no supporter is added.
        if (be != null) {
            supporters.add(GlobalUidUtil.getUidString(repository, be));
        }
        return supporters;
    }

    @Override
    public Set<String> getDependents(AnalyzerContext context, XML2BE value) {
        Set<String> dependents = super.getDependents(context, value);
        MrmRepository repository = context.getRepository();
        ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
        // A repository without an extensions config has no DaaS providers to check, so only the
        // base dependents are returned.
        if (extensionsConfig != null) {
            List<DaaSProvider> daasProviders = extensionsConfig.getDaasProviders();
            for (DaaSProvider daasProvider : daasProviders) {
                // StringUtils.equals is null-safe: two null names count as equal, and a single
                // null name never matches.
                if (StringUtils.equals(value.getName(), daasProvider.getXML2BE())) {
                    dependents.add(GlobalUidUtil.getUidString(repository, daasProvider));
                }
            }
        }
        return dependents;
    }
}
