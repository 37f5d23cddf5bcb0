package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This analyzer processes {@link MessageTriggerSystemProxy} objects in order to find dependent and supporting metadata within the repository for a given messaging trigger.
 * 
 */
public class MessageTriggerSystemAnalyzer implements Analyzer {
    /**
     * These objects never have dependents
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        // The shared empty set is immutable, so callers must not add to it.
        return Collections.emptySet();
    }

    /**
     * These refer to their message trigger and 1 {@link MrmSystem}
     */
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        // Supporters are returned as global UID strings, one for the message trigger and one for
        // the system, so the set holds at most two entries.
        Set<String> set = new HashSet<String>();
        MrmRepository repos=context.getRepository();
        MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy)value;
        
        MrmMqRule mqRule = ruleSystem.getMessageTrigger();
        set.add(GlobalUidUtil.getUidString(repos, mqRule));

        // The system is looked up by id on the proxy rather than taken from the trigger, since the
        // proxy pairs one trigger with one system.
        MrmSystem system = repos.findSystemById(ruleSystem.getSystemId());
        set.add(GlobalUidUtil.getUidString(repos, system));

        return set;
    }
    
}
