/*
 * Carries the inputs of PromotePreview.invoke: the business entity key, interaction id, CoFilter
 * and effective date. It can be created empty and filled through setters, or filled in one step
 * through the four-argument constructor. No value is checked. When a view is involved, invoke
 * renames the stored key in place.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;

import java.util.Date;

public class PromotePreviewParams {

    private BusinessEntityKey businessEntityKey;
    private String interactionId;
    private CoFilter coFilter;
    private Date effectiveDate;

    public PromotePreviewParams() {
    }

    public PromotePreviewParams(BusinessEntityKey businessEntityKey, String interactionId, CoFilter coFilter, Date effectiveDate) {
        this.businessEntityKey = businessEntityKey;
        this.interactionId = interactionId;
        this.coFilter = coFilter;
        this.effectiveDate = effectiveDate;
    }

    public BusinessEntityKey getBusinessEntityKey() {
        return businessEntityKey;
    }

    public void setBusinessEntityKey(BusinessEntityKey businessEntityKey) {
        this.businessEntityKey = businessEntityKey;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public CoFilter getCoFilter() {
        return coFilter;
    }

    public void setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }
}
