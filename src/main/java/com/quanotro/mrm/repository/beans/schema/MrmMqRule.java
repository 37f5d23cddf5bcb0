/*
 * Holds one message trigger rule: its data object, the systems it involves keyed by system id and
 * usage type, and the columns it listens to. createInstances builds the rules from three flat
 * lists by matching each system and column to a rule through the trimmed row id. validate then
 * checks the trigger against the repository: the owning base object, the message package, the
 * selected trigger events, the listening columns, the input and output systems and the message
 * queue. Systems can later be added or removed by the same key format that createInstances uses.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal MRM object representing the configuration of a message trigger
 * for the repository.
 */
public class MrmMqRule extends HubObject {
  
    /**
     * Set by createInstances or setDataObject; most methods read it without a null check.
     */
    private ReposMessageQueueRule2DataObject mqRuleDO;
    /**
     * Keys have the form "<trimmed system row id>::<usage type>", for example "abc::0", so one
     * system can appear once for each usage type.
     */
    private Map<String, ReposMessageQueueRuleSystemDataObject> ruleSystems;
    /**
     * A HashSet, so column objects that are equal are held once.
     */
    private Set<ReposMessageQueueRuleColumnDataObject> ruleColumns;
    
    {
        // Runs for every instance before any constructor body, so the map and set are never null.
        mqRuleDO = null;
        ruleSystems = new HashMap<String, ReposMessageQueueRuleSystemDataObject>();
        ruleColumns = new HashSet<ReposMessageQueueRuleColumnDataObject>();
    }
    
    /** Utility method to prevent creating invalid combinations of the MQ
     * rule objects
     */
    public static Collection<MrmMqRule> createInstances( List<ReposMessageQueueRule2DataObject> mqRuleDataObjs,
                                               List<ReposMessageQueueRuleSystemDataObject> ruleSystems,
                                               List<ReposMessageQueueRuleColumnDataObject> ruleColumns ) {
        // Rules are keyed by their trimmed row id; a later rule with the same id replaces the
        // earlier one.
        Map<String, MrmMqRule> result = new HashMap<String, MrmMqRule>();
        
        if (mqRuleDataObjs == null || mqRuleDataObjs.isEmpty()) {
            // With no rules the other two lists are not read, and an empty collection is returned.
            return result.values();
        }
        
        for(ReposMessageQueueRule2DataObject i: mqRuleDataObjs) {
            MrmMqRule  mqRule = new MrmMqRule();
            mqRule.mqRuleDO = i;
            result.put(i.getRowId().trim(), mqRule);
        }
        
        // Each system and column must carry the row id of a rule from the first list, and both
        // lists must be non-null once there are rules.
        for(ReposMessageQueueRuleSystemDataObject i: ruleSystems) {
            MrmMqRule mqrule =  result.get(i.getRowId().trim());
            // A later system with the same id and usage type replaces the earlier one.
            String key = i.getSystemRowId().trim() + "::" + i.getSystemUsageTypeIndicator();
            mqrule.ruleSystems.put(key, i);
        }
        
        for(ReposMessageQueueRuleColumnDataObject i: ruleColumns) {
            MrmMqRule mqrule = result.get(i.getRowId().trim());
            mqrule.ruleColumns.add(i);
        }
        // This is the values view of the map, with no defined order.
        return result.values();
    }
    

    /**
     * validate this instance 
     * @param repository 
     * @param errors 
     */
    public void validate(MrmRepository repository, List errors) {
        // Every failed check constructs a ValidationError with the errors list and a message code;
        // nothing else is done with the object here, and all checks run even after one fails.
        MrmTable baseObj = repository.findTableById(this.mqRuleDO.getOwningTableRowId());
        if(!(baseObj instanceof MrmBaseObject)) {
            new ValidationError("SIP-MV-12103", "CheckMqRule", new Object[]{baseObj.getDisplayName(), getName()}, errors);
        }
        // A package is optional; when present it must exist and sit either directly under the base
        // object or under a table whose parent is the base object.
        String rowidPkg = this.mqRuleDO.getMessagePackageRowId();
        if (rowidPkg != null) {
            rowidPkg = rowidPkg.trim();
            MrmPackage pkg = repository.findPackageById(rowidPkg);
            if(pkg == null) {
                new ValidationError("SIP-MV-12101", "CheckMqRule",
                                    new Object[]{rowidPkg, getName()}, errors);
            }
            else if(!baseObj.getRowid().equals(pkg.getParentId())) {
                // The package's parent is not the base object, so its parent table is looked up
                // and that table's parent is compared with the base object's id.
                String rowidBo = pkg.getParentId();
                MrmTable bo = (rowidBo == null) ? null : repository.findTableById(rowidBo);
                String rowidXref = (bo == null) ? null : bo.getParentId();
                if(!UberUtil.safeEqual(rowidXref, baseObj.getId())) {
                   new ValidationError("SIP-MV-12102", "CheckMqRule",
                       new Object[]{pkg.getDisplayName(), getName(), baseObj.getDisplayName()}, errors);
                }
            }
        }
        
        if(noTriggerEventSelected()) {
            new ValidationError("SIP-MV-12104", "CheckMqRule", new Object[]{getName()}, errors);
        }
        // Listening columns need either the update trigger or the pending update trigger switched
        // on.
        if(BooleanUtil.isFalse(mqRuleDO.getTriggerOnUpdateIndicator()) && !ruleColumns.isEmpty() 
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingUpdateIndicator()) ) {
            new ValidationError("SIP-MV-12105", "CheckMqRule", new Object[]{getName()}, errors);
        }
        // Columns may not be listed when the any-column indicator is true.
        if(BooleanUtil.isTrue(mqRuleDO.getAnyColumnIndicator()) && !ruleColumns.isEmpty()) {
            new ValidationError("SIP-MV-12106", "CheckMqRule", new Object[]{getName()}, errors);
        }
        // An update trigger needs either listed columns or the any-column indicator.
        if(ruleColumns.isEmpty() && BooleanUtil.isTrue(mqRuleDO.getTriggerOnUpdateIndicator())
                && BooleanUtil.isFalse(mqRuleDO.getAnyColumnIndicator())) {
            new ValidationError("SIP-MV-12107", "CheckMqRule", new Object[]{getName()}, errors);
        }
        for(ReposMessageQueueRuleColumnDataObject i: getColumns()){
            String colId = i.getListeningColumnRowId();
            MrmColumn col = repository.findColumnById(colId);
            // Only the first column that is missing or on another table is reported, because of the break.
            if(col == null || !col.getTableId().equals(baseObj.getRowid())){
                new ValidationError("SIP-MV-12108", "CheckMqRule", new Object[]{getName(), baseObj.getDisplayName()}, errors);
                break;
            }
        }
        boolean outputSysFound = false;
        boolean inputSysFound = false;

        for (ReposMessageQueueRuleSystemDataObject curObj: getSystems()){
            // Any usage type other than OUTPUT_SYSTEM counts as input, and the loop stops once one
            // of each has been seen.
            if(curObj.getSystemUsageTypeIndicator().equals( ReposMessageQueueRule.OUTPUT_SYSTEM )) {
                outputSysFound = true;
            } else {
                inputSysFound = true;
            }
            if(inputSysFound && outputSysFound) {
                break;
            }
        }
        // The rule needs at least one output and one input system.
        if(!inputSysFound || !outputSysFound) {
            new ValidationError("SIP-MV-12109", "CheckMqRule", new Object[]{getName()}, errors);
        }
        // The rule must name a message queue.
        if( StringUtil.isEmpty(mqRuleDO.getMessageQueueRowId()) ) {
            new ValidationError("SIP-MV-12110", "CheckMqRule", new Object[]{getName()}, errors);
        }
    }
    
    /**
     * @see HubObject#getName()
     */
    @Override
    public String getName() {
        return mqRuleDO.getRuleName();
    }

    /**
     * @see HubObject#getGlobalUid(MrmRepository)
     */
    @Override
    public String[] getGlobalUid( MrmRepository repository ) {
        MrmTable table = repository.findTableById(mqRuleDO.getOwningTableRowId());
        // For table "T" and rule "R" the path is {"Base Objects", "T", "Message Triggers", "R"}.
        return new String[] {
                "Base Objects",
                 table.getName(),
                "Message Triggers",
                getName(),
            };
    }
    
    /**
     * @see HubObject#getQuanotroObjectType(MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.MESSAGE_QUEUE_RULE;
    }
    
    /**
     * @see HubObject#getQuanotroObjectName(MrmRepository)
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable parent = findTableById(repository, mqRuleDO.getOwningTableRowId());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }

    
    private boolean noTriggerEventSelected() {
        // True only when BooleanUtil.isFalse holds for every trigger indicator; a single selected
        // event makes it false.
        return BooleanUtil.isFalse(mqRuleDO.getTriggerOnBODeleteIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnDeleteIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnInsertIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnMergeIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnMergeUpdateIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnNoActionIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnBOStateDeleteIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingInsertIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingUpdateIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnPendingUpdateXrefIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnXrefStateDeleteIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUniqueIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUnMergeIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUpdateIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnUpdateXrefIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnXrefDeleteIndicator())
               && BooleanUtil.isFalse(mqRuleDO.getTriggerOnRestoreIndicator());
    }


    /**
     * @see HubObject#getDataObject()
     */
    @Override
    public DataObject getDataObject() {
        return mqRuleDO;
    }

    /** Returns the systems of this rule.
     * <P>
     * NOT thread safe
     * 
     */
    public Collection<ReposMessageQueueRuleSystemDataObject> getSystems(){
        // Returns the map's live values view, so it changes as systems are added or removed.
        return ruleSystems.values();
    }
    /**
     * returns the system or null if none found
     * @param systemId
     * @param type system usage type indicator
     * @return
     */
    public ReposMessageQueueRuleSystemDataObject getSystem(String systemId, int type) {
        // The id is not trimmed here, so callers pass a trimmed id; the int type matches keys
        // whose usage type prints as that number.
        String key = systemId + "::" + type;
        return ruleSystems.get(key);
    }

    public Collection<ReposMessageQueueRuleColumnDataObject> getColumns(){
        // Returns the live set, which validate also iterates.
        return this.ruleColumns;
    }
    
    public String getId() {
        // Uses the trimmed primary key, while createInstances groups by the trimmed getRowId
        // value.
        return mqRuleDO.getPrimaryKey().trim();
    }
    
    public void setDataObject(ReposMessageQueueRule2DataObject obj) {
        // Replaces only the data object; the systems and columns already held stay attached.
        mqRuleDO = obj;
    }
    

    /**
     * @see HubObject#setDataObject(DataObject)
     */
    @Override
    public void setDataObject(DataObject dataObject) {
        mqRuleDO = (ReposMessageQueueRule2DataObject) dataObject;
    }
    
    public void addSystem(ReposMessageQueueRuleSystemDataObject ruleSystem) {
        // Uses the same key as createInstances, so an entry with the same system and usage type is
        // replaced.
        String key = ruleSystem.getSystemRowId().trim() + "::" + ruleSystem.getSystemUsageTypeIndicator();
        ruleSystems.put(key,ruleSystem);
    }
    
    /**
     * @param ruleSystem the system entry to remove, keyed by its system id and usage type.
     */
    public void removeSystem( ReposMessageQueueRuleSystemDataObject ruleSystem) {
        String key = ruleSystem.getSystemRowId().trim() + "::" + ruleSystem.getSystemUsageTypeIndicator();
        ruleSystems.remove(key);
    }
    
    public void removeSystem( String systemId) {
        // Removes the entries for usage types 0 and 1 for this id; entries of any other type
        // remain, and the id must already be trimmed.
        String key = systemId + "::0";//MagicNumber
        ruleSystems.remove(key);
        key = systemId + "::1";//MagicNumber
        ruleSystems.remove(key);
    }
    
    public void removeAllSystems() {
        // Clears the systems only; the listening columns stay.
        ruleSystems.clear();
    }
    


    
    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#attach(MrmRepository)
     */
    @Override
    protected void attach(MrmRepository repos) {
        //nothing to do
    }
    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#detach()
     */
    @Override
    protected void detach() {
        //nothing to do
    }
    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getRowid()
     */
    @Override
    protected String getRowid() {
        // The row id is the trimmed primary key from getId.
        return getId();
    }

}
