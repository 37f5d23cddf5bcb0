/*
 * Answers a list-metadata request by collecting metadata for every repository object of one
 * requested kind (relationships, entities, views or lookups) and returning one page of that list.
 * process delegates to listMetadata. listMetadata resolves the pager, reads the object type, fills
 * a list through the matching loader and hands the full list to getObjectMetadataPager for
 * slicing. Each loader builds its entries through a MetadataHelper created per request. The SDO
 * factory held by the instance creates both the page object and the response wrapper.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper.ObjectType;
import com.valmeto.mdm.sdo.co.meta.MetadataFilter;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadata;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadataPager;
import com.valmeto.mdm.sdo.co.meta.RelationshipFilter;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mdm.informatica.cs_ors.ListMetadata;
import mdm.informatica.cs_ors.ListMetadataParameters;
import mdm.informatica.cs_ors.ListMetadataReturn;

public class ListMetadataProcessor extends AbstractProcessor<ListMetadata, ListMetadataReturn, Void> {

    /**
     * Built once per processor from the step context's helper context and reused for every SDO
     * object this class creates: the response, the page object and a default Pager.
     */
    private SDOFactory sdoFactory;

    public ListMetadataProcessor(StepContext stepContext) {
        super(stepContext);
        sdoFactory = new SDOFactory(stepContext.getHelperContext());
    }

    @Override
    public ListMetadataReturn process(ListMetadata request, Void config) throws SipException, StepException {

        ObjectMetadataPager objectMetadataPager = listMetadata(request.getParameters());
        ListMetadataReturn listMetadataReturn = sdoFactory.create(ListMetadataReturn.class);
        listMetadataReturn.setObject(objectMetadataPager);
        return listMetadataReturn;
    }

    private ObjectMetadataPager listMetadata(ListMetadataParameters parameters) throws StepException {

        // A request without a pager still gets one, because getPagerWrapper substitutes a freshly
        // created SDO Pager, so the paging code below never receives null.
        PagerWrapper pager = getPagerWrapper(parameters.getPager());
        List<ObjectMetadata> objectMetadataList = new ArrayList<>();
        MrmRepository repository = stepContext.getMrmRepository();
        MetadataHelper metadataHelper = new MetadataHelper(stepContext);

        // A missing objectType fails with a StepException, while a value that is not the name of
        // an ObjectType constant makes valueOf throw IllegalArgumentException instead.
        MetadataHelper.ObjectType type = Optional.ofNullable(parameters.getObjectType())
            .map(ObjectType::valueOf)
            .orElseThrow(() -> new StepException("Required parameter is not found: objectType"));

        switch (type) {
            case RELATIONSHIP:
                loadRelationships(objectMetadataList, metadataHelper, parameters.getFilter());
                break;
            case ENTITY:
                loadEntities(objectMetadataList, repository, metadataHelper);
                break;
            case VIEW:
                loadViews(objectMetadataList, repository, metadataHelper);
                break;
            case LOOKUP:
                loadLookups(objectMetadataList, repository, metadataHelper);
                break;
            default:
                throw new IllegalArgumentException("unsupported object type: " + type);
        }
        // The whole matching list is loaded before paging, so the page is cut from the full result
        // in the order the loader produced it.
        return getObjectMetadataPager(pager, objectMetadataList);
    }

    private void loadEntities(List<ObjectMetadata> objectMetadataList, MrmRepository repository,
        MetadataHelper metadataHelper) {

        COConfig coConfig = repository.getCOConfig();
        for (CORoot entity : coConfig.getCoRoots()) {
            objectMetadataList.add(metadataHelper.buildObjectMetadata(entity, ObjectType.ENTITY,
                false, false));
        }
    }

    private void loadViews(List<ObjectMetadata> objectMetadataList, MrmRepository repository,
        MetadataHelper metadataHelper) {

        ViewConfig viewConfig = repository.getViewConfig();
        for (ViewRoot viewRoot : viewConfig.getViewRoots()) {
            ObjectMetadata objectMetadata = metadataHelper.buildObjectMetadata(viewRoot, ObjectType.ENTITY,
                false, false);
            // Each view entry records the name of the composite object it is defined on, read from
            // the view root.
            objectMetadata.setViewOf(viewRoot.getCoName());
            objectMetadataList.add(objectMetadata);
        }
    }

    private void loadLookups(List<ObjectMetadata> objectMetadataList, MrmRepository repository,
        MetadataHelper metadataHelper) {

        COConfig coConfig = repository.getCOConfig();
        for (COLookup lookup : coConfig.getCoLookups()) {
            objectMetadataList.add(metadataHelper.buildObjectMetadata(lookup, ObjectType.LOOKUP,
                false, false));
        }
    }

    private void loadRelationships(List<ObjectMetadata> objectMetadataList, MetadataHelper metadataHelper,
        MetadataFilter metadataFilter) {

        // Both ends stay null when the request has no filter or the filter has no relationship
        // part, and those nulls are passed to getFilteredRels unchanged.
        String start = null;
        String finish = null;
        if (metadataFilter != null) {
            RelationshipFilter relFilter = metadataFilter.getRelFilter();
            if (relFilter != null) {
                start = relFilter.getStart();
                finish = relFilter.getFinish();
            }
        }
        for (CORelationship rel : metadataHelper.getFilteredRels(start, finish)) {
            // Unlike the other loaders, relationships pass true as the third flag to
            // buildObjectMetadata.
            objectMetadataList.add(metadataHelper.buildObjectMetadata(rel, ObjectType.RELATIONSHIP,
                true, false));
        }
    }

    private ObjectMetadataPager getObjectMetadataPager(PagerWrapper pager, List<ObjectMetadata> objectMetadataList) {

        // firstRecord is 1-based, so it is shifted to a 0-based list index, and a firstRecord of 0
        // or less is rejected.
        int pageBeginning = pager.getFirstRecord() - 1;
        if (pageBeginning < 0) {
            throw new IllegalArgumentException("firstRecord must be a positive value");
        }
        int totalRecordsCount = objectMetadataList.size();
        int recordsToReturn = pager.getRecordsToReturn();
        int pageEnd = pageBeginning + recordsToReturn;
        // The end index is clamped to the list size. Example: firstRecord 11, recordsToReturn 10
        // and 15 entries give indices 10 to 14, a page of 5. With firstRecord 21 the beginning
        // lies past the end, so the loop adds nothing and the page is empty.
        if (pageEnd > totalRecordsCount) {
            pageEnd = totalRecordsCount;
        }
        List<ObjectMetadata> page = new ArrayList<>(recordsToReturn);
        for (int i = pageBeginning; i < pageEnd; i++) {
            page.add(objectMetadataList.get(i));
        }
        ObjectMetadataPager pagerObject = sdoFactory.create(ObjectMetadataPager.class);
        pagerObject.setItem(page);
        // The response echoes the requested first record and page size rather than the number of
        // entries actually placed on the page.
        pagerObject.setFirstRecord(pager.getFirstRecord());
        pagerObject.setPageSize(pager.getRecordsToReturn());
        // The total count is set only when the caller asked for it; otherwise the record count
        // stays unset.
        if (pager.isReturnTotal()) {
            pagerObject.setRecordCount(objectMetadataList.size());
        }
        return pagerObject;
    }

    private PagerWrapper getPagerWrapper(Pager pager) {
        return new PagerWrapper(Optional.ofNullable(pager)
            .orElseGet(() -> sdoFactory.create(Pager.class)));
    }
}
