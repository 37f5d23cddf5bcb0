/*
 * Wraps a COSimple and builds its hub object wrapper and field list once, in the constructor. Each
 * field's system and putable flags come from metadata held in a server-side cache keyed by field
 * UID, so the repository is asked only on a cache miss. Labels, the full name and the XML type are
 * computed on each call.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.ServerCache;
import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;
import com.valmeto.mdm.cs.util.CacheHelper;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.xml.namespace.QName;

public class SimpleImpl<T extends COSimple<?, ?>> implements Simple {
    private MrmRepository mrmRepository;
    private T delegate;

    private HubObject hubObject;
    private Collection<Field> fields;

    public SimpleImpl(T delegate, MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        this.delegate = delegate;

        hubObject = new HubObjectImpl(delegate.getHubObject(), mrmRepository);
        // The field list covers both configured and system fields, in the order the delegate
        // supplies them.
        fields = convert(delegate.getCoAndSystemFields());
    }

    protected MrmRepository getMrmRepository() {
        return mrmRepository;
    }

    public T getDelegate() {
        return delegate;
    }

    @Override
    public BENode toBeNode() {
        // The delegate itself is returned as the BENode.
        return delegate;
    }


    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public HubObject getHubObject() {
        return hubObject;
    }

    @Override
    public Collection<Field> getFields() {
        return fields;
    }

    @Override
    public Label getLabel(Locale locale) {
        // A new label and localization helper are built on every call; nothing is kept per locale.
        return new LabelImpl<>(locale, getDelegate(), new LocalizationHelper(locale, mrmRepository));
    }

    private Collection<Field> convert(Iterable<COField> coFields) {
        Collection<Field> fields = new ArrayList<>();
        for (COField coField : coFields) {
            final String UID = coField.getQuanotroObjectUid(mrmRepository);
            // The cache key is the field UID's UTF-8 bytes, scoped to the repository's database
            // id, so the same UID in another database gets its own entry.
            BEFieldMeta fieldMetadata = new CacheHelper<BEFieldMeta>(ServerCache.CacheType.BES_METADATA, CacheHelper.ComponentName.BE_FIELD_META, mrmRepository.getReposSettings().getDatabaseId())
                    .computeIfAbsent(UID.getBytes(StandardCharsets.UTF_8), () -> getFieldMetadata(coField));

            // Only the system and putable flags are taken from the metadata.
            fields.add(new FieldImpl(coField, fieldMetadata.isSystem(), fieldMetadata.isPutable()));
        }
        return fields;
    }

    private BEFieldMeta getFieldMetadata(COField coField) {
        return coField.getMetadata(mrmRepository);
    }

    @Override
    public String getFullName() {
        // Pipes in the object name become dots, so a|b gives a.b. getXmlType uses this same string
        // as its local part.
        return delegate.getQuanotroObjectName(mrmRepository).replace('|', '.');
    }

    @Override
    public QName getXmlType() {
        return new QName("urn:co-ors.informatica.mdm", getFullName());
    }

}
