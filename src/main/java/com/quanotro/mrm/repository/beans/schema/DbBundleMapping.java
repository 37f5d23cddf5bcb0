/*
 * Wraps one bundle mapping element that names a key, country, language and value column. Equality
 * and hashing are value-based over the name and those four columns, all read live from the
 * element. The global UID extends the owning DbBundle's UID, so a parent must be set first.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.google.common.collect.ImmutableSet;
import com.valmeto.mdm.cs.jaxb.bundle.DbBundleMappingElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DbBundleMapping extends XmlObject<DbBundleMappingElement, DbBundle> {

    private static final long serialVersionUID = -3532132022503587238L;

    public DbBundleMapping() {
        this(new DbBundleMappingElement());
    }

    public DbBundleMapping(DbBundleMappingElement dataObject) {
        super(dataObject);
    }

    @Override
    public int hashCode() {
        // Computed from the live element, so changing the element while this object sits in a
        // hash-based collection moves its hash. It agrees with equals field by field.
        return Objects.hash(getName(), getKeyColumn(), getCountryColumn(), getLanguageColumn(), getValueColumn());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so subclasses never equal this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DbBundleMapping that = (DbBundleMapping) o;
        return Objects.equals(getName(), that.getName()) &&
                Objects.equals(getKeyColumn(), that.getKeyColumn()) &&
                Objects.equals(getCountryColumn(), that.getCountryColumn()) &&
                Objects.equals(getLanguageColumn(), that.getLanguageColumn()) &&
                Objects.equals(getValueColumn(), that.getValueColumn());
    }

    @Override
    public String getName() {
        return this.getDataObject().getName();
    }

    public String getKeyColumn() {
        return this.getDataObject().getKeyColumn();
    }

    public String getCountryColumn() {
        return this.getDataObject().getCountryColumn();
    }

    public String getLanguageColumn() {
        return this.getDataObject().getLanguageColumn();
    }

    public String getValueColumn() {
        return this.getDataObject().getValueColumn();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // Appends "DB Bundle Mappings" and the trimmed name (null becomes "") to the bundle's UID.
        return HubObject.appendGlobalUid(parentUid, "DB Bundle Mappings", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DB_BUNDLE_MAPPING;
    }

    public Set<String> getSupportedColumns() {
        // Guava's ImmutableSet.of rejects nulls, so all four columns must be set. Equal names
        // collapse: key and value both "COL" give three entries.
        return ImmutableSet.of(getKeyColumn(), getCountryColumn(), getLanguageColumn(), getValueColumn());
    }

}
