package com.quanotro.mrm.match;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * <h1>Match Row Description</h1> A <code>Match Row</code> is a row in the
 * temporary match table
 */
public class MatchRow extends SortBaseObj implements Comparable, SortBaseInterface {
    // an internal ROWID of a record that has matched another record
    private long rowId;

    // an internal ROWID of a record that this record matches.
    // NOTE: the order of rowidMatched and rowid is important, it is used by the
    // sort to enforce some of the uniques in the matching
    private long rowIdMatched;

    // the match rule that this record matched on
    private String rowIdMatchRule;

    private static String today = null;

    private boolean autoMerge;
    /**
     * This is static, so each constructor overwrites it for every row. All rows in one run must
     * use the same separator, or parsing and toString of earlier rows change.
     */
    private static char FLD_SEP; // field seperator based on the database
                                 // being used

    private boolean shutdown = false;
    private boolean rematch = false;

    private short matchScore;

    private static final Logger log = Logger.getLogger(MatchRow.class.getName());

    /** Constructor
     * 
     */
    public MatchRow(long rowId, long rowIdMatch, String matchRule, short matchScore, boolean autoMerge, char fieldSep) {
        this.rowId = rowId;
        this.rowIdMatched = rowIdMatch;
        this.rowIdMatchRule = matchRule.trim();
        this.autoMerge = autoMerge;
        this.matchScore = matchScore;
        FLD_SEP = fieldSep;

        // Formatted once per JVM on first construction and then reused. The rematch and shutdown
        // constructors never set it.
        if (today == null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();

            today = df.format(now);
        }
    }

    /**
     * Constructor for rematch rows. Note autoMerge is true for rematch
     * 
     * @param rowId
     * @param rowIdMatch
     * @param matchRule
     */
    public MatchRow(int rowId, int rowIdMatch, String matchRule, short matchScore, char fieldSep) {
        this.rowId = rowId;
        this.rowIdMatched = rowIdMatch;
        this.rowIdMatchRule = matchRule.trim();
        this.autoMerge = true;
        FLD_SEP = fieldSep;
        this.rematch = true;
        this.matchScore = matchScore;
    }

    /**
     * construct a shutdown signal for the sorter
     * 
     */
    public MatchRow() {
        this.shutdown = true;
    }

    /**
     * Returns row as a delimited string of fields that need to be written out to
     * the MATCH_TABLE file.
     * 
     */
    public String toString() {
        // Rematch lines have four fields: rowId, matched rowId, rule and score. Other lines add a
        // fifth field, 1 or 0, for automerge. With '|' as the separator this gives "5|9|R1|80|1".
        if (rematch) {
            return rowId + "" + FLD_SEP + "" + rowIdMatched + FLD_SEP + rowIdMatchRule + FLD_SEP + matchScore;
        }

        if (autoMerge) {
            return rowId + "" + FLD_SEP + "" + rowIdMatched + FLD_SEP + rowIdMatchRule + FLD_SEP + matchScore + FLD_SEP
                    + 1;
        }

        return rowId + "" + FLD_SEP + "" + rowIdMatched + FLD_SEP + rowIdMatchRule + FLD_SEP + matchScore + FLD_SEP + 0;
    }

    /**
     * Two rows are equal when both the rowId and the matched rowId are equal.
     */
    public boolean equals(Object mr) {

        // Throws ClassCastException for objects that are not MatchRow. hashCode is not overridden
        // to match.
        if (mr == null) {
            return false;
        }

        if (this.rowId == ((MatchRow) mr).getrowId()) {
            if (this.rowIdMatched == ((MatchRow) mr).getrowIdMatched()) {
                return true;
            }
        }

        return false;
    }

    public int compareTo(Object mrObject) {
        MatchRow mr = (MatchRow) mrObject;

        // shutdown rows are always last
        if (((SortBaseInterface) mr).getDead() && this.getDead()) {
            return 0;
        } else if (((SortBaseInterface) mr).getDead()) {
            return (-1);
        } else if (this.getDead()) {
            return 1;
        }

        if (this.rowId > mr.getrowId()) {
            return 1;
        }
        if (this.rowId < mr.getrowId()) {
            return -1;
        }

        if (this.rowIdMatched > mr.getrowIdMatched()) {
            return 1;
        }
        if (this.rowIdMatched < mr.getrowIdMatched()) {
            return (-1);
        }
        return 0;
    }

    public long getrowId() {
        return rowId;
    }

    public long getrowIdMatched() {
        return rowIdMatched;
    }

    public String getRowIdMatchRule() {
        return rowIdMatchRule;
    }

    public boolean isAuto() {
        return autoMerge;
    }

    public short getMatchScore() {
        return (matchScore);
    }

    public boolean shutdown() {
        return shutdown;
    }

    /**
     * Slot 0 counts every removed duplicate and slot 1 counts the automerge ones. The array needs
     * at least two elements.
     */
    public void dupRemoved(long[] dupMetrics) {
        dupMetrics[0]++;

        if (autoMerge) {
            dupMetrics[1]++;
        }
    }

    /**
     * Must parse the same layout toString writes. The fifth token is read only when rematch is
     * false. On a rematch row it was never set, so a five-field line there leaves autoMerge
     * untouched.
     */
    private void populateFromString(String inData) {

        // StringTokenizer merges adjacent separators, so an empty field shifts the tokens that
        // follow it.
        StringTokenizer st = new StringTokenizer(inData, FLD_SEP + "");

        rowId = Long.parseLong(st.nextToken());
        rowIdMatched = Long.parseLong(st.nextToken());
        rowIdMatchRule = st.nextToken();
        matchScore = Short.parseShort(st.nextToken());

        if (!rematch) {
            if ("1".equals(st.nextToken())) {
                autoMerge = true;
            } else {
                autoMerge = false;
            }
        }
    }

    public void set(String indata, int infile) {
        populateFromString(indata);
        super.setfile(infile);
        super.setdata(indata);
    }

    public void set(String indata) {
        populateFromString(indata);
        super.setdata(indata);
    }

    /**
     * Placeholder row with ids -1 that set() later fills. It also resets the shared FLD_SEP to its
     * current value.
     */
    public SortBaseInterface createEmpty() {
        return new MatchRow(-1, -1, "", (short) 0, false, FLD_SEP);
    }
}
