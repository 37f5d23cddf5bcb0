/*
 * Builds one put request per distinct key on the BVT child of an uploaded composite object, so
 * that the surviving values can be written back for each source key. The constructor resolves the
 * object's rowid, its Simple and the BVT once. getRequests then reads the stored object with its
 * xrefs and groups the BVT key properties by key. For each group it finds the matching xref and
 * turns that xref's set, projected column values into a record. Values from the main system get
 * default trust and values from other systems get a fixed maximum trust. The repository, base
 * object and converter are loaded lazily and can also be supplied through setters.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.cs.steps.RecordProvider;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.TimelineRequest;
import com.valmeto.mdm.cs.steps.WriteCOHelper;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.trust.TrustUtils;
import com.valmeto.mdm.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.TrustGraphType;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.TrustTimeUnit;
import com.quanotro.sif.message.mrm.PutRequest;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Builder class providing several methods helping to create requests for enforcing survivors values to source system.
 */
public class EnforceWinnerRequestsBuilder {
    private final StepContext stepContext;

    /**
     * Rowid of the object being enforced; the constructor rejects a blank value, and getBvtKeys
     * stamps it onto every BVT key.
     */
    private final String rowidObject;

    /**
     * BVT child of the upload; its key-typed properties decide how many requests are built and
     * which columns each request carries.
     */
    private final DataObject bvt;

    private final Simple simple;

    /**
     * System whose xref values keep default trust; xrefs whose SYSTEM_NAME differs get maximum
     * trust instead.
     */
    private final String mainSystemName;

    /**
     * When set, xrefs are matched by period and each put request carries it in its timeline
     * request.
     */
    private final EffectivePeriod effectivePeriod;

    /**
     * Created on first use by getConverter unless setConverter supplied one before.
     */
    private BoToCoConverter converter;

    /**
     * Loaded on first use by getMrmRepository unless setMrmRepository supplied one.
     */
    private MrmRepository mrmRepository;

    /**
     * Resolved on first use by getBo unless setBo supplied one.
     */
    private MrmBaseObject bo;

    /**
     * Trust level for written fields: DEFAULT leaves trust to the system settings, HIGH uses the
     * column's high confidence trust, MAXIMUM fixes trust at 100.
     */
    public enum Confidence {
        DEFAULT,
        HIGH,
        MAXIMUM
    }

    /**
     * Throws StepException SIP-50003 when the upload object has no rowid, so every request built
     * later refers to an existing object.
     */
    public EnforceWinnerRequestsBuilder(StepContext stepContext,
                                        DataObject uploadCo,
                                        String mainSystemName,
                                        EffectivePeriod effectivePeriod)
            throws StepException {
        this.stepContext = stepContext;
        this.mainSystemName = mainSystemName;
        this.effectivePeriod = effectivePeriod;

        this.simple = StepHelper.getSimple(stepContext.getRepository(), uploadCo);

        this.rowidObject = StepHelper.getRowidObjectValue(simple, uploadCo);
        if (StringUtils.isBlank(this.rowidObject)) {
            throw new StepException("SIP-50003", new Object[]{"rowidObject"});
        }

        this.bvt = uploadCo.getDataObject("BVT");
    }

    /**
     * Collects all BVT key properties grouped by key, setting the object rowid on each key.
     *
     * @return map of keys to the names of the properties holding them
     */
    private Map<KeyHolder, Set<String>> getBvtKeys() {
        Map<KeyHolder, Set<String>> keysWithName = new HashMap<>();

        // Gather all "key" properties in one single structure.
        for (Object object : bvt.getInstanceProperties()) {
            Property property = (Property) object;
            if (CoSdoTypeHelper.isKeyType(property.getType())) {
                Key value = (Key) bvt.getDataObject(property);
                if (value != null) {
                    // The rowid is set on the Key object itself before it is wrapped, so both the
                    // BVT data and the holder carry the object rowid.
                    value.setRowid(rowidObject);
                    KeyHolder key = new KeyHolder(value);
                    // Keys equal as KeyHolder share one entry, so several properties holding the
                    // same key yield one request that lists all their names.
                    Set<String> names = keysWithName.get(key);
                    if (names == null) {
                        names = new HashSet<>();
                        keysWithName.put(key, names);
                    }
                    names.add(property.getName());
                }
            }
        }
        return keysWithName;
    }

    /**
     * Creates {@link PutRequest} instances for each of {@link KeyHolder} associated with BVT key.
     */
    public List<PutRequest> getRequests() throws StepException {
        RecordKey recordKey = new RecordKey();
        recordKey.setRowid(rowidObject);
        // The object is read only once; the same storage is used to find the xref for every key
        // below.
        IRecordStorage storage = uploadData(recordKey, simple);
        List<PutRequest> putRequests = new ArrayList<>();

        for (Map.Entry<KeyHolder, Set<String>> entry : getBvtKeys().entrySet()) {
            putRequests.add(createRequest(entry.getKey(), entry.getValue(), (BoStorage) storage));
        }

        return putRequests;
    }


    /**
     * Builds the put for one key group. The record key targets the main system, and the xref
     * supplies both the values and the last update date. Throws SIP-50223 with the xref rowid,
     * system name and source key when no xref matches.
     */
    PutRequest createRequest(KeyHolder key, Set<String> propertyNames, BoStorage boStorage) throws StepException {
        RecordKey recordKey = WriteCOHelper.getRecordKey(key.getKey(), mainSystemName);
        String selectedXrefRowid = key.getKey().getRowidXref();
        // A rowid xref on the key ties the request to that exact cross-reference instead of the
        // system and source key alone.
        if (StringUtils.isNotBlank(selectedXrefRowid)) {
         recordKey.setRowidXref(selectedXrefRowid);
        }
        XrefRow xref = getXrefFromStorage(boStorage, key);
        if (xref == null) {
            throw new StepException("SIP-50223", new String[]{selectedXrefRowid, key.getSystemName(), key.getSourceKey()});
        }

        Pair<Record, Boolean> recordEntry = createRecordForPut(xref, propertyNames);

        PutRequest putRequest = WriteCOHelper.createPutRequest(recordKey, recordEntry.m_left, simple, false, new TimelineRequest(null, effectivePeriod));
        // we need to overwrite last update date, because source system date,
        // instead of current date,
        // should be used.
        putRequest.setLastUpdateDate(xref.getSourceLastUpdateDate());
        return putRequest;
    }

    /**
     * Returns {@link XrefRow} found in {@link BoStorage} for given key or {@code null} if such xref wasn't found.
     */
    XrefRow getXrefFromStorage(BoStorage boStorage, KeyHolder key) throws StepException {
        BaseObjectRow boRow = boStorage.getBoRow();

        // Lookup order: an explicit xref rowid is used first. Otherwise the system and source key
        // are searched, limited to the effective period when one is set.
        String rowidXref = key.getRowidXref();
        if (StringUtils.isNotBlank(rowidXref)) {
            return boRow.findXrefByRowid(rowidXref);
        }

        List<XrefRow> list;
        // A blank or unknown system name gives a null system rowid, which is passed to the lookup
        // as it is.
        String systemRowid = getSourceSystemRowid(key.getSystemName());

        if (effectivePeriod != null) {
            Date startDate = effectivePeriod.getStartDate();
            Date endDate = effectivePeriod.getEndDate();

            // Null period bounds are passed as null rather than converted to timestamps.
            list =
                    boRow.findXrefPeriodsBySystem(systemRowid, key.getSourceKey(),
                            startDate == null ? null : new Timestamp(startDate.getTime()),
                            endDate == null ? null : new Timestamp(endDate.getTime()));
            return getXref(list);
        } else {
            list = boRow.findXrefsBySystem(systemRowid, key.getSourceKey());
            return getXref(list);
        }
    }

    /**
     * Prefers the first active xref and falls back to the first row when none is active. An empty
     * list gives null, which createRequest turns into SIP-50223. For example, rows [pending,
     * active, active] yield the second row.
     */
    private XrefRow getXref(List<XrefRow> list) {

        for (XrefRow row : list) {
            Integer hubState = row.getHubStateIndicator();
            if (HubStateIndicator.ACTIVE.getValue() == hubState) {
                return row;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns system id from the given system name.
     */
    private String getSourceSystemRowid(final String systemName) throws StepException {
        if (StringUtils.isBlank(systemName)) {
            return null;
        }
        MrmSystem system = getMrmRepository().findSystemByName(systemName);
        return system == null ? null : system.getId();
    }

    /**
     * Fetched from the step context once and cached; getSourceSystemRowid and getBo both go
     * through here.
     */
    MrmRepository getMrmRepository() throws StepException {
        if (mrmRepository == null) {
            mrmRepository = StepHelper.getRepository(stepContext);
        }
        return mrmRepository;
    }

    MrmBaseObject getBo() throws StepException {
        if (bo == null) {
            // The base object is found by the name of the Simple's hub object uid.
            bo = getMrmRepository().findBaseObjectByName(simple.getHubObject().getUid().getName());
        }
        return bo;
    }

    void setBo(MrmBaseObject bo) {
        this.bo = bo;
    }

    public EnforceWinnerRequestsBuilder setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        return this;
    }


    /**
     * Builds a record from the xref values of the projected columns. Values of an xref from the main system get
     * default trust, values from other systems get maximum trust. The returned flag tells whether any of the set
     * columns is not trust enabled.
     */
    Pair<Record, Boolean> createRecordForPut(XrefRow xref, Set<String> propertyNames) throws StepException {

        // build and get filter for projected columns.
        CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), simple.getName());
        // Limiting the filter's fields to the BVT property names makes the converter report only
        // the columns behind those properties.
        coFilterNode.setFields(StringUtils.join(propertyNames, ','));
        Set<String> projectedColumns =
                ((BoToCoConverter) getConverter().setCoFilterNode(coFilterNode)).getProjectedColumns();

        boolean containsNonTrustedData = false;
        Record record = new Record();

        for (MrmColumn column : getBo().getNonSystemColumns()) {
            String name = column.getName();
            // Only columns that are projected and actually set on the xref are copied; unset
            // columns are left out rather than written as null.
            if (!projectedColumns.contains(name) || !xref.isSet(name)) {
                continue;
            }

            boolean isMainXref =
                    StringUtils.equals(mainSystemName, (String) xref.get("SYSTEM_NAME"));
            Field field;
            if (isMainXref) {
                field = createField(mrmRepository, column, name, xref.get(name), Confidence.DEFAULT);
            } else {
                field = createField(mrmRepository, column, name, xref.get(name), Confidence.MAXIMUM);
            }
            record.setField(field);
            // Once any copied column is not trust enabled the flag stays true for the rest of the
            // loop.
            containsNonTrustedData |= !column.isTrusEnabled();
        }

        return new Pair<>(record, containsNonTrustedData);
    }

    /**
     * Trust-enabled columns get a TrustOverrideField with the setting for the confidence. A null
     * column or one without trust gets a plain field, and the confidence is then ignored.
     */
    public static Field createField(MrmRepository mrmRepository, MrmColumn column, String name, Object value, Confidence confidence) {
        Field field;
        if (column != null && column.isTrusEnabled()) {
            TrustOverrideField overrideField = new TrustOverrideField();
            overrideField.setTrustOverride(createTrustSetting(mrmRepository,column,confidence));
            field = overrideField;
        } else {
            field = new Field();
        }

        field.setName(name);
        field.setValue(value);
        return field;
    }

    public static TrustSetting createTrustSetting(MrmRepository mrmRepository, MrmColumn column, Confidence confidence) {
        // The column is only read for HIGH. MAXIMUM is a custom linear setting with minimum and
        // maximum both 100 and zero time units, so the value does not lose trust over time.
        // DEFAULT is a non-custom setting.
        switch (confidence) {
            case HIGH:
                return TrustUtils.createHighConfidenceTrust(mrmRepository, column.getRowid());
            case MAXIMUM:
                TrustSetting maximumTs = new TrustSetting();
                maximumTs.setCustom(true);                                     //force non-default values
                maximumTs.setGraphType(TrustGraphType.LINEAR);
                maximumTs.setMaximumTimeUnits(0);                              //no degradation in time
                maximumTs.setTimeUnit(TrustTimeUnit.YEAR);
                maximumTs.setMaximumTrust(100);                                //most trusted
                maximumTs.setMinimumTrust(100);                                //the same as above
                return maximumTs;
            case DEFAULT:
            default:
                TrustSetting defaultTs = new TrustSetting();
                defaultTs.setCustom(false);                                    //use system defined values
                return defaultTs;
        }
    }

    /**
     * Reads record from CO object.
     */
    IRecordStorage uploadData(RecordKey recordKey, Simple refSimple) throws StepException {
        RecordProvider boProvider = new ReadCORecordProvider(stepContext);
        CoFilterNode filter = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), refSimple.getName());
        // Only active and pending records are read, with both XREF and PENDING_XREF content, so
        // the storage holds the xrefs that getXrefFromStorage searches.
        filter.setRecordState(Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName()));
        filter.setContentMetadata(new ArrayList<>(Arrays.asList("XREF", "PENDING_XREF")));
        return boProvider.readOne(recordKey, refSimple, filter, false);
    }

    /**
     * Returns converter instance for data storage transformation.
     */
    BoToCoConverter getConverter() {
        if (converter == null) {
            // The converter is built with this builder's Simple; createRecordForPut sets a new
            // field filter on it for each key group.
            converter = new BoToCoConverter(stepContext.getRepository(), false, this.simple, null);
        }
        return converter;
    }

    void setConverter(BoToCoConverter converter) {
        this.converter = converter;
    }

}
