/*
 * Holds checks shared by entity checklets. Name validation also rejects reserved words and system
 * field names. Role sets, including those of default values, are checked so that every non-virtual
 * role exists in the repository, with role errors collected through a ValidationContext.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.DefaultValueHolder;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.validation.ValidationError;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Common code for checklets working with entities
 */
public abstract class CheckEntity extends CheckCompositeBase {
    public static final int ITEM_USES_RESERVED_WORD = 13041;
    public static final int ROLE_NOT_FOUND = 13069;
    
    /**
     * These are compared against the upper-cased name, so label or Label matches LABEL.
     */
    private static final Collection<String> RESERVED_WORDS = Arrays.asList("LABEL", "XREF",
            "HISTORY", "BVT", "TRUST", "LINK", "KEY", "PENDINGPROTECTED", "EFFECTIVEPERIOD");

    @Override
    protected void validateName(Collection<ValidationError> errors, String thisPath, String name) {
        super.validateName(errors, thisPath, name);

        // This runs even after the base checks report an error, so one name can get both errors. A
        // name such as History passes the pattern but still fails here.
        if (isReservedWordOrSystemFieldName(name)) {
            errors.add(createError(ITEM_USES_RESERVED_WORD, thisPath, name));
        }
    }

    /**
     * Returns TRUE if name matches the one of the system field names or is a reserved word.
     */
    public static boolean isReservedWordOrSystemFieldName(String name) {
        return isSystemFieldName(name) || isReservedWord(name);
    }

    public static boolean isReservedWord(String name) {
        // StringUtils.upperCase returns null for null, so a null name is never counted as a
        // reserved word.
        return RESERVED_WORDS.contains(StringUtils.upperCase(name));
    }

    public static boolean isSystemFieldName(String name) {
        Map<String, String> boSystemFields = CoSdoTypeHelper.getBoSystemFields();
        // Unlike reserved words, this compares the exact name against the map's values, so case
        // matters.
        return boSystemFields.containsValue(name);
    }

    protected void validateRoleSet(ValidationContext context, String thisPath, AbstractRoleSet roleSet) {
        if (roleSet != null) {
            List<MetaRole> roles = roleSet.getRoles();
            for (MetaRole role : roles) {
                validateRole(context, thisPath, role);
            }
        }
    }

    private void validateRole(ValidationContext context, String thisPath, MetaRole metaRole) {
        String roleName = metaRole.getName();
        // Virtual roles are skipped, while other roles must match a SAM role by name. The error
        // lists the role name before the path.
        if (!metaRole.isVirtual()
                && context.getMrmRepository().findSamRoleByName(roleName) == null) {
            context.addError(createError(ROLE_NOT_FOUND, roleName, thisPath));
        }
    }

    protected void validateDefaultValues(ValidationContext context, String thisPath, DefaultValueHolder defaultValueHolder) {
        // Validate defaults
        for (MetaDefaultValue defaultValue : defaultValueHolder.getDefaultValues()) {
            // Each default value is handled as a role set, so its roles get the same existence
            // check.
            validateRoleSet(context, thisPath, defaultValue);
        }
    }

}
