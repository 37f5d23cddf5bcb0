/*
 * Checks the Hierarchy Manager relationship setup of a repository, and does nothing unless the
 * hierarchy_manager license feature is enabled and the repository has HM configured. It first
 * reports duplicate relationship object names within a sandbox. It then flags non-FK relationship
 * objects whose table is not versioned. Finally, for each active relationship type, it reports a
 * missing relationship, a missing Color setting, a missing tooltip pattern and a bad direction.
 * Every error is appended by createError to the shared errors field, and validate returns that
 * same list, so the next call to validate clears it.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Validates Hierarchy Manager relationship objects.
 */
public class CheckHmRelationshipObject extends RepositoryChecklet {
    public static final String CHECKLET_ID = "CheckHmRelationshipObject";
    /**
     * Shared by validate, checkDups and createError; it is emptied at the start of each validate
     * call.
     */
    private List<ValidationError> errors = new ArrayList<ValidationError>();

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public List<ValidationError> validate(MrmRepository repos) {
        errors.clear();
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return errors;
        }
        if (!repos.isHmConfigured()) {
            return errors;
        }
        // Duplicate errors run first, so they come ahead of every other error in the returned
        // list.
        checkDups(repos, errors);
        List<HmRelationshipObject> hmRelationshipObjects = repos.getHmRelationshipObjects();
        for (HmRelationshipObject relationshipObject : hmRelationshipObjects) {
            // FK relationships are left out of the versioning check.
            if (relationshipObject.isFKRelationship()) {
                continue;
            }
            // The relationship's table is looked up by its rowid and used as a base object so that
            // its versioning flag can be read.
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(relationshipObject.getRowidTable());
            if (!bo.getTable().getVersioningInd()) {
                // table not versionable
                ValidationError error = createError(10250);
                error.getParameters().add(bo.getTable().getTableName());
            }
        }
        for (HmRelationshipType relType : repos.getHmRelationshipTypes()) {
            if (!relType.getRelationshipType().getActiveIndicator()) {
                // relationship type is not active
                // nothing to validate
                continue;
            }
            // An active type that no relationship uses is reported with code 11701, held in a
            // variable named warn.
            if (repos.findRelationshipsByRelationshipType(relType).size() == 0) {
                ValidationError warn = createError(11701);
                warn.getParameters().add(relType.getRelationshipType().getDisplayName());
            }
            String settings = relType.getRelationshipType().getSettings();
            boolean colorFound = false;
            boolean tooltipPatternFound = false;
            // With null settings both flags stay false, so 11702 is always reported and 11703 may
            // be reported.
            if (settings != null) {
                Properties props = StringUtil.propertiesFromString(settings);
                colorFound = props.getProperty("Color") != null;
                // The key is "DisplayPattern" followed by the trimmed rowid of the tooltip usage
                // type, so trailing blanks in that rowid do not change the key.
                String tooltipKey = "DisplayPattern"
                        + HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP.getUsageTypeRowid().trim();

                tooltipPatternFound = props.getProperty(tooltipKey) != null;
            }
            if (!colorFound) {
                ValidationError error = createError(11702);
                error.getParameters().add(relType.getRelationshipType().getDisplayName());
            }
            // A tooltip pattern is required only when the relationship type has HM packages.
            if (!tooltipPatternFound && repos.doesHmRelationshipTypeHaveHmPackages(relType)) {
                ValidationError error = createError(11703);
                error.getParameters().add(relType.getRelationshipType().getDisplayName());
            }
            try {
                Integer direction = relType.getRelationshipType().getDirectionIndicator();
                // Throws an exception when the direction is bad.
                RelDirection.getInstance(direction);
            } catch (Exception ignored) {
                ValidationError error = createError(11919);
                error.getParameters().add(relType.getRelationshipType().getDisplayName());
            }
        }
        return errors;
    }

    /**
     * Builds a key of object name and sandbox rowid, and reports 11704 when the key has already
     * been seen.
     */
    private void checkDups(MrmRepository repos, List<ValidationError> errors) {
        Set<String> names = new HashSet<String>();
        for (HmRelationshipObject curObj : repos.getHmRelationshipObjects()) {
            String objName = curObj.getQuanotroObjectName(repos);
            String sboxId = curObj.getRelationshipObject().getRowidSandbox();
            // String concatenation turns a null sandbox id into "null", so every object without a
            // sandbox shares one name space; two objects named Emp both give "Emp||null" and the
            // second one is reported.
            if (!names.add(objName + "||" + sboxId)) {
                // The error names the sandbox if it can be found and falls back to the raw sandbox
                // id, which may be null.
                HmSandbox sbox = sboxId == null ? null : repos.findHmSandboxById(sboxId);
                new ValidationError("SIP-MV-11704", CHECKLET_ID,
                        new Object[] { objName, sbox != null ? sbox.getName() : sboxId },
                        errors);
            }
        }
    }

    /**
     * Builds an error id from the number, for example 10250 becomes "SIP-MV-10250", tags it with
     * this checklet and appends it to errors before returning it so the caller can add parameters.
     */
    private ValidationError createError(int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }
}
