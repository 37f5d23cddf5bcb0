/*
 * Validates the repository's mappings and their links to cleanse functions, collecting every
 * problem as a ValidationError in one list. A first pass over the mappings checks the table type
 * of each source and target table and that each column-mapping key resolves to a column, and it
 * indexes every mapping by its trimmed function row id. A second pass walks the functions of type
 * "graph" in each cleanse library named "Mapping", looks each one up in that index and reports a
 * name mismatch. createError appends each error to the list before callers add its parameters.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckMapping extends RepositoryChecklet {

	public static final String CHECKLET_ID = "CheckBaseObjects"; //$NON-NLS-1$

	@Override
	public List<ValidationError> validate(MrmRepository repos) {
		// Shared with createError, which appends to it, so errors appear in check order:
		// per-mapping errors first, then name mismatches.
		List<ValidationError> errors = new ArrayList<ValidationError>();

		// Remember the mappings for later
		HashMap<String, MrmMapping> mapMappings = new HashMap<String, MrmMapping>();

		// Check mappings
		List<MrmMapping> mappings = repos.getMappings();
		// If two mappings share a trimmed function row id, the later one replaces the earlier in
		// mapMappings, so only the later one is compared by name.
		for (MrmMapping mapping : mappings) {
			// Source must be a landing table
			MrmTable source = repos.findTableById(mapping.getSourceTableId());
			// Any source table type other than 17 adds SIP-MV-11001 with the mapping name.
			if (17 != source.getTableType()) {
				ValidationError error = createError(errors, 11001);
				error.getParameters().add(mapping.getName());
			}

			// Target must be a staging table
			MrmTable target = repos.findTableById(mapping.getTargetTableId());
			if (10 != target.getTableType()) {
				ValidationError error = createError(errors, 11002);
				error.getParameters().add(mapping.getName());
			}

			// Column mapping
			Map<String, String> columnMap = mapping.getColumnMappings();
			// Only the keys of the column map are resolved; the mapped values are never looked up
			// here.
			for (String columnId : columnMap.keySet()) {
				MrmColumn column = repos.findColumnById(columnId);
				if (column == null) {
					ValidationError error = createError(errors, 11004);
					error.getParameters().add(columnId);
					error.getParameters().add(mapping.getName());
				}
			}

			// Remember mapping for later
			mapMappings.put(mapping.getMapping().getFunctionRowid().trim(), mapping);
		}

		List<MrmCleanseLibrary> libs = repos.getCleanseLibraries();
		for (MrmCleanseLibrary lib : libs) {
			// The comparison is exact and case-sensitive, so a library named "mapping" is skipped.
			if (!"Mapping".equals(lib.getName())) {
				continue;
			}

			List<Function> funcs = lib.getFunctionLibrary().getFunctions();
			for (Function func : funcs) {
				if (!"graph".equals(func.getTypeCode())) {
					continue;
				}

				// Trimmed in the same way as the keys stored in the first pass, so a row id with
				// trailing spaces still finds its mapping.
				String functionId = func.getRowid().trim();
				MrmMapping mapping = mapMappings.get(functionId);
				if (mapping != null) {
					// Both names are trimmed, so "M1 " and "M1" count as equal. Functions without
					// a mapping are ignored.
					if (!mapping.getName().trim().equals(func.getName().trim())) {
						ValidationError error = createError(errors, 11003);
						error.getParameters().add(func.getName().trim());
						error.getParameters().add(mapping.getName().trim());
					}
				}
			}
		}

		return errors;
	}

	/**
	 * Builds the id by concatenation, so 11003 becomes "SIP-MV-11003". The error is added to the
	 * list before it is returned, and parameters the caller adds afterwards show up in that same
	 * listed object.
	 */
	private ValidationError createError(List<ValidationError> errors, int id) {
		ValidationError error = new ValidationError();
		error.setErrorId("SIP-MV-" + id);
		error.setCheckletId(CHECKLET_ID);
		errors.add(error);
		return error;
	}

	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_MAPPINGS_CHECKLETS;
	}
}
