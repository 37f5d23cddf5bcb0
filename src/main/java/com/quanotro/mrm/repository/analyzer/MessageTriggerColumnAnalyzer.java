/*
 * Computes links for one message trigger column: nothing depends on it, and it is supported by the
 * trigger rule it belongs to and the column it listens on, both as encoded uid strings.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MessageTriggerColumnAnalyzer implements Analyzer {

    public Set getDependents(AnalyzerContext context, Object object) {
        return Collections.emptySet();
    }

    public Set getSupporters(AnalyzerContext context, Object object) {
        HashSet set = new HashSet();
        MrmRepository repos = context.getRepository();
        ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) object;
        // The column record's primary key is the id passed to find the trigger it belongs to.
        MrmMqRule mqRule =
            repos.findMessageTriggerById(ruleColumn.getPrimaryKey());
        set.add(GlobalUidUtil.getUidString(repos, mqRule));
        MrmColumn column =
            repos.findColumnById(ruleColumn.getListeningColumnRowId());
        set.add(GlobalUidUtil.getUidString(repos, column));
        return set;
    }

}
