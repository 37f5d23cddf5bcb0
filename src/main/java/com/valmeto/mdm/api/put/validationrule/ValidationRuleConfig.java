/*
 * Gathers the metadata needed to validate records of one base object. This covers its table, the
 * matching xref table found by name, the validation rules, a map from column name to data type,
 * and the names of non-system columns with validation enabled. One constructor accepts rules and
 * types already worked out; the other derives them from the base object. The fields are final and
 * package-visible, so code in this package reads them directly after construction.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationRuleConfig {
	final MrmRepository m_repos;
	
	final MrmTable m_bo;
	final MrmTable m_xref;
	
	final Map<String, String> m_columnTypes;
	final boolean m_hasValidationColumns;
	final List<MrmValidationRule> m_validationRuleList;
	final List<String> m_validationEnabledColumnList;

	public ValidationRuleConfig(
			MrmRepository repos,
			MrmTable bo,
			boolean hasValidationColumns,
			List<MrmValidationRule> validationRuleList, 
			Map<String, String> columnTypes) {
		
		m_repos = repos;
		
		m_bo = bo;
		
		// xref table
		m_xref = repos.findTableByName(bo.getName() + TableType.XREF.getTableSuffix());
		
		m_hasValidationColumns = hasValidationColumns;
		// The list and the map are kept by reference, not copied, so later changes the caller
		// makes to them show through this config.
		m_validationRuleList = validationRuleList;
		m_columnTypes = columnTypes;
		
		// get validation enabled columns
		m_validationEnabledColumnList = new ArrayList<String>();
		populateValidationEnabledColumns(m_bo, m_validationEnabledColumnList);

	}
	
	public ValidationRuleConfig(MrmRepository repos, MrmBaseObject bo) {
		m_repos = repos;
		
		// An MrmBaseObject is assigned to an MrmTable field, so it serves here as the table as
		// well.
		m_bo = bo;

		// xref table 
		m_xref = repos.findTableByName(bo.getName() + TableType.XREF.getTableSuffix());
		
		m_hasValidationColumns = bo.hasValidationColumns();
		m_validationRuleList = MetaDataUtils.getValidationRules(bo);
		m_columnTypes = new HashMap<String, String>();
		populateColumnTypes(m_bo, m_columnTypes);
		
		// get validation enabled columns
		m_validationEnabledColumnList = new ArrayList<String>();
		populateValidationEnabledColumns(m_bo, m_validationEnabledColumnList);
	}
	
	public boolean hasValidationColumns() {
		return m_hasValidationColumns;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this config.
	 */
	public List<String> getValidationEnabledColumnList() {
		return m_validationEnabledColumnList;
	}
	
	/**
	 * Keys come from the physical column via getColumn(), while populateValidationEnabledColumns
	 * records getName(), so the two collections are built from different name accessors.
	 */
	private static void populateColumnTypes(MrmTable bo, Map<String, String> columnTypes) {
		for (MrmColumn column : bo.getColumns()) {
			columnTypes.put(column.getColumn().getColumnName(), column.getColumn().getDataType());
		}
	}

	private static void populateValidationEnabledColumns(MrmTable bo, List<String> validationEnabledColumnList) {
		for (MrmColumn column : bo.getColumns()) {
			if (!column.isSystemColumn(bo) && column.isValidationEnabled()) {
				validationEnabledColumnList.add(column.getName());
			}
		}
	}
}
