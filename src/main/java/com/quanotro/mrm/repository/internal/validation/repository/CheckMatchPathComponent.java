package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.MtipUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Checks match path components: root placement and unique names across the repository, the MTIP
 * package query of each base object, and each component's links, package, filters and SQL.
 */
public class CheckMatchPathComponent extends RepositoryChecklet {

	public static final String CHECKLET_ID = CheckMatchPathComponent.class.getName();

	/**
	 * Shared state set during validate and read by validatePathComponent and createError, so one
	 * instance must not validate two repositories at once.
	 */
	MrmRepository repos;
	MrmBaseObject curBaseObject;
	MrmMatchPathComponent curPathComponent;
	// Path components referenced by a match column of the current base object.
	// Only these may have a package; all others must have none.
	Map referencedPathComps = new HashMap();

	List<ValidationError> errors;

	@Override
	public List<ValidationError> validate(MrmRepository repos) {
		this.repos = repos;

		errors = new ArrayList<ValidationError>();

		// Check all match path components at once for unique names
		HashSet<String> names = new HashSet<String>();

		// Name uniqueness is repository-wide, not per base object. The first occurrence is kept
		// and each later duplicate gives one error.
		List<MrmMatchPathComponent> components = repos.getMatchPathComponents();
		for (MrmMatchPathComponent component : components) {
			// Check for valid root names.
			String parentPathCompId = component.getParentPathComponentId();
			// A root component must have its owner table as its parent table.
			if (parentPathCompId == null) {
				// If this path component is not in its own owner table, then this is wrong.
				if (!component.getOwnerTableId().equals(component.getParentTableId())) {
					MrmTable table = repos.findTableById(component.getOwnerTableId());
					ValidationError e = new ValidationError();
					e.setErrorId("SIP-MV-11401"); //$NON-NLS-1$
					e.setCheckletId(CHECKLET_ID);
					e.getParameters().add(table != null ? table.getName() : component.getOwnerTableId());
					e.getParameters().add(component.getName());
					errors.add(e);
				}
			}

			// No duplicate names
			if (names.contains(component.getName())) {
				ValidationError e = new ValidationError();
				e.setErrorId("SIP-MV-11412");
				e.setCheckletId(CHECKLET_ID);
				e.getParameters().add(component.getName());
				errors.add(e);
			} else {
				names.add(component.getName());
			}
		}

		for (MrmBaseObject mrmBaseObject : repos.getBaseObjects()) {
			curBaseObject = mrmBaseObject;

			// Check the MTIP queries match the path components after some modification
			String mtipName = curBaseObject.getName() + "_MTIP"; //$NON-NLS-1$
			MrmPackage mtipPackage = repos.findPackageByName(mtipName);
			if (mtipPackage == null) {
				// If match columns exist but no MTIP package then fail
				boolean hasMatchColumns = curBaseObject.getMatchColumns().size() > 0;
				if (hasMatchColumns) {
					ValidationError error = createError(11409);
					error.getParameters().add(curBaseObject.getName());
				}
			} else {

				// Get the root query expected, based on the object in the repository
				String sqlExpected = MtipUtil.getRootMtipSql(repos, curBaseObject);

				// Get the SQL in the current query object
				MrmQuery query = repos.findQueryById(mtipPackage.getQueryId().trim());
				String sqlFromQuery = query.getSqlString();

				// Check if they pass for the query
				if (!sqlFromQuery.equals(sqlExpected)) {
					ValidationError error = createError(11410);
					// Cleared so the error holds only the package name and the expected SQL, not
					// the names added by createError.
					error.getParameters().clear();
					error.getParameters().add(mtipPackage.getName());
					error.getParameters().add(sqlExpected);
				}
			}

			// Create a hash of the currently referenced path components to make finding them easier
			referencedPathComps.clear();
			for (MrmMatchColumn col : curBaseObject.getMatchColumns()) {
				String pathCompId = col.getPathComponentId();
				if (pathCompId == null) {
					continue;
				}

				referencedPathComps.put(pathCompId, pathCompId);
			}

			// Check each of the match path components
			List<MrmMatchPathComponent> pathComponents = curBaseObject.getAllMatchPathComponents();
			for (MrmMatchPathComponent pathComponent : pathComponents) {
				curPathComponent = pathComponent;

				validatePathComponent();
			}
		}

		return errors;
	}

	/**
	 * Returns at the first failed structural check, so a component gets at most one such error.
	 * The SQL check in step 5 runs only when all earlier steps pass.
	 */
	void validatePathComponent() {
		String parentPathCompId = curPathComponent.getParentPathComponentId();
		if (parentPathCompId == null) {
			// Root table - get parent name
			MrmTable bo = repos.findTableById(curPathComponent.getOwnerTableId());
			// bo can be null - then this check doesn't apply
			if (bo != null) {
				// The expected root name comes from the owner table name, so "C_PARTY" gives
				// "C_MT_PARTY_R". Only the first "C_" is replaced.
				String rootName = StringUtils.replaceOnce(bo.getName(), "C_", "C_MT_") + "_R"; //$NON-NLS-1$ //$NON-NLS-2$

				// If not the same, then the Path Component has a bad root name.
				if (!StringUtils.equals(rootName, curPathComponent.getName())) {
					ValidationError e = new ValidationError();
					e.setErrorId("SIP-MV-11411");
					e.setCheckletId(CHECKLET_ID);
					e.getParameters().add(curPathComponent.getName());
					errors.add(e);
					return;
				}
			}
		}

		// Steps 1 to 3 apply only to non-root components.
		if (parentPathCompId != null) {
			// 1. Foreign key match int the foreign key table
			MrmForeignKey fk = repos.findForeignKeyById(curPathComponent.getForeignKeyId());
			if (!matchForeignKey(fk)) {
				createError(11403);
				return;
			}

			// 2. Make sure the parent path component is linked into this one
			MrmMatchPathComponent parentComp = repos.findMatchPathComponentById(parentPathCompId);

			if (!parentComp.getChildTableId().equals(curPathComponent.getParentTableId())) {
				createError(11402);
				return;
			}

			// 3. Make sure the package id is null unless it must exist
			if (referencedPathComps.get(curPathComponent.getId()) != null) {
				if (curPathComponent.getPackageId() == null) {
					createError(11405);
					return;
				}
			} else {
				if (curPathComponent.getPackageId() != null) {
					createError(11406);
					return;
				}
			}
		}

		// 4. Make sure that all the filters come from the child table
		List<MrmMatchPathComponentFilter> filters = curPathComponent.getFilters();
		for (MrmMatchPathComponentFilter filter : filters) {
			MrmColumn col = repos.findColumnById(filter.getColumnId());
			if (!col.getTableId().equals(curPathComponent.getChildTableId())) {
				createError(11407);
				return;
			}
		}

		// 5. Check SQL expected
		// Check the MTIP queries match the path components after some modification
		if (curPathComponent.getPackageId() != null) {
			MrmPackage pkg = repos.findPackageById(curPathComponent.getPackageId());

			// Get the root query expected from the object in the repository
			MrmQuery query = repos.findQueryById(pkg.getQueryId().trim());
			String sql = MtipUtil.getMtipSql(repos, curBaseObject, curPathComponent);
			if (!MtipUtil.comparePathCompMtipSql(query.getSqlString(), sql, curPathComponent, repos)) {
				ValidationError error = createError(11408);
				error.getParameters().add(pkg.getName());
				error.getParameters().add(sql);
			}
		}
	}

	// Returns true if the foreign key is a match for the current path component.
	boolean matchForeignKey(MrmForeignKey fk) {
		// A key without a parent table never matches.
		if (fk.getParentTableRowId() == null) {
			return false;
		}
		// Comparing sets ignores direction: a key from A to B matches a component whose parent is
		// B and child is A. A key within one table gives a one-element set.
		Set<String> set1 = new HashSet<String>();
		set1.add(fk.getConstraintTableRowId());
		set1.add(fk.getParentTableRowId());

		Set<String> set2 = new HashSet<String>();
		set2.add(curPathComponent.getChildTableId());
		set2.add(curPathComponent.getParentTableId());

		return set1.equals(set2);
	}

	// Create an error from an error id, with the current base object and path component as parameters.
	private ValidationError createError(int id) {
		ValidationError error = new ValidationError();
		error.setErrorId("SIP-MV-" + id); //$NON-NLS-1$
		error.setCheckletId(CHECKLET_ID);
		if (curBaseObject != null) {
			error.getParameters().add(curBaseObject.getName());
		}
		if (curPathComponent != null) {
			error.getParameters().add(curPathComponent.getName());
		}
		errors.add(error);

		return error;
	}

	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}

}
