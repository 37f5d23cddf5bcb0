/*
 * Relates an HM package to its column packages and to the objects it is built on. Dependents are
 * the package's column packages. Supporters are the HM profile, the entity type or relationship
 * type chosen by the package's type indicator, the table of the first column, and again every
 * column package.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Dependents: HmColumnPackage
 * 
 * supporters: HmProfile, HmEntityType or HmRelationshipType,
 * package of the first column, HmColumnPackage
 * 
 */
public class HmPackageAnalyzer implements Analyzer {

	/**
	 * Each column package of the package is added. A package with no columns yields an empty set.
	 */
	@Override
	public Set getDependents(AnalyzerContext context, 
            final Object value) {
		MrmRepository repository = context.getRepository();

		Set set = new HashSet();
		HmPackage hPackage = (HmPackage) value;
		Iterator it = hPackage.getPackageColumns().iterator();
		while (it.hasNext()) {
			HmColumnPackage colPackage = (HmColumnPackage) it.next();
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,
					colPackage)));
		}
		return set;
	}

	@Override
	public Set getSupporters(AnalyzerContext context, 
			final Object value) {
		MrmRepository repository = context.getRepository();

		Set set = new HashSet();
		HmPackage hPackage = (HmPackage) value;
		HmProfile profile = repository.findHmProfileById(hPackage
				.getRowidHmProfile());
		set.add(GlobalUidUtil.toString(GlobalUidUtil
				.getUid(repository, profile)));
		// An indicator of 1 adds the entity type and 2 adds the relationship type. Any other value
		// adds neither, and only the profile and column entries remain.
		int type = hPackage.getHmPackage().getTypeIndicator();
		if (type == 1) {
			HmEntityType entityType = repository.findHmEntityTypeById(hPackage
					.getEntityTypeRowid());
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,
					entityType)));
		} else if (type == 2) {
			HmRelationshipType relType = repository
					.findHmRelationshipTypeById(hPackage
							.getRelationshipTypeRowid());
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,
					relType)));
		}

		// The flag makes only the first column package resolve a table. For three column packages,
		// the result is one table UID plus three column package UIDs, besides the profile and
		// type.
		boolean isParentSet = false;
		Iterator it = hPackage.getPackageColumns().iterator();
		while (it.hasNext()) {
			HmColumnPackage colPackage = (HmColumnPackage) it.next();
			if (!isParentSet) {
				MrmColumn column = repository.findColumnById(colPackage
						.getColumnRowid());
				// The table holding the column is cast to MrmPackage, so it must be a package
				// table for this step to succeed.
				MrmPackage mPackage = (MrmPackage) repository
						.findTableById(column.getTableId());
				set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,
						mPackage)));
				isParentSet = true;
			}
			// Column packages are supporters as well as dependents, so each one appears in both
			// results.
			set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,
					colPackage)));
		}
		return set;

	}
}
