package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CheckSequence extends PhysicalChecklet {
	
    public static final String BASE36LOOKUP = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /** Identity of the checklet */
    public static final String CHECKLET_ID = "CheckSequence";

    /** Constructor. */
    public CheckSequence() {
        super();
    }

    @Override
    public List<ValidationError> validate(MrmRepository repos, SchemaMetaData dbmeta) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        List<MrmSequence> reposSequences = repos.getSequences();
        List<SequenceMetaData> dbSequences = dbmeta.getSequences();
        // The comparator takes either bean type and treats a null name as the empty string, so
        // unnamed sequences on both sides pair up instead of throwing.
        Differ differ = new Differ(dbSequences, reposSequences, new Comparator() {

            public int compare(Object o1, Object o2) {
                String s1 = getName(o1);
                s1 = s1 == null ? "" : s1;
                String s2 = getName(o2);
                s2 = s2 == null ? "" : s2;
                return s1.compareTo(s2);
            }

            String getName(Object obj) {
                if (obj instanceof SequenceMetaData) {
                    return ((SequenceMetaData) obj).getName();
                } else if (obj instanceof MrmSequence) {
                    return ((MrmSequence) obj).getName();
                } else {
                    return null;
                }
            }
        });

        while (differ.next()) {
            SequenceMetaData dbSeq = (SequenceMetaData) differ.base;
            MrmSequence reposSeq = (MrmSequence) differ.compare;
            // Flag 1 means only the compare side (repository) has the sequence, flag 2 only the
            // base side (database); otherwise both are set. The casts above may yield null for the
            // missing side.
            if (1 == differ.flag) {
                // sequence exists in repository but not in database
                if (reposSeq.isEnforced()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, 11001, CHECKLET_ID);
                    error.getParameters().add(reposSeq.getName());
                }
            } else if (2 == differ.flag) {
                // sequence exists in database but not in repository
                boolean generateError = true;

				// generateError is always true here, so every database-only sequence yields error
				// 11002.
				if (generateError) {
					ValidationError error = ValidationUtil.createPhysicalError(
							errors, 11002,
							CHECKLET_ID);
					error.getParameters().add(dbSeq.getName());
				}
            } else {
                // sequence exists both in repository and in database
                if (!reposSeq.isEnforced()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, 11003, CHECKLET_ID);
                    error.getParameters().add(dbSeq.getName());
                }

                // Both the select and the alter privilege are checked on their own, so one
                // sequence can add two errors.
                if (!dbSeq.isProxyUserSelectPriv()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, 11109,
                            CHECKLET_ID);
                    error.getParameters().add(reposSeq.getName());
                }
                if (!dbSeq.isProxyUserAlterPriv()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, 11110,
                            CHECKLET_ID);
                    error.getParameters().add(reposSeq.getName());
                }
            }
        }

        List<MrmTable> tables = ValidationUtil.getMrmTables(repos);
        for (MrmTable table : tables) {
            // A null base36 key marks an ordinary table; any value is a key type that must have a
            // repository sequence.
            Integer keyType = table.getTable().getBase36Key();
            if (keyType == null) {
                // ordinary base object
                continue;
            }

            // base36 based table, check sequence existence
            boolean found = false;
            // This matches on the integer key type; the loop below compares the same values as
            // strings.
            for (MrmSequence seq : repos.getSequences()) {
                if (seq.getKeyType() == keyType.intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, 11004,
                        CHECKLET_ID);
                error.getParameters().add(keyType.toString());
            }
        }

        // every repository sequence should be associated with an MRM base object
        for (MrmSequence seq : repos.getSequences()) {
            // Each sequence's key type is compared as a string against each table's base36 key, so
            // "5" matches a key of 5. A null key type is skipped, not reported.
            Object keyTypeValue = seq.getSequence().getKeyType();
            String keyType = keyTypeValue == null ? null : keyTypeValue.toString();
            if (keyType == null) {
                // sequence definition is bad (no key type specified)
                continue;
            }

            // skip negative key types
            if (keyType.startsWith("-"))
                continue;

            boolean found = false;
            for (MrmTable table : tables) {
                if (table.getTable().getBase36Key() == null) {
                    // ordinary object
                    continue;
                }
                String keyTypeStr = String.valueOf(table.getTable().getBase36Key());

                if (ValidationUtil.safeEqual(keyType, keyTypeStr)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, 11005,
                        CHECKLET_ID);
                error.getParameters().add(keyType.toString());
            }
        }
        // check for obsolete sequences
        checkForHfkmSequences(errors, repos);
        return errors;
    }
    
    /**
     * Handle base36 conversions.
     *
     * @param base10key
     *        base10 numeric
     * @param base36
     *        whether to handle base36 requests or not
     * @param serverID
     *        serverID
     *
     * @return base36 string
     */
    public static String convertKey(int base10key, boolean base36, String serverID) {
        // A non-positive key yields a single character: the do/while runs once, so 0 becomes "0".
        // A negative key gives a negative remainder, and charAt then throws.
        StringBuffer buff = new StringBuffer();

        if (!base36) {
            return String.valueOf(base10key);
        }

        // Base36 digits come out least significant first and each is inserted at the front. For
        // example 71 gives 71 % 36 = 35 ('Z'), then 1 % 36 = 1 ('1'), so the result is "1Z".
        int i = base10key;
        do {
            int ch = i % 36;
            ch = BASE36LOOKUP.charAt(ch);
            buff.insert(0, (char) ch);
            i /= 36;
        } while (i > 0);

        // The server ID is prefixed after conversion. With "A" and key 71 the result is "A1Z".
        buff.insert(0, serverID);
        return buff.toString();
    }

    /**
     * Checks that none of the obsolete sequences (base object name plus an
     * obsolete suffix) is defined in the repository.  This only tests the
     * repository definitions, not whether the sequences exist in the database.
     * 
     * @param errors list that we add our errors to
     * @param repos our repository
     */
    private void checkForHfkmSequences(List<ValidationError> errors, MrmRepository repos) {
    	// Each base object is checked for a sequence named after it with each of these suffixes,
    	// and every match adds a separate 11006 error.
    	String[] obsoleteSequenceSuffixes = {"_HMXQ", "_HUIQ"};
    	
    	// make sure that for each base object, there are no obsolete sequences defined for it
    	for (MrmTable bo : repos.getBaseObjects()) {
    		String boName = bo.getName();
    		for(String obsoleteSequenceSuffix : obsoleteSequenceSuffixes) {
    			String obsoleteSequenceName = bo.getName() + obsoleteSequenceSuffix;
    			if (null != repos.findSequenceByName(obsoleteSequenceName)) {
    				ValidationError error = ValidationUtil.createPhysicalError(errors, 11006, CHECKLET_ID);
                    error.getParameters().add(obsoleteSequenceName);
    			}
    			
    		}
    	}
    	
    	return; 
    }
}
