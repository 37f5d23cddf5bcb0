package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/*
 * Dependence analyzer for the key match rules contained in a Base Object's key matches
 * folder. The base object's table, the src systems of the key match and all staging
 * tables of the base object associated with those src systems are supporters.
 */
public class KeyMatchDependenceAnalyzer implements Analyzer {
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getDependents(com.quanotro.mrm.repository.analyzer.AnalyzerContext,
     * java.lang.Object)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        return new HashSet();
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.analyzer.Analyzer#getSupporters(com.quanotro.mrm.repository.analyzer.AnalyzerContext,
     * java.lang.Object)
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmPrimaryKeyMatchRule pkmr = (MrmPrimaryKeyMatchRule) value;
        ReposKeyMatchDataObject keyMatch = pkmr.getPrimaryKeyMatchRule();

        // The key match table is cast to a base object below, so this analyzer assumes the rule
        // always belongs to a base object's table.
        MrmTable table = repository.findTableById(keyMatch.getTableRowId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, table)));

        // get the systems for both sides of the key match and add it as a supporter
        // also add all staging tables of those systems as supporters
        MrmBaseObject bo = (MrmBaseObject) table;
        // Each non-null side adds its system and the staging tables fed by that system; the ids
        // are trimmed on both sides before they are compared.
        if (keyMatch.getSystemOneRowId() != null) {
            MrmSystem systemOne = repository.findSystemById(keyMatch.getSystemOneRowId().trim());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, systemOne)));
            Iterator it = bo.getStagingTables().iterator();
            while (it.hasNext()) {
                MrmTable stgTable = (MrmTable) it.next();
                String sysId = stgTable.getTable().getSourceSystemRowId().trim();
                if (sysId.equals(keyMatch.getSystemOneRowId().trim())) {
                    set.add(GlobalUidUtil.getUidString(repository, stgTable));
                }
            }
        }
        if (keyMatch.getSystemTwoRowId() != null) {
            MrmSystem systemTwo = repository.findSystemById(keyMatch.getSystemTwoRowId().trim());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, systemTwo)));
            Iterator it = bo.getStagingTables().iterator();
            while (it.hasNext()) {
                MrmTable stgTable = (MrmTable) it.next();
                String sysId = stgTable.getTable().getSourceSystemRowId().trim();
                if (sysId.equals(keyMatch.getSystemTwoRowId().trim())) {
                    set.add(GlobalUidUtil.getUidString(repository, stgTable));
                }
            }
        }

        return set;
    }
}
