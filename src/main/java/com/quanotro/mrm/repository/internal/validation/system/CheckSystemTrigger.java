/*
 * Compares the triggers declared in the schema definition (base) with those read from the live
 * database (compare), pairing them by name through a Differ that uses this class as comparator.
 * Live-only triggers are reported unless their name starts with REPDYN; defined-only triggers are
 * reported unless named CMX_SET_NLS in any letter case. For a matched pair, independent checks on
 * the live trigger's validity, its table, its before/after timing and its events can each add an
 * error, so one trigger may yield up to four.
 */
package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckSystemTrigger extends SystemChecklet implements Comparator {
    public static final String CHECKLET_ID = CheckSystemTrigger.class.getName();

    static Log g_log = LogFactory.getLog(CheckSystemTablesAndColumns.class); 
    
    @Override
    public List<ValidationError> validate(SchemaMetaData base, SchemaMetaData compare) {
        List<ValidationError> result = new ArrayList<ValidationError>();
        Differ differ = new Differ(base.getTriggers(), compare.getTriggers(), this);
        while (differ.next()) {
            TriggerMetaData fm = (TriggerMetaData) differ.base;
            TriggerMetaData pm = (TriggerMetaData) differ.compare;
            if (1 == differ.flag) {
            	// triggers named REPDYN* are not reported
            	if (pm.getName().startsWith("REPDYN")) {
            		continue;
            	}
                ValidationError error = createError(result, 10601);
                error.getParameters().add(pm.getName());
            } else if (2 == differ.flag) {
            	// a missing CMX_SET_NLS is not reported
                if ( !"CMX_SET_NLS".equalsIgnoreCase( ((TriggerMetaData) differ.base).getName() ) ) {
                    // The name test reads differ.base directly, the same object as fm; it ignores
                    // case, while the pairing done by compare is case-sensitive.
                    ValidationError error = createError(result, 10602);
                    error.getParameters().add(fm.getName());
                }
            } else {
            	// Validity is taken from the live trigger only, yet the error carries the defined
            	// name, which matches the live name because the pair was matched on it.
            	if (!pm.isValid()) {
            		ValidationError error = createError(result, 10606);
                    error.getParameters().add(fm.getName());
            	}
                
                if (!ValidationUtil.safeEqual(fm.getTable(), pm.getTable())) {
                    ValidationError error = createError(result, 10603);
                    error.getParameters().add(fm.getName());
                }
                if (fm.isAfterOperation() != pm.isAfterOperation()) {
                    ValidationError error = createError(result, 10604);
                    error.getParameters().add(fm.getName());
                }
                // Arrays.equals compares element by element in order, so the same events listed in
                // a different order are still reported as 10605.
                if (!Arrays.equals(fm.getEvents(), pm.getEvents())) {
                    ValidationError error = createError(result, 10605);
                    error.getParameters().add(fm.getName());
                }
            }
        }
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        TriggerMetaData f1 = (TriggerMetaData) o1;
        TriggerMetaData f2 = (TriggerMetaData) o2;
        // Case-sensitive name ordering is the key Differ uses to pair defined and live triggers.
        return f1.getName().compareTo(f2.getName());
    }

    /**
     * Same pattern as the sibling checklets: the id is "SIP-PV-" plus the code, tagged with
     * CHECKLET_ID and appended to result before it is returned.
     */
    private ValidationError createError(List<ValidationError> result, int code) {
        ValidationError ve = new ValidationError();
        ve.setErrorId("SIP-PV-" + code);
        ve.setCheckletId(CHECKLET_ID);
        result.add(ve);
        return ve;
    }
}
