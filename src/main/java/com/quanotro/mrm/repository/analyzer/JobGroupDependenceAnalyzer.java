package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Job group items are matched against three reference forms, in this order: a base object rowid
 * followed by a stage table rowid, then a two-character operation prefix followed by a table
 * rowid, then a one-character prefix followed by a table rowid.
 */
public class JobGroupDependenceAnalyzer implements Analyzer<MrmJobGroup> {
    private static Logger g_logger = org.apache.log4j.Logger.getLogger(UberUtil.getThisClass());

    /**
     * This method returns dependent of this object. Currently this is a no-op.
     * 
     * @param context the context to create the uid.
     * @param value the object to calculate the dependence.
     * 
     * @return the set of the unique id strings of the object's dependent objects.
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, MrmJobGroup value) {
        return Collections.emptySet();
    }

    /**
     * Collects the tables and match rule sets referenced by the items of the job group.
     * 
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(com.quanotro.mrm.repository.analyzer.AnalyzerContext,
     *      java.lang.Object)
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, MrmJobGroup value) {
        MrmRepository repos = context.getRepository();
        Set<String> set = new HashSet<String>();
        for (ReposJobGroupItemDataObject item : (Set<ReposJobGroupItemDataObject>) value.getJobGroup()
                .getJobGroupItems()) {
            // The base object plus stage form is tried first, so a reference that begins with a
            // base object id is never read as an operation prefix.
            boolean bVal = tryLandStageJob(repos, item, set);
            if (bVal) {
                continue;
            } else {
                if (tryJob(repos, item, 2, set)) {
                    continue;

                }
                else if (tryJob(repos, item, 1, set)) {
                    // For a one-character prefix, M adds the match rule set named by the exec
                    // parameter; an unknown id is logged and not added.
                    String op = StringUtils.left(item.getRowidTableObject(), 1);
                    if (op.equals("M")) {
                        String matchRuleSetId = item.getExecParam();
                        if (matchRuleSetId != null) {
                            MrmMatchRuleSet mrs = repos.findMatchRuleSetById(matchRuleSetId);
                            if (mrs != null) {
                                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, mrs)));
                                continue;
                            } else {
                                g_logger.error("Invalid match rule set id found " + matchRuleSetId + " in job group " + value.getName());
                            }
                        }
                    } else {
                        if (op.equals("A")) {
                            // An A prefix rewrites the item's stored reference to CUSTOM_OBJECT,
                            // so the item is changed as a side effect of this analysis.
                            item.setRowidTableObject("CUSTOM_OBJECT");
                            g_logger.warn("Custom job found in job group " + value.getName());
                        }
                    }
                } else {
                    g_logger.error("Invalid job gruop item reference " + item.getRowidTableObject() + " in job group "
                            + value.getName());
                }
            }
        }
        return set;
    }

    /**
     * @param repos - a MrmRepository
     * @param item -- a ReposJobGroupItemDataObject object
     * @param oplength -- length of the operation prefix
     * @param set -- set
     * @return boolean - returns if the part after the prefix names an existing table
     */
    private boolean tryJob(MrmRepository repos, ReposJobGroupItemDataObject item, int oplength, Set<String> set) {
        // Splits the reference after oplength characters, for example "XT1" with oplength 1 gives
        // op "X" and table rowid "T1"; an empty op or rest, or an unknown table, gives false and
        // adds nothing.
        String call = item.getRowidTableObject();
        String op = StringUtils.left(call, oplength);
        // A reference shorter than oplength gives a negative count to StringUtils.right, which
        // returns an empty string, so the method returns false.
        String rowidTable = StringUtils.right(call, call.length() - oplength);
        if (StringUtils.isEmpty(op) || StringUtils.isEmpty(rowidTable)) {
            return false;
        }
        MrmTable table = repos.findTableById(rowidTable);
        if (table == null) {
            return false;
        }
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, table)));
        return true;
    }

    /** Checks to see if it a stage job
     * @param repos -- repository
     * @param item -- item
     * @param set -- set
     * @return boolean -- if it was able to match at least one stage
     * */
    private boolean tryLandStageJob(MrmRepository repos, ReposJobGroupItemDataObject item, Set<String> set) {
        // Returns true at the first base object whose id is a prefix of the reference and whose
        // remaining text is an existing table id; both tables are added.
        String call = item.getRowidTableObject();
        MrmTable tableBo = null;
        for (MrmBaseObject bo : repos.getBaseObjects()) {
            if (call.startsWith(bo.getId())) {
                tableBo = bo;
                /* BO rowid will be first part of string */
                String rowidStageTable = call.substring(tableBo.getId().length());
                if (StringUtils.isEmpty(rowidStageTable)) {
                    // When the reference equals a base object id exactly there is no stage part,
                    // so the search moves on to the next base object.
                    continue;
                }
                MrmTable tableStage = repos.findTableById(rowidStageTable);
                if (tableStage != null) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, tableBo)));
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, tableStage)));
                    return true;
                }
            }
        }
        return false;
    }

}
