/*
 * Builds a preview of a business entity as it would look after its pending changes are promoted.
 * invoke() maps a view to its base entity filter and looks up pending paths. With none, it reads
 * the existing ACTIVE/DELETED object. Otherwise it rebuilds or extends the filter with pending
 * keys and reads through a preview record provider. It then requests a BVT preview for each
 * pending record, feeds those records to the provider, and converts the filter into the CO under
 * change logging. Requests for a view get the result transformed back to the view shape.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.View;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Date;
import java.util.List;
import java.util.Optional;

public class PromotePreview {

    public static final String BUSINESS_ENTITY_KEY = "businessEntityKey";
    public static final String INTERACTION_ID = "interactionId";
    public static final String CO_FILTER = "coFilter";
    public static final String EFFECTIVE_DATE = "effectiveDate";

    /**
     * Helpers are created per instance. coFilterHelper can be replaced through setCoFilterHelper.
     */
    private ReadCOHelper readCOHelper = new ReadCOHelper();
    private CoFilterHelper coFilterHelper = new CoFilterHelper();

    public static final String SIP_NOT_SUFFICIENT_RIGHTS = "SIP-14114";

    private StepContext stepContext;

    /**
     * constructor
     */
    public PromotePreview(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CompositeObjectBase invoke(PromotePreviewParams params) throws StepException {

        BusinessEntityKey be4Promote = params.getBusinessEntityKey();
        CoFilter coFilter = params.getCoFilter();

        String beName = be4Promote.getName();

        // detect if view is required
        View viewElement = stepContext.getRepository().getViewElement(beName);
        // For a view, the filter is converted to the base entity filter and the key is renamed in
        // place. The BusinessEntityKey held by params therefore changes too.
        if (viewElement != null) {
            coFilter = transformCoFilter(coFilter);
            beName = coFilter.getObject().getName();
            be4Promote.setName(beName);
        }


        // A null date stays null. The pending branch later builds ReadCOParams from the
        // untruncated params date.
        Date effectiveDate = Optional.ofNullable(params.getEffectiveDate()).map(VersioningUtil::truncateEffectiveDate).orElse(null);

        // Starts as the possibly converted filter and may be rebuilt or extended.
        // params.getCoFilter() still holds the caller's original.
        CoFilter activeCoFilter = coFilter;

        String interactionId = params.getInteractionId();

        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beName);
        // Each BEPath leads to a pending record for this interaction. An empty list means there is
        // nothing to preview.
        List<BEPath> pendingPaths = coFilterHelper.findPending(stepContext, coRoot, stepContext.getOrsId(), be4Promote, params.getInteractionId(), effectiveDate);
        boolean pendingExists = !pendingPaths.isEmpty();
        // read existing ACTIVE/DELETED objects
        if (!pendingExists) {
            // Nothing is pending, so a plain ReadCO with the truncated date is used, mapped back
            // to the view if one was requested.
            CompositeObjectBase result = invokeReadCo(coFilter, effectiveDate);
            if (viewElement != null) {
                result = transformCO2View(result, viewElement.getName(), stepContext);
            }

            return result;
        }

        // if we read default filter request, filter should be reconstructed
        // also in case we get UID==null filter which means User requested IDs of Pending Objects
        // in case if View request, here we get View->Base Entity filter(without Id)
        if ( StepHelper.isDefault(activeCoFilter)
                || isViewWithPendingRequested(params.getCoFilter(), activeCoFilter, viewElement != null)
        ) {
            // The filter is rebuilt from the pending paths when it is the default one, or when a
            // view asked only for PENDING without ids. The filter's record states are kept.
            activeCoFilter = CoFilterHelper.buildFilter(stepContext, pendingPaths, activeCoFilter.getObject().getRecordState());
        } else {
            // for now just add keys to existed filter.
            // Such filter exists if someone sends non-empty filter with some keys in it. In addition, if this filter request PENDING Objects only, more keys to filter should be added
            if (activeCoFilter.getObject() != null && activeCoFilter.getObject().getObject() != null && !activeCoFilter.getObject().getObject().isEmpty()
                    && activeCoFilter.getObject().getRecordState() != null && activeCoFilter.getObject().getRecordState().size() == 1
                    && activeCoFilter.getObject().getRecordState().contains(HubStateIndicator.PENDING.getName())) {

                // Keys are appended only if the filter already names objects and asks for exactly
                // PENDING. For example, record states [PENDING, ACTIVE] leave the filter
                // unchanged.
                CoFilterHelper.addPendingKeysToFilter(activeCoFilter, pendingPaths
                        , stepContext.getRepository().getHelperContext().getDataFactory()
                        , activeCoFilter.getObject().getRecordState());
            }


        }

        ReadCOParams readCOParams = new ReadCOParams(activeCoFilter, params.getEffectiveDate(), true);
        PromotePreviewRecordProvider provider = createRecordProvider(interactionId, readCOParams);

        // read CO
        PromotePreviewReadCO readCO = new PromotePreviewReadCO(stepContext, provider);

        // PromotePreviewReadCO returns this same provider from createRecordProvider, so the read
        // and the later conversion share it.
        DataObject out = (DataObject) readCO.read(readCOParams);

        // request bvt and populate result to provider
        for (BEPath bePath : pendingPaths) {
            // Only the last key of each path is previewed. The interaction id is written onto the
            // returned record before the provider receives it.
            BEPath.KeyModelPair lastKeyModel = bePath.getLastKey();
            Record record = previewBVT(stepContext, lastKeyModel.getModel(), lastKeyModel.getKey(), interactionId, effectiveDate);

            record.getField("INTERACTION_ID").setValue(interactionId);

            provider.addPendingRecord(record);
        }

        // Turned on only after the read and after every pending record has been added.
        provider.setReturnPending(true);

        out.getChangeSummary().beginLogging();

        // Reuses the entity the read already filled, or creates one when nothing is set under
        // beName.
        DataObject co = out.isSet(beName) ? out.getDataObject(beName) : out.createDataObject(beName);

        readCOHelper.convertFilterToCo(stepContext, true, activeCoFilter.getObject(), co, provider);

        out.getChangeSummary().endLogging();

        // if view we supposed to read whole CO
        if (viewElement != null) {
            out = (DataObject) transformCO2View((CompositeObjectBase) out, viewElement.getName(), stepContext);
        }

        return (CompositeObjectBase) out;
    }

    /**
     * if view and filter ID not set and record requested is PENDING. we add to filter pending objects
     *
     * @param oldCoFilter
     * @param coFilter
     * @param isView
     * @return true is filter should be modified
     */
    private boolean isViewWithPendingRequested(CoFilter oldCoFilter, CoFilter coFilter, boolean isView) {
        // True only for a view whose converted filter asks for exactly PENDING and whose original
        // filter names no objects.
        if (isView
                && coFilter.getObject().getRecordState() != null && coFilter.getObject().getRecordState().size() == 1
                && coFilter.getObject().getRecordState().contains(HubStateIndicator.PENDING.getName())
                && (oldCoFilter.getObject().getObject() == null || oldCoFilter.getObject().getObject().isEmpty()))  {
            return true;
        }
        return false ;
    }


    /**
     * Package-private wrappers that build a new collaborator on every call.
     */
    CoFilter transformCoFilter(CoFilter coFilter) throws StepException {
        return new TransformCoFilter(stepContext).convert(coFilter) ;
    }

    PromotePreviewRecordProvider createRecordProvider(String interactionId, ReadCOParams readCOParams) {
        return new PromotePreviewRecordProvider(stepContext, readCOParams, interactionId);
    }

    /**
     * Here the third ReadCOParams argument is false, unlike the preview read in invoke.
     */
    CompositeObjectBase invokeReadCo(CoFilter coFilter, Date effectiveDate) throws StepException {
        ReadCOParams params = new ReadCOParams(coFilter, effectiveDate, false);
        return new ReadCO(stepContext, true).read(params);
    }

    CompositeObjectBase transformCO2View(CompositeObjectBase co, String beName, StepContext stepContext) throws StepException {
        return new TransformCO2View(stepContext).transform(co, beName, true);
    }

    /**
     * calls a bvt and returns record response
     */
    private Record previewBVT(StepContext stepContext, Simple model, Key key, String iid, Date effectiveDate) throws StepException {
        return PromotePreviewHelper.previewBVT(stepContext, model, key, iid, effectiveDate);
    }

    public void setCoFilterHelper(CoFilterHelper coFilterHelper) {
        this.coFilterHelper = coFilterHelper;
    }
}
