/*
 * Reports orphaned tables of the repository and tables whose type is not in KNOWN_TABLE_TYPES. In
 * the first pass each orphaned table of a known type gets exactly one error, chosen by whether it
 * has a parent id and, without one, whether its type is 3. The second pass goes over the tables
 * from ValidationUtil.getMrmTables and reports each one of unknown type.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CheckedOrphanedTables extends RepositoryChecklet {

    public static String CHECKLET_ID = "ORPHANED_TABLES";
    
    
    
    
    @Override
	public List<ValidationError> validate(MrmRepository repository) {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		Collection<MrmTable> orphanedTables = repository.getOrphanedTables();

		for (MrmTable orphanTable : orphanedTables) {

			// Orphaned tables of an unknown type are skipped here; type 5, for example, gives a
			// binarySearch result of -5. Such types are only reported by the second loop.
			if (Arrays.binarySearch(KNOWN_TABLE_TYPES, orphanTable.getTable()
					.getType().intValue()) < 0) {
				continue;
			}

			// Without a parent id, type 3 gives SIP-MV-10103 and every other known type
			// SIP-MV-10101; with a parent id the error is SIP-MV-10102.
			if(orphanTable.getParentId() == null) {
				if (orphanTable.getTable().getType().intValue() == 3) {
					ValidationError error = new ValidationError();
					error.setCheckletId(CHECKLET_ID);
					error.setErrorId("SIP-MV-10103");
					error.getParameters()
							.add(orphanTable.getTable().getTableName());
					errors.add(error);
				} else {
					ValidationError error = new ValidationError();
					error.setCheckletId(CHECKLET_ID);
					error.setErrorId("SIP-MV-10101");
					error.getParameters()
							.add(orphanTable.getTable().getTableName());
					errors.add(error);
				}				
			} else {
				ValidationError error = new ValidationError();
				error.setCheckletId(CHECKLET_ID);
				error.setErrorId("SIP-MV-10102");
				error.getParameters()
						.add(orphanTable.getTable().getTableName());
				errors.add(error);				
			}

		}
		
		// Report tables whose type is not a known table type
		List<MrmTable> mrmTables = ValidationUtil.getMrmTables(repository);
		// Runs over all tables from ValidationUtil.getMrmTables, not only orphaned ones; the error
		// parameters are the type followed by the table name.
		for(MrmTable table: mrmTables){
			
			if (Arrays.binarySearch(KNOWN_TABLE_TYPES, table.getTable()
					.getType().intValue()) < 0) {
				ValidationError error = new ValidationError();
				error.setCheckletId(CHECKLET_ID);
				error.setErrorId("SIP-MV-10104");
				error.getParameters()
						.add(table.getTable().getType());			
				error.getParameters()
						.add(table.getTable().getTableName());
				errors.add(error);		
			}
			
			
		}

		return errors;

	}
    
    // Kept sorted, as required by Arrays.binarySearch
    final static int[] KNOWN_TABLE_TYPES = new int[] { 1, 2, 3, 4, 8, 10, 11,
			12, 14, 15, 17, 18, 22, 23, 24, 25, 28, 29, 30, 31, 32
	};

	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}


}
