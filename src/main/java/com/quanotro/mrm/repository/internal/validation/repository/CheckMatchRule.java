/*
 * Checks the match rules of every base object by walking base objects, then rule sets, then rules,
 * and collects coded ValidationErrors in one list. A rule with no components, or a fuzzy rule on a
 * base object without fuzzy matching, is reported and gets no further checks. A non-fuzzy rule is
 * reported if it sets a match purpose or a match level. When its exact-rule indicator is true,
 * each component whose match column is fuzzy is also reported. Each error carries the base object
 * name, the rule set name and the rule number as parameters.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CheckMatchRule extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckMatchRule"; //$NON-NLS-1$

    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();

        Collection<MrmBaseObject> bos = repos.getBaseObjects();
        for (MrmBaseObject baseObject : bos) {
            // Rule sets, rules and components come back as raw lists and are cast per element, so
            // an element of any other type throws ClassCastException.
            List ruleSets = baseObject.getMatchRuleSets();
            if (ruleSets.size() == 0) {
                continue;
            }

            for (Object ruleSetObject : ruleSets) {
                MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) ruleSetObject;
                List rules = ruleSet.getRules();
                // A rule set with no rules produces no errors at all.
                if (rules.size() == 0) {
                    continue;
                }

                for (Object ruleObject : rules) {
                    MrmMatchRule matchRule = (MrmMatchRule) ruleObject;
                    List components = matchRule.getComponents();
                    // The continue skips all later checks for this rule, so a rule without
                    // components gets only SIP-MV-10503.
                    if (components.size() == 0) {
                        ValidationError error = createError(errors, 10503);
                        error.getParameters().add(baseObject.getName());
                        error.getParameters().add(ruleSet.getName());
                        error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        continue;
                    }

                    // Consistency of fuzzy purpose rules
                    // If the table isn't fuzzy, the rule can't be fuzzy
                    if (!baseObject.isFuzzyMatch() && matchRule.isFuzzy()) {
                        // The continue means a fuzzy rule on a non-fuzzy base object is not
                        // checked for purpose, level or exact-rule columns.
                        ValidationError error = createError(errors, 10504);
                        error.getParameters().add(baseObject.getName());
                        error.getParameters().add(ruleSet.getName());
                        error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        continue;
                    }

                    // Fuzzy rules on fuzzy-match base objects pass without further checks.
                    if (!matchRule.isFuzzy()) {
                        // StringUtils.isEmpty treats both null and "" as empty, but a purpose of "
                        // " is not empty and is reported.
                        if (!StringUtils.isEmpty(matchRule.getMatchRule().getMatchPurpose())) {
                            ValidationError error = createError(errors, 10505);
                            error.getParameters().add(baseObject.getName());
                            error.getParameters().add(ruleSet.getName());
                            error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        }

                        if (!StringUtils.isEmpty(matchRule.getMatchRule().getMatchLevel())) {
                            ValidationError error = createError(errors, 10506);
                            error.getParameters().add(baseObject.getName());
                            error.getParameters().add(ruleSet.getName());
                            error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                        }

                        // Only when BooleanUtil.isTrue accepts the exact-rule indicator are the
                        // rule's components checked for fuzzy columns.
                        if (BooleanUtil.isTrue(matchRule.getMatchRule().getExactRuleIndicator())) {
                            // can't use fuzzy columns
                            for (MrmMatchRuleComponent comp : matchRule.getComponents()) {
                                MrmMatchColumn mcol = repos.findMatchColumnById(comp.getMatchColumnId());
                                // A component whose match column id does not resolve is skipped
                                // without an error.
                                if (mcol == null) {
                                    continue;
                                }
                                if (mcol.isFuzzy()) {
                                    // One error is added for each fuzzy column, so a rule using
                                    // two fuzzy columns gets two SIP-MV-10507 errors.
                                    ValidationError error = createError(errors, 10507);
                                    error.getParameters().add(baseObject.getName());
                                    error.getParameters().add(ruleSet.getName());
                                    error.getParameters().add(String.valueOf(matchRule.getMatchRule().getRuleNumber()));
                                    error.getParameters().add(mcol.getName());
                                    error.getParameters().add(matchRule.getMatchRule().getRuleNumber());
                                }
                            }
                        }
                    }
                }
            }
        }

        return errors;
    }

    /**
     * Prefixes the id with "SIP-MV-", adds the error to the list and returns it so the caller can
     * add parameters.
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError error = new ValidationError();
        error.setErrorId("SIP-MV-" + id);
        error.setCheckletId(CHECKLET_ID);
        errors.add(error);
        return error;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
