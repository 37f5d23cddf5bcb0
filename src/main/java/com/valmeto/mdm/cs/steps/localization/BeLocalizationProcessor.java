/*
 * Localizes the label fields of lookup objects nested in business entities. traverseBe walks each
 * entity tree. For each contained lookup whose type has a db bundle mapping and whose schema node
 * resolves to a COReference, it registers the lookup's code with the ValuesManager and files the
 * object in the lookups table under its LookupInfo, mapping and code. localizeLookups then asks
 * the manager for each filed object's translation and overwrites its label field in place. The
 * list overload with id and label names localizes flat lookup lists directly instead.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.LookupInfoFactory;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.Validate;

public class BeLocalizationProcessor {

    // Table={LookupInfo, DbBundleMapping, {lookup_code, lookups}}
    private final Table<LookupInfo, DbBundleMapping, Map<Object, List<DataObject>>> lookups = HashBasedTable.create();

    private final StepContext stepContext;

    /**
     * Per type-name cache of the first DbBundleMapping found; only hits are stored, so names
     * without a mapping go back to the repository on every call.
     */
    private Map<String, DbBundleMapping> mappings = new HashMap<>();
    private LookupInfoFactory lookupInfoFactory;
    /**
     * Built in the constructor with the step's locale; setBufferedValuesManager replaces it, so it
     * must be called before any process call for the replacement to hold the registered codes.
     */
    private ValuesManager bufferedValuesManager;

    public BeLocalizationProcessor(StepContext stepContext) {
        this.stepContext = stepContext;
        bufferedValuesManager = new BufferedValuesManager(stepContext.getLocale(), new DefaultLocalizedValuesProvider(stepContext));
        this.lookupInfoFactory = new LookupInfoFactory(getMrmRepository());
    }

    void setBufferedValuesManager(ValuesManager bufferedValuesManager) {
        this.bufferedValuesManager = bufferedValuesManager;
    }

    /**
     * Traverses every entity before calling localizeLookups once, so codes from all entities are
     * registered with the manager before its first read. Returns the same objects, mutated in
     * place, in input order; null elements come back as null.
     */
    public List<DataObject> process(Collection<DataObject> bes) throws StepException {
        if (bes == null || bes.isEmpty()) {
            return Collections.emptyList();
        }
        final List<DataObject> response = new ArrayList<>(bes.size());
        for (DataObject be : bes) {
            response.add(process(be, false));
        }
        localizeLookups();
        return response;
    }

    /**
     * Traverses and localizes at once, so each call reads translations right after its own
     * traversal.
     */
    public DataObject process(DataObject be) throws StepException {
        return process(be, true);
    }

    private DataObject process(DataObject be, boolean processLocalization) throws StepException {
        if (be == null) {
            return be;
        }
        traverseBe(be);
        if (processLocalization) {
            localizeLookups();
        }
        return be;
    }

    /**
     * Localizes a flat list: the id field holds the code and the label field receives the
     * translation. The mapping is chosen from the first element's type and applied to every
     * element. Codes are deduplicated into a set and loaded in one direct call that skips the
     * manager's buffer. Elements without a translation keep their label, and all elements are
     * mutated in place.
     */
    public List<DataObject> process(List<DataObject> lookups, String idName, String labelName) throws StepException {
        if (lookups == null || lookups.isEmpty()) {
            return Collections.emptyList();
        }
        // Validate.notEmpty throws IllegalArgumentException when either name is null or empty.
        Validate.notEmpty(idName);
        Validate.notEmpty(labelName);
        // With the same field for code and label, writing the translation would overwrite the
        // code, so the list is returned untouched.
        if (idName.equals(labelName)) {
            return lookups;
        }
        final Type type = lookups.iterator().next().getType();
        final String name = CoSdoTypeHelper.getCoElementFullName(type);
        final Optional<DbBundleMapping> mapping = getDbBundleMapping(name);
        if (!mapping.isPresent()) {
            return lookups;
        }
        final List<DataObject> localizedLookups = new ArrayList<>();
        final Set<Object> codes = new HashSet<>();
        for (DataObject lookup : lookups) {
            codes.add(lookup.get(idName));
        }
        final Map<Object, String> valuesByCodes = bufferedValuesManager.getLocalizedValues(mapping.get(), codes);
        for (DataObject lookup : lookups) {
            final String localizedValue = valuesByCodes.get(lookup.get(idName));
            if (localizedValue != null) {
                lookup.setString(labelName, localizedValue);
            }
            localizedLookups.add(lookup);
        }
        return localizedLookups;
    }

    /**
     * Only the first mapping of a bundle is used; a bundle whose mapping list is empty yields
     * empty and is not cached.
     */
    private Optional<DbBundleMapping> getDbBundleMapping(String beName) {
        DbBundleMapping mapping = mappings.get(beName);
        if (mapping != null) {
            return Optional.of(mapping);
        }
        final DbBundleConfig dbBundleConfig = getMrmRepository().getDbBundleConfig();
        if (dbBundleConfig == null) {
            return Optional.empty();
        }
        final Optional<DbBundle> dbBundle = dbBundleConfig.findDbBundle(beName);
        if (!dbBundle.isPresent()) {
            return Optional.empty();
        }
        final DbBundle bundle = dbBundle.get();
        if (bundle.isEmpty()) {
            return Optional.empty();
        }
        final List<DbBundleMapping> dbBundleMappings = bundle.getDbBundleMappings();
        if (!dbBundleMappings.isEmpty()) {
            mapping = dbBundleMappings.get(0);
            mappings.put(beName, mapping);
        }
        return Optional.ofNullable(mapping);
    }

    private MrmRepository getMrmRepository() {
        return stepContext.getMrmRepository();
    }

    private boolean isLookup(DataObject be) throws StepException {
        return CoSdoTypeHelper.isLookUp(getMrmRepository().getCOConfig(), be);
    }

    private void traverseBe(DataObject be) throws StepException {
        if (be == null) {
            return;
        }
        // Pager wrappers are not localized themselves; only their item list is walked.
        if (CoSdoTypeHelper.isPagerType(be.getType())) {
            for (DataObject item : (List<DataObject>) be.getList(CoSdoTypeHelper.getItemsProperty(be.getType()))) {
                traverseBe(item);
            }
        } else {
            // A lookup counts only when it has a containment property, so a lookup passed in as
            // the root object is not localized itself, though its children are still visited.
            if (be.getContainmentProperty() != null && isLookup(be)) {
                prepareForLocalization(be);
            }
            // Only properties of data-object type are descended into; a null single-valued child
            // returns at the null check above.
            for (final Property property : (List<Property>) be.getInstanceProperties()) {
                if (!property.getType().isDataType()) {
                    if (property.isMany()) {
                        for (DataObject child : (List<DataObject>) be.getList(property)) {
                            traverseBe(child);
                        }
                    } else {
                        traverseBe(be.getDataObject(property));
                    }
                }
            }
        }
    }

    private void prepareForLocalization(DataObject lookup) throws StepException {
        final String name = CoSdoTypeHelper.getCoElementFullName(lookup.getType());
        final Optional<DbBundleMapping> mapping = getDbBundleMapping(name);
        if (!mapping.isPresent()) {
            return;
        }
        // Resolves the schema node from the object's type path with wrappers removed; a ViewField
        // is mapped to the CO item it stands for, and any node that is not a COReference leaves
        // the object unlocalized.
        XmlObject<?, ?> node = COUtil.findBE(getMrmRepository(), CoSdoTypeHelper.getPathAsString(CoSdoTypeHelper.getFullTypePathWithoutWrappers(lookup)));
        if (node instanceof ViewField) {
            node = ViewTransformUtil.findCOItemForViewField(getMrmRepository(), (ViewField) node);
        }
        if (!(node instanceof COReference)) {
            return;
        }
        final COReference<?> coRef = (COReference) node;
        final LookupInfo lookupInfo = lookupInfoFactory.buildLookupInfo(coRef);
        final Object value = lookup.get(lookupInfo.getIdField());
        // The code is registered with the manager now and read back in localizeLookups, while the
        // object is filed under that same code.
        bufferedValuesManager.addKeys(lookupInfo, mapping.get(), Collections.singleton(value));
        prepareLookupForLocalization(lookupInfo, mapping.get(), lookup, value);
    }

    private void prepareLookupForLocalization(final LookupInfo lookupInfo, final DbBundleMapping mapping, final DataObject lookup, final Object value) {
        getCachedLookupsByCode(lookupInfo, mapping, value).add(lookup);
    }

    private List<DataObject> getCachedLookupsByCode(final LookupInfo lookupInfo, final DbBundleMapping mapping, final Object value) {
        // Guava's row view writes through to the table, so the computeIfAbsent calls below create
        // the mapping and code entries inside lookups itself.
        Map<DbBundleMapping, Map<Object, List<DataObject>>> cachedLookupsByCode = lookups.row(lookupInfo);
        if (cachedLookupsByCode == null) {
            final Map<Object, List<DataObject>> values = new HashMap<>();
            lookups.put(lookupInfo, mapping, values);
            cachedLookupsByCode = lookups.row(lookupInfo);
        }
        return cachedLookupsByCode
                .computeIfAbsent(mapping, s -> new HashMap<>())
                .computeIfAbsent(value, code -> new ArrayList<>());
    }

    private void localizeLookups() throws StepException {
        for (LookupInfo lookupInfo : lookups.rowKeySet()) {
            // Skips LookupInfos whose id and label are the same field, for the same reason as in
            // the list overload.
            if (lookupInfo.getIdField().equals(lookupInfo.getLabelField())) {
                continue;
            }
            for (Map.Entry<DbBundleMapping, Map<Object, List<DataObject>>> entry : lookups.row(lookupInfo).entrySet()) {
                // This loop variable shadows the lookups field.
                for (List<DataObject> lookups : entry.getValue()
                        .values()) {
                    for (DataObject lookup : lookups) {
                        localizeLookup(lookupInfo, entry.getKey(), lookup);
                    }
                }
            }
        }
    }

    /**
     * Reads the code from the object again; when the manager has no translation, the current label
     * is kept.
     */
    private void localizeLookup(LookupInfo lookupInfo, DbBundleMapping mapping, DataObject lookup) throws StepException {
        bufferedValuesManager.getLocalizedValue(lookupInfo, mapping, lookup.get(lookupInfo.getIdField()))
                .ifPresent(label -> lookup.set(lookupInfo.getLabelField(), label));
    }
}
