/*
 * Computes which repository objects a saved query depends on and which objects depend on it, each
 * reported as a global uid string. Dependents are the non-system user packages built on the query.
 * Supporters always include the query's group. The rest come either from a JSON search definition,
 * for custom queries in a BES group, or from parsing the query's SQL. For parsed SQL, table
 * references are collected first so that aliases are known before column references are resolved
 * against packages, user tables or, failing both, the heuristics in guessSupporters. Results build
 * up in one set per call, so a uid reached by several routes appears once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.BooleanUtil;
import com.google.gson.Gson;
import com.valmeto.mdm.searchquery.QueryField;
import com.valmeto.mdm.searchquery.SearchQuery;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.query.SqlElementTravler;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * This class determines dependences for Query objects.
 * 
 *
 */
public class QueryDependenceanalyzer implements Analyzer<MrmQuery> {
    
    /**
     * Scans every user package and keeps those whose query id matches this query's row id and
     * which are not system objects; an empty set means no package is built on the query.
     */
    public Set<String> getDependents(AnalyzerContext context, MrmQuery query) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();

        for(MrmPackage mrmPackage : repository.getUserPackages()) {
            if(!mrmPackage.getQueryId().equals(query.getQuery().getRowId()))
                continue;
            
            if (ChangeUtil.isSystemObject(context.getRepository(), mrmPackage))
                continue;
            
            set.add(GlobalUidUtil.getUidString(repository, mrmPackage));
        }
        
        return set;
    }

    
    public Set<String> getSupporters(AnalyzerContext context, MrmQuery query) {

        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<String>();
        
        // The query group is added before any branch, so even custom queries report it as a
        // supporter.
        MrmQueryGroup group = repository.findQueryGroupById(query.getQuery().getQueryGroupRowId());
        set.add(GlobalUidUtil.getUidString(repository, group));

        // Custom queries are never parsed as SQL: they return here with just the group, plus the
        // search-definition supporters when the group is a BES group.
        if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator()))
        {
            if (group.isBesQueryGroup())
            {
                set.addAll(getBesQueryGroupSupporters(context, query));
            }
            return set;
        }

        SelectStatement selectStatement = null;
        // SQL that does not parse stops the whole analysis with an unchecked exception instead of
        // returning a partial set.
        try {
            SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
            selectStatement = parser.parseSelectStatement();
        } catch (ParseException x) {
            throw new RuntimeException("Query has invalid SQL", x);
        }
        
        // The primary table is looked up by id when present, whether or not the SQL mentions it.
        if(query.getPrimaryTableId() != null) {
            MrmTable primaryTable =  repository.findTableById(query.getPrimaryTableId());
            set.add(GlobalUidUtil.getUidString(repository, primaryTable));
        }
        

        // Determine Aliases
        HashMap<String,String> tableByAlias = new HashMap<String,String>();
        // First pass over the parsed statement: every table whose name resolves becomes a
        // supporter, and each alias is mapped to its table name so the second pass can turn a
        // qualifier such as "o" in "o.NAME" back into the table name; aliases are recorded even
        // when the name resolves to no table.
        for(Iterator i = new SqlElementTravler(selectStatement); i.hasNext(); ) {
            Object ii = i.next();
            if(!(ii instanceof Table))
                continue;
            Table table = (Table) ii;
            
            MrmTable mrmtable = repository.findTableByName(table.getTableName());
            if(mrmtable != null)
                set.add(GlobalUidUtil.getUidString(repository, mrmtable));
            
            if(table.getAlias() == null)
                continue;
            tableByAlias.put(table.getAlias(), table.getTableName());
        }

        // For each Column reference in the query
        for(Iterator i = new SqlElementTravler(selectStatement); i.hasNext(); ) {
            
            Object ii = i.next();
            if(!(ii instanceof ColumnReference))
                continue;

            ColumnReference cr = (ColumnReference) ii;

            // Find table or package
            String aliasName = cr.getTableName();
            String tableName = tableByAlias.get(aliasName);
            // The qualifier was not an alias, so it is taken as the table or package name itself.
            // An unqualified column is skipped; the tables of the query were already added above.
            if(tableName == null)
                tableName = aliasName;
            if(tableName == null)
                continue;
            String columnName = cr.getColumnName();
            
            MrmTable table;
            
            // Package names are checked before table names; a match adds the package and, when its
            // query id resolves, the query the package is built on, and no column-level supporter
            // is added.
            if((table = repository.findPackageByName(tableName)) != null) {
                
                // Adds the dependent package and query
                set.add(GlobalUidUtil.getUidString(repository, table));
                
                MrmPackage pkg = (MrmPackage) table;
                MrmQuery queryOrg = repository.findQueryById(pkg.getQueryId());
                if(queryOrg != null)
                    set.add(GlobalUidUtil.getUidString(repository, queryOrg));
                
                continue;
            }

            // For a user table, a non-system column becomes the supporter and a system column
            // falls back to the table itself; a column name that the table does not have adds
            // nothing here.
            if(((table = repository.findTableByName(tableName)) != null) && isUserTable(table)) {
                
                MrmColumn col = table.findColumnByName(columnName);
                if(col != null) {
                    if(!col.isSystemColumn(table))
                        set.add(GlobalUidUtil.getUidString(repository, col));
                    else
                        set.add(GlobalUidUtil.getUidString(repository, table));
                }
                
                continue;
            }

            // Qualifiers that are neither packages nor user tables, such as tables of other types
            // or names absent from the repository, go to the heuristic lookup.
            guessSupporters(repository, set, tableName, columnName);
        }

        return set;
    }
    
    
    // Table type codes that count as user tables
    private boolean isUserTable(MrmTable table) {
        // Accepts null so callers can pass unresolved lookups directly; only the four listed type
        // codes return true and every other code returns false.
        if(table == null)
            return false;
        switch(table.getTableType())
        {
        case 1:
        case 4:
        case 10:
        case 17:
            return true;
        default:
            return false;
        }
    }
    
    //Try best to find supporters for the specified table and column
    private void guessSupporters(MrmRepository repos, Set<String> set, String tableName, String columnName) {
        
        //Ignore c_repos_ repository tables
        if(tableName.startsWith("C_REPOS_"))
            return; 
        
        // Handles names whose last four characters, upper-cased, are one of the listed suffixes:
        // for example "C_ORG_REJ" gives "_REJ" and a staging name of "C_ORG", and the first
        // mapping that targets that staging table, if any, becomes a supporter, the loop stopping
        // at that first match.
        if(("|_REJ|_RAW|_OPL|_PRL|").contains("|" + StringUtils.right(tableName, 4).toUpperCase() + "|"))
        {
            String stagingTableName = StringUtils.left(tableName, tableName.length() - 4);
            MrmTable stagingTable = repos.findTableByName(stagingTableName);
            if(stagingTable != null)
            {
                for(MrmMapping mapping : repos.getMappings()) {
                    if(UberUtil.safeEqual(mapping.getTargetTableId(), stagingTable.getId()))
                    {
                       set.add(GlobalUidUtil.getUidString(repos, mapping));
                       break;
                    }
                }
            }
        }

        // The remaining checks need the table itself, so an unknown name ends the lookup after the
        // mapping check above.
        MrmTable table = repos.findTableByName(tableName);
        if(table == null)
            return;

        // Find base object or dependent object
        MrmColumn col = table.findColumnByName(columnName);
        if(col != null) {
            // Walks from the column up its parent-column chain until it reaches a column whose
            // owning table is a user table; that column is the supporter, or its owning table when
            // the original column is a system column of the queried table.
            MrmColumn i = col;
            while(true) {
                
                MrmTable ownerTable = repos.findTableById(i.getTableId());
                if(isUserTable(ownerTable)) {
                    
                    if(col.isSystemColumn(table))
                        set.add(GlobalUidUtil.getUidString(repos, ownerTable));
                    else
                        set.add(GlobalUidUtil.getUidString(repos, i));
                    break;

                }
                
                String parentColumnId = i.getParentColumnId();
                
                // When the chain ends without reaching a user table, the owning table's parent
                // chain is climbed instead and every user-type ancestor is added, not only the
                // nearest, stopping once a parent id no longer resolves.
                if(parentColumnId == null) {
                    MrmTable mrmTable = ownerTable;
                    
                    while(true) {
                        mrmTable = repos.findTableById(mrmTable.getParentId());
                        if(mrmTable == null)
                            break;
                        if(isUserTable(mrmTable)) {
                            set.add(GlobalUidUtil.getUidString(repos, mrmTable));
                        }
                   }
                    break;
                }

                i = repos.findColumnById(parentColumnId);
            }
        }
        
        // Resolved once because the cross-reference, history and match-input branches below all
        // start from the parent table.
        MrmTable parentTable = repos.findTableById(table.getParentId());
        
        // Look in BO for XRef columns
        if(tableName.endsWith(TableType.XREF.getTableSuffix())) {
            
            // Drops the last five characters to get the base object name and, if it resolves, adds
            // that base object's non-system column with the same name.
            String boname = StringUtils.left(tableName, tableName.length() - 5);
            MrmBaseObject bo = repos.findBaseObjectByName(boname);
            
            if(bo != null) {
                MrmColumn mrmColumn = bo.findColumnByName(columnName);
                if(mrmColumn != null && !mrmColumn.isSystemColumn(bo))
                    set.add(GlobalUidUtil.getUidString(repos, mrmColumn));
            }
            
            // A column prefixed "S_" is matched by its remainder, so "S_NAME" looks for "NAME" in
            // every child table of type 10 under the parent, adding each match that is not a
            // system object.
            if(columnName.startsWith("S_")) {
                String basename = columnName.substring(2);
                for(MrmTable mrmTable : parentTable.getChildTables()) {
                    if(mrmTable.getTableType() != 10)
                        continue;
                    MrmColumn colStaging = mrmTable.findColumnByName(basename);
                    if(colStaging != null && !ChangeUtil.isSystemObject(repos, colStaging))
                        set.add(GlobalUidUtil.getUidString(repos, colStaging));
                }
            }
        }
        
        
        // Look in the BO's staging tables for history columns
        if(tableName.endsWith(TableType.XREF_HISTORY.getTableSuffix())) {
            
            // For history tables the base object is the grandparent, reached through the parent
            // table; its type-10 child tables are searched with the same "S_" rule as above.
            MrmTable bo = repos.findTableById(parentTable.getParentId());
            if(columnName.startsWith("S_")) {
                String basename = columnName.substring(2);
                for(MrmTable mrmTable : bo.getChildTables()) {
                    if(mrmTable.getTableType() != 10)
                        continue;
                    MrmColumn colStaging = mrmTable.findColumnByName(basename);
                    if(colStaging != null && !ChangeUtil.isSystemObject(repos, colStaging))
                        set.add(GlobalUidUtil.getUidString(repos, colStaging));
                }
            }
        }
        
        // Match input table depends on the base object's non-system match columns
        if(tableName.endsWith(TableType.EXTERNAL_MATCH_INPUT.getTableSuffix())) {
            // The parent of a match input table is cast to a base object, and each of its match
            // columns that is not a system object becomes a supporter.
            MrmBaseObject bo = (MrmBaseObject)parentTable;
            for(MrmMatchColumn mrmMatchColumn : bo.getMatchColumns()) {
                if(ChangeUtil.isSystemObject(repos, mrmMatchColumn)) {
                    continue;
                }
                set.add(GlobalUidUtil.getUidString(repos, mrmMatchColumn));
            }
        }
    }

    /**
     * Returns the dependencies of the specified query object, assuming that the 
     * query has custom indicator set to true 
     * AND belongs to a BES query group
     * 
     * @param context the analyzer context which has all the repository context
     * @param query the query object we are interested in
     * @return a set containing globals uid
     */
    @SuppressWarnings("unchecked")
    private static Collection<String> getBesQueryGroupSupporters(AnalyzerContext context, MrmQuery query)
    {
        Collection<String> set = new HashSet<String>();

        MrmRepository repository = context.getRepository();

        // The query text is read as a JSON search definition instead of SQL; a null result yields
        // an empty set.
        SearchQuery searchQuery = new Gson().fromJson(query.getSqlString(), SearchQuery.class);
        if (searchQuery == null)
        {
            return set;
        }
        String businessEntity = searchQuery.getBusinessEntity();
        if (StringUtils.isNotBlank(businessEntity))
        {
            // Everything else depends on the business entity: if its name does not resolve,
            // nothing is added; otherwise the entity and the nodes named by its search and sort
            // fields become supporters.
            XmlObject<?, ?> be = COUtil.findBE(repository, businessEntity);
            if (be != null)
            {
                set.add(GlobalUidUtil.getUidString(repository, be));
                getQueryFieldSupporters(set, repository, be, searchQuery.getSearchFields());
                getQueryFieldSupporters(set, repository, be, searchQuery.getSortFields());

                String matchRuleSet = searchQuery.getMatchRuleSet();
                // The match rule set is found by a uid built from the entity's hub object and the
                // rule set name, which is only possible when the entity is a COSimple.
                if (StringUtils.isNotBlank(matchRuleSet) && be instanceof COSimple)
                {
                    QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(
                            ((COSimple) be).getHubObject(), matchRuleSet));
                    if (object != null)
                    {
                        set.add(GlobalUidUtil.getUidString(repository, object));
                    }
                }
            }
        }

        return set;
    }

    private static void getQueryFieldSupporters(Collection<String> set, MrmRepository repository, XmlObject<?, ?> be, List<? extends QueryField> queryFields)
    {
        // A null field list is allowed and adds nothing, and fields whose names resolve to no node
        // under the entity are skipped.
        if (queryFields != null)
        {
            for (QueryField queryField : queryFields)
            {
                XmlObject<?, ?> node = COUtil.getNode(be, queryField.getName());
                if (node != null)
                {
                    set.add(GlobalUidUtil.getUidString(repository, node));
                }
            }
        }
    }
}
