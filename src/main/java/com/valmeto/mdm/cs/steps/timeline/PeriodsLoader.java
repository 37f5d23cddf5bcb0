/*
 * Loads the effective periods of one record as a list of TimelinePeriodDTO objects. When the hub
 * object is not version-enabled it returns an empty list; otherwise retrieval is left to the
 * subclass through loadInner. It also provides helpers for subclasses and callers: building a
 * CoFilter for a business entity root limited to ACTIVE and PENDING records, reading that root as
 * of an effective date, and turning an effective date into a period id with the injected
 * formatter. TimelinePeriodDTO holds one period, and its changed-object rowid is filled in after
 * construction.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ReadCOHelper;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.EffectivePeriod;

import commonj.sdo.DataObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * API contract for loading effective periods of specified PK.
 */
public abstract class PeriodsLoader {

    public enum LoaderType {
        SIF, XREFS
    }
    
    /**
     * Shared with subclasses, which use it for the ORS id, the SIF client and the repository.
     */
    protected final StepContext stepContext;
    
    private final PeriodIdFormatter periodIdFormatter;

    public PeriodsLoader(StepContext stepContext, PeriodIdFormatter periodIdFormatter) {
        this.stepContext = stepContext;
        this.periodIdFormatter = periodIdFormatter;
    }
    
    /**
     * The version check runs before loadInner, so subclasses only ever handle version-enabled hub
     * objects.
     */
    public List<TimelinePeriodDTO> load(Simple context, String pk, EffectivePeriod effectivePeriod) throws StepException {
        if (!context.getHubObject().isVersionEnabled()) {
            return Collections.emptyList();
        }
        return loadInner(context, pk, effectivePeriod);
    }
    
    protected abstract List<TimelinePeriodDTO> loadInner(Simple context, String pk, EffectivePeriod effectivePeriod) throws StepException;
    
    /**
     * A new ReadCOHelper and ReadCOParams are built on every call, so nothing carries over between
     * reads. The effective date in the params makes the record provider read the composite object
     * as it stood on that date.
     */
    protected DataObject getRootBe(CoFilter filter, Date effectiveDate) throws StepException {
        ReadCOHelper helper = new ReadCOHelper();
        ReadCOParams params = new ReadCOParams();
        params.setEffectiveDate(effectiveDate);
        return helper.convertFilterToCo(stepContext, true, filter.getObject(), null, new ReadCORecordProvider(stepContext, params));
    }
    
    /**
     * The filter is created through the repository's SDO data factory, with a single object node
     * named after the business entity. That node is keyed by the rowid from beKey, so
     * beKey.getKey() must not be null.
     */
    public CoFilter createRootFilter(BusinessEntityKey beKey) {
        DataObject filterObj = stepContext.getRepository().getHelperContext().getDataFactory().create(CoFilter.class);
        DataObject filterNodeObj = filterObj.createDataObject("object");
        filterNodeObj.setString("name", beKey.getName());
        //return all ACTIVE and PENDING records
        filterNodeObj.setList("recordState", Arrays.asList(new String[]{"ACTIVE", "PENDING"}));
        Key key = (Key) filterNodeObj.createDataObject("key");
        key.setRowid(beKey.getKey().getRowid());
        ((CoFilterNode) filterNodeObj).setKey(key);
        return (CoFilter) filterObj;
    }
    
    /**
     * The id depends only on the effective date and the formatter given at construction.
     */
    public String getId(Date effectiveDate) {
        return periodIdFormatter.format(effectiveDate);
    }

    public static class TimelinePeriodDTO {
        private final String id;
        private final EffectivePeriod effectivePeriod;
        private final Date effectiveDate;
        /**
         * Starts as null and stays null until setChangedObjectRowid is called; it is the only
         * mutable field of the DTO.
         */
        private String changedObjectRowid;

        /**
         * Validate throws IllegalArgumentException on a null date or period, or on an id that is
         * null or empty. The checks run in that order before any field is assigned.
         */
        public TimelinePeriodDTO(String id, EffectivePeriod effectivePeriod, Date effectiveDate) {
            Validate.notNull(effectiveDate);
            Validate.notNull(effectivePeriod);
            Validate.notEmpty(id);
            this.id = id;
            this.effectivePeriod = effectivePeriod;
            this.effectiveDate = effectiveDate;
        }
        
        /**
         * @return effective period
         */
        public EffectivePeriod getEffectivePeriod() {
            return effectivePeriod;
        }
        
        /**
         * @return not empty id
         */
        public String getId() {
            return id;
        }
        
        /**
         * @return PK of CO root
         */
        public String getChangedObjectRowid() {
            return changedObjectRowid;
        }
        
        /**
         * @param changedObjectRowid PK of CO root
         */
        public void setChangedObjectRowid(String changedObjectRowid) {
            this.changedObjectRowid = changedObjectRowid;
        }
        
        public Date getEffectiveDate() {
            return effectiveDate;
        }
    }
}
