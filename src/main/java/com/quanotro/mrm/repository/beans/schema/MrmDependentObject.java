/*
 * Represents a dependent table, a kind of MrmTable whose identity sits below its parent table. Its
 * global UID is the parent table's UID, found through getParentId, extended by a "Dependent
 * Tables" segment and its own name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds reference to a Repository Dependent Object.
 */
public class MrmDependentObject 
        extends MrmTable
{
    private static final long serialVersionUID = -8149360266542655225L;
    
	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.DEPENDENT_OBJECT;
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		String[] parentUid = getGlobalUid(repository, repository.findTableById(getParentId()));
		return appendGlobalUid(parentUid, "Dependent Tables", getName());
	}
	
	/**
	 * Builds a new list on each call and keeps the order of getChildTables; the list is empty when
	 * no child table has the staging type.
	 */
	public List<MrmTable> getStagingTables() {
		List<MrmTable> list = new ArrayList<MrmTable>();
		for (int i = 0; i < getChildTables().size(); i++) {
			MrmTable table = getChildTables().get(i);
			// table type 10 marks staging tables
			if (table.getTableType() == 10) {
				list.add(table);
			}
		}
		
		return list;
	}
}
