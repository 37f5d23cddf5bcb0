/*
 * Static helpers for unmerge steps that resolve a business entity's repository element, build its
 * path and read one record together with its cross-reference rows. loadData turns a key into a
 * record key and a filter that selects one xref, either by rowidXref or by system name plus source
 * key, across active, pending and deleted states. It then reads that record through a
 * ReadCORecordProvider. getBeWithXref converts the loaded base record and each xref with the same
 * converter and places the xrefs under an XREF child. isEmpty and hasXrefKey decide whether a key
 * carries enough identity for such a lookup.
 */
package com.valmeto.mdm.cs.steps.unmerge;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ReadCOHelper;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.cs.steps.RecordProvider;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.RecordConverterHelper;
import com.valmeto.mdm.cs.util.RecordToCoConverter;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UnMergeCoHelper {

    /**
     * A lookup exception and a null result both become StepException SIP-50131 with the entity
     * name, so callers handle one error for either case.
     */
    public static Simple getSimple(BusinessEntityKey beKey, Repository repository) throws StepException {
        Element element = null;
        try {
            element = repository.getCoElement(beKey.getName());
        } catch (Exception e) {
            throw new StepException("SIP-50131", new Object[]{beKey.getName()});
        }

        if (element == null) {
            throw new StepException("SIP-50131", new Object[]{beKey.getName()});
        }

        return (Simple) element;
    }

    /**
     * Produces one path item per dot-separated segment of the name, and only the last item carries
     * the key's rowid. Example: "Person.Address" with rowid R gives [Person/null, Address/R].
     */
    public static List<CoPathItem> getPath(BusinessEntityKey key) throws StepException {
        List<CoPathItem> path = new ArrayList<>();
        String[] names = key.getName().split("\\.");

        for (int i = 0; i < names.length; i++) {
            path.add(new CoPathItem(names[i], i == names.length - 1 ? key.getKey().getRowid() : null));
        }

        return path;
    }

    /**
     * The element lookup here is not wrapped as in getSimple, so repository failures propagate as
     * they are.
     */
    public static DataObject getBeWithXref(StepContext stepContext, BusinessEntityKey key) throws StepException {
        Simple simple = (Simple) stepContext.getRepository().getCoElement(key.getName());
        //step 1 load from CMX
        IRecordStorage storage = loadData(stepContext, key.getKey(), simple);
        //step 2 convert BO record
        RecordToCoConverter converter = RecordConverterHelper.getRecordToCoConverter(stepContext, true, simple);
        // The same converter, built with system-field conversion on, handles the base record and
        // every xref, so both use the same field rules.
        DataObject response = converter.convert(storage.getBoRecord());


        //convert xref

        List<DataObject> items = new ArrayList<>();
        for (Record xref: storage.getXrefs()) {
            items.add(converter.convert(xref));
        }

        // The XREF child is created only when at least one xref was converted; otherwise the
        // response has no XREF node.
        if (! items.isEmpty()) {

            DataObject systemChild = response.createDataObject("XREF");

            systemChild.setList("item", items);
        }


        return response;
    }

    /**
     * Returns null without any read when the derived record key has no usable identity (see
     * isEmpty); otherwise it reads exactly one record.
     */
    public static IRecordStorage loadData(StepContext stepContext, Key xrefKey, Simple simple) throws StepException {

        RecordKey recordKey = StepHelper.createRecordKey(xrefKey, simple);

        if (isEmpty(recordKey)) {
            return null;
        }

        RecordProvider recordProvider = getRecordProvider(stepContext);

        CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), simple.getName());
        // Listing XREF in the content metadata makes the provider return xref rows together with
        // the base record.
        coFilterNode.getContentMetadata().add("XREF");

        String rowidXref = xrefKey.getRowidXref();


        // rowidXref takes priority, and a whitespace-only value counts as absent. Otherwise the
        // filter pairs system name and source key, e.g. "systemName=S and pkeySrcObject=42".
        if (StringUtils.isNotBlank(rowidXref)) {
            coFilterNode.setFilter("rowidXref=" + rowidXref.trim());
        } else {
            coFilterNode.setFilter("systemName=" + xrefKey.getSystemName() + " and pkeySrcObject=" + xrefKey.getSourceKey());
        }
        // Deleted states are included so that xrefs already marked deleted can still be found.
        coFilterNode.setRecordState(Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName(), HubStateIndicator.DELETED.getName()));


        return recordProvider.readOne(recordKey, simple, coFilterNode, false);
    }

    /**
     * Returns a new provider on each call, and loadData obtains its provider only through this
     * method.
     */
    static ReadCORecordProvider getRecordProvider(StepContext stepContext) throws StepException {
        return new ReadCORecordProvider(stepContext);
    }

    /**
     * A key is empty when it is null, or when it has no rowid, no rowidXref and not both a system
     * name and a source key. Example: system name "A" with a blank source key is empty, while a
     * rowid alone is not.
     */
    public static boolean isEmpty(RecordKey recordKey) {
        if (recordKey == null) {
            return true;
        } else {
            return StringUtils.isBlank(recordKey.getRowid()) && StringUtils.isBlank(recordKey.getRowidXref()) && (StringUtils.isBlank(recordKey.getSystemName()) || StringUtils.isBlank(recordKey.getSourceKey()));
        }
    }

    /**
     * && binds tighter than ||, so this is true for a rowidXref or for system name plus source
     * key. A key with only a rowid is non-empty but still returns false.
     */
    public static boolean hasXrefKey(RecordKey recordKey) {
        if (isEmpty(recordKey)) {
            return false;
        }
        return StringUtils.isNotBlank(recordKey.getRowidXref()) || StringUtils.isNotBlank(recordKey.getSystemName()) && StringUtils.isNotBlank(recordKey.getSourceKey());
    }

    public static boolean hasXrefKey(Key key) {
        return hasXrefKey(StepHelper.createRecordKey(key));
    }

    public static boolean isEmpty(Key key) {
        return isEmpty(StepHelper.createRecordKey(key));
    }

    /**
     * Reads the root entity by rowid alone through ReadCOHelper.convertFilterToCo.
     */
    static DataObject getRootBe(StepContext stepContext, BusinessEntityKey beKey) throws StepException {
        ReadCOHelper readCOHelper = new ReadCOHelper();
        CoFilterNode filterNode = createRootFilter(stepContext, beKey);
        return readCOHelper.convertFilterToCo(stepContext, false, filterNode, null, new ReadCORecordProvider(stepContext));
    }

    /**
     * The "object" node is created as a plain data object and then cast, so the data factory must
     * produce a CoFilterNode for that property.
     */
    private static CoFilterNode createRootFilter(StepContext stepContext, BusinessEntityKey beKey) {

        DataObject coFilter = stepContext.getRepository().getHelperContext().getDataFactory().create(CoFilter.class);
        DataObject coFilterNode = coFilter.createDataObject("object");
        coFilterNode.setString("name", beKey.getName());
        // Unlike loadData, this filter leaves out deleted records.
        coFilterNode.setList("recordState", Arrays.asList("ACTIVE", "PENDING"));
        Key key = (Key) coFilterNode.createDataObject("key");
        key.setRowid(beKey.getKey().getRowid());

        CoFilterNode filterNode = (CoFilterNode)coFilterNode;
        filterNode.setKey(key);

        return filterNode;
    }
}
