/*
 * Builds at most one "matchRule" link for a MatchedEntity, pointing at the metadata URL of its
 * match rule under the type name of its business entity. Rules listed in
 * GetMatchedRecordsProcessor.SPECIAL_MATCH_RULES, or starting with one of SPECIAL_PREFIXES, get no
 * link. Any other data object yields an empty list.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.MatchedEntity;
import com.valmeto.mdm.sdo.cs.rest.Link;
import com.quanotro.sif.server.mrm.GetMatchedRecordsProcessor;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * SDO updater calculating matchRule metadata ref links.
 *
 */
public class AddMatchRuleMetadataLinks extends AddLinksProcessor {

    /**
     * Rule prefixes that get no metadata link; they are matched case-sensitively with startsWith
     * after the rule is trimmed.
     */
    private static final String[] SPECIAL_PREFIXES = new String[] {"DELETED:", "GENERATED SEARCH|"};

    public AddMatchRuleMetadataLinks(final StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo,
                                     final Collection<CoPathItem> pathItems) {
        List<Link> links = new ArrayList<>();
        if (sdo instanceof MatchedEntity) {
            MatchedEntity matchedEntity = (MatchedEntity) sdo;
            DataObject businessEntity = (DataObject) matchedEntity.getBusinessEntity();
            // The type name of the business entity, not the matched entity, becomes the first path
            // segment after /meta/matchRule.
            String beName = businessEntity.getType().getName();

            // The rule is trimmed so that surrounding whitespace neither defeats the prefix test
            // nor ends up in the URL. StringUtils.trim returns null for a null rule.
            String matchRule = StringUtils.trim(matchedEntity.getMatchRule());
            boolean ordinaryMathRule = !isSpecialMathRule(matchRule);
            if (ordinaryMathRule) {
                // For example, entity type Person with rule "Exact" gives
                // /meta/matchRule/Person/Exact.
                links.add(createLink(stepContext, RestUrlUtil.createUrl(stepContext,
                    "/meta/matchRule/" + beName + "/" + matchRule), "matchRule"));
            }
        }
        return links;
    }



    /**
     * Returns true when the rule is in SPECIAL_MATCH_RULES or starts with any entry of
     * SPECIAL_PREFIXES. StringUtils.startsWith returns false for a null rule, so a null rule never
     * matches in the prefix loop.
     */
    private static boolean isSpecialMathRule(final String matchRule) {
        if (GetMatchedRecordsProcessor.SPECIAL_MATCH_RULES.contains(matchRule)) {
            return true;
        }
        for (String specialPrefix : SPECIAL_PREFIXES) {
            if (StringUtils.startsWith(matchRule, specialPrefix)) {
                return true;
            }
        }
        return false;

    }
}
