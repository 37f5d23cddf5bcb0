package com.quanotro.mrm.repository.analyzer;

import com.google.gson.Gson;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.searchquery.QueryField;
import com.valmeto.mdm.searchquery.SearchQuery;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Dependence analyzer for {@link COField}: searchable roots, write CO, queries, meta field filters,
 * default values and lookup filters depend on the field. <br>
 * 
 */
public class COFieldDependenceAnalyzer implements Analyzer<COField> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, COField value) {
        Set<String> dependents = new HashSet<String>();
        final MrmRepository mrmRepository = context.getRepository();
        dependents.addAll(CODependenceAnalyzerHelper.getCoDependents(value, mrmRepository));

        // search co root under searchable root with the name corresponding to the co root name
        // name equality is used to find out corresponding searchable root because there is no pointer from search root to search co root
        final SearchableCOConfig searchableCOConfig = mrmRepository.getSearchableCOConfig();
        if (searchableCOConfig != null) {
            // The parent of a field is always cast to COSimple, so a field whose parent is not a
            // COSimple throws ClassCastException here.
            final COSimple<?,?> parent = (COSimple<?, ?>) value.getParent();
            if(parent instanceof CORoot) {
                String rootName = parent.getName();
                final Collection<SearchableRoot> rootsByName = searchableCOConfig.findRootsByName(rootName);
                for (SearchableRoot searchableRoot : rootsByName) {
                    // A searchable root counts as dependent only when its display name equals the
                    // field name, because there is no direct link to match on.
                    if (StringUtils.equals(searchableRoot.getDisplayName(), value.getName())) {
                        dependents.add(GlobalUidUtil.getUidString(mrmRepository, searchableRoot));
                    }
                }
            }
        }
        // field or direct object reach queries
        dependents.addAll(getDependentQueries(mrmRepository, value));
        // meta filters
        final Iterable<MetaFieldFilter> metaDataFilters = COUtil.getNodes(mrmRepository.getCOConfig(),MetaFieldFilter.class);
        // Every meta field filter in the CO config is scanned; its field name is resolved relative
        // to the filter's own parent node.
        for (MetaFieldFilter metaFieldFilter : metaDataFilters) {
            final COSimple<?,?> parent = (COSimple<?, ?>) metaFieldFilter.getParent();
            final XmlObject<?,?> node = COUtil.getNode(parent, metaFieldFilter.getField());
            // Paths are compared rather than object identity, so a filter naming the field through
            // a different node instance still matches.
            if (node instanceof COField && StringUtils.equals(COUtil.buildPath(node), COUtil.buildPath(value))) {
                dependents.add(GlobalUidUtil.getUidString(mrmRepository, metaFieldFilter));
            }
            if (node instanceof COReferenceOne && StringUtils.equals(COUtil.buildPath(node), COUtil.buildPath(value))) {
                dependents.add(GlobalUidUtil.getUidString(mrmRepository, metaFieldFilter));
            }
        }

        // Default values for this field
        final List<MetaDefaultValue> defaultValues = value.getDefaultValues();
        for (MetaDefaultValue metaDefaultValue : defaultValues) {
            dependents.add(GlobalUidUtil.getUidString(mrmRepository, metaDefaultValue));
        }

        // Lookup filters for this field
        Iterable<COLookupFilter> lookupFilters = COUtil.getNodes(mrmRepository.getCOConfig(), COLookupFilter.class);
        for (COLookupFilter lookupFilter : lookupFilters) {
            final COField lookupFilterCoField = lookupFilter.getCoField();
            // Lookup filters without a field are skipped; matching is by QUANOTRO_OBJECT_UID, not
            // by path.
            if (lookupFilterCoField != null) {
                if (org.apache.commons.lang.StringUtils.equals(lookupFilterCoField.getQuanotroObjectUid(mrmRepository), value
                        .getQuanotroObjectUid(mrmRepository))) {
                    dependents.add(GlobalUidUtil.getUidString(mrmRepository, lookupFilter));
                }
            }
        }

        return dependents;
    }


    /**
     * Find if this Field is used in a Query
     * 
     * @param mrmRepository
     * @param field
     * @return QUANOTRO_OBJECT_UIDs of the queries using the field
     */
    public static Set<String> getDependentQueries(MrmRepository mrmRepository, XmlObject field) {
        // Queries are stored as JSON and parsed once per query; a query reaches the result when
        // any search or sort field matches.
        final Set<String> dependents = new HashSet<String>();
        final Gson gson = new Gson();
        final List<MrmQueryGroup> queryGroups = mrmRepository.getQueryGroups();
        for (MrmQueryGroup queryGroup : queryGroups) {
            // only bes query groups
            if (queryGroup.isBesQueryGroup()) {
                // look through queries
                final List<MrmQuery> queries = queryGroup.getQueries();
                for (MrmQuery query : queries) {
                    // look through the filters in the query
                    SearchQuery searchQuery = gson.fromJson(query.getSqlString(), SearchQuery.class);
                    if (searchQuery == null) {
                        continue;
                    }
                    // The field path is rebuilt for every query although it does not change within
                    // the loop.
                    String fieldPath = COUtil.buildPath(field);
                    getQueryFieldDependents(dependents, mrmRepository, query, searchQuery, fieldPath, searchQuery
                            .getSearchFields());
                    getQueryFieldDependents(dependents, mrmRepository, query, searchQuery, fieldPath, searchQuery
                            .getSortFields());
                }
            }
        }
        return dependents;
    }

    private static void getQueryFieldDependents(Set<String> dependents, MrmRepository mrmRepository,
            MrmQuery query, SearchQuery searchQuery, String fieldPath, List<? extends QueryField> searchFields) {
        if (searchFields != null) {
            for (QueryField filter : searchFields) {
                // A query field matches when "entity.field" equals the path, e.g. entity "Person"
                // and field "name" match path "Person.name".
                if (StringUtils.equals(searchQuery.getBusinessEntity() + "." + filter.getName(), fieldPath)) {
                    dependents.add(GlobalUidUtil.getUidString(mrmRepository, query));
                }
            }
        }
    }


    @Override
    public Set<String> getSupporters(AnalyzerContext context, COField value) {
        Set<String> supporters = new HashSet<String>();
        final MrmRepository mrmRepository = context.getRepository();

        // The owning simple CO and the backing column always support the field.
        final COSimple<?,?> ownerCO = (COSimple<?, ?>) value.getParent();
        // coSimple supports coField
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, ownerCO));

        // column supports coField
        final MrmColumn supporterColumn = value.getColumn(mrmRepository);
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, supporterColumn));

        // ROWID_OBJECT (different case) supports coField
        if (!"ROWID_OBJECT".equals(value.getDataObject().getColumn())) {
            for (COField coField : ownerCO.getCoFields()) {
                if ("ROWID_OBJECT".equals(coField.getDataObject().getColumn())) {
                    CODependenceAnalyzerHelper
                            .addSupporterUidIfNeeded(GlobalUidUtil.getUidString(mrmRepository, coField), supporters, context);
                    break;
                }
            }
        }
        // HM_FK_TO_ROWID
        CODependenceAnalyzerHelper.addHmSuppotersUids(value, supporters, mrmRepository);
        // HM supporters are added only when HM is configured and the owner's base object is an HM
        // table.
        if (mrmRepository.isHmConfigured()) {
            final MrmBaseObject ownerBO = ownerCO.findHubObject(mrmRepository);
            if (ownerBO.isHmTable()) {
                // If this field's table is an HM table:
                // add to supporter HM fields those corresponding the rbo tables that have CO fields
                final Map<String, ForeignKey> fks = MetaDataUtils.loadParentForeignKeys(mrmRepository, ownerBO);
                for (Map.Entry<String, ForeignKey> fkEntry : fks.entrySet()) {
                    final ForeignKey fk = fkEntry.getValue();
                    // Only foreign keys whose parent table is an RBO table add the CO field mapped
                    // to the same column.
                    if (HmUtil.isRboTable(fk.getParentBoTableName())) {
                        final String fkColumnName = fkEntry.getKey();
                        // Skip self:
                        if (fkColumnName.equals(value.getDataObject().getColumn())) {
                            continue;
                        }
                        // Find CO field that has same column as fk;
                        // and possibly add fk's mapped field to supporters:
                        for (COField coField : ownerCO.getCoFields()) {
                            if (fkColumnName.equals(coField.getDataObject().getColumn())) {
                                CODependenceAnalyzerHelper.addSupporterUidIfNeeded(
                                        GlobalUidUtil.getUidString(mrmRepository, coField), supporters, context);
                                // column name should be unique, so exit from this 'for'
                                break;
                            }
                        }
                    }
                }
            }
        }
        return supporters;
    }
}
