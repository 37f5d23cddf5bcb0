/*
 * Renumbers VERSION_SEQ in a stage table for every source key that a key reference table lists
 * under one block, ordering each key's staged date periods around the period already held in the
 * cross-reference table. reSequenceStageTable drives the work: for each key it loads staged
 * periods, groups them by hub state, and for each group calls existingRecordsPeriod and then
 * selectAndOrderRecords three times, and each of those calls hands an ordered list to updateSeq.
 * New numbers are written as negatives and made positive in one final pass, then the connection is
 * committed and closed. startVersionSeq, hubStateInd and existingPeriod carry state between these
 * private methods, so the methods must run in that order.
 */
package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Resequencer {

    private static final Logger LOGGER = LogManager.getLogger(Resequencer.class);
    /**
     * Supplied by the caller, but committed, rolled back and closed by reSequenceStageTable.
     */
    private Connection connection;
    private String stageTable;
    private String xrefTable;
    /**
     * Next sequence to hand out for the current key; reset to 1 per key and incremented by
     * updateSeq, so all hub-state groups and portions of one key share one run of numbers.
     */
    private int startVersionSeq;
    /**
     * Earliest start and latest end of the key's cross-reference rows, rebuilt by
     * existingRecordsPeriod before each group is ordered.
     */
    private DatePeriod existingPeriod;
    private String rowidSystem;
    /**
     * Hub state of the group being ordered; updateSeq reads it to decide whether to reverse the
     * list.
     */
    private int hubStateInd;
    private String m_keyReferenceTable;
    private long m_block;
    /**
     * Groups are numbered in this order; for example, if group -1 has two periods it gets 1 and 2,
     * and group 1 then starts at 3.
     */
    private List<Integer> resequencerOrder = new ArrayList<Integer>(Arrays.asList(-1, 1, 0));
    /**
     * These values stand in for null start and end dates, so the orderings never compare against
     * null; existingRecordsPeriod also uses them to tell that no real date has been seen yet.
     */
    private final Timestamp LEAST_DATE = new Timestamp(-64060502400000L);
    private final Timestamp HIGHEST_DATE = new Timestamp(253402200000000L);

    /**
     * Takes the stage table name and source-system rowid from the stage metadata; m_block selects
     * which key reference rows are processed.
     */
    public Resequencer(Connection connection, String xrefTable, MrmTable m_stage, String m_keyReferenceTable,
                       long m_block) {
        this.connection = connection;
        this.stageTable = m_stage.getName();
        this.xrefTable = xrefTable;
        this.rowidSystem = m_stage.getTable().getSourceSystemRowId();
        this.m_keyReferenceTable = m_keyReferenceTable;
        this.m_block = m_block;
    }

    /**
     * Commits and then closes the connection, or rolls back and closes it if the sequences cannot
     * be flipped back, so this object cannot be used again after this call.
     */
    public void reSequenceStageTable() throws SipException, SQLException {
        // If the key lookup fails, getDistinctPkeySrc returns an empty or partial list and the
        // loop below does correspondingly less.
        List<String> pkeySrcs = getDistinctPkeySrc();

        List<DatePeriod> periods = null;

        for (String pkeySrc : pkeySrcs) {
            // A fresh map per key, so groups never mix periods of different keys.
            Map<Integer, List<DatePeriod>> periodsGroupByHSI = new HashMap<Integer, List<DatePeriod>>();
            periods = getRecordswithPkey(pkeySrc);
            for (DatePeriod period : periods) {
                if (!periodsGroupByHSI.containsKey(period.getHubStateInd())) {
                    periodsGroupByHSI.put(period.getHubStateInd(),
                            new ArrayList<DatePeriod>(Arrays.asList(period)));
                } else {
                    periodsGroupByHSI.get(period.getHubStateInd()).add(period);
                }
            }

            // Example: key A with three periods gets -1 to -3 and key B with two gets -1 to -2,
            // which the final pass turns into 1 to 3 and 1 to 2.
            startVersionSeq = 1;   // initial seq to start update with
            for (int i = 0; i < resequencerOrder.size(); i++) {
                hubStateInd = resequencerOrder.get(i);

                //sort only if an key has a group of staging record
                if ((periodsGroupByHSI.containsKey(hubStateInd)) && (periodsGroupByHSI.get(hubStateInd).size() > 0)) {
                    existingRecordsPeriod(pkeySrc);         //get min Start_date and max End_date from the xref table

                    //start rank ordering
                    selectAndOrderRecords(existingPeriod.getStart_date(), null, periodsGroupByHSI.get(hubStateInd));     //left portion
                    selectAndOrderRecords(null, existingPeriod.getEnd_date(), periodsGroupByHSI.get(hubStateInd));      //right portion
                    selectAndOrderRecords(existingPeriod.getStart_date(), existingPeriod.getEnd_date(), periodsGroupByHSI.get(hubStateInd));   //middle portion

                }
            }
        }

        // Stays 0 when the stage table is empty, because MIN then yields SQL NULL and getInt
        // returns 0 for it, so no flip runs.
        int minValue = 0;
        String query = "SELECT MIN(VERSION_SEQ) as MINVALUE FROM " + this.stageTable;
        String query2 = "UPDATE " + this.stageTable + " SET VERSION_SEQ = ? WHERE VERSION_SEQ = ? ";

        try (PreparedStatement selectStatement = connection.prepareStatement(query))
        {
            try( ResultSet rs = selectStatement.executeQuery()) {
                // Find the minimum VERSION_SEQ
                while (rs.next()) {
                    minValue = rs.getInt("MINVALUE");
                }

                // Set the VERSION_SEQ to positive
                for (int i = minValue; i < 0; i++) {

                    // Each pass turns every row holding i into -i across all keys at once; with
                    // minValue -3 the passes run for -3, -2 and -1.
                    try (PreparedStatement updateStatement = connection.prepareStatement(query2)) {
                        updateStatement.setInt(1, i * -1);
                        updateStatement.setInt(2, i);
                        updateStatement.executeUpdate();
                    }
                }
            }
        }
        catch (SQLException sqlException){
            LOGGER.warn("Retriving PkeySrcObjects from Database failed: ", sqlException);
            // Close runs even when rollback throws; in that case the rollback's exception, not
            // this one, leaves the method.
            try {
                this.connection.rollback();
            } finally {
                this.connection.close();
            }
            throw sqlException;
        }
        try {
        	//update changes in staging Table to DB.
        	this.connection.commit();
        } catch (SQLException sqlException) {
            // Commit failures become a SipException, while the finally block still closes the
            // connection.
            throw new SipException("SIP-10304",sqlException.getLocalizedMessage(),null,sqlException);
        }finally{
            try {
                //close the connection
                this.connection.close();
            } catch (SQLException sqlException) {
                // If close itself fails, a rollback is attempted and a SipException is thrown,
                // replacing any exception from the commit.
                this.connection.rollback();
                throw new SipException("SIP-11118",sqlException.getLocalizedMessage(),null,sqlException);
            }
        }
    }

    /**
     * Lists each source key of this block once via GROUP BY; on SQLException it logs a warning and
     * returns the keys read so far, possibly none.
     */
    private List<String> getDistinctPkeySrc() {
        String query = "SELECT PKEY_SRC_OBJECT FROM " + this.m_keyReferenceTable + " WHERE BLOCK = ? GROUP BY PKEY_SRC_OBJECT";
        List<String> distinctPkeys = new ArrayList<>();

        try(PreparedStatement selectStatement  = connection.prepareStatement(query)) {
            selectStatement.setLong(1, this.m_block);
            try (ResultSet rs = selectStatement.executeQuery()) {
                String pkeySrcObject = null;

                while (rs.next()) {
                    pkeySrcObject = rs.getString("PKEY_SRC_OBJECT");
                    distinctPkeys.add(pkeySrcObject);
                }
            }
        } catch (SQLException sqlException) {
            LOGGER.warn("Retriving PkeySrcObjects from Database failed: ", sqlException);
        }
        return distinctPkeys;
    }

    /**
     * Loads one key's staged periods for this block by joining key reference rows to stage rows on
     * key and VERSION_SEQ; DISTINCT drops repeated combinations of the four selected columns.
     */
    private List<DatePeriod> getRecordswithPkey(String pkeySrc) throws DataAccessException {
        String query = "SELECT DISTINCT PERIOD_START_DATE, PERIOD_END_DATE, STG.VERSION_SEQ AS VERSION_SEQ, HUB_STATE_IND FROM " +
                this.m_keyReferenceTable + " TEMP JOIN " + this.stageTable +
                " STG ON (TEMP.PKEY_SRC_OBJECT=STG.PKEY_SRC_OBJECT AND TEMP.VERSION_SEQ=STG.VERSION_SEQ) " +
                "WHERE TEMP.PKEY_SRC_OBJECT = ? AND TEMP.BLOCK = ? ";

        List<DatePeriod> periods = new ArrayList<>();
        try (PreparedStatement selectStatement = connection.prepareStatement(query)) {
            selectStatement.setString(1, pkeySrc);
            selectStatement.setLong(2, this.m_block);
            try (ResultSet rs = selectStatement.executeQuery()){
                while (rs.next()) {
                    // Open dates are replaced by the sentinels, so an open start sorts first and
                    // an open end sorts last in the orderings below.
                    Timestamp startDate = rs.getTimestamp("PERIOD_START_DATE")!= null ?
                            rs.getTimestamp("PERIOD_START_DATE") : LEAST_DATE;
                    Timestamp endDate = rs.getTimestamp("PERIOD_END_DATE")!= null?
                            rs.getTimestamp("PERIOD_END_DATE") : HIGHEST_DATE;
                    // A null HUB_STATE_IND is read as 1; getString is checked first because getInt
                    // would return 0 for null and put the row in the 0 group.
                    int hub_state_ind = (rs.getString("HUB_STATE_IND")==null)?1:rs.getInt("HUB_STATE_IND");
                    periods.add(new
                            DatePeriod(
                                    startDate, endDate, pkeySrc, rs.getInt("VERSION_SEQ"), hub_state_ind));
                }
            }
        }catch (SQLException sqlException) {
            // Wraps the failure with the query text and the driver's message.
            String[] errs = new String[]{query,sqlException.getLocalizedMessage()};
            throw new DataAccessException("SIP-16163",errs,null,sqlException);
        }
        return periods;
    }

    /**
     * Sets existingPeriod to the earliest start and latest end among the key's cross-reference
     * rows for this source system with HUB_STATE_IND 1; with no rows, or only null dates, the
     * sentinels remain.
     */
    private void existingRecordsPeriod(String pkeySrc) throws DataAccessException {
        String query = "SELECT PERIOD_START_DATE, PERIOD_END_DATE FROM " + this.xrefTable + " WHERE PKEY_SRC_OBJECT = ? AND ROWID_SYSTEM = ? AND HUB_STATE_IND = 1";
        try(PreparedStatement selectStatement  = connection.prepareStatement(query)) {
            selectStatement.setString(1, pkeySrc);
            selectStatement.setString(2, this.rowidSystem);

            try (ResultSet rs = selectStatement.executeQuery()) {
                Timestamp startDate = null;
                Timestamp endDate = null;
                // Only the dates of existingPeriod are read in this class.
                existingPeriod = new DatePeriod(LEAST_DATE, HIGHEST_DATE, pkeySrc, 0, 1);
                while (rs.next()) {
                    startDate = rs.getTimestamp("PERIOD_START_DATE");
                    endDate = rs.getTimestamp("PERIOD_END_DATE");
                    if (startDate != null) {
                        // A plain minimum would keep LEAST_DATE for ever, so the first real start
                        // replaces the sentinel outright; later rows keep the earlier start, e.g.
                        // starts of March then January leave January.
                        if (existingPeriod.getStart_date().compareTo(LEAST_DATE) == 0) {
                            existingPeriod.setStart_date(startDate);
                        } else {
                            existingPeriod.setStart_date(existingPeriod.getStart_date().compareTo(startDate) < 0 ?
                                    existingPeriod.getStart_date() : startDate);
                        }
                    }
                    if (endDate != null) {
                        // Mirrors the start rule: the first real end replaces HIGHEST_DATE and
                        // later rows keep the later end; rows with a null end are skipped, not
                        // treated as open-ended.
                        if (existingPeriod.getEnd_date().compareTo(HIGHEST_DATE) == 0) {
                            existingPeriod.setEnd_date(endDate);
                        } else {
                            existingPeriod.setEnd_date(existingPeriod.getEnd_date().compareTo(endDate) > 0 ?
                                    existingPeriod.getEnd_date() : endDate);
                        }
                    }
                }
            }
        } catch (SQLException sqlException) {
            String[] errs = new String[]{query,sqlException.getLocalizedMessage()};
            throw new DataAccessException("SIP-16163",errs,null,sqlException);
        }
    }

    /**
     * Picks a portion by which bound is null: FSD alone gives the left portion, LED alone the
     * right, and both give the middle; the chosen periods are sorted and passed to updateSeq.
     */
    private void selectAndOrderRecords(Timestamp FSD, Timestamp LED, List<DatePeriod> periods) throws DataAccessException {
        List<DatePeriod> selectedPeriods = new ArrayList<>();

        if (LED == null) {
            //filter periods before existing periods.
            for (DatePeriod period : periods) {
                // Takes periods ending at or before the existing start plus those straddling it;
                // with an existing start of 10 June, periods ending 1 June and spanning 5 to 20
                // June are both taken.
                if (period.getEnd_date().compareTo(FSD) <= 0
                        || ((period.getStart_date().compareTo(FSD) < 0) && (period.getEnd_date().compareTo(FSD) > 0))) {
                    selectedPeriods.add(period);
                    period.setProcessed(true);
                }
            }

            //orders by end_dates in descending order
            Collections.sort(selectedPeriods, new Comparator<DatePeriod>() {
                // Latest end first, so the period nearest the existing start is numbered first.
                @Override
                public int compare(DatePeriod o1, DatePeriod o2) {
                    return compareEndDateDescOrder(o1, o2);
                }

                private int compareEndDateDescOrder(DatePeriod o1, DatePeriod o2) {
                    return o2.getEnd_date().compareTo(o1.getEnd_date());
                }
            });
        } else if (FSD == null) {
            //filter periods after existing periods.
            for (DatePeriod period : periods) {
                // Takes periods starting at or after the existing end plus those straddling it.
                if (period.getStart_date().compareTo(LED) >= 0
                        || (((period.getStart_date().compareTo(LED) < 0) && period.getEnd_date().compareTo(LED) > 0))) {
                    selectedPeriods.add(period);
                    period.setProcessed(true);
                }
            }

            //order by start_dates in ascending order
            Collections.sort(selectedPeriods, new Comparator<DatePeriod>() {
                // Earliest start first, so numbering moves outward from the existing end.
                @Override
                public int compare(DatePeriod o1, DatePeriod o2) {
                    return compareStartDateAscOrder(o1, o2);
                }

                private int compareStartDateAscOrder(DatePeriod o1, DatePeriod o2) {
                    return o1.getStart_date().compareTo(o2.getStart_date());
                }
            });
        } else {
            //filter unprocessed staging items to be inserted in between
            for (DatePeriod period : periods) {
                // The middle portion is whatever neither side took; when existingPeriod still
                // holds both sentinels, that is every period of the group.
                if (!period.isProcessed()) {
                    selectedPeriods.add(period);
                }
            }

            sortDates(selectedPeriods);
        }
        updateSeq(selectedPeriods);
    }

    /**
     * Sorts by end date and, on equal ends, by start date, both ascending; compareStartDates here
     * reads end dates and compareEndDates reads start dates.
     */
    private void sortDates(List<DatePeriod> periods) {
        Collections.sort(periods, new Comparator<DatePeriod>() {
            @Override
            public int compare(DatePeriod o1, DatePeriod o2) {
                int res = compareStartDates(o1, o2);
                res = (res == 0) ? compareEndDates(o1, o2) : res;
                return res;
            }

            private int compareEndDates(DatePeriod o1, DatePeriod o2) {
                return o1.getStart_date().compareTo(o2.getStart_date());
            }

            private int compareStartDates(DatePeriod o1, DatePeriod o2) {
                return o1.getEnd_date().compareTo(o2.getEnd_date());
            }
        });
    }

    /**
     * Assigns the next negative numbers in list order, matching each stage row by key and its
     * current VERSION_SEQ.
     */
    private void updateSeq(List<DatePeriod> orderedPeriods) throws DataAccessException {
        String query = "UPDATE " + this.stageTable + " SET VERSION_SEQ = ? WHERE PKEY_SRC_OBJECT = ? " +
                " AND VERSION_SEQ = ? ";
        // The -1 group is numbered against its sort, so its left portion runs from the earliest
        // end and its right portion from the latest start.
        if (this.hubStateInd == -1) {
            Collections.reverse(orderedPeriods);
        }


        try (PreparedStatement updateStatement = connection.prepareStatement(query)) {
            for (DatePeriod period : orderedPeriods) {
                // Negative targets keep the WHERE VERSION_SEQ match from hitting a row that
                // already got its new number; swapping 1 and 2 directly would let the second
                // update change both rows.
                updateStatement.setInt(1, startVersionSeq * -1);
                updateStatement.setString(2, period.getPkeySrc());
                updateStatement.setInt(3, period.getVersion_seq());
                updateStatement.executeUpdate();
                startVersionSeq++;
            }
        } catch (SQLException sqlException) {
            String[] errs = new String[]{query,sqlException.getLocalizedMessage()};
            throw new DataAccessException("SIP-16165",errs,null,sqlException);
        }
    }
}
