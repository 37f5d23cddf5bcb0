/*
 * Counts every match row it is given, and separately those flagged for auto-merge, then hands the
 * row to the inherited SortBase storage, either unsorted or sorted depending on the inherited
 * noSort flag.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import org.apache.log4j.Logger;

public class MatchSorter extends SortBase {

    private long totalMatches = 0;
    private long totalAuto = 0;
    
    protected static final Logger log = Logger.getLogger(MatchSorter.class);

    

    public MatchSorter(String filenm, int maxMatchRecords) {
        super(maxMatchRecords, filenm, true);
    }

    /**
     * Constructor that only takes the sort file name
     * @param filenm
     * @throws SipException 
     */
    public MatchSorter(String filenm) throws SipException {
        super(filenm);
    }

    public long getMatches() {
        return totalMatches;
    }
    
    public long getAutoMatches() {
        return totalAuto;
    }

    public void addMatch(MatchRow mri) throws SipException
    {
        // Both counters are bumped before the row is stored, so a row whose add throws is still
        // counted.
        totalMatches++;
        if (mri.isAuto())
            totalAuto++;

        if (noSort) {
            addNoSort(mri);
        } else {
            add(mri);
        }
    }
}
