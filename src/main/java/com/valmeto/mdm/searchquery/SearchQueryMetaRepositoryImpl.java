/*
 * Builds search query templates for a business entity from the repository's match rule sets. For
 * each rule set, every match column used by its rules is mapped to entity field paths. The mapping
 * follows the column's match path to entity nodes indexed by constraint path, then goes from
 * source columns to fields. A field is mandatory when its column is a match key. Only rule sets
 * flagged for search may be requested or listed. The NONE template is the union of fields from all
 * rule sets, with none of them mandatory. The class is stateless apart from the repository it
 * reads.
 */
package com.valmeto.mdm.searchquery;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COConstrained;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SearchQueryMetaRepositoryImpl implements SearchQueryMetaRepository {

    private static final String SEP = "/";
    private static final String NONE = "NONE";

    private final MrmRepository mrmRepository;

    public SearchQueryMetaRepositoryImpl(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    @Override
    public SearchQueryMetadata queryTemplate(String beName, String matchRuleSet) {
        COSimple<?, ?> coRoot = findCoRoot(beName);

        Map<String, List<BENode>> index = index(coRoot);

        // NONE means exact search
        if (matchRuleSet != null && !NONE.equals(matchRuleSet)) {
            MrmBaseObject mrmBaseObject = coRoot.findHubObject(mrmRepository);
            MrmMatchRuleSet ruleSet = mrmBaseObject.findMatchRuleSetByName(matchRuleSet);
            if (ruleSet == null) {
                throw new SipRuntimeException("SIP-16120", matchRuleSet, null);
            }

            if (isAllowedSearchByRules(ruleSet)) {
                return getSearchQueryMetadata(beName, index, ruleSet);
            } else {
                throw new SipRuntimeException("SIP-50271", matchRuleSet, null);
            }

        } else {// exact search Metadata
            return matchRuleNONE(beName);

        }
    }

    @Override
    public SearchQueryMetadataPager queryTemplates(String beName) {
        // Only rule sets flagged for search are listed here. The NONE entry is appended last, so
        // the pager always has at least one template.
        List<SearchQueryMetadata> queryTemplate = realMatchRules(beName, true);
        // add NONE matchRuleSet
        queryTemplate.add(matchRuleNONE(beName));
        return new SearchQueryMetadataPager(queryTemplate);
    }

    /**
     * The fields are gathered from every rule set, including those not flagged for search. A field
     * that appears in several sets is listed once, and no field is mandatory. The HashSet leaves
     * the order of the fields unspecified.
     */
    private SearchQueryMetadata matchRuleNONE(String beName) {
        // NONE query means exact search by SearchQuery
        Collection<String> names = new HashSet<>();
        List<SearchQueryMetadata> queryTemplate = realMatchRules(beName, false);
        for (SearchQueryMetadata queryMetadata : queryTemplate) {
            for (SearchFieldMetadata searchFieldMetadata : queryMetadata.getSearchFields()) {
                names.add(searchFieldMetadata.getName());
            }
        }
        List<SearchFieldMetadata> fields = new ArrayList<>();
        for (String name : names) {
            fields.add(new SearchFieldMetadata(name, false));
        }
        return new SearchQueryMetadata(beName, NONE, fields);
    }

    private List<SearchQueryMetadata> realMatchRules(String beName, boolean onlySearchByRules) {
        List<SearchQueryMetadata> queryTemplate = new ArrayList<>();
        COSimple<?, ?> coSimple = findCoRoot(beName);

        Map<String, List<BENode>> index = index(coSimple);

        MrmBaseObject mrmBaseObject = coSimple.findHubObject(mrmRepository);
        List<MrmMatchRuleSet> matchRuleSets = mrmBaseObject.getMatchRuleSets();

        for (MrmMatchRuleSet matchRuleSet : matchRuleSets) {
            if (onlySearchByRules && !isAllowedSearchByRules(matchRuleSet)) {
                continue;
            }
            queryTemplate.add(getSearchQueryMetadata(beName, index, matchRuleSet));
        }

        return queryTemplate;
    }

    /**
     * An error is thrown when the configuration is absent or when the named node is not a
     * COSimple, so callers never get null.
     */
    private COSimple<?, ?> findCoRoot(String name) {
        COConfig coConfig = mrmRepository.getCOConfig();
        if (coConfig != null) {
            XmlObject<?, ?> node = COUtil.getNode(coConfig, name);
            if (node instanceof COSimple) {
                return (COSimple<?, ?>) node;
            }
        }

        throw new SipRuntimeException("SIP-50131", name, null);
    }

    /**
     * Fields are accumulated across all rules and components of the set. A column with no match
     * path maps to the root key "/". A path that is not in the index contributes nothing.
     */
    private SearchQueryMetadata getSearchQueryMetadata(String beName, Map<String, List<BENode>> index,
            MrmMatchRuleSet matchRuleSet) {
        Set<String> allFields = new HashSet<>();
        Set<String> mandatoryFields = new HashSet<>();

        List<MrmMatchRule> rules = matchRuleSet.getRules();
        for (MrmMatchRule rule : rules) {
            List<MrmMatchRuleComponent> components = rule.getComponents();

            for (MrmMatchRuleComponent component : components) {
                String matchColumnId = component.getMatchColumnId();
                MrmMatchColumn mrmMatchColumn = mrmRepository.findMatchColumnById(matchColumnId);

                boolean matchKey = mrmMatchColumn.isMatchKey();

                String pathComponentId = mrmMatchColumn.getPathComponentId();
                String path = (pathComponentId != null) ? matchPath(pathComponentId) : SEP;

                List<BENode> beNodes = index.get(path);
                if (beNodes != null) {
                    for (BENode beNode : beNodes) {
                        Collection<String> coFields = findBEFieldsForMatchColumns(mrmMatchColumn, beNode);

                        allFields.addAll(coFields);
                        if (matchKey) {
                            // mkeys only
                            mandatoryFields.addAll(coFields);
                        }
                    }
                }

            }

        }

        return createSearchQueryMetadata(beName, matchRuleSet, allFields, mandatoryFields);
    }

    /**
     * A null indicator counts as not allowed.
     */
    private boolean isAllowedSearchByRules(MrmMatchRuleSet matchRuleSet) {
        Boolean searchMatchSetIndicator = matchRuleSet.getMatchRuleSet().getSearchMatchSetIndicator();
        return (searchMatchSetIndicator != null) && (searchMatchSetIndicator == true);
    }

    /**
     * Only COSimple nodes yield fields. Each source column is resolved to its column name, and all
     * fields bound to that name are collected. The leading segment before the first dot is
     * stripped, so a built path "Person.Address.city" becomes "Address.city". A path without a dot
     * is kept whole, because indexOf returns -1.
     */
    private Collection<String> findBEFieldsForMatchColumns(MrmMatchColumn mrmMatchColumn, BENode beNode) {
        Collection<String> coFields = new HashSet<>();
        List<MrmMatchColumnSourceColumn> matchSourceColumns = mrmMatchColumn.getMatchSourceColumns();
        for (MrmMatchColumnSourceColumn matchSourceColumn : matchSourceColumns) {
            if (beNode instanceof COSimple) {
                COSimple<?, ?> coSimple = (COSimple<?, ?>) beNode;

                String columnRowid = matchSourceColumn.getColumnRowid();
                MrmColumn mrmColumn = mrmRepository.findColumnById(columnRowid);

                String columnName = mrmColumn.getName();

                Collection<COField> coFieldsByColumnName = coSimple.findCoFieldsByColumnName(columnName, true);
                for (COField coField : coFieldsByColumnName) {
                    String fullPath = COUtil.buildPath(coField);
                    coFields.add(fullPath.substring(fullPath.indexOf('.') + 1));

                }

            }

        }
        return coFields;
    }

    private static SearchQueryMetadata createSearchQueryMetadata(String beName, MrmMatchRuleSet matchRuleSet,
            Set<String> allFields, Set<String> mandatoryFields) {
        // Mandatory wins: a field that is a match key in any rule is removed from the optional
        // set, so it is listed only once. Mandatory fields come first in the list. This call
        // modifies the caller's allFields set.
        allFields.removeAll(mandatoryFields);

        List<SearchFieldMetadata> searchFieldMetadata = new ArrayList<>();
        for (String mandatoryField : mandatoryFields) {
            searchFieldMetadata.add(new SearchFieldMetadata(mandatoryField, true));
        }
        for (String allField : allFields) {
            searchFieldMetadata.add(new SearchFieldMetadata(allField, false));
        }

        return new SearchQueryMetadata(beName, matchRuleSet.getName(), searchFieldMetadata);
    }

    /**
     * This indexes a node tree by constraint path. The root is stored under "/", and each
     * constrained child under its parent's path plus its constraint and "/", for example
     * "/Address/" and then "/Address/Phone/". Children that are not COConstrained are skipped
     * together with their whole subtree. Nodes that share a path are kept together in one list.
     */
    private static Map<String, List<BENode>> index(BENode coRoot) {
        return index("/", coRoot, new HashMap<String, List<BENode>>());
    }

    private static Map<String, List<BENode>> index(String currentPath, BENode currentNode, Map<String, List<BENode>> map) {
        List<BENode> beNodes = map.get(currentPath);
        if (beNodes == null) {
            beNodes = new ArrayList<>();
            map.put(currentPath, beNodes);
        }
        beNodes.add(currentNode);

        List<? extends BENode> childNodes = currentNode.getChildNodes();
        for (BENode childNode : childNodes) {
            if (childNode instanceof COConstrained) {
                String constraint = ((COConstrained) childNode).getConstraint();
                index(currentPath + constraint + SEP, childNode, map);
            }
        }

        return map;
    }

    /**
     * The chain is walked from the given component up through its parents, and each name is
     * prepended so the result reads from top to bottom. The topmost component's name is not added.
     * For example, C3→C2→C1 with object names N3, N2 and N1 gives "/N2/N3/", which matches the key
     * format of index.
     */
    private String matchPath(String componentId) {
        List<String> path = new ArrayList<>();
        String currentId = componentId;

        while (currentId != null) {
            MrmMatchPathComponent component = mrmRepository.findMatchPathComponentById(currentId);

            String foreignKeyId = component.getForeignKeyId();
            MrmForeignKey mrmForeignKey = mrmRepository.findForeignKeyById(foreignKeyId);

            String quanotroObjectName = mrmForeignKey.getQuanotroObjectName(mrmRepository);

            currentId = component.getParentPathComponentId();

            if (currentId != null) {
                path.add(0, quanotroObjectName);
            }

        }

        return SEP + StringUtils.join(path, SEP) + SEP;
    }

}
