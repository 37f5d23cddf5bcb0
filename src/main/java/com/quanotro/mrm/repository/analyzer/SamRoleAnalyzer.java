/*
 * Computes, for a SAM role, the uid strings of repository objects that depend on it and of those
 * it relies on. getDependents collects several kinds of uid. These are the roles returned by
 * getGroups, the role's read-only privileges, and task roles in task types and triggers whose name
 * matches. They also include meta roles in the CO and view configs (through findRoleReferences)
 * and layout roles inside component containers. getSupporters collects member roles whose group
 * row id is this role's id, plus every read-only privilege. Name matches use StringUtils.equals,
 * so two null names count as equal. Results go into HashSets, so a uid found by several paths
 * appears once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Role;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * The sam role dependence analyzer
 */
public class SamRoleAnalyzer implements Analyzer<MrmSamRole> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set getDependents(AnalyzerContext context, MrmSamRole samRole) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        // Each element from getGroups is cast to MrmSamRole, so any other element type fails with
        // ClassCastException.
        Iterator it = samRole.getGroups(repository).iterator();

        while (it.hasNext()) {
            MrmSamRole role = (MrmSamRole) it.next();

            set.add(GlobalUidUtil.getUidString(repository, role));
        }

        for (ReposSamRolePrivsDataObject rolePriv : samRole.getResourcesReadOnly()) {
            String uid = GlobalUidUtil.getUidString(repository, rolePriv);

            // Privileges whose uid comes back empty are dropped here, whereas getSupporters adds
            // every privilege uid without this check.
            if (!uid.isEmpty()) {
                set.add(uid);
            }
        }

        TaskConfig taskConfig = repository.getTaskConfig();

        // Without a task config, task type and trigger roles are not searched at all; the config,
        // view and layout searches below still run.
        if (taskConfig != null) {
            List<TaskType> taskTypes = taskConfig.getTaskTypes();

            for (TaskType taskType : taskTypes) {
                List<TaskRole> roles = taskType.getRoles();

                for (TaskRole role : roles) {
                    // Matching is by name, not identity: any task role with the same name as this
                    // SAM role counts as a dependent.
                    if (org.apache.commons.lang.StringUtils.equals(role.getName(), samRole.getName())) {
                        set.add(GlobalUidUtil.getUidString(repository, role));
                    }
                }
            }

            // Triggers carry role lists just like task types and are matched the same way.
            List<TaskTrigger> taskTriggers = taskConfig.getTaskTriggers();

            for (TaskTrigger taskTrigger : taskTriggers) {
                List<TaskRole> roles = taskTrigger.getRoles();

                for (TaskRole role : roles) {
                    if (org.apache.commons.lang.StringUtils.equals(role.getName(), samRole.getName())) {
                        set.add(GlobalUidUtil.getUidString(repository, role));
                    }
                }
            }
        }

        // The same helper serves both containers even though its parameter is named coConfig; a
        // null container adds nothing.
        findRoleReferences(repository, set, samRole, repository.getCOConfig());
        findRoleReferences(repository, set, samRole, repository.getViewConfig());
        
        Collection<MrmComponentInstance> componentInstances = repository.getComponentInstances();
        
        for (MrmComponentInstance mrmComponentInstance : componentInstances) {
            // Only ComponentContainer instances have layouts; other component instances contribute
            // nothing.
            if (mrmComponentInstance instanceof ComponentContainer) {
                ComponentContainer componentContainer = (ComponentContainer) mrmComponentInstance;
                
                for (Layout layout : componentContainer.getLayouts()) {
                    List<Role> roles = layout.getRoles();
                    
                    for (Role role : roles) {
                        if (org.apache.commons.lang.StringUtils.equals(role.getName(), samRole.getName())) {
                            set.add(GlobalUidUtil.getUidString(repository, role));
                        }
                    }
                }
            }
        }
        
        return set;
    }

    /**
     * Find role references inside MetaRole
     */
    private void findRoleReferences(MrmRepository repository, Set set, MrmSamRole samRole, ObjectContainer coConfig) {
        // Adds to the caller's set the uid of every MetaRole node under the container whose name
        // equals the role's name, so it mutates the set rather than returning one.
        if (coConfig != null) {
            Iterable<MetaRole> metaRoles = COUtil.getNodes(coConfig, MetaRole.class);

            for (MetaRole metaRole : metaRoles) {
                if (org.apache.commons.lang.StringUtils.equals(metaRole.getName(), samRole.getName())) {
                    set.add(GlobalUidUtil.getUidString(repository, metaRole));
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set getSupporters(AnalyzerContext context, MrmSamRole samRole) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        Iterator it = samRole.getMemberRoles().iterator();

        while (it.hasNext()) {
            ReposSamRoleGroupDataObject dataObject = (ReposSamRoleGroupDataObject) it.next();

            // Only member rows whose trimmed group row id equals this role's id count; for
            // example, a stored group id "R1  " trims to "R1" and matches role id "R1".
            if (dataObject.getSamRoleGroupRowId().trim().equals(samRole.getId())) {
                // The child is resolved from the member row's role row id, so the supporter is the
                // member role, not the group.
                MrmSamRole childRole = repository.findSamRoleById(dataObject.getSamRoleRowId());

                set.add(GlobalUidUtil.getUidString(repository, childRole));
            }
        }

        // Every read-only privilege is added, including any whose uid string is empty.
        for (ReposSamRolePrivsDataObject i : samRole.getResourcesReadOnly()) {
            set.add(GlobalUidUtil.getUidString(repository, i));
        }

        return set;
    }
}
