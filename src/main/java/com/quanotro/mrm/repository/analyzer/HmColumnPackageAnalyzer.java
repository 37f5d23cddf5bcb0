/*
 * Links an HM column package to its supporters, the HM package and the column named by its two
 * rowids. It reports no dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependents: none
 * Supporters: HmPackage, MrmColumn
 * 
 */
public class HmColumnPackageAnalyzer implements Analyzer {

	@Override
	public Set getDependents(AnalyzerContext context, 
            final Object value) {
		return new HashSet();
	}

	@Override
	public Set getSupporters(AnalyzerContext context, 
			final Object value) {
		// Both lookups use the rowids exactly as stored, with no trimming. The result always gets
		// two entries unless the two UIDs happen to be equal.
		MrmRepository repository = context.getRepository();
		Set set = new HashSet();
		HmColumnPackage columnPackage = (HmColumnPackage) value;
		HmPackage hPackage = repository.findHmPackageById(columnPackage
				.getHmPackageRowid());
		set.add(GlobalUidUtil.toString(GlobalUidUtil
				.getUid(repository, hPackage)));
		MrmColumn column = repository.findColumnById(columnPackage
				.getColumnRowid());
		set.add(GlobalUidUtil.toString(GlobalUidUtil
				.getUid(repository, column)));
		return set;
	}
}
