/*
 * Listing parameters for a composite-object search, adding an effective date used only for
 * version-enabled objects.
 */
package com.valmeto.mdm.cs.steps;

import java.util.Date;

public class QueryCOParams extends AbstractListCOParams
{
    private Date effectiveDate;

    public Date getEffectiveDate()
    {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate)
    {
        this.effectiveDate = effectiveDate;
    }
}
