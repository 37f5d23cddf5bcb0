package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetEffectivePeriods;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetEffectivePeriodsRequest;
import com.quanotro.sif.message.mrm.GetEffectivePeriodsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Processor for GetEffectivePeriodsRequest object.
 *
 */
public class GetEffectivePeriodsProcessor extends RequestProcessorAdaptor {
    /**
     * Period start column name definition
     */
    public static final String PERIOD_START_DATE = "PERIOD_START_DATE";
    /**
     * Period end column name definition
     */
    public static final String PERIOD_END_DATE = "PERIOD_END_DATE";
    /**
     * Delete indicator column name definition
     */
    public static final String DELETED_IND = "DELETED_IND";
    /**
     *  The value in the DELETED_IND column of the _XREF table that marks a deleted record
     */
    public static final int DELETED_IND_VALUE = -999999999;
    
    /**
     * Column of the _XREF row that names the source system; read only when a record carries the
     * deleted marker and a source system was supplied.
     */
    private static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    /**
     * Set by process() on every call, so an instance keeps per-request state and validateRequest()
     * depends on process() having assigned it first.
     */
    private GetEffectivePeriodsRequest getEffectivePeriodsRequest;
    private static final Logger log = Logger.getLogger(GetEffectivePeriodsProcessor.class);


    public GetEffectivePeriodsProcessor() {
    }

    /**
     * Null period starts are replaced with this value so every date in the sweep can be compared;
     * correctDatesToNull maps it back to null on output.
     */
    public static final Date MIN_POSSIBLE_DATE = VersioningUtil.getBeginningOfTime();
    /**
     * Null period ends are replaced with this value for the same reason; any end at or after it is
     * returned as null.
     */
    public static final Date MAX_POSSIBLE_DATE = VersioningUtil.getMaxDatabaseSupportedTimestamp();

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        getEffectivePeriodsRequest = (GetEffectivePeriodsRequest) request;
        GetEffectivePeriodsResponse response = new GetEffectivePeriodsResponse();
        validateRequest();
        Date historyDate = getEffectivePeriodsRequest.getHistoryDate();
        // A history date is only valid for base objects whose metadata has the history indicator
        // on, since the lookup reads the _XREF history table.
        if (historyDate != null &&
                !BooleanUtil.isTrue(table().baseObject().getMetaData().getHistoryIndicator().intValue())) {
            throw new SipRuntimeException("SIP-14131", table().table().getPhysicalName(), null, null);
        }
        String rowid = table().rowid();
        // When the key resolves to no rowid, the response is returned with neither a record key
        // nor periods.
        if (rowid != null) { // record key condition -  base object  + rowid
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            String tableName = table().table().getPhysicalName();
            try {
                MrmRepository repos = MetaDataUtils.getMrmRepository(getConnectionData());
                ArrayList<EffectivePeriod> effectivePeriods =
                        getEffectivePeriods(historyDate, rowid, dataAccessManager, tableName, HubStateUtil.getSmosId(repos.getSystems()));
                // record whole key for response
                RecordKey recordKey = getEffectivePeriodsRequest.getRecordKey();
                // The caller's RecordKey is echoed back, with the resolved rowid filled in when it
                // was located by other fields.
                if (StringUtils.isBlank(recordKey.getRowid())) {
                    recordKey.setRowid(rowid);
                }
                response.setRecordKey(recordKey);
                response.setEffectivePeriods(effectivePeriods);
            } catch (DataAccessException | ReposException e) {
                throw new SipRuntimeException("SIP-14119", null, table(), e).appendContext(request);
            }
        }
        return response;
    }

    /**
     * Method responsible for getting effective periods of provided rowid stored in cross reference table. If
     * historyDate is provided the periods are obtained from history table.
     *
     * @param historyDate
     *            optional (can be null). The date used to locate the history table.
     * @param rowid
     *            the rowid_object to lookup effective periods
     * @param dataAccessManager
     *            the connection manager
     * @param tableName
     *            the name of the base object table in database
     * 
     * @return list of effective periods sorted by start date in ascending order
     * 
     * @throws DataAccessException
     *             if there was an error in getting the effective periods
     */
    @Deprecated
    public static ArrayList<EffectivePeriod> getEffectivePeriods(Date historyDate, String rowid,
            DataAccessManager dataAccessManager, String tableName) throws DataAccessException {
        // A null source system means any deleted _XREF record removes its periods, whatever system
        // deleted it.
        return getEffectivePeriods(
                historyDate, rowid,
                dataAccessManager, tableName, null);                  
    }     
    public static ArrayList<EffectivePeriod> getEffectivePeriods(Date historyDate, String rowid,
            DataAccessManager dataAccessManager, String tableName, String smosSourceSystemRowId) throws DataAccessException {
        Timestamp historySqlDate = null;
        if (historyDate != null) {
            // The history table is queried as of historySqlDate; without a history date the
            // current _XREF table is read.
            tableName += TableType.XREF_HISTORY.getTableSuffix(); // for example 'ORGANIZATION_XREF_HISTORY'
            historySqlDate = new Timestamp(historyDate.getTime());
        } else {
            tableName += "_XREF"; // for example 'ORGANIZATION_XREF'
        }
        QueryCriteriaGetEffectivePeriods criteria = new QueryCriteriaGetEffectivePeriods(tableName, historyDate != null);
        // The rowid is padded to 14 characters, the width of the stored key, so that the
        // comparison in the query matches.
        criteria.setRowidObject(StringUtil.pad(rowid, 14));
        criteria.setHistoryDate(historySqlDate);
        List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);
        return getEffectivePeriodsOfDataObjects(dataObjectList, smosSourceSystemRowId);
    }

    /**
     * Method responsible for calculating a list of effective periods from given set of data.
     * 
     * @param dataObjectList
     *            containing information about effective periods in crossreference
     * @return list of effective periods sorted by start date in ascending order
     * @throws DataAccessException
     *             if there was an error in getting the value from the object data
     */
    @Deprecated
    public static ArrayList<EffectivePeriod> getEffectivePeriodsOfDataObjects(List<ObjectDataObject> dataObjectList)
            throws DataAccessException {
        return getEffectivePeriodsOfDataObjects(dataObjectList, null);
    }
    public static ArrayList<EffectivePeriod> getEffectivePeriodsOfDataObjects(List<ObjectDataObject> dataObjectList,
            String smosSourceSystemRowId) throws DataAccessException {
        // Each row adds two boundary points, its start and its end. The set orders them by date,
        // with a start placed before an end on the same date.
        TreeSet<EffectivePeriodDateChange> dateSet = new TreeSet<>();
        // iterate whole record
        for (ObjectDataObject objectDataObject : dataObjectList) {
            // get start date
            Timestamp sqlDate = (Timestamp) objectDataObject.getColumnObject(PERIOD_START_DATE);
            EffectivePeriod perriod = new EffectivePeriod();
            if (sqlDate != null) {
                perriod.setStartDate(new Date(sqlDate.getTime()));
            } else {
                // Rows without a start are treated as open from the beginning of time, so they
                // sort first.
                perriod.setStartDate(MIN_POSSIBLE_DATE); // replace null with min possible date
            }
            // get end date
            sqlDate = (Timestamp) objectDataObject.getColumnObject(PERIOD_END_DATE);
            if (sqlDate != null) {
                perriod.setEndDate(new Date(sqlDate.getTime()));
            } else {
                perriod.setEndDate(MAX_POSSIBLE_DATE);// replace null with max possible date
            }
            // add information to date set collection
            new EffectivePeriodDateChange(true, perriod, dateSet);
            new EffectivePeriodDateChange(false, perriod, dateSet);
        }
        // Overlapping and adjoining row periods are split into consecutive pieces at every
        // boundary date.
        List<EffectivePeriod> effetivePeriods = computeEffectiveperiods(dateSet); 
        
        // remove periods which are from only SMOS-deleted _XREF records
        excludeSmosDeleted(dataObjectList, effetivePeriods, smosSourceSystemRowId);  
        
        // return objects with NULL instead of MIN_POSSIBLE_DATE or MAX_POSSIBLE_DATE
        ArrayList<EffectivePeriod> correctedPeriods = new ArrayList<>();
        // Converting back to null happens last, so the filter above still compares non-null dates.
        for (EffectivePeriod effectivePeriod : effetivePeriods) {
            correctedPeriods.add(correctDatesToNull(effectivePeriod));
        }
        return correctedPeriods;
    }
    
    /** Removes periods determined from SMOS-deleted _XREF records
     * 
     * @param dataObjectList the list of data objects representing _XREF or _XREF_history records
     * @param effetivePeriods the list of periods to be corrected
     * @param smosSourceSystemRowId pass-through reference
     * @throws DataAccessException pass-through exception
     */
    private static void excludeSmosDeleted(List<ObjectDataObject> dataObjectList, List<EffectivePeriod> effetivePeriods, 
            String smosSourceSystemRowId) throws DataAccessException {
        // iterate whole record
        for (ObjectDataObject objectDataObject : dataObjectList) {
            // Only rows with the deleted marker count, and when smosSourceSystemRowId is given,
            // only rows from that system. A piece that is also covered by a live row is still
            // removed when it falls inside the deleted span.
            if (isSmosDeleted(objectDataObject, smosSourceSystemRowId)) {
                // get start date
                Timestamp sqlDate = (Timestamp) objectDataObject.getColumnObject(PERIOD_START_DATE);
                EffectivePeriod deletedPerriod = new EffectivePeriod();
                if (sqlDate != null) {
                    deletedPerriod.setStartDate(new Date(sqlDate.getTime()));
                } else {
                    deletedPerriod.setStartDate(MIN_POSSIBLE_DATE); // replace null with min possible date
                }
                // get end date
                sqlDate = (Timestamp) objectDataObject.getColumnObject(PERIOD_END_DATE);
                if (sqlDate != null) {
                    deletedPerriod.setEndDate(new Date(sqlDate.getTime()));
                } else {
                    deletedPerriod.setEndDate(MAX_POSSIBLE_DATE);// replace null with max possible date
                }
                // remove
                Iterator<EffectivePeriod> periodIt = effetivePeriods.iterator();
                while (periodIt.hasNext()) {
                    EffectivePeriod period = periodIt.next();
                    // A piece is removed only if it lies entirely within the deleted span, bounds
                    // included. A piece that only partly overlaps is kept.
                    if (period.getStartDate().compareTo(deletedPerriod.getStartDate()) >= 0 &&
                        period.getEndDate().compareTo(deletedPerriod.getEndDate()) <= 0) {
                        periodIt.remove();
                    }
                }
            }
        }
    }
    
    /** Determines if the period represented by the _XREF or _XREF_history data record was deleted 
     *  from a given source system.
     *  
     * @param objectDataObject data from the _XREF or _XREF_history table
     * @param smosSourceSystemRowId the row Id of the source system from which the deletion should 
     * be considered. If the value is null then the period will be considered as deleted regardless 
     * of the deleting system.
     * @return <code>true</code> if the period was deleted, <code>false</code> otherwise
     * @throws DataAccessException pass-throug exception
     */
    private static boolean isSmosDeleted(ObjectDataObject objectDataObject, String smosSourceSystemRowId)
            throws DataAccessException {
        Number deletedInd = (Number) objectDataObject.getColumnObject(DELETED_IND);
        if (deletedInd != null && deletedInd.intValue() == DELETED_IND_VALUE) {
            // An empty string is handled the same as null here.
            if (StringUtils.isEmpty(smosSourceSystemRowId)) {
                return true; // no source system given: any deletion counts
            } else {
                String sourceSystem = (String) objectDataObject.getColumnObject(ROWID_SYSTEM);
                // Compared after trimming, so a stored rowid padded with spaces still matches.
                return UberUtil.equalsTrimmed(smosSourceSystemRowId, sourceSystem);
            }
        } else {
            return false;
        }
    }

    /**
     * @param period {@link EffectivePeriod} to be checked
     * @return object with NULL dates where MIN or MAX possible date is set
     */
    private static EffectivePeriod correctDatesToNull(EffectivePeriod period) {
        EffectivePeriod result = new EffectivePeriod();
        // Dates at or before the minimum become null, meaning unbounded, and the same applies to
        // dates at or after the maximum for ends.
        result.setStartDate(
                MIN_POSSIBLE_DATE.compareTo(period.getStartDate()) >= 0 ?
                        null : period.getStartDate());
        result.setEndDate(
                MAX_POSSIBLE_DATE.compareTo(period.getEndDate()) <= 0 ?
                        null : period.getEndDate());
        return result;
    }

    /**
     * Method responsible for calculating a list of effective periods from given set of data.
     * 
     * @param dateSet
     *            collection contains start and end date for each record from _XREF table
     * @return list of effective periods sorted by start date in ascending order
     */
    private static List<EffectivePeriod> computeEffectiveperiods(TreeSet<EffectivePeriodDateChange> dateSet) {
        ArrayList<EffectivePeriod> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // This tracks the latest end seen among the started periods. An end point that equals it
        // closes the run and is consumed below.
        Date contigueEndDate = MIN_POSSIBLE_DATE;
        // display date tracking trace
        if (log.isDebugEnabled()) {
            log.debug("Sorted dates");
            for (EffectivePeriodDateChange effectivePeriodDateChange : dateSet) {
                String logString = effectivePeriodDateChange.isStart() + "\t";
                if (effectivePeriodDateChange.getDate() != null) {
                    calendar.setTime(effectivePeriodDateChange.getDate());
                    logString += String.format("%1$te/%1$tm/%1$tY", calendar);
                } else {
                    logString += "unbounded";
                }
                log.debug(logString);
            }
        }
        // iterate over collection
        while (!dateSet.isEmpty()) {
            EffectivePeriod perriod = new EffectivePeriod();
            EffectivePeriodDateChange startDateChange = dateSet.pollFirst();
            //check if change is start
            if (startDateChange.isStart()) {
                perriod.setStartDate(startDateChange.getDate());
                if (startDateChange.getEndDate().after(contigueEndDate)) {
                    contigueEndDate = startDateChange.getEndDate();
                }
            } else {
                // when start date is missing, take a date following date of change
                perriod.setStartDate(VersioningUtil.shiftDate(startDateChange.getDate(), 1));
            }
            // A point left alone at the tail produces no piece. Its span was already emitted when
            // this point ended the piece before it.
            if (dateSet.isEmpty()) {
                break;
            }
            // the period is closed with the next element of the collection
            EffectivePeriodDateChange endDateChange = dateSet.first();
            if (endDateChange.isStart()) {
                // The piece ends the day before the next start. If that makes it empty, as when
                // the start is followed directly by another start, it is dropped.
                perriod.setEndDate(VersioningUtil.shiftDate(endDateChange.getDate(), -1));
                if (perriod.getStartDate() != null && perriod.getEndDate() != null &&
                        perriod.getStartDate().after(perriod.getEndDate())) {
                    // The next start stays in the set, so it opens the following piece.
                    continue;
                }
                if (endDateChange.getEndDate().after(contigueEndDate)) {
                    contigueEndDate = endDateChange.getEndDate();
                }
            } else {
                // The end point is only peeked at and stays in the set, so it can start the next
                // piece from the following day, unless it is consumed below.
                perriod.setEndDate(endDateChange.getDate());
                // Case when end date cross the image of START period with the latest end date,
                // the next start date defines whether the end date of the latest end date has to be ommited
                if (endDateChange.getEndDate().equals(contigueEndDate)) {
                    // This end closes the latest running period, so nothing follows it until the
                    // next start. It is removed so that no gap piece begins from it.
                    dateSet.pollFirst();
                }
            }
            // add result
            result.add(perriod);
        }
        // display record details trace
        if (log.isDebugEnabled()) {
            log.debug("Output aggregated periods");
            for (EffectivePeriod effectivePeriod : result) {
                String logString = "";
                if (effectivePeriod.getStartDate() != null) {
                    calendar.setTime(effectivePeriod.getStartDate());
                    logString += String.format("%1$te/%1$tm/%1$tY", calendar);
                } else {
                    logString += "unbounded";
                }
                logString += "\t-\t";
                if (effectivePeriod.getEndDate() != null) {
                    calendar.setTime(effectivePeriod.getEndDate());
                    logString += String.format("%1$te/%1$tm/%1$tY", calendar);
                } else {
                    logString += "unbounded";
                }
                log.debug(logString);
            }
        }
        return result;
    }

    /**
     * this operation requires READ permission.
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Validate the request
     * 
     * @throws SipRuntimeException
     *             if the requested object is not a base object
     */
    private void validateRequest() throws SipRuntimeException {
        if (!table().isBaseObject()) {
            throw SipRuntimeException.createNotExternalized("QuanotroObjectType not supported for this operation: "
                    + getEffectivePeriodsRequest.getQuanotroObjectUid(), table(), null);
        }
    }
    


    /**
     * @param aDate
     * @return aDate or MIN_POSSIBLE_DATE if aDate is null
     */
    public static Date notNullStartDate(Date aDate) {
        return aDate == null ? MIN_POSSIBLE_DATE : aDate;
    }

    /**
     * @param aDate
     * @return aDate or MAX_POSSIBLE_DATE if aDate is null
     */
    public static Date notNullEndDate(Date aDate) {
        return aDate == null ? MAX_POSSIBLE_DATE : aDate;
    }

    /**
     * @param aDate
     * @return aDate or new Date() if aDate is null
     */
    public static Date toCurrentDate(Date aDate) {
        // Note that inRange treats a null date as "now", not as unbounded.
        return aDate == null ? new Date() : aDate;
    }

    /**
     * @param period EffectivePeriod to check
     * @param aDate specific date that belongs to  <startDate; endDate> 
     *              by compareTo method, current date is used if this parameter is null 
     * @return true if aDate lies in period, null-start-dates or null-end-dates  are properly replaced by MIN_/MAX_possible dates
     */
    public static boolean inRange(EffectivePeriod period, Date aDate) {
        Date theDate = toCurrentDate(aDate);
        // Both bounds are inclusive. Null bounds are widened to the min and max dates.
        return  notNullStartDate(period.getStartDate()).compareTo(theDate) <= 0 &&
                notNullEndDate(period.getEndDate()).compareTo(theDate) >= 0;
    }

    /**
     * @param p1 EffectivePeriod
     * @param p2 EffectivePeriod
     * @return true if p1 and p2 have equal start and end dates,
     *         null dates are replaced by MIN_/MAX_possible dates before comparing
     */
    public static boolean isSamePeriod(EffectivePeriod p1, EffectivePeriod p2) {
        return notNullStartDate(p1.getStartDate()).equals( notNullStartDate(p2.getStartDate()) ) &&
               notNullEndDate(p1.getEndDate()).equals( notNullEndDate(p2.getEndDate()) );
    }
    
    /**
     * Implements compare logic for EffectivePeriodDate object. 
     * Object contains date which are used as points of changes of effective periods.
     * Each EffectivePeriodDate object may represent either start date of period or end date of period.
     */
    public static class EffectivePeriodDateChange implements Comparable<EffectivePeriodDateChange> {
        
        private boolean isStart;
        private EffectivePeriod perriod;
        
        public EffectivePeriodDateChange(boolean isStart, EffectivePeriod perriod) {
            this.isStart = isStart;
            this.perriod = perriod;
        }
        
        public EffectivePeriodDateChange(boolean isStart, EffectivePeriod perriod, 
                SortedSet<EffectivePeriodDateChange> dateSet) {
            this(isStart, perriod);
            addToSortedSet(dateSet);
        }
        
        public boolean isStart() {
            return isStart;
        }
        
        public Date getDate() {
            return isStart ? perriod.getStartDate() : perriod.getEndDate();
        }
        
        public Date getEndDate() {
            return perriod.getEndDate();
        }
        /**
         * Implementation of comparing between two instances of EffectivePeriodDate.
         * Elements are sorted by date. If dates point the same time then elements are sorted based on 
         * value of isStart flag. EffectivePeriodDate object that contains start point of period 
         * takes precedence over the element that has end date of period.  
         */
        @Override
        public int compareTo(EffectivePeriodDateChange o) {
            int result = getDate().compareTo(o.getDate());
            // Points on the same date order a start before an end. Two starts or two ends on the
            // same date compare as equal, so the set keeps only one of them.
            if (result == 0 && (isStart() ^ o.isStart())) { // sort element if date is the same, use
                                                                 // isStart, so add element that has start date before end date 
                result = isStart() ? -1 : 1;
            }
            return result;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == null || ! (obj instanceof EffectivePeriodDateChange)) {
                return false;
            }
            return compareTo((EffectivePeriodDateChange) obj) == 0;
        }
        /**
         * Method that adds object to  collection sorted by date.
         * A start element replaces an equal start element whose period ends earlier.
         */
        private void addToSortedSet(SortedSet<EffectivePeriodDateChange> dateSet) {
            // For starts that compare equal, the one with the later end is kept, so the widest
            // period defines contigueEndDate. An equal start with a shorter or equal end is not
            // added, because add() ignores duplicates.
            if (isStart) {
                Iterator iterator = dateSet.iterator();
                EffectivePeriodDateChange effectivePeriodDateChange;
                while (iterator.hasNext()) {
                    effectivePeriodDateChange = (GetEffectivePeriodsProcessor.EffectivePeriodDateChange) iterator.next();
                    if ( equals(effectivePeriodDateChange) && 
                            getEndDate().after(effectivePeriodDateChange.getEndDate()) ) {
                        iterator.remove();
                        break;
                    }
                }
            }
            // For an end point, add() also ignores it when an end on the same date is already
            // present.
            dateSet.add(this);
        }
    }
}
