/*
 * Relates a sandbox to the sandboxes, packages and relationship objects that point to it, and to
 * its parent, all as global uid strings. Both methods scan full repository lists and compare row
 * ids, trimming the stored reference first, rather than asking the repository for a targeted
 * lookup. Master is skipped on both sides, so it is never reported as a child. A sandbox whose
 * parent is Master has no supporters.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Sandbox depends on listing all sub-sandboxes, all packages and all relationship objects defined within this sandbox
 * 
 * Supporters - listing its parent sandbox
 * 
 */
public class HmSandboxAnalyzer implements Analyzer {

    @SuppressWarnings("unchecked")
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmSandbox sandBox = (HmSandbox) value;
        // The sandbox's own rowid is compared untrimmed against each trimmed parent, package and
        // relationship object reference below.
        String id = sandBox.getRowid();

        for (Iterator it = repository.getHmSandboxes().iterator(); it.hasNext();) {
            HmSandbox box = (HmSandbox) it.next();

            // sub-sandboxes of a sandbox, ignoring Master which is the parent of all sandboxes
            if (!box.getName().equals("Master")) {
                if (id.equals(box.getSandbox().getRowidParent().trim())) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, box)));
                }
            }
        }

        for (Iterator it = repository.getHmPackages().iterator(); it.hasNext();) {
            HmPackage hmPackage = (HmPackage) it.next();

            // packages defined within this sandbox
            if (id.equals(hmPackage.getHmPackage().getRowidHmSandbox().trim())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, hmPackage)));
            }
        }
        
        for (Iterator it = repository.getHmRelationshipObjects().iterator(); it.hasNext();) {
            HmRelationshipObject relationshipObject = (HmRelationshipObject) it.next();

            // relationship objects created within this sandbox
            if(id.equals(relationshipObject.getRelationshipObject().getRowidSandbox().trim())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relationshipObject)));
            }
            
        }

        return set;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        HmSandbox sandBox = (HmSandbox) value;
        // The trimmed parent reference is matched against each sandbox's rowid as returned,
        // untrimmed; when the parent is Master the loop skips it and the set stays empty.
        String parentId = sandBox.getSandbox().getRowidParent().trim();

        for (Iterator it = repository.getHmSandboxes().iterator(); it.hasNext();) {
            HmSandbox box = (HmSandbox) it.next();
            // parent sandbox, ignore sandboox Master
            if (!box.getName().equals("Master")) {
                if (parentId.equals(box.getRowid())) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, box)));
                }
            }
        }

        return set;
    }

}
