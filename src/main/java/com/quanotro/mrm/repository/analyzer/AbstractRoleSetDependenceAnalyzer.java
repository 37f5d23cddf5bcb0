package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The role set's own roles and other roles are its dependents, and its parent is its supporter.
 * UIDs are gathered in a set, so duplicates collapse.
 */
abstract class AbstractRoleSetDependenceAnalyzer<T extends AbstractRoleSet> implements Analyzer<T> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {

        Set<String> dependents = new HashSet<>();

        MrmRepository repository = context.getRepository();
        List<MetaRole> roles = value.getRoles();

        // --------------------------------------------------------
        // Roles
        // Parent is caller
        // Dependents are the roles of this role set
        //
        // roleSet -> roles
        for(MetaRole role : roles) {
            dependents.add(GlobalUidUtil.getUidString(repository, role));
        }

        // --------------------------------------------------------
        // Other roles
        // Parent is caller
        // Dependents are the other roles of this role set
        //
        // roleSet -> other roles
        MetaOtherRoles otherRoles = value.getOtherRoles();
        // Other roles are optional; a role set without them adds only its roles.
        if (otherRoles != null){
            dependents.add(GlobalUidUtil.getUidString(repository, otherRoles));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {

        Set<String> supporters = new HashSet<>();

        // --------------------------------------------------------
        // Parent
        // Parent is the supporter of the role set
        //
        // parent -> roleSet
        supporters.add(GlobalUidUtil.getUidString(context.getRepository(), value.getParent()));

        return supporters;
    }
}
