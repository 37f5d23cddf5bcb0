/*
 * Computes links for a message trigger rule. Dependents are its rule columns and the proxies that
 * MessageTriggerSystemProxy.getProxies returns for it; supporters are the table that owns the rule
 * and, when set, the message package it uses. Each link is an encoded uid string in a HashSet.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

public class MessageTriggerAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        Set set = new HashSet();
        MrmRepository repos = context.getRepository();
        MrmMqRule mqRule = (MrmMqRule) object;
        for (ReposMessageQueueRuleColumnDataObject ruleColumn: mqRule.getColumns()) {
            set.add(GlobalUidUtil.getUidString(repos, ruleColumn));
        }
        for (MessageTriggerSystemProxy proxy : MessageTriggerSystemProxy.getProxies(mqRule))
            set.add(GlobalUidUtil.getUidString(repos, proxy));
        return set;
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        Set set = new HashSet();
        MrmRepository repos = context.getRepository();
        MrmMqRule mqRule = (MrmMqRule) object;
        // The rule's data object is cast to ReposMessageQueueRule2DataObject to read the owning
        // table and package row ids.
        MrmTable table = repos.findTableById(
                ((ReposMessageQueueRule2DataObject) mqRule.getDataObject()).getOwningTableRowId());
        set.add(GlobalUidUtil.getUidString(repos, table));
        String pkgId = ((ReposMessageQueueRule2DataObject) mqRule.getDataObject()).getMessagePackageRowId();
        // The package is optional; its id is trimmed before lookup, whereas the owning table id
        // above is used as stored.
        if (pkgId != null) {
            MrmPackage pkg = repos.findPackageById(pkgId.trim());
            set.add(GlobalUidUtil.getUidString(repos, pkg));
        }
        return set;
    }
}
