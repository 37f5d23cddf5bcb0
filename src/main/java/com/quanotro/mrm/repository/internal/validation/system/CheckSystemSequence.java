/*
 * Compares the sequences declared in the schema definition (base) with those read from the live
 * database (compare), pairing them through a Differ that uses this class's name comparator.
 * Unpaired live sequences with Quanotro names, and unpaired defined sequences, each produce one
 * error. Paired sequences are checked for min, max and increment. createError appends each error
 * to the shared result list before the caller adds its message parameters.
 */
package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * For all the sequences defined in the XML file, find the corresponding
 * sequence in the database. The comparison uses name as the key.
 */
public class CheckSystemSequence extends SystemChecklet implements Comparator {
    /**
     * Plain literal, unlike the sibling checklets, which use the fully qualified class name; it is
     * stamped on every error this class creates.
     */
    public static final String CHECKLET_ID = "CheckSystemSequence";

    @Override
    public List<ValidationError> validate(SchemaMetaData base, SchemaMetaData compare) {
        List<ValidationError> result = new ArrayList<ValidationError>();
        // Passing this as the comparator makes the sequence name the pairing key; each step
        // exposes differ.base, differ.compare and differ.flag, and each branch reads only the side
        // it needs.
        Differ differ = new Differ(base.getSequences(), compare.getSequences(), this);
        while (differ.next()) {
            SequenceMetaData fm = (SequenceMetaData) differ.base;
            SequenceMetaData pm = (SequenceMetaData) differ.compare;
            // Flag 1 means the sequence exists only in the live DB; Quanotro-named ones are
            // reported and all others are skipped.
            if (1 == differ.flag) {
                // only Quanotro sequences are reported
                if (ValidationUtil.isQuanotroTable(pm.getName())) {
                    ValidationError error = createError(result, 10901);
                    error.getParameters().add(pm.getName());
                }
            } else if (2 == differ.flag) {
                // Only the defined (base) side is read in this branch, so the single parameter is
                // the defined sequence name.
                ValidationError error = createError(result, 10902);
                error.getParameters().add(fm.getName());
            } else { // match, validate attributes
                if (!ValidationUtil.safeEqual(fm.getMin(), pm.getMin())) {
                    ValidationError error = createError(result, 10903);
                    error.getParameters().add(fm.getName());
                    error.getParameters().add(String.valueOf(fm.getMin()));
                    error.getParameters().add(String.valueOf(pm.getMin()));
                }

                if (!ValidationUtil.safeEqual(fm.getMax(), pm.getMax())) {
                    ValidationError error = createError(result, 10904);
                    error.getParameters().add(fm.getName());
                    error.getParameters().add(String.valueOf(fm.getMax()));
                    error.getParameters().add(String.valueOf(pm.getMax()));
                }

                // The defined increment is the default expectation. Example: a defined increment
                // of 1 on a sequence other than the two cleanse ones, with isZdt() true on the
                // live schema and a live increment of 1, makes expected 2, so error 10905 carries
                // the name, "2" and "1". A defined increment of 5 is never rewritten, and the
                // cleanse sequences keep their defined value.
                int expected = fm.getIncrement();
                if ((expected == 1) && !fm.getName().equals("C_REPOS_BATCH_CLEANSE_SEQ") 
                        && !fm.getName().equals("C_REPOS_ONLINE_CLEANSE_SEQ")) {
                    // apart from the cleanse sequences, the expected increment
                    // depends on the ZDT mode of the live DB
                    expected = compare.isZdt() ? 2 : 1;
                }

                if (expected != pm.getIncrement()) {
                    ValidationError error = createError(result, 10905);
                    error.getParameters().add(fm.getName());
                    error.getParameters().add(String.valueOf(expected));
                    error.getParameters().add(String.valueOf(pm.getIncrement()));
                }
            }
        }
        return result;
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        SequenceMetaData s1 = (SequenceMetaData) o1;
        SequenceMetaData s2 = (SequenceMetaData) o2;
        // Case-sensitive String ordering, which Differ uses to line up the two lists, so names
        // that differ only in case compare unequal.
        return s1.getName().compareTo(s2.getName());
    }

    /**
     * Builds an id such as "SIP-PV-10905" and appends the error to result before returning it, so
     * parameters added afterwards land on the listed instance.
     */
    private ValidationError createError(List<ValidationError> result, int code) {
        ValidationError error = new ValidationError();
        error.setErrorId("SIP-PV-" + code);
        error.setCheckletId(CHECKLET_ID);
        result.add(error);
        return error;
    }
}
