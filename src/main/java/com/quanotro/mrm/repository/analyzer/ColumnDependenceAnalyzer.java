package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.cs.steps.localization.DbBundleConfigHelper;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColumnDependenceAnalyzer implements Analyzer<MrmColumn> {

	/**
	 * Get the dependence set of change, They are the UIDs of the dependent
	 * objects
	 * 
	 * @param context
	 *            the current repository context. The method can access the
	 *            underneath repository.
	 * @param value
	 *            the supported objects
	 * @return set<String> of UIDs
	 */
	public Set<String> getDependents(AnalyzerContext context, MrmColumn value) {
		MrmRepository repository = context.getRepository();
		Set<String> set = new HashSet<String>();

		//FK relationship
		{
			String columnId = value.getRowid();
			// A foreign key depends on the column when the column is either its parent or its
			// constraint column.
			for (MrmForeignKey foreignKey : repository.getForeignKeys()) {
				for (ReposKeyConstraintColumnDataObject columnDO : foreignKey.getKeyConstraintColumns()) {
					if (columnDO.getParentColumnRowId() != null &&
							columnDO.getParentColumnRowId().trim().equals(columnId)) {

						//do the extra check to protect column there is deleted while we have a stale column data object.
						MrmColumn dColumn = repository.findColumnById(columnDO.getParentColumnRowId());
						if (dColumn != null) {
							set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
						}
					}
					if (columnDO.getConstraintColumnRowId() != null &&
							columnDO.getConstraintColumnRowId().trim().equals(columnId)) {
						//do the extra check to protect column there is deleted while we have a stale column data object.
						MrmColumn cColumn = repository.findColumnById(columnDO.getConstraintColumnRowId());
						if (cColumn != null) {
							set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
						}
					}
				}
			}
		}

		// Base objects and packages each have their own extra dependents; other table types only
		// get the checks that follow.
		MrmTable table = repository.findTableById(value.getTableId());

		if (table instanceof MrmBaseObject) {
			addBaseObjectColumnDependents(context, set, (MrmBaseObject) table, value);
		} else if (table instanceof MrmPackage) {
			addPackageColumnDependents(context, set, (MrmPackage) table, value);
		}

        //Trust to Column
        for (MrmSystemColumnTrust colTrust : repository.getSysColumnTrust()) {
            // Trust rows are matched by trimmed row id against the untrimmed column row id.
            if (colTrust.getSysColTrustDataObject().getColumnRowId().trim().equals(value.getRowid())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, colTrust)));
            }
        }
        
		//Query
		String uidString = GlobalUidUtil.getUidString(repository, value);
		for (MrmQueryGroup mrmQueryGroup : repository.getQueryGroups()) {
			if (mrmQueryGroup.isSystem()) { //system query group, the query in there can not be changed, so skip it.
				continue;
			}

			for (MrmQuery mrmQuery : mrmQueryGroup.getQueries()) {
				// Queries are found through their own supporter sets, so the query analyzer
				// decides whether the column counts.
				Set<String> querySupporters = context.getDependenceAnalyzer().getSupportings(mrmQuery);
				if (querySupporters.contains(uidString)) {
					set.add(GlobalUidUtil.getUidString(repository, mrmQuery));
				}
			}
		}

		//staging tables of a dependent object
		if (table instanceof MrmDependentObject) {
			MrmDependentObject dependentObj = (MrmDependentObject) table;
			for (MrmTable stagingTable : dependentObj.getStagingTables()) {
				MrmColumn childColumn = stagingTable.findColumnByName(value.getName());
				if (childColumn != null) {
					set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, childColumn)));
				}
			}
		}

		//CO Configuration
		Iterable<COField> coFields = COUtil.getNodes(repository.getCOConfig(), COField.class);
        for (COField coField : coFields) {
            MrmColumn mrmColumn = coField.getColumn(repository); 
            if (mrmColumn != null && value.getRowid().equals(mrmColumn.getRowid())) {
                set.add(GlobalUidUtil.getUidString(repository, coField));
            }
        }

		//DBBundle Mapping checking.
		Collection<DbBundle> dbBundles = DbBundleConfigHelper.findDbBundleByRefBoSafe(repository, table.getName());
		for (DbBundle dbBundle : dbBundles) {
			List<DbBundleMapping> dbBundleMappings = dbBundle.getDbBundleMappings();
			for (DbBundleMapping dbBundleMapping : dbBundleMappings) {
				// Bundle mappings refer to columns by name, so a rename changes which mappings
				// match.
				if (dbBundleMapping.getSupportedColumns().contains(value.getName())) {
					set.add(GlobalUidUtil.getUidString(repository, dbBundleMapping));
				}
			}
		}

		return set;
	}

	/**
	 * Get column dependent for package.  
	 * @param context
	 * @param set
	 * @param pkg
	 * @param column
	 */
	private static void addPackageColumnDependents(AnalyzerContext context, Collection<String> set,
			MrmPackage pkg, MrmColumn column) {

		MrmRepository repos = context.getRepository();
		String columnId = column.getRowid();
		List<HmColumnPackage> hmPackageColumns = repos.findHmPackageColumnsByColumnId(columnId);
		for (HmColumnPackage hmPackageColumn : hmPackageColumns) {
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repos, hmPackageColumn)));
		}
	}

	private static void addBaseObjectColumnDependents(AnalyzerContext context, Collection<String> set, MrmBaseObject baseObject, MrmColumn column) {

		MrmRepository repository = context.getRepository();
		String columnId = column.getRowid();

		//staging table, will not use lookup key, we don't need find lookup key column. 
		for (MrmTable stagingTable : baseObject.getStagingTables()) {
			MrmColumn childColumn = stagingTable.findColumnByName(column.getName());
			if (childColumn != null) {
				set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, childColumn)));
			}
		}

		//validation rules
		for (MrmValidationRule rule : baseObject.getValidationRules()) {
			for (MrmValidationRuleColumn validationColumn : rule.getColumns()) {
				if (validationColumn.getColumnId() != null && validationColumn.getColumnId().trim().equals(column.getRowid())) {
					set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, validationColumn)));
				}
			}

			//column in VR is used
			List<MrmColumn> sqlColumns = ValidationRuleUtil.getSqlColumns(repository, baseObject, rule.getRule());
			for (MrmColumn colunmInRule : sqlColumns) {
				if (colunmInRule.getRowid().equals(column.getRowid())) {
					set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, rule)));
					break;
				}
			}
		}

		//match columns and match path filters
		for (MrmBaseObject bo : repository.getBaseObjects()) {
			for (MrmMatchColumn matchColumn : bo.getMatchColumns()) {
				for (MrmMatchColumnSourceColumn sourceColumn : matchColumn.getMatchSourceColumns()) {
					if (sourceColumn.getColumnRowid().equals(column.getRowid())) {
						set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchColumn)));
					}
				}
			}

			for (MrmMatchPathComponent pathComponent : bo.getAllMatchPathComponents()) {
				for (MrmMatchPathComponentFilter pathComponentFilter : pathComponent.getFilters()) {
					if (pathComponentFilter.getColumnId().equals(column.getRowid())) {
						set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pathComponentFilter)));
					}
				}
			}
		}

		//indexes
		for (MrmIndex index : baseObject.getIndexes()) {
			if (index.isSystem()) {
				continue;
			}

			//we don't care the ordinal posision
			List<MrmColumn> columns = index.getColumns(baseObject, true);
			for (MrmColumn mColumn : columns) {
				if (mColumn.getRowid().equals(column.getRowid())) {
					set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, index)));
				}
			}
		}


		//Only consider base Objects
		//Let's define in this way: if RBO Z is defined on RBO Y, if some stage columns of Z is defined 
		//  on RBO Y, we set the Y.Z as the  "dependent".

		List<MrmForeignKey> fks = repository.findForeignKeyByParentTableId(baseObject.getId());
		// Staging columns of child tables that look up this column by row id become dependents.
		for (MrmForeignKey fk : fks) {
			MrmTable contraintTable = repository.findTableById(fk.getConstraintTableRowId());

			List<MrmTable> stagingTables = null;
			if (contraintTable instanceof MrmBaseObject) {
				stagingTables = ((MrmBaseObject) contraintTable).getStagingTables();
			} else if (contraintTable instanceof MrmDependentObject) {
				stagingTables = ((MrmDependentObject) contraintTable).getStagingTables();
			}

			if (stagingTables != null) {

				for (MrmTable stg : stagingTables) {
					for (MrmColumn col : stg.getColumns()) {
						//This is the LookupKey(Staging Column) column
						String colId = col.getColumn().getLookupColumnRowId();
						if (colId != null && colId.equals(columnId)) {
							set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, col)));
						}
					}
				}
			}
		}

		//if any UDQ package change, make the UDQ package dependence on the base object
		for (MrmPackage pkg : repository.getPackages()) {
			if (pkg.isSystemObject()) {
				continue;
			}
			MrmQuery query = repository.findQueryById(pkg.getQueryId());
			// Assumes every non-system package has a query; only custom query packages depend on
			// base object columns.
			if (query.isCustom()) {
				for(MrmColumn pkgColumn: pkg.getColumns()){
					String parentColumnId = pkgColumn.getColumn().getParentColumnRowId();
					if (parentColumnId != null && parentColumnId.trim().equals(columnId)) {						
						set.add(GlobalUidUtil.getUidString(repository, pkg));
					}
				}				
			}
		}
		//dependent on the parent RBO because of MqRule, the Rules are only come from base object.
		for(MrmBaseObject mrmBaseObject: repository.getBaseObjects()){
			for(MrmMqRule mrmMqRule : mrmBaseObject.getMessageQueueRules()){
				for(ReposMessageQueueRuleColumnDataObject ruleColumnDataObject : mrmMqRule.getColumns()){
					// Trims before comparing, so a null listening column id fails here rather than
					// in the equality check.
					if(UberUtil.safeEqual(ruleColumnDataObject.getListeningColumnRowId().trim(), columnId)){
						set.add(GlobalUidUtil.getUidString(repository, mrmMqRule));
					}
				}
			}
		}
	}

	/**
	 * The owning table is always a supporter; a parent, query, lookup or trust reference adds
	 * more.
	 */
	public Set<String> getSupporters(AnalyzerContext context, MrmColumn value) {
		MrmRepository reps = context.getRepository();
		Set<String> set = new HashSet<String>();
		MrmTable table = reps.findTableById(value.getTableId());

		{
			//Table
			String[] pUid = GlobalUidUtil.getUid(reps, table);
			set.add(GlobalUidUtil.toString(pUid));

			if (value.getColumn().getParentColumnRowId() != null) {
				MrmColumn parentColumn = reps.findColumnById(value.getParentColumnId());

				String uid = GlobalUidUtil.getUidString(reps, parentColumn);
				// A package that is not custom gets no parent column supporter.
				if (table instanceof MrmPackage) {

					//only custom packages depend on their parent columns
					if (ChangeUtil.isCustomPackage(reps, table)) {
						//parent column is not system column

						if (!parentColumn.isSystemColumn(reps)) {
							set.add(uid);
						} else {
							//add parent owner table if it is not system table
							MrmTable ptable = reps.findTableById(parentColumn.getTableId());
							if (ptable != null && !ptable.isSystemObject()) {

								set.add(GlobalUidUtil.getUidString(reps, ptable));
							}
						}

					}
				} else {
					//parent column
					set.add(uid);
				}
			}
		}

		{
			if (table instanceof MrmPackage) {
				MrmPackage mrmPackage = (MrmPackage) table;
				String queryId = mrmPackage.getQueryId();

				MrmQuery query = reps.findQueryById(queryId);
				if (query != null) {
					set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(reps, query)));
				}

			}
		}
		{
			//We do check lookup column, lookup-key column and parent table or the type changed.
			if (value.getColumn().getLookupColumnRowId() != null) {
				// Lookup supporters are only worked out for non-base-object tables, such as
				// staging tables.
				if (!(table instanceof MrmBaseObject)) {
					MrmColumn lookupColumn = reps.findColumnById(value.getColumn().getLookupColumnRowId());
					//column<--Lookup Column<--Lookup Key column<---SRC_ROWID_TABLE

					MrmTable stagingTable = reps.findTableById(value.getTableId());
					// The staging table's parent is taken as the base object whose foreign keys
					// describe the lookup.
					MrmTable bo = reps.findTableById(stagingTable.getParentId());

					MrmTable parent = reps.findTableById(lookupColumn.getTableId());

					// Skipped only when both the lookup table and the base object are "C_RBO_"
					// tables.
					if (!parent.getName().startsWith("C_RBO_") || !bo.getName().startsWith("C_RBO_")) {
						String[] cUid = null;
						// A "PKEY_SRC_OBJECT" lookup is served by a single-column foreign key,
						// either to the cross-reference owner with a same-named column or to the
						// lookup table itself.
						if (lookupColumn.getName().equals("PKEY_SRC_OBJECT")) {

							MrmTable xrefBo = reps.findTableById(parent.getParentId());

							List<MrmForeignKey> foreignKeys = reps.findForeignKeyByTableId(bo.getId());
							for (MrmForeignKey foreignKey : foreignKeys) {
								if (foreignKey.getKeyConstraintColumns().size() != 1) {
									continue;
								}

								if (foreignKey.getParentTableRowId().equals(xrefBo.getId())) {
									MrmColumn col = foreignKey.getColumns(bo, false).get(0);
									if (col.getName().equals(value.getName())) {
										cUid = GlobalUidUtil.getUid(reps, foreignKey);
										break;
									}
								}
								if (foreignKey.getParentTableRowId().equals(parent.getId())) {
									cUid = GlobalUidUtil.getUid(reps, foreignKey);
									break;
								}

							}
						} else if (!lookupColumn.getName().equals("ROWID_OBJECT")) {
							//lookup column
							cUid = GlobalUidUtil.getUid(reps, lookupColumn);
							set.add(GlobalUidUtil.toString(cUid));

							cUid = GlobalUidUtil.getUid(reps, parent);

							// Assumes the base object has a column with the same name as the
							// staging column.
							MrmColumn boColumn = bo.findColumnByName(value.getName());

							List<MrmForeignKey> foreignKeys = reps.findForeignKeyByTableId(bo.getId());
							for (MrmForeignKey foreignKey : foreignKeys) {//should find the only available FK
								if (foreignKey.getKeyConstraintColumns().size() != 1) {
									continue;
								}

								MrmColumn col = foreignKey.getColumns(bo, false).get(0);
								if (col.getRowid().equals(boColumn.getRowid())) {
									cUid = GlobalUidUtil.getUid(reps, foreignKey);
									break;
								}
							}

						} else {
							//lookup key
							cUid = GlobalUidUtil.getUid(reps, parent);

							MrmForeignKey fk = reps.findForeignKey(bo.getName(), value.getName(), parent.getName(), "ROWID_OBJECT");
							if (fk != null) {
								cUid = GlobalUidUtil.getUid(reps, fk);
							}
						}

						// Adds null when the "PKEY_SRC_OBJECT" branch finds no matching foreign
						// key.
						set.add(GlobalUidUtil.toString(cUid));
					}
				}

			}
		}

		//lookup system
		{

			if (value.getColumn().getLookupSystemRowId() != null) {
				MrmSystem system = reps.findSystemById(value.getColumn().getLookupSystemRowId());
				// Assumes the lookup system exists; system-defined systems are never reported.
				if (!system.isSystem()) {
				    String[] sUid = GlobalUidUtil.getUid(reps, system);
				    set.add(GlobalUidUtil.toString(sUid));
				}
			}
		}

		//the column trust. we have to build the supporter tree manually, since there is trust setting
		// systemobject, column, column trust
		if (BooleanUtil.isTrue(value.getColumn().getTrustIndicator())) {
			List<MrmSystemColumnTrust> list = reps.findColumnTrustByColumn(value.getRowid());
			for (MrmSystemColumnTrust obj : list) {
				set.add(GlobalUidUtil.getUidString(reps, obj));
			}
		}

		return set;
	}
}
