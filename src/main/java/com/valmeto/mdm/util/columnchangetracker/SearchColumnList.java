package com.valmeto.mdm.util.columnchangetracker;

import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Searchable {@link ColumnList} identifies columns used in SmartSearch configuration.
 * It will return empty list if SmartSearch is not enabled
 * </p>
 */
class SearchColumnList implements ColumnList { 
	
	private final List<MrmColumn> searchColumns;
	
	SearchColumnList(MrmRepository repos, MrmBaseObject sourceBo) {
		searchColumns = new ArrayList<MrmColumn>();
		boolean smartSearchEnabled = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(repos, sourceBo); 
		// When the object is not used in a searchable configuration the list stays empty and no
		// change is ever reported.
		if(smartSearchEnabled){
			//Smart Search is enabled for base object
			Set<String> seachableColumns = SmartSearchHelper.getInstance().getSearchableColumns(repos, sourceBo);
			List <MrmColumn> columnsToCheck = new ArrayList<MrmColumn>(seachableColumns.size());
			for(String column : seachableColumns){
				// Names are looked up on the source object; the set gives no fixed order.
				columnsToCheck.add(sourceBo.findColumnByName(column));
			}
			searchColumns.addAll(Collections.unmodifiableList(columnsToCheck));
		}
	}
	
	@Override
	public List<MrmColumn> getColumns() {
		return searchColumns;
	}

}
