/*
 * Answers security and metadata questions for saved search queries by working directly against the
 * local step context. It does not go through remote calls. Object metadata is obtained by building
 * a GetMetadata SDO request and running it through the context's invoker. Readable fields are
 * worked out from the repository's composite-object configuration and the context's privilege
 * checks. Query field names are dotted paths relative to the business entity. They are grouped by
 * parent path, each group is resolved to a configuration node, and the names the caller may read
 * are kept.
 */
package com.valmeto.mdm.searchquery;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.PrivilegeType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mdm.informatica.cs_ors.GetMetadata;
import mdm.informatica.cs_ors.GetMetadataParameters;
import mdm.informatica.cs_ors.GetMetadataReturn;

/**
 * Using AL services to read SAM data
 */
public class LocalSearchQuerySAMHelper extends SearchQuerySAMHelper {
    /**
     * This context supplies everything this helper uses: the SDO helper context, the invoker, the
     * repository and the privilege checks. It is held for the helper's lifetime.
     */
    private final StepContext stepContext;

    public LocalSearchQuerySAMHelper(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    @Override
    protected ObjectMetadata getObjectMetadata(String businessEntity) {
        try {
            SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
            GetMetadata getMetadata = sdoFactory.create(GetMetadata.class); //SDO
            GetMetadataParameters getMetadataParameters = sdoFactory.create(GetMetadataParameters.class);
            getMetadata.setParameters(getMetadataParameters);
            getMetadataParameters.setObjectName(businessEntity);

            GetMetadataReturn getMetadataReturn = stepContext.getInvoker().invoke(getMetadata, null);
            return getMetadataReturn.getObject();
        } catch (StepException e) {
            throw new SipRuntimeException("SIP-50237", e.getErrorCode(), null, e);
        }
    }

    @Override
    public Set<String> getReadableFieldNames(Collection<String> queryFieldNames, String businessEntity) {
        Collection<CORoot> roots = stepContext.getMrmRepository().getCOConfig().findCoRootsByName(businessEntity);
        if (roots.isEmpty()) {
            throw new SipRuntimeException("SIP-07001", businessEntity);
        }
        COSimple coSimple = roots.iterator().next();
        if (!stepContext.hasPrivilege(coSimple, PrivilegeType.READ)) {
            return Collections.emptySet();
        }

        Set<String> readableFieldNames = new HashSet<>();
        Map<String, Set<String>> fieldsByBe = new HashMap<>();

        //classify fields by be key
        for (String name : queryFieldNames) {
            String key = name.indexOf('.') > 0 ? COUtil.getParentPath(name) : "";
            fieldsByBe.computeIfAbsent(key, v -> new HashSet<>()).add(name);
        }

        for (Map.Entry<String, Set<String>> entry : fieldsByBe.entrySet()) {
            // When a parent path resolves to no node, the whole group is dropped silently, so
            // misspelled paths simply end up not readable.
            COSimple be = entry.getKey().isEmpty() ? coSimple : (COSimple) COUtil.getNode(coSimple, entry.getKey(), false);
            if (be != null) {
                readableFieldNames.addAll(getReadableFields(entry.getValue(), be));
            }
        }

        return readableFieldNames;
    }

    /**
     * READ on the node itself is checked first, so a field on an unreadable node is never returned
     * even when the field itself grants READ. Each name is matched by its last path segment. If
     * that segment is a field, the field's READ privilege decides. Otherwise the segment is looked
     * up as a child node, and READ on the child's object id decides. A name that is neither a
     * field nor a child is dropped.
     */
    private Set<String> getReadableFields(Set<String> queryFieldNames, COSimple coSimple) {
        if (!stepContext.hasPrivilege(coSimple, PrivilegeType.READ)) {
            return Collections.emptySet();
        }

        Set<String> readableFieldNames = new HashSet<>();
        for (String name : queryFieldNames) {
            String field = COUtil.getLastPathSegment(name);
            COField coField = coSimple.findCoField(field);
            if (coField != null) {
                if (stepContext.hasPrivilege(coField, PrivilegeType.READ)) {
                    readableFieldNames.add(name);
                }
            } else {
                XmlObject child = COUtil.getNode(coSimple, field, false);
                if (child != null && stepContext.hasAnyOfPrivilege(child.getQuanotroObjectUid(stepContext.getMrmRepository()), Collections.singleton(PrivilegeType.READ))) {
                    readableFieldNames.add(name);
                }
            }
        }

        return readableFieldNames;
    }
}
