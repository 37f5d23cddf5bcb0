/*
 * Represents one named DB resource bundle that belongs to a DbBundleConfig and owns a list of
 * DbBundleMapping children. The bean list and the JAXB element's mapping list are kept in step by
 * setDataObject and the add and remove methods. Each child gets this bundle as parent, which its
 * global UID requires. The hub object reference is a name resolved through the repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.cs.jaxb.bundle.DbBundleElement;
import com.valmeto.mdm.cs.jaxb.bundle.DbBundleMappingElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DbBundle extends XmlObject<DbBundleElement, DbBundleConfig> {


    private static final long serialVersionUID = -7474495828985816554L;
    
    /**
     * Bean-side mirror of the element's mapping list. getDbBundleMappings returns it live, so
     * direct edits skip the element sync.
     */
    private List<DbBundleMapping> dbBundleMappings = new ArrayList<>();


    public DbBundle() {
        this(new DbBundleElement());
    }

    public DbBundle(DbBundleElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);

        // Appends "DB Bundles" and the trimmed name (null becomes "") to the parent config's UID.
        return HubObject.appendGlobalUid(parentUid, "DB Bundles", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DB_BUNDLE;
    }

    @Override
    public String getName() {
        return this.getDataObject().getName();
    }


    public String getHubObject() {
        return this.getDataObject().getHubObject();
    }

    public MrmBaseObject findHubObject(MrmRepository repository) {
        // Resolves the stored hub object name against the repository's base objects.
        return repository.findBaseObjectByName(this.getDataObject().getHubObject());
    }

    @Override
    public void setDataObject(DbBundleElement dataObject) {
        super.setDataObject(dataObject);

        // Each mapping element of the given element is wrapped and added to the bean list.
        List<DbBundleMappingElement> mappingElements = dataObject.getMapping();

        for (DbBundleMappingElement mappingElement : mappingElements) {
            dbBundleMappings.add(createDbBundle(mappingElement));
        }
    }

    private DbBundleMapping createDbBundle(DbBundleMappingElement dbBundleMappingElement) {
        // The parent is set before the element so the child is fully linked when it holds data.
        DbBundleMapping mapping = new DbBundleMapping();
        mapping.setParent(this);
        mapping.setDataObject(dbBundleMappingElement);
        return mapping;
    }


    public void addDbBundleMapping(DbBundleMapping dbBundleMapping) {
        // ArrayList.add always returns true, so every call links the child and appends its
        // element.
        if (dbBundleMappings.add(dbBundleMapping)) {
            dbBundleMapping.setParent(this);
            getDataObject().getMapping().add(dbBundleMapping.getDataObject());
        }
    }

    public void removeDbBundleMapping(DbBundleMapping dbBundleMapping) {
        // List removal matches by DbBundleMapping.equals, which compares the name and four column
        // values, not identity.
        if (this.dbBundleMappings.remove(dbBundleMapping)) {
            dbBundleMapping.setParent(null);
            getDataObject().getMapping().remove(dbBundleMapping.getDataObject());
        }
    }
    

    /**
     * Reflects the bean mapping list, not the element's list.
     */
    public boolean isEmpty() {
        return this.dbBundleMappings.isEmpty();
    }

    public List<DbBundleMapping> getDbBundleMappings() {
        return dbBundleMappings;
    }
}
