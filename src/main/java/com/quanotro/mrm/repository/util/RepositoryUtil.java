/*
 * Works out one repository state code from a metadata validation result and the repository's last
 * change date. The first method reduces the result to flags and dates, and the second applies a
 * fixed precedence among them.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;

import java.util.Date;

/**
 * Utility methods for computing the repository validation state.
 */
public class RepositoryUtil {

    /**
     * The numbers are codes, not a severity order: UNKNOWN is 3 and DOMAIN_ERROR is 4.
     */
    public static final int STATE_UNKNOWN=3;
    public static final int STATE_OK=0;
    public static final int STATE_WARNING=1;
    public static final int STATE_ERROR=2;
    public static final int STATE_DOMAIN_ERROR=4;

    public RepositoryUtil() {
    }
    
    public static int getRepositoryState(MetValidationResult vres, Date lastChangeDate)
    {
        // With no validation result at all the state is unknown.
        if (vres==null) return STATE_UNKNOWN;
        
        ReposMetValidResultDataObject dao=vres.getDao();
        // Errors, fatal and critical counts together decide hasErrors, so any one of them above
        // zero gives STATE_ERROR.
        return getRepositoryState(
            vres.getNError()+vres.getNFatal()+vres.getNCritical()>0,
            vres.isDomainInvalid(),
            vres.getNWarning()>0,
            dao.getPartialValidationInd().booleanValue(),
            dao.getCreateDate(), lastChangeDate);
    }
    
    /**
     * Errors win first, then an invalid domain, and a partial validation gives unknown whatever
     * the warnings. A result of OK or WARNING turns into unknown when the repository changed after
     * the validation run. For example, no errors, some warnings, a full run on day 1 and a change
     * on day 2 give STATE_UNKNOWN and not STATE_WARNING.
     */
    public static int getRepositoryState(boolean hasErrors, boolean domainInvalid, boolean hasWarnings,boolean isPartialVal,Date validationRunDate, Date lastChangeDate)
    {
        if (hasErrors)
            return STATE_ERROR;
        if (domainInvalid) 
            return STATE_DOMAIN_ERROR;

        int result;
        if (hasWarnings)
            result=isPartialVal?STATE_UNKNOWN:STATE_WARNING;
        else
            result=isPartialVal?STATE_UNKNOWN:STATE_OK;

        if (result!=STATE_UNKNOWN)
        { // repository changed after the validation run: state is unknown
            // A missing date on either side leaves the result as it is, because staleness cannot
            // be judged.
            if (validationRunDate!=null && lastChangeDate!=null && lastChangeDate.after( validationRunDate ))
                result = STATE_UNKNOWN;   
        }
        return result;
    }
    
}
