/*
 * Computes what a system column trust record rests on; it has no dependents. Its supporters are
 * the trusted column, the record's system when isSystem is false, and certain staging columns. A
 * staging column counts when its table belongs to the column's owning base object, its source
 * system matches the record's system, and its name equals the trusted column's name.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uses the raw Analyzer type, so value is cast to MrmSystemColumnTrust below, and any other type
 * throws ClassCastException.
 */
public class TrustColumnDependenceAnalyzer implements Analyzer {

	@Override
	public Set getDependents(AnalyzerContext context, Object value) {
        return new HashSet();
	}

	@Override
	public Set getSupporters(AnalyzerContext context, Object value) {
		
		MrmRepository repository = context.getRepository();

        Set set = new HashSet();
		
		MrmSystemColumnTrust sysColTrust = (MrmSystemColumnTrust)value;
		ReposSysColTrustDataObject trustColumn = sysColTrust.getSysColTrustDataObject();
		MrmColumn column = repository.findColumnById(trustColumn.getColumnRowId());
		set.add(GlobalUidUtil.getUidString(repository, column));
		
		// The system row id is trimmed before the lookup.
		MrmSystem system = repository.findSystemById(trustColumn.getSystemRowId().trim());
		// The system is still used below for staging-table matching, even when it is not added as
		// a supporter.
		if(!system.isSystem())
		  set.add(GlobalUidUtil.getUidString(repository, system));
		
		MrmBaseObject bo = (MrmBaseObject)repository.findTableById(column.getColumn().getOwningTableRowId());
        List stagingTables = bo.getStagingTables();
        for(int i=0;i<stagingTables.size();i++) {
        	MrmTable stagingTable = (MrmTable)stagingTables.get(i);
        	String systemId = stagingTable.getTable().getSourceSystemRowId();
        	// Staging tables with no source system are skipped. Both ids are trimmed before
        	// comparing, so " S1 " matches "S1".
        	if(systemId != null && systemId.trim().equals(system.getSystem().getRowId().trim())){
            // The staging column is looked up by the trusted column's name within the matching
            // staging table.
            MrmColumn stgCol = stagingTable.findColumnByName(column.getName());
            set.add(GlobalUidUtil.getUidString(repository, stgCol));	 
        	}
         }
			
		return set;
	}

}
