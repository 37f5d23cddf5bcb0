/*
 * Relates an HM profile to the HM packages whose trimmed profile rowid equals the profile's rowid.
 * All such packages are dependents, and only those not judged system objects by ChangeUtil are
 * supporters, so the supporters are a subset of the dependents.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Dependents: HmPackages of this profile
 * supporters: non-system HmPackages of this profile
 * 
 */
public class HmProfileAnalyzer implements Analyzer {

    /**
     * All HM packages in the repository are scanned, and the profile's rowid is compared with each
     * package's trimmed profile rowid.
     */
    @Override
    public Set getDependents(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmProfile profile = (HmProfile) value;
        Iterator it = repository.getHmPackages().iterator();


        while (it.hasNext()) {
            HmPackage hmPackage = (HmPackage) it.next();
            if (profile.getRowid().equals(hmPackage.getHmPackage().getRowidHmProfile().trim())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
            }
        }
        return set;

    }

    @Override
    public Set getSupporters(AnalyzerContext context, final Object value) {
        MrmRepository repository = context.getRepository();

        Set set = new HashSet();
        HmProfile profile = (HmProfile) value;
        Iterator it = repository.getHmPackages().iterator();
        while (it.hasNext()) {
            HmPackage hmPackage = (HmPackage) it.next();
            // The profile filter matches getDependents, and ChangeUtil.isSystemObject then drops
            // system packages from the result.
            if (profile.getRowid().equals(hmPackage.getHmPackage().getRowidHmProfile().trim()) &&
                !ChangeUtil.isSystemObject(repository, hmPackage))
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
        }
        return set;

    }
}
