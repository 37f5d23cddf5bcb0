/*
 * Computes dependency links for any CO reference. Dependents come from the shared CO helper:
 * matching write and searchable CO config nodes, and transforms sourced from the reference.
 * Supporters are the parent CO, the referenced CO and the HM foreign-key fields each of them
 * requires. When a foreign-key constraint is found, they also include that constraint and the
 * referenced CO's fields mapped to its key column.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Dependence analyzer for {@link COReference} instance.
 * 
 * @param T
 *            is the exact XmlObject i.e. This may be {@link com.quanotro.mrm.repository.beans.schema.COReferenceOne} etc.
 */
public class COReferenceDependenceAnalyzer<T extends COReference<?>> implements Analyzer<T> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {
        Set<String> dependents = new HashSet<String>();
        dependents.addAll(CODependenceAnalyzerHelper.getCoDependents(value, context.getRepository()));
        return dependents;
    }


    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {
        Set<String> supporters = new HashSet<String>();
        final MrmRepository mrmRepository = context.getRepository();
        // parent co supports co lookup ref
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, value.getParent()));

        // HM_FK_TO_ROWID of the parent
        supporters.addAll(ProxyHelper.getRequiredHmCoFieldSupporters(value.getParent(), mrmRepository));

        // co fields support co lookup ref
        MrmForeignKey mrmForeignKey = value.findConstraint(mrmRepository);

        // referenced object supports refco
        final COSimple<?,?> coSimple = value.getReferencedObject();
        // The referenced object is added before the constraint check, so it is a supporter even
        // when no foreign key is found.
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, coSimple));

        // HM_FK_TO_ROWID of the referenced object
        supporters.addAll(ProxyHelper.getRequiredHmCoFieldSupporters(coSimple, mrmRepository));

        // Without a constraint, no key column lookup is made, and only the parent, the referenced
        // object and the HM supporters are returned.
        if (mrmForeignKey != null) {
            // fk supports the ref
            supporters.add(GlobalUidUtil.getUidString(mrmRepository, mrmForeignKey));
            // co fields support fk
            final MrmColumn lookupKeyColumn =
                    mrmRepository.findColumnById(mrmForeignKey.getFirstColumn().getParentColumnRowId());
            // A key on ROWID_OBJECT adds no mapped fields. For any other parent key column, for
            // example CUST_ID, every field of the referenced CO mapped to CUST_ID is added.
            if (!lookupKeyColumn.getName().equals("ROWID_OBJECT")) {
                final Collection<COField> lookupKeyColumns = coSimple.findCoFieldsByColumnName(lookupKeyColumn.getName());
                // The field search is by column name, so zero, one or several fields may be added.
                for (COField coField : lookupKeyColumns) {
                    supporters.add(GlobalUidUtil.getUidString(mrmRepository, coField));
                }
            }
        }
        return supporters;
    }
}
