package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Repository checklet to validate HM Profile configuration
 *
 */
public class CheckHmProfile
        extends RepositoryChecklet {

    /** Checklet ID */
    public static final String CHECKLET_ID = "CheckHmProfile";

    /** Validated repository */
    private MrmRepository repos;
    /** List of validation errors */
    private List<ValidationError> errors = new ArrayList<ValidationError>();

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.RepositoryChecklet#validate(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public List<ValidationError> validate(MrmRepository repos1) {
        // The checklet keeps its error list and repository in fields, so each call clears the
        // previous run's errors; one instance must not validate two repositories at the same time.
        this.errors.clear();
        this.repos = repos1;

        // Without the hierarchy feature licensed, or with no HM configuration, validation returns
        // an empty list and no HM checks run.
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager")) {
            return this.errors;
        }

        if (!this.repos.isHmConfigured()) {
            return this.errors;
        }

        // Filtered-package checking looks at all HM packages in the repository, not one
        // profile/sandbox pair, so it runs once before the per-combination loop.
        validateFilteredPackges();

        Map.Entry entry;
        // Each map entry links a profile id to the set of sandbox ids chosen for it; every pair is
        // validated on its own, so one profile can report errors once per sandbox.
        for (Iterator i = this.repos.getHmProfileSandboxChoices().entrySet().iterator(); i.hasNext();) {
            entry = (java.util.Map.Entry) i.next();
            HmProfile profile = this.repos.findHmProfileById((String) entry.getKey());
            Set sandboxIds = (Set) entry.getValue();
            for (Iterator j = sandboxIds.iterator(); j.hasNext();) {
                HmSandbox sandbox = this.repos.findHmSandboxById((String) j.next());
                this.validate(profile, sandbox);
            }
        }

        // The resource group that covers all HM objects must exist whatever the profiles contain,
        // so this check runs even when no profile/sandbox pair has any types.
        if (this.repos.findSamResourceByUid("GROUP.ALL_HM_OBJECTS.*") == null) {
            new ValidationError("SIP-MV-11934", CHECKLET_ID, new Object[] {"GROUP.ALL_HM_OBJECTS.*"}, this.errors);
        }

        return this.errors;
    }

    /**
     *
     * Validate the profile/sandbox combination
     *
     *
     * @param profile - profile to check
     * @param sandbox - sandbox to check
     */
    private void validate(HmProfile profile, HmSandbox sandbox) {
        // The types are taken from the HM packages of this profile and sandbox, so a type with no
        // packages never shows up and cannot be reported as unconfigured.
        List relTypes = findRelationshipTypes(profile, sandbox);
        List entityTypes = findEntityTypes(profile, sandbox);

        List allTypes = new ArrayList();
        allTypes.addAll(relTypes);
        allTypes.addAll(entityTypes);

        // nothing configured.  that is fine
        if (allTypes.isEmpty()) {
            return;
        }

        // COMMON package columns are compared separately for entity types (true) and relationship
        // types (false); the two groups are never compared with each other.
        validateCommonPackages(profile, sandbox, true);
        validateCommonPackages(profile, sandbox, false);
        validateSearch(profile, sandbox, entityTypes, relTypes);

        for (Iterator i = allTypes.iterator(); i.hasNext();) {
            Object type = i.next();

            List hmPackages = findHmPackages(profile, sandbox, type);

            // every type needs at least one package, and every package needs columns
            boolean isConfigured = true;
            // A type counts as unconfigured when it has no packages, or when any one of its
            // packages has no columns; the first empty package ends the scan.
            if (hmPackages.isEmpty()) {
                isConfigured = false;
            }

            for (Iterator j = hmPackages.iterator(); j.hasNext();) {
                HmPackage pkg = (HmPackage) j.next();
                if (pkg.getPackageColumns().isEmpty()) {
                    isConfigured = false;
                    break;
                }
            }

            if (!isConfigured) {
                if (type instanceof HmEntityType) {
                    new ValidationError("SIP-MV-11926", CHECKLET_ID, new Object[] {
                            profile.getName(), this.getTypeDisplayName(type), sandbox.getName()}, this.errors);
                } else {
                    new ValidationError("SIP-MV-11927", CHECKLET_ID, new Object[] {
                            profile.getName(), this.getTypeDisplayName(type), sandbox.getName()}, this.errors);
                }
            } else {
                // The usage-type and column checks run only on configured types, because they read
                // package columns and a package with none would tell them nothing.
                this.validateHmPackages(profile, sandbox, type, hmPackages);
                this.validateMrmPackageColumns(profile, sandbox, type, hmPackages);
            }
        }
    }

    /**
     * Validate the HM Packages for the specified parameters.
     *
     * @param profile Profile whose packages to check
     * @param sandbox Sandbox whose packages are used
     * @param typeRef Whether the check is for the entity type or relationship type.
     * @param hmPackages List of HMPackage objects
     */
    private void validateHmPackages(HmProfile profile, HmSandbox sandbox, Object typeRef, List hmPackages) {
        // The same message parameters (profile, type display name, sandbox) serve every usage-type
        // error below; codes come in pairs, odd for entity types and even for relationship types
        // up to 11919.
        Object[] errParams = {profile.getName(), this.getTypeDisplayName(typeRef), sandbox.getName()};

        // +++ "LIST usage type depends on SEARCH"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH)
                && this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_LIST)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11907", CHECKLET_ID, errParams, this.errors);
            } else {
                new ValidationError("SIP-MV-11908", CHECKLET_ID, errParams, this.errors);
            }
        }

        // +++ "SEARCH usage type depends on LIST"
        if (this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH)
                && !this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_LIST)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11909", CHECKLET_ID, errParams, this.errors);
            } else {
                new ValidationError("SIP-MV-11910", CHECKLET_ID, errParams, this.errors);
            }
        }

        // +++ "SEARCH usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11911", CHECKLET_ID, errParams, this.errors);
            } else {
                new ValidationError("SIP-MV-11912", CHECKLET_ID, errParams,
                        this.errors);
            }
        }

        // +++ "PUT usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_PUT)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11913", CHECKLET_ID, errParams,
                        this.errors);
            } else {
                new ValidationError("SIP-MV-11914", CHECKLET_ID, errParams,
                        this.errors);
            }
        }

        // +++ "ADD usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_ADD)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11915", CHECKLET_ID, errParams,
                        this.errors);
            } else {
                new ValidationError("SIP-MV-11916", CHECKLET_ID, errParams,
                        this.errors);
            }
        }

        // +++ "TOOLTIP usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_TOOLTIP)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11917", CHECKLET_ID, errParams,
                        this.errors);
            } else {
                new ValidationError("SIP-MV-11918", CHECKLET_ID, errParams,
                        this.errors);
            }
        }

        // +++ "DETAIL usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE, when PUT package is not defined"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_PUT)
                && !this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_DETAIL)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11920", CHECKLET_ID,
                        errParams, this.errors);
            } else {
                new ValidationError("SIP-MV-11921", CHECKLET_ID,
                        errParams, this.errors);
            }
        }

        // +++ "COMMON usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_COMMON)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11922", CHECKLET_ID, errParams,
                        this.errors);
            } else {
                new ValidationError("SIP-MV-11923", CHECKLET_ID, errParams,
                        this.errors);
            }
        }

        // +++ "LABEL usage type is always required for each ENTITY_TYPE or
        // RELATIONSHIP_TYPE"
        if (!this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_LABEL)) {
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11924", CHECKLET_ID, errParams,
                        this.errors);
            } else {
                new ValidationError("SIP-MV-11925", CHECKLET_ID, errParams,
                        this.errors);
            }
        }

        // Only the first SEARCH package in list order is checked, even if several exist.
        HmPackage searchPkg = getPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH);

        if (searchPkg != null) {
            String fkId = null;
            String warnId = null;
            if (typeRef instanceof HmEntityType) {
                // Entity types look up their entity object by type alone, while relationship types
                // look up their relationship object per sandbox; when nothing is found both fkId
                // and warnId stay null and no warning is raised.
                HmEntityObject entObj = this.repos.findHmEntityObjectByEntityType((HmEntityType) typeRef);
                if (entObj != null) {
                    fkId = entObj.getRowidKeyConstraint();
                    warnId = "SIP-MV-11932";
                }
            } else {  // relationship
                HmRelationshipObject relObj = this.repos.findHmRelationshipObject((HmRelationshipType) typeRef, sandbox);
                if (relObj != null) {
                    fkId = relObj.getRowidFkRelType();
                    warnId = "SIP-MV-11933";
                }
            }

            if (fkId != null) {

                // fkId comes from the entity object's row-id key constraint or from the
                // relationship object's relationship-type foreign key; the lookup result is
                // dereferenced without a null check.
                MrmForeignKey fk = this.repos.findForeignKeyById(fkId);
                ReposKeyConstraintColumnDataObject consColDO =
                        fk.getKeyConstraintColumns().get(0);
                MrmPackage dispPackage = this.findDisplayPackge(hmPackages);
                if (dispPackage != null) {
                    // A warning is raised for each SEARCH column whose display-package column
                    // descends from the key constraint column, so the row-id key column is
                    // reported when it is exposed for search.
                    List<MrmColumn> warnCols = searchPkg.hasColumns(dispPackage.findColumnsByParentColumnId(consColDO
                            .getConstraintColumnRowId()));
                    if (!warnCols.isEmpty()) {
                        Object[] msgParams = {
                                profile.getName(),
                                this.getTypeDisplayName(typeRef),
                                sandbox.getName(),
                                HubObject.getNames(warnCols)};
                        new ValidationError(warnId, CHECKLET_ID, msgParams, this.errors);
                    }
                }

            }

        }
    }

    /**
     *
     * Validate the columns exist between the relevant usage types. 
     *
     * @param profile Profile whose packages to check
     * @param sandbox Sandbox whose packages are used
     * @param typeRef Whether related to entity or relationship
     * @param hmPackages List of HmPackages to validate.
     */
    private void validateMrmPackageColumns(HmProfile profile, HmSandbox sandbox, Object typeRef, List hmPackages) {

        // The display package is the first package backing any non-ADD/PUT HM package; the put
        // package is the first backing an ADD or PUT one.
        MrmPackage displayPackage = this.findDisplayPackge(hmPackages);

        MrmPackage putPackage = this.findPutPackge(hmPackages);

        boolean putIsSameAsDisp = false;
        //validate the columns in PUT packages should exist in the display package
        //in case the put pkg is same as display then skip processing
        if (putPackage == displayPackage) {
            putIsSameAsDisp = true;
        } else if (putPackage != null && displayPackage != null) {
            putIsSameAsDisp = putPackage.getRowid().equals(displayPackage.getRowid());
        }

        if (typeRef instanceof HmEntityType) {

            // Both branches require ROWID_OBJECT in the display package and in a separate put
            // package, whether the type is an entity or a relationship.
            if (displayPackage != null) {
                this.validateColumnExistence(profile, sandbox, typeRef, displayPackage, "ROWID_OBJECT");

            }
            if (putPackage != null && !putIsSameAsDisp) {
                this.validateColumnExistence(profile, sandbox, typeRef, putPackage, "ROWID_OBJECT");
            }

        } else {
            if (displayPackage != null) {
                this.validateColumnExistence(profile, sandbox, typeRef, displayPackage, "ROWID_OBJECT");
            }
            if (putPackage != null && !putIsSameAsDisp) {
                this.validateColumnExistence(profile, sandbox, typeRef, putPackage, "ROWID_OBJECT");
                HmRelationshipType type = (HmRelationshipType) typeRef;
            }

        }

        // Every PUT/ADD column missing by name from the display package adds one error, so three
        // missing columns give three errors with the same parameters.
        if (putPackage != null && !putIsSameAsDisp && displayPackage != null) {

            List<MrmColumn> putCols = putPackage.getColumns();
            for (Iterator kkIter = putCols.iterator(); kkIter.hasNext();) {
                MrmColumn kk = (MrmColumn) kkIter.next();
                if (displayPackage.findColumnByName(kk.getName()) == null) {

                    Object[] params = {profile.getName(), this.getTypeDisplayName(typeRef), sandbox.getName()};

                    if (typeRef instanceof HmEntityType) {

                        new ValidationError("SIP-MV-11928", CHECKLET_ID,
                                params, this.errors);
                    } else {
                        new ValidationError("SIP-MV-11929", CHECKLET_ID,
                                params, this.errors);
                    }
                }
            }
        }
    }

    /**
     *
     * Check for null to see it column exists and create appropriate errors
     *
     * @param profile {@link HmProfile} profile to be validated
     * @param sandbox {@link HmSandbox} sandbox to be validated
     * @param typeRef a {@link HmEntityType} or {@link HmRelationshipType}
     * @param pkg Package to check
     * @param colname Column name to check
     */
    private void validateColumnExistence(HmProfile profile, HmSandbox sandbox, Object typeRef, MrmPackage pkg,
            String colname) {

        // Only the column name is matched; the error names the column and package, with codes
        // 11930 for entities and 11931 for relationships.
        if (pkg.findColumnByName(colname) == null) {
            Object[] params = {profile.getName(), this.getTypeDisplayName(typeRef), colname, pkg.getName(),
                    sandbox.getName()};
            if (typeRef instanceof HmEntityType) {
                new ValidationError("SIP-MV-11930", CHECKLET_ID, params, this.errors);
            } else {
                new ValidationError("SIP-MV-11931", CHECKLET_ID, params, this.errors);
            }
        }
    }

    /**
     * 
     * Get the display name of the entity type or relationship type.
     *
     * @param type Whether related to entity type or relationship type
     * @return displayName of the type
     */
    private String getTypeDisplayName(Object type) {
        // A null type, or a type whose underlying type object is null, gives a null display name,
        // which ends up as a null message parameter.
        if (type == null) {
            return null;
        }
        if (type instanceof HmEntityType) {
            ReposHmBoClassDataObject entType = ((HmEntityType) type).getEntityType();
            if (entType == null) {
                return null;
            }
            return entType.getDisplayName();
        } else {
            // Anything that is not an HmEntityType is cast to HmRelationshipType here, so callers
            // may pass only those two kinds.
            ReposHmRelationshipTypeDataObject relType = ((HmRelationshipType) type).getRelationshipType();
            if (relType == null) {
                return null;
            }
            return relType.getDisplayName();
        }
    }

    /**
     *
     * Return true if at least one package is searchable for any of the given types
     *
     *
     * @param profile
     * @param sandbox
     * @param types
     * @return hasSearchablePkg
     */
    private boolean hasSearchablePackage(HmProfile profile, HmSandbox sandbox, List types) {
        // Returns at the first searchable type; an empty type list gives false.
        for (Iterator i = types.iterator(); i.hasNext();) {
            Object type = i.next();
            List hmPackages = findHmPackages(profile, sandbox, type);
            if (this.hasPackageOfType(hmPackages, HmUsageTypePackages.PKG_USG_TYPE_SEARCH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find all packages used by HM packages and ensure there are no filters in the WHERE clause.
     * 
     */
    private void validateFilteredPackges() {
        List<MrmPackage> mrmpackges = new ArrayList<MrmPackage>();

        for (HmPackage hmPkg : this.repos.getHmPackages()) {
            // Only packages tied to an entity type are checked for filters; relationship-only HM
            // packages are skipped.
            if (hmPkg.getEntityTypeRowid() == null) {
                continue;
            }

            MrmPackage pkg = this.getSuperPackage(hmPkg);
            if (pkg != null) {
                // Each backing package is parsed once, however many HM packages share it, so each
                // one gets at most one filter error.
                if (!mrmpackges.contains(pkg)) {
                    mrmpackges.add(pkg);
                }
            }
        }

        for (MrmPackage pkg : mrmpackges) {
            MrmQuery query = this.repos.findQueryById(pkg.getQueryId());

            SelectStatementConstruct selectStatementConstruct = new SelectStatementConstruct();
            // A package's SQL is parsed for a WHERE clause; a null or empty clause passes.
            selectStatementConstruct.constructFromSqlStatement(query.getSqlString());

            List where = selectStatementConstruct.getWhereClause();
            //where clause is prohibited in packages used by HM profile.
            if (where != null && !where.isEmpty()) {
                new ValidationError("SIP-MV-11903", CHECKLET_ID, new Object[] {pkg.getName()}, this.errors);
            }
        }
    }

    /**
     * Find TABLE used by the specified HM package or VIEW superseding {@link MrmPackage}
     * 
     * @param hmpkg HM package object
     * @return TABLE or VIEW if found
     */
    private MrmPackage getSuperPackage(HmPackage hmpkg) {
        List columns = hmpkg.getPackageColumns();

        // The backing package is found from the first column only, so all columns of an HM package
        // are assumed to come from the same table or view; an HM package with no columns has none.
        if (columns.size() == 0) {
            return null;
        }

        HmColumnPackage hmColumn = (HmColumnPackage) columns.get(0);

        MrmColumn column = this.repos.findColumnById(hmColumn.getColumnRowid());

        MrmTable table = this.repos.findTableById(column.getTableId());

        // A plain table that is not an MrmPackage gives null and is then ignored by the filter,
        // display and put lookups.
        if (!(table instanceof MrmPackage)) {
            return null;
        }

        return (MrmPackage) table;
    }

    /**
     * Find TABLE or VIEW superseding {@link MrmPackage} used by the given HM packages.
     * 
     * The logic is the retrieve the super package for any HmPackage, other than ADD or PUT one.
     *
     * @param hmPackages List of HmPackage objects
     * @return super package if found
     */

    private MrmPackage findDisplayPackge(List hmPackages) {
        String typeAddRowid = HmUsageTypePackages.PKG_USG_TYPE_ADD.getUsageTypeRowid();
        String typePutRowid = HmUsageTypePackages.PKG_USG_TYPE_PUT.getUsageTypeRowid();

        MrmPackage superPkg;
        for (Iterator i = hmPackages.iterator(); i.hasNext();) {
            HmPackage hmpkg = (HmPackage) i.next();
            // ADD and PUT packages are left out so the display package shows what is read rather
            // than what is written.
            if (!hmpkg.getRowidHmPkgUsageType().equals(typeAddRowid)
                    && !hmpkg.getRowidHmPkgUsageType().equals(typePutRowid)) {
                superPkg = this.getSuperPackage(hmpkg);
                if (superPkg != null) {
                    return superPkg;
                }
            }
        }
        return null;
    }

    /**
     *
     * Find an ADD or PUT TABLE or VIEW superseding {@link MrmPackage} used by the given HM packages.
     *
     *
     * @param hmPackages
     * @return put package found.
     */

    private MrmPackage findPutPackge(List<HmPackage> hmPackages) {
        String typeAddRowid = HmUsageTypePackages.PKG_USG_TYPE_ADD.getUsageTypeRowid();
        String typePutRowid = HmUsageTypePackages.PKG_USG_TYPE_PUT.getUsageTypeRowid();

        MrmPackage superPkg;
        for (HmPackage hmpkg : hmPackages) {
            // Within each HM package ADD is tried before PUT, but list order decides overall, so
            // an earlier PUT package wins over a later ADD one.
            if (hmpkg.getRowidHmPkgUsageType().equals(typeAddRowid)) {
                superPkg = this.getSuperPackage(hmpkg);
                if (superPkg != null) {
                    return superPkg;
                }
            }
            if (hmpkg.getRowidHmPkgUsageType().equals(typePutRowid)) {
                superPkg = this.getSuperPackage(hmpkg);
                if (superPkg != null) {
                    return superPkg;
                }
            }
        }
        return null;
    }

    /**
     * Validate the columns of the COMMON package configured for every entity type or relationship type configured
     * for the specified parameters are the same.
     *
     * @param profile Profile to check
     * @param sandbox sandbox to check
     * @param entityType Whether related to entity or relationship type.
     */
    private void validateCommonPackages(HmProfile profile, HmSandbox sandbox, boolean entityType) {
        List<HmPackage> commonPackages = new ArrayList<HmPackage>();

        String typeCommonRowid = HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid();

        for (Iterator i = this.repos.getHmPackages().iterator(); i.hasNext();) {
            HmPackage pkg = (HmPackage) i.next();

            if (!pkg.getRowidHmProfile().equals(profile.getRowid())) {
                continue;
            }

            if (!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
                continue;
            }

            if (!typeCommonRowid.equals(pkg.getRowidHmPkgUsageType())) {
                continue;
            }

            if (entityType) {
                if (pkg.getEntityTypeRowid() == null) {
                    continue;
                }
            } else {
                if (pkg.getRelationshipTypeRowid() == null) {
                    continue;
                }
            }
            commonPackages.add(pkg);
        }

        // Every COMMON package is compared with the first, so with N mismatching packages N-1
        // errors are raised, and zero or one package raises none.
        String[] firstColumnNameArray = null;
        for (HmPackage pkg : commonPackages) {
            List columns = pkg.getPackageColumns();
            String[] columnNameArray = this.toNameArray(columns);

            if (firstColumnNameArray == null) {
                firstColumnNameArray = columnNameArray;
            } else {
                // Column names are compared in order, so the same columns in a different order
                // still count as a mismatch.
                if (!Arrays.equals(firstColumnNameArray, columnNameArray)) {
                    if (entityType) {
                        new ValidationError("SIP-MV-11901", CHECKLET_ID, new Object[] {profile.getName(),
                                sandbox.getName()}, this.errors);
                    } else {
                        new ValidationError("SIP-MV-11902", CHECKLET_ID, new Object[] {profile.getName(),
                                sandbox.getName()}, this.errors);
                    }
                }
            }
        }
    }

    /**
     *
     * Check to make sure at least on relationship type or related entity types are configured to be searchable.
     *
     *
     * @param profile
     * @param sandbox
     * @param entityTypes {@link HmEntityType} to be validated
     * @param relTypes {@link HmRelationshipType} to be validated
     */
    private void validateSearch(HmProfile profile, HmSandbox sandbox, List entityTypes, List relTypes) {
        // at least one HM relationship type or an HM related entity type must
        // be configured to be searchable
        boolean entityTypesSearchable = this.hasSearchablePackage(profile, sandbox, entityTypes);
        boolean relTypeSearchable = this.hasSearchablePackage(profile, sandbox, relTypes);

        // Searchability is checked over the types in each group; an empty group counts as not
        // searchable, so a profile with only entity types still reports 11905.
        if (!entityTypesSearchable && !relTypeSearchable) {
            new ValidationError("SIP-MV-11906", CHECKLET_ID, new Object[] {profile.getName(), sandbox.getName()},
                    this.errors);
        } else if (!entityTypesSearchable) {
            new ValidationError("SIP-MV-11904", CHECKLET_ID, new Object[] {profile.getName(), sandbox.getName()},
                    this.errors);
        } else if (!relTypeSearchable) {
            new ValidationError("SIP-MV-11905", CHECKLET_ID, new Object[] {profile.getName(), sandbox.getName()},
                    this.errors);
        }
    }

    /**
     * 
     * Whether the package is one of the given package usage type
     *
     * @param hmPackages List of HMPackage objects
     * @param pkgType Package usage type
     * @return hasPackage
     */
    private boolean hasPackageOfType(List hmPackages, HmUsageTypePackages.PackageUsageType pkgType) {
        return this.getPackageOfType(hmPackages, pkgType) != null;
    }

    /**
     *
     *  Retrieve the HMPackage object for the given package usage type.
     *
     * @param hmPackages List of HmPackage objects
     * @param pkgType Package usage type
     * @return HM package
     */
    private HmPackage getPackageOfType(List hmPackages, HmUsageTypePackages.PackageUsageType pkgType) {
        for (Iterator i = hmPackages.iterator(); i.hasNext();) {
            HmPackage pkg = (HmPackage) i.next();

            // The first package whose usage-type row id matches is returned; later duplicates of
            // the same usage type are ignored.
            if (pkg.getRowidHmPkgUsageType().equals(pkgType.getUsageTypeRowid())) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * 
     * List of string names representing the {@link MrmColumn} names within a package
     *
     * @param columns Package columns
     * @return list of column names for the package
     */
    private String[] toNameArray(List columns) {
        // Names are looked up through the column row ids, keeping package column order; an unknown
        // row id would make the lookup result null.
        String[] rowids = new String[columns.size()];
        for (int i = 0; i < rowids.length; i++) {
            HmColumnPackage col = (HmColumnPackage) columns.get(i);

            String id = col.getColumnRowid();

            MrmColumn mrmcol = this.repos.findColumnById(id);
            rowids[i] = mrmcol.getName();
        }
        return rowids;
    }

    /**
     * 
     * Find the list of relationship types
     *
     * @param profile {@link HmProfile} profile
     * @param sandbox {@link HmSandbox} sandbox
     * @return A list of relationship types for that combination
     */
    private List<HmRelationshipType> findRelationshipTypes(HmProfile profile, HmSandbox sandbox) {
        // The map drops duplicate type ids so each type appears once however many packages point
        // to it; HashMap iteration order sets the order in which types are validated and reported.
        Map<String, HmRelationshipType> map = new HashMap<String, HmRelationshipType>(); // rel. type rowid => rel.
        // type object

        for (HmPackage pkg : this.repos.getHmPackages()) {
            if (!pkg.getRowidHmProfile().equals(profile.getRowid())) {
                continue;
            }

            if (!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
                continue;
            }

            String relTypeId = pkg.getRelationshipTypeRowid();
            if (relTypeId == null) {
                continue;
            }

            if (!map.containsKey(relTypeId)) {
                HmRelationshipType relType = this.repos.findHmRelationshipTypeById(relTypeId);
                map.put(relTypeId, relType);
            }
        }

        return new ArrayList<HmRelationshipType>(map.values());
    }

    /**
     * 
     * Find the list of entity types
     *
     * @param profile
     * @param sandbox
     * @return list of entity types for that combination
     */
    private List<HmEntityType> findEntityTypes(HmProfile profile, HmSandbox sandbox) {
        Map<String, HmEntityType> map = new HashMap<String, HmEntityType>(); // entity type rowid => entity type object

        for (HmPackage pkg : this.repos.getHmPackages()) {
            if (!pkg.getRowidHmProfile().equals(profile.getRowid())) {
                continue;
            }

            if (!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
                continue;
            }

            String entityTypeId = pkg.getEntityTypeRowid();
            if (entityTypeId == null) {
                continue;
            }

            if (!map.containsKey(entityTypeId)) {
                HmEntityType entityType = this.repos.findHmEntityTypeById(entityTypeId);
                map.put(entityTypeId, entityType);
            }
        }

        return new ArrayList<HmEntityType>(map.values());
    }

    /**
     * 
     * Find {@link HmPackage}s associated with the profile/sandbox models
     *
     * @param profile
     * @param sandbox
     * @param typeRef Whether related to HmEntityType or HmRelationshipType
     * @return list of {@link HmPackage} associated with the models
     */
    private List<HmPackage> findHmPackages(HmProfile profile, HmSandbox sandbox, Object typeRef) {
        List<HmPackage> hmPackages = new ArrayList<HmPackage>();

        for (Iterator i = this.repos.getHmPackages().iterator(); i.hasNext();) {
            HmPackage pkg = (HmPackage) i.next();

            if (!pkg.getRowidHmProfile().equals(profile.getRowid())) {
                continue;
            }

            if (!pkg.getRowidHmSandbox().equals(sandbox.getRowid())) {
                continue;
            }

            // A package counts for an entity type only through its entity type row id, and for a
            // relationship type only through its relationship type row id; any other object gives
            // an empty list.
            if (typeRef instanceof HmEntityType) {
                String entityTypeId = pkg.getEntityTypeRowid();
                if (entityTypeId == null) {
                    continue;
                }

                HmEntityType entityType = (HmEntityType) typeRef;

                if (entityTypeId.equals(entityType.getRowid())) {
                    hmPackages.add(pkg);
                }
            } else if (typeRef instanceof HmRelationshipType) {
                String relTypeId = pkg.getRelationshipTypeRowid();
                if (relTypeId == null) {
                    continue;
                }

                HmRelationshipType relType = (HmRelationshipType) typeRef;

                if (relTypeId.equals(relType.getRowid())) {
                    hmPackages.add(pkg);
                }
            }
        }
        return hmPackages;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.api.validation.Checklet#getCheckSubType()
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_HIERARCHY_MANAGER_CHECKLETS;
    }

}
