/*
 * Compares the unique keys recorded in the repository with the unique-key constraints read from
 * the database, one repository table at a time, and returns an error for each mismatch. For each
 * table found in the database metadata, validate first filters the repository keys that should
 * exist physically. It then walks them against the table's database constraints with a Differ that
 * pairs entries using this class's own name comparator. Keys present on one side only are
 * reported, and paired keys are compared by column name.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Validates the unique keys against the corresponding MrmUniqueKey object
 * in the repository.
 */
public class CheckUniqueKeys extends PhysicalChecklet implements Comparator {
	
	/**
	 * Uses the fully qualified class name as the checklet id, unlike the short literal ids of the
	 * repository checklets.
	 */
	public static final String CHECKLET_ID = CheckUniqueKeys.class.getName();

	@Override
    public List<ValidationError> validate(MrmRepository repository, SchemaMetaData metaData) {
		ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
		for (MrmTable table : ValidationUtil.getMrmTables(repository)) {
			TableMetaData dbtable = metaData.findTable(table.getTable().getTableName());
			// Tables missing from the database are skipped here, so their keys are neither matched
			// nor reported by this checklet.
			if (dbtable == null) {
				continue;
			}
			List<MrmUniqueKey> mrmUniqueKeys = new ArrayList<MrmUniqueKey>();
			for (MrmUniqueKey uk : table.getUniqueKeys()) {
				// For table type 1 a key must be enforced and its method must be "DB" ignoring
				// case and padding; a key failing either test is reported and left out of the
				// comparison, so it is not also reported as missing from the database.
				if (1 == table.getTableType()) {	// unique keys should be in the database only for master tables...
					if (!uk.isEnforced()) {
						ValidationError error = ValidationUtil.createMetadataError(errors, 12710, CHECKLET_ID);
						error.getParameters().add(0);
						error.getParameters().add(uk.getName());
						error.getParameters().add(table.getTable().getTableName());
						error.getParameters().add(1);
					} else if (!"DB".equalsIgnoreCase(uk.getEnforcedMethod().trim())) {
						ValidationError error = ValidationUtil.createMetadataError(errors, 12711, CHECKLET_ID);
						error.getParameters().add(uk.getEnforcedMethod());
						error.getParameters().add(uk.getName());
						error.getParameters().add(table.getTable().getTableName());
						error.getParameters().add("DB");
					} else {
						mrmUniqueKeys.add(uk);
					}
				} else if (uk.isEnforced()) {
					// For other table types only enforced keys are compared; unenforced ones are
					// dropped without any error.
					mrmUniqueKeys.add(uk);
				}
			}
			Differ diff = new Differ(mrmUniqueKeys, dbtable.getConstraints(), this);
			while (diff.next()) {
				// A flag of 1 carries only a database key in compare with no repository key of the
				// same name, 2 carries only a repository key in base, and any other flag carries a
				// matched pair.
				if (1 == diff.flag) {
					UniqueKeyMetaData uk = (UniqueKeyMetaData) diff.compare;
					ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10307, 10317, CHECKLET_ID);
		            error.getParameters().add(uk.getName());
		            error.getParameters().add(uk.getTableName());
				} else if (2 == diff.flag) {
					MrmUniqueKey uk = (MrmUniqueKey) diff.base;
					ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10308, 10318, CHECKLET_ID);
		            error.getParameters().add(uk.getName());
		            error.getParameters().add(table.getTable().getTableName());
				} else {
					MrmUniqueKey mrmUk = (MrmUniqueKey) diff.base;
					UniqueKeyMetaData dbUk = (UniqueKeyMetaData) diff.compare;
					// Only the key's single recorded column and the first database column are
					// compared, both upper-cased and trimmed, so " cust_id " and "CUST_ID" match.
					MrmColumn mrmCol = table.findColumnById(mrmUk.getKeyColumn().getConstraintColumnRowId());
					String mrmColName = mrmCol.getColumn().getColumnName().toUpperCase().trim();
					String dbColName = ((String) dbUk.getColumnNames().get(0)).toUpperCase().trim();
					if (!mrmColName.equals(dbColName)) {
						ValidationError error =  ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10309, 10319, CHECKLET_ID);
			            error.getParameters().add(mrmUk.getName());
			            error.getParameters().add(table.getTable().getTableName());
			            error.getParameters().add(mrmColName);
			            error.getParameters().add(dbColName);
					}
				}
			}
		}
		return errors;
	}

	/**
	 * Compares unique keys by name.
	 *
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		return getName(arg0).compareTo(getName(arg1));
	}
	
	/**
	 * Both kinds of key are reduced to an upper-cased, trimmed name, so "uk_a" and "UK_A " compare
	 * equal; an object of any other type yields an empty name.
	 */
	private String getName(Object obj) {
		String name = "";
		if (obj instanceof UniqueKeyMetaData) {
			name = ((UniqueKeyMetaData) obj).getName();
		} else if (obj instanceof MrmUniqueKey) {
			// Repository key names are upper-cased and trimmed like database names, so the two
			// sides match regardless of case or padding.
			name = ((MrmUniqueKey) obj).getName();			
		}
		return name.toUpperCase().trim();	
	}	
}
