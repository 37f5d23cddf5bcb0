/*
 * Works out, for one package, which repository objects depend on it and which it depends on,
 * returning each as a global UID string. Dependents come from parsing the SQL of every non-custom
 * query in non-system query groups and keeping those whose select statement names the package as a
 * table. When the repository is HM-enabled, the package's HM packages and their package columns
 * are added as well. Supporters start with the package's own query. A custom query then adds each
 * column's parent column, or that column's table for system columns; any other query adds every
 * column of a parent table of type 8.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This analyzer processes {@link MrmPackage} objects in order to find dependent and supporting metadata within the repository. The package
 * is considered supported by the query it is based on.
 *
 */
public class PackageDependenceAnalyzer implements Analyzer {
    /**
     * Find non-custom queries in non-system query groups that use the package's table in their SQL, plus the package's HM packages
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repositories = context.getRepository();
        Set<MrmQuery> dependents = new HashSet<MrmQuery>();
        Set<String> depsGUID = new HashSet<String>();

        // The value must be an MrmPackage; any other type fails here with a ClassCastException.
        MrmPackage mPackage = (MrmPackage) value;

        // Every query group and every query in it is scanned, so the cost grows with the total
        // number of queries in the repository.
        for (int i = 0; i < repositories.getQueryGroups().size(); i++) {
            MrmQueryGroup MrmQueryGroup = repositories.getQueryGroups().get(i);
            if (!MrmQueryGroup.isSystem()) {
                for (int j = 0; j < MrmQueryGroup.getQueries().size(); j++) {
                    MrmQuery MrmQuery = MrmQueryGroup.getQueries().get(j);
                    // DO NOT add custom packages dependencies
                    if (!MrmQuery.isCustom()) {
                        SqlParser parser;
                        try {
                            parser = new SqlParser(new StringReader(MrmQuery.getSqlString()));

                            // Each SQL string is parsed as one select statement, and the match is
                            // made against the package name, so any query reading a table of that
                            // name counts as a dependent.
                            SelectStatement selectStatement = parser.parseSelectStatement();
                            if (QueryUtil.isTableInQuery(selectStatement, mPackage.getName())) {
                                dependents.add(MrmQuery);
                            }
                        } catch (ParseException exc) {
                            // One unparseable non-custom query aborts the whole dependents lookup
                            // with a RuntimeException instead of being skipped.
                            throw new RuntimeException("Query has invalid SQL", exc);
                        }
                    }
                }
            }
        }

        // Matching queries are gathered as objects first and only then turned into UID strings, so
        // each distinct query is converted once.
        for (Iterator iterator = dependents.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            String gUid = GlobalUidUtil.toString(GlobalUidUtil.getUid(repositories, obj));
            depsGUID.add(gUid);
        }

        if (HmUtil.isRepositoryHmEnabled(repositories)) {
            // Whitespace around the package rowid is removed before the HM package lookup.
            List<HmPackage> hmPackages = repositories.findHmPackagesByPackageId(mPackage.getRowid().trim());
            for (HmPackage hmPackage : hmPackages) {
                depsGUID.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repositories, hmPackage)));
                // Each package column of an HM package is added as a dependent in its own right,
                // next to the HM package itself.
                for (HmColumnPackage i : hmPackage.getPackageColumns()) {
                    depsGUID.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repositories, i)));
                }
            }
        }
        return depsGUID;
    }

    /**
     * Find queries and/or tables within the parent table that are the package's dependencies.
     */
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        MrmPackage pkg = (MrmPackage) value;
        Set<String> set = new HashSet<String>();

        // The package's query is added before any branch runs, so the result holds at least this
        // entry.
        MrmQuery query = repository.findQueryById(pkg.getQueryId());
        set.add(GlobalUidUtil.getUidString(repository, query));

        MrmColumn column;
        // For a custom query the package's own columns are examined; a column with no parent
        // column id adds nothing.
        if (query.isCustom()) {
            Iterator iterator = pkg.getColumns().iterator();
            while (iterator.hasNext()) {
                column = (MrmColumn) iterator.next();
                String parentColumnId = column.getColumn().getParentColumnRowId();
                if (parentColumnId != null) {
                    MrmColumn parentCol = repository.findColumnById(parentColumnId);
                    // A system parent column is tied to its table rather than
                    // to the column itself
                    if (parentCol.isSystemColumn(repository)) {
                        MrmTable parentTable = repository.findTableById(parentCol.getTableId());
                        set.add(GlobalUidUtil.getUidString(repository, parentTable));
                    } else {
                        set.add(GlobalUidUtil.getUidString(repository, parentCol));
                    }
                }
            }
        } else {
            MrmTable parent = repository.findTableById(pkg.getParentId());
            // Only when the parent table exists and its type is 8 are its columns added; otherwise
            // the supporters hold the query alone.
            if (parent != null && parent.getTableType() == 8) {
                for (Iterator iterator = parent.getColumns().iterator(); iterator.hasNext();) {
                    column = (MrmColumn) iterator.next();
                    set.add(GlobalUidUtil.getUidString(repository, column));
                }
            }
        }

        return set;
    }

}
