/*
 * Wraps a hierarchy package record together with the list of column entries that belong to it. The
 * record's type indicator decides the package kind: value 1 hangs it off an entity type, and any
 * other value hangs it off a relationship type. Both the global UID and the object name are
 * assembled by looking up the usage type, profile, sandbox and that type through the repository.
 * The column list resolves names through the repository, and attach (also called by the
 * repository-taking constructor) hands the repository to that list. Column helpers match package
 * columns against repository columns by rowid or by name, and getParentPackage walks from the
 * first column to its owning package.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Hierarchy Package - bean representation
 */
public class HmPackage extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposHmPackageDataObject hmPackage;

    /**
     * The adapter turns on name indexing. It takes each entry's name from the repository column
     * found by the entry's column rowid, so a rowid with no repository column makes getName throw
     * NullPointerException.
     */
    private RepositoryList<HmColumnPackage> packageColumns = new RepositoryList<HmColumnPackage>(this,
            new RepositoryList.Adapter<HmColumnPackage>() {
        @Override
        public boolean indexName() {
            return true;
        }

        @Override
        public String getName(final HmColumnPackage col, final MrmRepository repos) {
            MrmColumn mrmColumn = repos.findColumnById(col.getColumnRowid());
            return mrmColumn.getName();
        }
    });

    public HmPackage() {
        super();
    }

    public HmPackage(final MrmRepository repository) {
        super();
        // Attaches the column list straight away so that it can resolve column names through this
        // repository.
        attach(repository);
    }

    public ReposHmPackageDataObject getHmPackage() {
        return this.hmPackage;
    }

    public void setHmPackage(ReposHmPackageDataObject hmPackage) {
        this.hmPackage = hmPackage;
    }

    public DataObject getDataObject() {
        return this.hmPackage;
    }

    public void setDataObject(final DataObject hmPackage) {
        this.hmPackage = (ReposHmPackageDataObject) hmPackage;
    }

    public String getRowid() {
        // Trims without a null check, so a package record must carry a rowid; getName depends on
        // this as well.
        return this.hmPackage.getRowid().trim();
    }

    public String getEntityTypeRowid() {
        final String rowid = this.hmPackage.getRowidBoClass();
        // A null rowid is returned as null; any other value is trimmed.
        return rowid == null ? null : rowid.trim();
    }

    public String getRelationshipTypeRowid() {
        final String rowid = this.hmPackage.getRowidRelationshipType();
        return rowid == null ? null : rowid.trim();
    }

    public String getRowidHmPkgUsageType() {
        return this.hmPackage.getRowidHmPkgUsageType().trim();
    }

    /**
     * Get the rowidHmProfile
     */
    public String getRowidHmProfile() {
        return this.hmPackage.getRowidHmProfile().trim();
    }

    public String getRowidHmSandbox() {
        return this.hmPackage.getRowidHmSandbox().trim();
    }

    public List<HmColumnPackage> getPackageColumns() {
        return this.packageColumns;
    }

    // //////////////////////////////////////////////////////////////////////
    // QuanotroObjectProvider and GlobalUidProvider support
    // //////////////////////////////////////////////////////////////////////

    @Override
    public String getName() {
        // Uses the trimmed rowid as the name, which is why getQuanotroObjectName is overridden
        // below to give a readable one.
        return getRowid();
    }

    @Override
    public String[] getGlobalUid(final MrmRepository repository) {
        ReposHmPackageUsageTypeDataObject hmPackageUsageType = repository
                .findHmPackageUsageTypeById(getRowidHmPkgUsageType());
        HmProfile hmProfile = repository.findHmProfileById(getRowidHmProfile());
        repository.findHmSandboxById(getRowidHmSandbox());
        // entRel and typeCode fill positions 3 and 4 of the path. For example, profile P, entity
        // type C and usage type U give Hierarchies / Profiles / P / Entity Types / C / Packages /
        // U.
        String entRel = null;
        String typeCode = null;

        // if entity package
        if (this.hmPackage.getTypeIndicator().intValue() == 1) {
            HmEntityType hmEntityType = repository.findHmEntityTypeById(getEntityTypeRowid());
            entRel = "Entity Types";
            typeCode = hmEntityType.getCode();
        }

        // if relationship package
        else {
            // If the repository cannot resolve the relationship type rowid, the whole UID becomes
            // null, and getParentQuanotroObjectUid returns null when it sees that.
            HmRelationshipType hmRelationshipType = repository.findHmRelationshipTypeById(getRelationshipTypeRowid());
            if (hmRelationshipType == null) {
                // ignore relationship with no relationship type
                return null;
            }
            else {
                entRel = "Relationship Types";
                typeCode = hmRelationshipType.getCode();
            }
        }

        // Seven elements, with the profile name at index 2; getParentQuanotroObjectUid relies on
        // that position.
        return new String[] { "Hierarchies", "Profiles", hmProfile.getName(), entRel, typeCode, "Packages",
                hmPackageUsageType.getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.HM_PACKAGE;
    }

    @Override
    public String getQuanotroObjectName(final MrmRepository repository) {
        final ReposHmPackageUsageTypeDataObject hmPackageUsageType = repository
                .findHmPackageUsageTypeById(this.getRowidHmPkgUsageType());
        final HmProfile hmProfile = repository.findHmProfileById(this.getRowidHmProfile());
        final HmSandbox hmSandbox = repository.findHmSandboxById(this.getRowidHmSandbox());
        String entRel = null;
        String typeCode = null;

        // if entity package
        if (this.hmPackage.getTypeIndicator().intValue() == 1) {
            final HmEntityType hmEntityType = repository.findHmEntityTypeById(getEntityTypeRowid());
            entRel = "Entity";
            typeCode = hmEntityType.getCode();
        }

        // if relationship package
        else {
            final HmRelationshipType hmRelationshipType = repository
                    .findHmRelationshipTypeById(getRelationshipTypeRowid());
            if (hmRelationshipType == null) {
                // ignore relationship with no relationship type
                return null;
            }
            entRel = "Relationship";
            typeCode = hmRelationshipType.getCode();
        }

        // The name has five parts in this order: profile, sandbox, Entity or Relationship, type
        // code, usage type name. Unlike getGlobalUid, it includes the sandbox name and uses the
        // shorter labels Entity and Relationship.
        return QuanotroObjectType.makeQuanotroObjectName(new String[] { hmProfile.getProfile().getName(),
                hmSandbox.getSandbox().getName(), entRel, typeCode, hmPackageUsageType.getName() });
    }

    @Override
    public String getParentQuanotroObjectUid(final MrmRepository repository) {
        String[] globalUid = getGlobalUid(repository);
        if (globalUid == null) {
            return null;
        }
        // Looks up the ancestor four levels above the seven-part UID and casts it to HmProfile.
        // The cast throws ClassCastException if GlobalUidUtil returns any other bean.
        HmProfile profile = (HmProfile) GlobalUidUtil.getObject(repository, GlobalUidUtil
                .getAncestor(globalUid, 4));
        return profile.getQuanotroObjectUid(repository);
    }

    /**
     * Returns the entries of columns whose trimmed rowid matches a package column's trimmed rowid,
     * keeping the input order and any duplicates; a null list yields an empty list. For example,
     * package columns A and B with input [B, C, B] give [B, B]. Elements of the raw list must be
     * MrmColumn.
     */
    public List<MrmColumn> hasColumns(final List columns) {
        final List<MrmColumn> result = new ArrayList<MrmColumn>();

        if (columns != null) {
            // A set of package-column rowids makes each membership check constant time, instead of
            // scanning the package columns for every input column.
            final Set<String> hmPkgColIds = new HashSet<String>();
            for (int index = 0; index < this.packageColumns.size(); index++) {
                final HmColumnPackage col = this.packageColumns.get(index);
                hmPkgColIds.add(col.getColumnRowid().trim());
            }

            for (Iterator colIt = columns.iterator(); colIt.hasNext();) {
                MrmColumn col = (MrmColumn) colIt.next();
                if (hmPkgColIds.contains(col.getRowid().trim())) {
                    result.add(col);
                }
            }
        }

        return result;
    }

    /**
     * Return the column based on column rowid
     */
    public HmColumnPackage findHmColumnPackageByColumnId(String rowidColumn) {
        // Trims with a null-safe call before delegating, so padded ids still match.
        rowidColumn = StringUtils.trim(rowidColumn);
        return this.packageColumns.findById(rowidColumn);
    }

    /**
     * Return the column based on columnName
     */
    public HmColumnPackage findHmColumnPackageByColumnName(String name) {
        name = StringUtils.trim(name);
        return this.packageColumns.findByName(name);
    }

    @Override
    public Collection getChildObjects() {
        return this.packageColumns;
    }

    /**
     * Get the parent package from the underlying HM Columns
     */
    public MrmPackage getParentPackage(final MrmRepository repository) {

        MrmColumn col;
        final int n = this.packageColumns.size();
        if (n > 0) {
            String rowidPackage;
            MrmPackage mrmPackage;

            // Only the first column is examined, so the result is the package owning that column's
            // table. With no columns, or with a first column the repository cannot find, the
            // method returns null.
            final HmColumnPackage hmCol = packageColumns.get(0);
            col = repository.findColumnById(hmCol.getColumnRowid());
            if (col != null) {
                rowidPackage = col.getColumn().getOwningTableRowId().trim();
                mrmPackage = repository.findPackageById(rowidPackage);
                return mrmPackage;
            }
        }
        return null;
    }

    /**
     * Return a HM Column Package Object that is in the MRM Package
     */
    public HmColumnPackage findHmColumnPackageByName(final MrmRepository repos, final String name) {
        // Linear scan that resolves each entry through the repository. Entries whose column cannot
        // be found are skipped, and the first match wins.
        for (final HmColumnPackage column : this.packageColumns) {
            final MrmColumn col = repos.findColumnById(column.getColumnRowid());
            if (col != null && UberUtil.safeEqual(col.getName(), name)) {
                return column;
            }
        }
        return null;
    }

    @Override
    protected void attach(final MrmRepository repos) {
        // Passes the repository on to the column list; detach below mirrors this on the list.
        this.packageColumns.attach(repos);
    }

    @Override
    protected void detach() {
        this.packageColumns.detach();
    }
}
