/*
 * Links a CO icon to its owning CO root: the root is its only supporter, and nothing depends on
 * the icon.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class COIconDependenceAnalyzer implements Analyzer<COIcon>{
    @Override
    public Set<String> getDependents(AnalyzerContext context, COIcon value) {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, COIcon value) {
        final CORoot coRoot = value.getParent();
        Set<String> supporters = new HashSet<String>();
        // The root's UID is first obtained in array form and then converted to the string form
        // used in the returned set.
        final String[] pUid = GlobalUidUtil.getUid(context.getRepository(), coRoot);
        supporters.add(GlobalUidUtil.toString(pUid));
        return supporters;
    }
}
