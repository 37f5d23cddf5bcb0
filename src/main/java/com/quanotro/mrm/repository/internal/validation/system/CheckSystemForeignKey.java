package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * For each foreign key defined in the XML file, we should pair it up with the
 * physical one (if there is one). Then we check the following stuff: 1) Does it
 * have the same source table? 2) Does it have the same referenced table? 3) Are
 * the source columns same?
 * 
 * For constraints on Quanotro tables in the live DB not in the XML file,
 * produce 1 warning.
 * 
 */

public class CheckSystemForeignKey extends SystemChecklet implements Comparator {
    /**
     * Used as the checklet id on every error this class creates, so reports can be traced back to
     * this check.
     */
    public static final String CHECKLET_ID = CheckSystemForeignKey.class.getName();

    @Override
    public List<ValidationError> validate(SchemaMetaData base, SchemaMetaData compare) {
        List<ValidationError> result = new ArrayList<ValidationError>();
        // The Differ pairs items through this class's compare, so foreign keys are matched only by
        // name; the flag says which side an item was found on.
        Differ differ = new Differ(base.getForeignKeys(), compare.getForeignKeys(), this);
        while (differ.next()) {
            ForeignKeyMetaData fm = (ForeignKeyMetaData) differ.base;
            ForeignKeyMetaData pm = (ForeignKeyMetaData) differ.compare;
            // Flag 1 means the key exists only in the live DB, so only pm is set here and fm must
            // not be read.
            if (1 == differ.flag) {
                // only constraints on Quanotro tables are reported
                if (!ValidationUtil.isQuanotroTable(pm.getKeyTableName())) {
                    continue;
                }
                
                // constraints referencing HM tables are ignored
                if (ValidationUtil.isHmTable(pm.getParentTableName())) {
                	continue;
                }
                
                // This constraint is skipped by exact, case-sensitive name, even when it sits on a
                // Quanotro table.
                if (pm.getName().equals("FK_ROWID_TABLE_FOR_HDD")) {
                	continue;
                }
                // One warning per extra live constraint, carrying only its name.
                ValidationError error = createError(result, 10801);
                error.getParameters().add(pm.getName());
            } else if (2 == differ.flag) {
                ValidationError error = createError(result, 10802);
                error.getParameters().add(fm.getName());
            } else {
                // Both sides exist here; each of the three checks below can add its own error, so
                // one key can produce up to three.
                if (!ValidationUtil.safeEqual(fm.getKeyTableName(), pm.getKeyTableName())) {
                    ValidationError error = createError(result, 10803);
                    error.getParameters().add(fm.getName());
                    error.getParameters().add(fm.getKeyTableName());
                    error.getParameters().add(pm.getKeyTableName());
                }

                if (!ValidationUtil.safeEqual(fm.getParentTableName(), pm.getParentTableName())) {
                    ValidationError error = createError(result, 10804);
                    error.getParameters().add(fm.getName());
                    // The live parent table is passed before the XML one, which is the reverse of
                    // the key table order above.
                    error.getParameters().add(pm.getParentTableName());
                    error.getParameters().add(fm.getParentTableName());
                }

                // List equality, so the same columns in a different order still count as a
                // mismatch.
                if (!fm.getKeyColumnNames().equals(pm.getKeyColumnNames())) {
                    ValidationError error = createError(result, 10805);
                    error.getParameters().add(fm.getName());
                    error.getParameters().add(fm.getKeyColumnNames().toString());
                    error.getParameters().add(pm.getKeyColumnNames().toString());
                }
            }
        }
        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        ForeignKeyMetaData f1 = (ForeignKeyMetaData) o1;
        ForeignKeyMetaData f2 = (ForeignKeyMetaData) o2;
        // Throws NullPointerException for a key with a null name, unlike the null handling in
        // CheckSystemTablesAndColumns.
        return f1.getName().compareTo(f2.getName());
    }

    /**
     * Create and bind a validation error to the global ID
     * 
     * @param result
     *            the error list
     * @param code
     *            the error ID
     * @return the error, in case caller wants to fill the parameters
     */
    private ValidationError createError(List<ValidationError> result, int code) {
        ValidationError ve = new ValidationError();
        // Error ids take the form "SIP-PV-" plus the numeric code, for example SIP-PV-10801.
        ve.setErrorId("SIP-PV-" + code);
        ve.setCheckletId(CHECKLET_ID);
        result.add(ve);
        return ve;
    }
}
