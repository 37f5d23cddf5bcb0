/*
 * Works out the links of a cleanse function library from the functions it holds. Both methods walk
 * lib.getFunctions() and emit global UID strings. Dependents also take in every function that owns
 * one of those functions across all cleanse libraries, except owners in a library named Mapping.
 * Supporters are just the library's own functions.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * dependents: 1) all functions
 *             2) owner functions of those functions, except Mapping library ones
 * supporters: 1) all functions
 * 
 */
public class FunctionLibraryDependenceAnalyzer implements Analyzer {

	/**
	 * For each function, its own UID is added first. ChangeUtil.getOwnerFunctions then searches
	 * all cleanse libraries in the repository for owners of that function, so each added function
	 * triggers a search across the whole repository.
	 */
	@Override
	public Set getDependents(AnalyzerContext context, 
            final Object value) {
		MrmRepository repository = context.getRepository();

		Set set = new HashSet();
        MrmCleanseLibrary lib = (MrmCleanseLibrary) value;
		Iterator iterator = lib.getFunctions().iterator();
        while (iterator.hasNext()) {
            MrmCleanseFunction function = (MrmCleanseFunction) iterator.next();
			set.add(GlobalUidUtil.toString(GlobalUidUtil
					.getUid(repository, function)));
            List functions = ChangeUtil.getOwnerFunctions(repository.getCleanseLibraries(), function);
            Iterator it = functions.iterator();
            while (it.hasNext()) {
                MrmCleanseFunction f = (MrmCleanseFunction) it.next();
                // The match ignores case, so owners in a library named "mapping" or "MAPPING" are
                // skipped as well.
                if (f.getFunction().getLibrary().getName().equalsIgnoreCase("Mapping")) {
                    // functions of the Mapping library are not added
                } else {
                    set.add(GlobalUidUtil.getUidString(repository,f));
                }
            }

		}

		return set;
	}

	/**
	 * The result equals the first half of getDependents, so every function of the library appears
	 * in both sets.
	 */
	@Override
	public Set getSupporters(AnalyzerContext context, 
			final Object value) {
		MrmRepository repository = context.getRepository();

		Set set = new HashSet();
        MrmCleanseLibrary lib = (MrmCleanseLibrary) value;
        Iterator it = lib.getFunctions().iterator();
        while (it.hasNext()) {
            MrmCleanseFunction function = (MrmCleanseFunction) it.next();
            String uid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, function));
            set.add(uid);
		}

		return set;
	}
}
