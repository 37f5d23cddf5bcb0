/*
 * Collects the global uid strings of everything in the repository that refers to a given system,
 * and reports nothing as supporting it. getDependents walks every base object and checks its
 * staging tables and their columns, the staging tables of its dependent objects, its primary key
 * match rules and its distinct systems. Inside the same walk it also runs two repository-wide
 * lookups, one for system column trusts and one for message trigger proxies. Stored row ids are
 * trimmed before they are compared with the system id, and each match becomes a uid string in one
 * HashSet, so an object reached twice appears once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmTrustSystemColumns;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Finds the dependents and supporters for MrmSystem object.
 *
 */
public class TrustSystemDependenceAnalyzer implements Analyzer {
    
    /**
     * Expects value to be an MrmSystem with a non-null id. The equals calls below are made on
     * system.getId(), so a null id throws a NullPointerException at the first non-null row id
     * compared. The returned set has no order.
     */
    public Set getDependents(AnalyzerContext context, Object value) {
        
        MrmRepository repository = context.getRepository();
        
        // Unsorted set of string uids
        Set set = new HashSet();
        MrmSystem system = (MrmSystem) value;
        
        // We must search the whole repo for references to this system
        for ( Iterator iterator = repository.getBaseObjects().iterator(); iterator.hasNext(); ) {
            
            MrmBaseObject bo = (MrmBaseObject) iterator.next();
            
            // 1. Staging tables
            
            for ( Iterator it = bo.getStagingTables().iterator(); it.hasNext(); ) {
                MrmTable table = (MrmTable) it.next();
                
                // Search for a staging table, where getSourceSystemRowId == system.getId
                if (table.getTable().getSourceSystemRowId() != null &&
                    system.getId().equals( table.getTable().getSourceSystemRowId().trim() ))
                    set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, table) ) );                    
                
                // Col levels are below table level
                for (MrmColumn column : table.getColumns()) {
                    // Search for a column, where getColumn().getLookupSystemRowId() == system.getId
                    if (column.getColumn().getLookupSystemRowId() != null &&
                        system.getId().equals( column.getColumn().getLookupSystemRowId().trim() )) {
                        // A matching column is reported under its own uid, apart from its table,
                        // so a table whose source system differs can still add lookup columns that
                        // point at this system.
                        set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, column) ) );                                            
                    }
                }
            }
            
            // 2. Dependent objects
            
            for ( Iterator iter = bo.getDependentObjects().iterator(); iter.hasNext(); ) {
                MrmDependentObject dep = (MrmDependentObject) iter.next();
                
                for ( Iterator it = dep.getStagingTables().iterator(); it.hasNext(); ) {
                    MrmTable table = (MrmTable) it.next();
                    
                    // Search for a staging table, where getSourceSystemRowId == system.getId
                    if (table.getTable().getSourceSystemRowId() != null &&
                        system.getId().equals( table.getTable().getSourceSystemRowId().trim() ))
                        set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, table) ) );                    
                    
                    // We don't search for the columns over DO's
                }
            }
            
            // 3. Match rules
            
            for ( Iterator it = bo.getPrimaryKeyMatchRules().iterator(); it.hasNext(); ) {
                MrmPrimaryKeyMatchRule pkmr = (MrmPrimaryKeyMatchRule) it.next();

                ReposKeyMatchDataObject keyRule = pkmr.getPrimaryKeyMatchRule();
                // A match rule joins two systems, so it counts when either side, once trimmed,
                // equals the system id. A null side is skipped rather than compared.
                if ( (keyRule.getSystemOneRowId() != null && system.getId().equals(keyRule.getSystemOneRowId().trim())) ||
                     (keyRule.getSystemTwoRowId() != null && system.getId().equals(keyRule.getSystemTwoRowId().trim())) ) {
                    set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, pkmr) ) );                                                                                                                    
                }
            }
            
            // 4. System column trusts
            for ( MrmTrustSystemColumns i : repository.findSystemColumnTrustsForSystem(system))
                for (MrmSystemColumnTrust j : i.getTrustColumns())                
                    set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, j) ) );                    
            
            // 5. Distinct systems
            for (MrmDistinctSystem j : bo.getDistinctSystems()) {
                // The distinct system's row id is trimmed only when it is present, then compared
                // through UberUtil.safeEqual rather than by calling equals after a null check as
                // the sections above do.
                String sysId = j.getDistinctSystem().getSystemRowId();
                // If sysId != null, trim
                if (sysId != null) sysId = sysId.trim();
                if (UberUtil.safeEqual( sysId, system.getId() ) )
                    set.add( GlobalUidUtil.toString( GlobalUidUtil.getUid(repository, j) ) );                    
            }
            
            // 6. Message Triggers
            for (MrmBaseObject baseobject : repository.getBaseObjects()) {
                // This loop reads repository.getBaseObjects() again instead of using bo, and the
                // column-trust lookup above likewise ignores bo. So each pass of the outer loop
                // yields the same uids, which the HashSet keeps once, and a repository with no
                // base objects reaches neither section. Each message queue rule is expanded into
                // MessageTriggerSystemProxy objects, and a proxy counts when its system id equals
                // the system id, with no trimming.
                for ( MrmMqRule i : baseobject.getMessageQueueRules() )
                    for (MessageTriggerSystemProxy j : MessageTriggerSystemProxy.getProxies( i ) ) {
                    if ( UberUtil.safeEqual( j.getSystemId(), system.getId() ) )
                        set.add( GlobalUidUtil.getUidString( repository, j ) );
                }                    
            }
        }        

        return set;
    }

    /** 
     * Null operation, as system is top container
     */
    public Set getSupporters(AnalyzerContext context, Object value) {
        // A new empty HashSet is built on each call, so a caller can add to it without affecting
        // any other result.
        return new HashSet();   
    }
}
