/*
 * Compares the system objects of a source and a target repository in four groups through the
 * inherited compareObjects, all feeding one RepositoryChanges. The groups are the system base
 * objects, the RBO queries of the "!!MRMQueryGroup" group, the system packages and the system
 * cleanse libraries. compare first stores both repositories in inherited fields and sets
 * filterSystemObjects to false, then runs the four comparisons. generateSystemTableChanges
 * separately turns each system table of a repository into an AddSystemTable change with its
 * columns.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.systemTable.AddSystemTable;
import com.quanotro.mrm.repository.change.systemTable.SystemTableColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Compares the system objects of two repositories (system base objects, the system query group,
 * system packages and system cleanse libraries) and creates changes for system tables.
 */
public class ReposSystemComparator
        extends ReposComparator {

    /**
     * The repositories and filterSystemObjects are inherited state that compareObjects reads, so
     * they are set before any comparison runs.
     */
    @Override
    public RepositoryChanges compare(MrmRepository sourceRepository, MrmRepository targetRepository) {
        RepositoryChanges repositoryChanges = new RepositoryChanges();

        this.sourceRepository = sourceRepository;
        this.targetRepository = targetRepository;

        filterSystemObjects = false;

        // system base objects
        compareObjects(repositoryChanges, getRboTables(sourceRepository), getRboTables(targetRepository));

        // system query group: RBO queries of !!MRMQueryGroup
        compareObjects(repositoryChanges, getRboQueryGroup(sourceRepository), getRboQueryGroup(targetRepository));

        // system packages
        compareObjects(repositoryChanges, getRboPackages(sourceRepository), getRboPackages(targetRepository));

        // system cleanse libraries
        compareObjects(repositoryChanges, sourceRepository.getSystemCleanseLibraries(),
                targetRepository.getSystemCleanseLibraries());

        return repositoryChanges;
    }

    /**
     * Keeps the base objects for which HmUtil.isHmSystemObject is true, in the repository's own
     * order.
     */
    private List getRboTables(MrmRepository repository) {
        List rbos = new ArrayList();
        Collection<MrmBaseObject> boList = repository.getBaseObjects();

        for (MrmBaseObject bo : boList) {
            if (HmUtil.isHmSystemObject(repository, bo)) {
                rbos.add(bo);
            }
        }

        return rbos;
    }

    /**
     * Uses the first group whose name is exactly "!!MRMQueryGroup"; if there is none, an empty
     * list leaves that side with nothing to compare.
     */
    private List getRboQueryGroup(MrmRepository repository) {
        List<MrmQueryGroup> boList = repository.getQueryGroups();
        MrmQueryGroup systemQueryGroup = null;
        for (MrmQueryGroup qg : boList) {
            if (qg.getName().equals("!!MRMQueryGroup")) {
                systemQueryGroup = qg;
                break;
            }
        }
        if (systemQueryGroup == null) {
            return Collections.EMPTY_LIST;
        }
        List<MrmQuery> queries = new ArrayList<MrmQuery>();
        for (MrmQuery q : systemQueryGroup.getQueries()) {
            // The match is case-sensitive: "RBO_X" is kept, but "rboX" is not.
            if (q.getName().startsWith("RBO")) {
                queries.add(q);
            }
        }
        // A detached group over the same data object holds only the RBO queries, so the
        // repository's own group keeps all of its queries.
        MrmQueryGroup rboQueryGroup = new MrmQueryGroup();
        // The detached group shares the system group's underlying data object but lists only the
        // filtered queries.
        rboQueryGroup.setQueryGroup(systemQueryGroup.getQueryGroup());
        rboQueryGroup.getQueries().addAll(queries);
        // A one-element list lets compareObjects handle the group like the other object lists.
        return Collections.singletonList((Object) rboQueryGroup);
    }

    /**
     * Keeps the packages for which HmUtil.isHmSystemObject is true, in the repository's own order.
     */
    private List getRboPackages(MrmRepository repository) {
        List packages = new ArrayList();
        Collection<MrmPackage> pkgList = repository.getPackages();

        for (MrmPackage pkg : pkgList) {
            if (HmUtil.isHmSystemObject(repository, pkg)) {
                packages.add(pkg);
            }
        }

        return packages;
    }

    /**
     * Builds one AddSystemTable for each system table, with columns in the table's column order;
     * nothing here compares against a target.
     */
    public List generateSystemTableChanges(MrmRepository sourceRepository) {
        Collection<MrmTable> systemTables = sourceRepository.getSystemTables();
        List changes = new ArrayList();
        for (MrmTable table : systemTables) {
            AddSystemTable add = new AddSystemTable();
            add.setTableName(table.getName());
            add.setDisplayName(table.getDisplayName());
            add.setTableType(table.getTableType());
            // The array is sized to the column count, and i fills it position by position.
            SystemTableColumn[] columns = new SystemTableColumn[table.getColumns().size()];
            int i = 0;
            for (MrmColumn col : table.getColumns()) {
                SystemTableColumn addCol = new SystemTableColumn();
                addCol.setColumnName(col.getName());
                // The column name comes from the MrmColumn itself, while the display name and data
                // type come from col.getColumn().
                addCol.setDisplayName(col.getColumn().getDisplayName());
                addCol.setDataType(col.getColumn().getDataType());
                addCol.setTableName(table.getName());
                columns[i] = addCol;
                i++;
            }
            add.setColumns(columns);
            changes.add(add);
        }
        return changes;
    }

}
