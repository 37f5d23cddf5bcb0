/*
 * Links a view field to the objects that use it and to those it relies on. Dependents come from
 * the transform helper, from COFieldDependenceAnalyzer's dependent queries and from the field's
 * own default values. Supporters are the field's parent node and, when the field declares a
 * depends-on target, the view config node that target resolves to. All results are global uid
 * strings in a HashSet, so overlapping results collapse.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaDependsOn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the dependents and supporters for ViewField object.
 */
public class ViewFieldDependenceAnalyzer
    implements Analyzer<ViewField>
{
    @Override
    public Set<String> getDependents(final AnalyzerContext context, final ViewField value)
    {
        Set<String> set = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        set.addAll(TransformDependenceAnalyzerHelper.getViewFieldDependents(value, repository));
        set.addAll(COFieldDependenceAnalyzer.getDependentQueries(repository, value));
        // Each default value attached to the field is reported under its own uid, next to the
        // transforms and queries gathered above.
        List<MetaDefaultValue> defaultValues = value.getDefaultValues();
        for (MetaDefaultValue defaultValue : defaultValues) {
            set.add(GlobalUidUtil.getUidString(repository, defaultValue));
        }

        return set;
    }

    @Override
    public Set<String> getSupporters(final AnalyzerContext context, final ViewField value) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();

        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        MetaDependsOn dependsOn = value.getDependsOn();
        if (dependsOn != null) {
            String target = dependsOn.getTarget();

            // COUtil.getNode resolves the target against the view config. A target that resolves
            // to no node is dropped rather than reported.
            XmlObject<?, ?> node = COUtil.getNode(repository.getViewConfig(), target);
            if (node != null) {
                supporters.add(GlobalUidUtil.getUidString(repository, node));
            }
        }

        return supporters;
    }

}
