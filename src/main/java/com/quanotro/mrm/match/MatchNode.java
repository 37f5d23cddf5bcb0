package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.subType.SubTypeState;

import org.apache.log4j.Logger;

/**
 * Class to store a record in the format expected for matching
 */
public class MatchNode {

    private static final int startArraySize = 20;
     
    protected static final Logger log = Logger.getLogger(MatchNode.class);

    private boolean prepped = false;
    private boolean preppedArray = false;
    private boolean matchExists = false;
    private boolean decrypted = false;
    private long RowId;
    private ColDetails[] dataArray;
    private int numOfColumns = 0;
    private int numOfTables = 0;
    private int itemp, jtemp, ktemp, ltemp, templen;
    private String otherData;
    private String realData;
    private int[] currentRow;
    private String Layout = null;
    private SSANode[] lastSSAArray = null;
    private int lastLayoutCount = 0;
    private SSAMeta mmeta = null;
    private int[] currentRecordPtr;
    private int[] tableToColumnPtr;
    boolean singleSubTypeMatch = false;
    SubTypeState currSubTypeState = null;
    private int numberOfPopulatedFields = 100;
    private boolean[] columnHasValue = new boolean[100];

    /**
     * Constructor taking the rowid and the formatted data
     * 
     * @param rowid
     *          the rowid of the record being matched
     * @param D
     *          the formatted data for the record
     * @throws SipException
     */
    public MatchNode(long rowid, String D) throws SipException {
        try {
            RowId = rowid;
            realData = D;
            decrypted = false;
        } catch (OutOfMemoryError ome) {
            log.error("Out of memory in " + this.getClass(), ome);
            throw new SipException("SIP-16048", this.getClass(), null, ome);
        } catch (Exception e) {
            log.error("Problem trying to create MatchNode, data was '" + D + "'", e);
            throw new SipException("SIP-16039", D, null, e);
        }
    }

    /**
     * Constructor that loads the data for the record using DBGetter
     * 
     * @param rowId
     *          the rowId of the record being matched
     * @param conData
     *          the connection data to use to get the ssameta
     * @param boRowId
     *          the rowid of the BO record being matched
     * @throws SipException
     */
    public MatchNode(String rowId, ConnectionData conData, String boRowId) throws SipException {
        try {
            mmeta = SSAMeta.getSSAMetaByRowid(conData, boRowId);
            realData = DBGetter.getData(conData, rowId, mmeta.getBOName() + "_STRP", true);
            RowId = Long.parseLong(rowId.trim());
            decrypted = false;
        } catch (OutOfMemoryError ome) {
            log.error("Out of memory in " + this.getClass(), ome);
            throw new SipException("SIP-16048", this.getClass(), null, ome);
        } catch (Exception e) {
            log.error("Problem trying to create MatchNode, rowid of record was '" + rowId + "' rowid of BO was '"
                    + boRowId + "'", e);
            throw new SipException("SIP-16039", rowId, null, e);
        }
    }

    /**
     * Constructor that prepares the arrays for the given SSAMeta
     * 
     * @param meta
     *          the SSAMeta for the BO
     * @throws SipException
     */
    public MatchNode(SSAMeta meta) throws SipException {
        mmeta = meta;
        prepArrays(meta);
    }

    /**
     * Initializes the data structures to get ready to hold data and prepareForMatch. See ColDetails class.
     * 
     * @param meta
     *          the SSAMeta for the BO
     * @throws SipException
     */
    private void prepArrays(SSAMeta meta) throws SipException {
        mmeta = meta;
        numOfColumns = meta.getMatchColumnCount();
        numOfTables = meta.getNumberOfTables();
        currentRow = new int[numOfColumns];
        dataArray = new ColDetails[numOfColumns];
        for (itemp = 0; itemp < numOfColumns; itemp++) {
            dataArray[itemp] = new ColDetails(startArraySize, meta.getTableNumber(itemp)); // 20
        }
        preppedArray = true;
    }

    /**
     * Update the information stored for this MatchNode object - if it has already been initialized by using the
     * constructor which takes SSAMeta as the only argument.
     * 
     * @param rowId
     *          the rowid of the record being matched
     * @param data
     *          the formatted data for the record
     */
    public void updateMatchNode(long rowId, String data) {
        RowId = rowId;
        realData = data;
        // Clearing prepped makes the next prepareForMatch re-parse the new data; the layout cache
        // is dropped because its offsets belong to the old data.
        prepped = false;
        Layout = null;
        lastLayoutCount = 0;
        lastSSAArray = null;
        decrypted = false;
    }

    @Override
    public String toString() {
        return "Rowid '" + RowId + "' " + displayMatrix();
    }

    private int getLength(int C, int indx) {
        return (dataArray[C].length[indx]);
    }

    private int getLength(int C) {
        return (dataArray[C].length[currentRecordPtr[dataArray[C].tableNumber]]);
    }

    private int getStart(int C, int indx) {
        return (dataArray[C].start[indx]);
    }

    private final int getStart(int C) {
        return (dataArray[C].start[currentRecordPtr[dataArray[C].tableNumber]]);
    }

    private final int getCount(int C) {
        return (dataArray[C].count);
    }

    private final void commitTempConstraints(int cSet) {
        currSubTypeState.commitTempConstraints(cSet);
        return;
    }

    private final void clearTempConstraints(int cSet) {
        currSubTypeState.clearTempConstraints(cSet);
        return;
    }

    private final void moveToNewConstraints() {
        currSubTypeState.moveToNewConstraints();
        return;
    }

    private final boolean isDataInSet(int cSet, int curRec, int column) {
        return currSubTypeState.isDataInSet(cSet, dataArray[column].tabrow[curRec], dataArray[column].tableNumber);
    }

    private final void createTempConstraintRecord(int column, int rec) {
        currSubTypeState.createTempConstraintRecord(dataArray[column].tabrow[rec], dataArray[column].tableNumber);
        return;
    }

    /**
     * Get the formatted and parsed data for the record being matched, for display.
     * 
     * @return the formatted and parsed data, or null if there is no data
     * @throws SipException
     */
    public String getDisplayRecord() throws SipException {
        if (realData != null) {
            return mmeta.getDisplayRecord(realData);
        } else {
            return null;
        }
    }

    /**
     * Visually represent the parsed record. Records outside a subtype set are marked EXCLUDE.
     * 
     * @return formatted display of the record and columns, empty if the record has not been prepared
     */
    @SuppressWarnings("nls")
    private String displayMatrix() {
        if (singleSubTypeMatch) {
            StringBuffer temp = new StringBuffer();
            for (int i = 0; i < numOfColumns; i++) {
                temp.append(" '").append(currentRecordPtr[dataArray[i].tableNumber]).append("' ")
                    .append(realData.substring(
                    // start
                    dataArray[i].start[currentRecordPtr[dataArray[i].tableNumber]],
                            // end
                            dataArray[i].start[currentRecordPtr[dataArray[i].tableNumber]]
                                    + dataArray[i].length[currentRecordPtr[dataArray[i].tableNumber]])).append(" ");
            }
            return temp.toString();
        }
        // check for subtypes
        String temp = "\n";
        if (prepped) {
            int numSets = 0;
            if (currSubTypeState != null) {
                numSets = currSubTypeState.getNumberOfSets();
            }
            if (numSets == 0) {
                // no subtypes
                for (int i = 0; i < numOfColumns; i++) {
                    for (int j = 0; j < dataArray[i].count; j++) {
                        if (j == 0) {
                            temp += mmeta.getMatchColumnName(i) + "\n";
                        }
                        String value;
                        if (dataArray[i].length[j] == 0) {
                            value = "SIP null";
                        } else {
                            value = realData.substring(dataArray[i].start[j], 
                                                        dataArray[i].start[j] + dataArray[i].length[j]);
                        }

                        String tabrowdep = "";
                        for (int k = 0; k <= dataArray[i].tableNumber; k++) {
                            tabrowdep += "dataArray[" + i + "].tabrow[" + j + "][" + k + "]:" + dataArray[i].tabrow[j][k] + ", ";
                        }

                        temp += "\t" + dataArray[i].tableNumber + " " + tabrowdep + " " + value + "\n";
                    }
                }
            } // no subtypes
            else {
                // has subtypes
                for (int m = 0; m < numSets; m++) {
                    for (int i = 0; i < numOfColumns; i++) {
                        for (int j = 0; j < dataArray[i].count; j++) {
                            if (j == 0) {
                                temp += mmeta.getMatchColumnName(i) + "\n";
                            }
                            String value;
                            if (dataArray[i].length[j] == 0) {
                                value = "SIP null";
                            } else {
                                value = realData.substring(dataArray[i].start[j], dataArray[i].start[j]
                                        + dataArray[i].length[j]);
                            }

                            String tabrowdep = "";
                            for (int k = 0; k <= dataArray[i].tableNumber; k++) {
                                tabrowdep += "dataArray[" + i + "].tabrow[" + j + "][" + k + "]:"
                                        + dataArray[i].tabrow[j][k] + ", ";
                            }
                            // if constraint is in this set
                            if (currSubTypeState.isDataInSet(m, dataArray[i].tabrow[j], dataArray[i].tableNumber)) {
                                temp += "\t" + dataArray[i].tableNumber + " " + tabrowdep + " " + value + "\n";
                            } else {
                                temp += "\t" + dataArray[i].tableNumber + " " + tabrowdep + " EXCLUDE " + value + "\n";
                            }
                        }
                    }
                }// end loop on each subtype set
            } // end else has subtypes
            return temp;
        } // end prepped
        return "";
    } // end displayMatrix

    /**
     * Parse the formatted data
     * 
     * @param mmeta
     *          SSAMeta to parse the data
     * @throws SipException
     */
    @SuppressWarnings("nls")
    public void prepareForMatch(SSAMeta mmeta) throws SipException {
        try {
            // Parsing runs once per data value; updateMatchNode and setData clear prepped to force
            // it again.
            if (!prepped) {
                if (!preppedArray) {
                    prepArrays(mmeta);
                }
                // Counts and row pointers are reset on every re-parse so a reused node (see
                // updateMatchNode) does not keep records from the previous data.
                for (itemp = 0; itemp < numOfColumns; itemp++) {
                    dataArray[itemp].count = 0;
                    currentRow[itemp] = -1;
                }
                int[] field = new int[1], len = new int[1], start = new int[1];
                int i = 0, offset = 0, length = realData.length();
                int t = 0;
                // Each call to getFieldAndLength returns the offset after the field just read; the
                // loop ends only when the offset reaches the data length, so it depends on that
                // offset always advancing.
                while (offset < length) {
                    offset = mmeta.getFieldAndLength(realData, offset, field, start, len);
                    // A RowId of -1 stores each field only in its own column; any other RowId fans
                    // the field out to every column listed by getDupFields for it.
                    if (RowId == -1) {
                        t = field[0];
                        populateArray(t, start[0], len[0]);

                    } else { // we are matching then

                        for (i = 0; i < mmeta.getFieldCount(field[0]); i++) {
                            t = mmeta.getDupFields(field[0], i);
                            populateArray(t, start[0], len[0]);
                        }
                    }
                }
                prepped = true;
            }
        } catch (SipException se) {
            String[] errs = {realData, Long.toString(RowId)};
            throw new SipException("SIP-16145", errs, null, se);
        } catch (Throwable t) {
            String[] errs = {realData, Long.toString(RowId)};
            throw new SipException("SIP-16145", errs, null, new Exception(t));
        }
    }

    /**
     * Parse data into matching columns
     * 
     * @param column
     *          column number
     * @param start
     *          start position
     * @param length
     *          field length
     * @throws SipException
     */
    private void populateArray(int column, int start, int length) throws SipException {
        int currColumn;

        // currentRow starts at -1 after prepareForMatch resets it, so the first field for a column
        // lands at index 0 and currentRow[column] stays equal to count - 1.
        currentRow[column]++;
        // Grows before writing: with the starting size of 20, the 21st record (index 20) triggers
        // a copy into arrays of 40.
        if (currentRow[column] == dataArray[column].currMaxSize) {
            // doubler returns a new ColDetails, so the slot must be replaced; writing into the old
            // object would index past its arrays.
            dataArray[column] = dataArray[column].doubler();
        }
        dataArray[column].start[currentRow[column]] = start;
        dataArray[column].length[currentRow[column]] = length;
        dataArray[column].count++;

        // currentRow[column] is always dataArray[column].count - 1
        currColumn = column;
        // Walks from this column's own table down to table 0, recording for each table which
        // record of that table this value belongs to, so tabrow[r][t] links the value to its
        // parent rows.
        for (int tabNum = dataArray[column].tableNumber; tabNum >= 0; tabNum--) {
            // start searching backwards through the columns
            for (int j = currColumn; j >= 0; j--) {
                if (dataArray[j].tableNumber == tabNum) {
                    // then we have found one of the tables that this column points to
                    dataArray[column].tabrow[currentRow[column]][tabNum] = currentRow[j];
                    // reset the loop to start looking again from here
                    currColumn = j;
                    break;
                }
            }
        }
    }

    /**
     * Used when we want to do a match for a match column and segment and see if any matching is being done
     * 
     * @param fieldcount
     *          contains how many fields with matching Columns there are
     * @param len
     *          array of lengths of data for the number set in fieldcount
     * @param field
     *          array of data for the number set in fieldcount
     * @param column
     *          column to attempt to match against
     * @return true if a column matched
     */
    public boolean segmentMatch(final short fieldcount, final short[] len, final String[] field, final short column) {
        // Once a subtype state has any sets, matching goes through the per-set path, which also
        // commits and moves constraints as a side effect.
        if (getConstraintsCount() > 0) {
            return segmentMatchSemiSubType(fieldcount, len, field, column);
        }
        for (jtemp = 0; jtemp < fieldcount; jtemp++) {
            for (itemp = 0; itemp < dataArray[column].count; itemp++) {
                // Lengths are compared first so regionMatches only runs on equal-sized values; a
                // length-0 record equals a length-0 search field.
                if ((dataArray[column].length[itemp] == len[jtemp])
                        && (field[jtemp].regionMatches(0, realData, dataArray[column].start[itemp], len[jtemp]))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks to see if field matches a particular record in this node's data
     * @param fieldcount
     * @param len
     * @param field
     * @param Column
     * @param recNumber
     * @return true if a column matched
     */
    private final boolean compareToSegmentValue(final short fieldcount, final short[] len, final String[] field, final short Column, final int recNumber) {
        // Uses the shared jtemp field as loop counter; callers loop on itemp, so these two fields
        // must not be swapped.
        for (jtemp = 0; jtemp < fieldcount; jtemp++) {
            if ((dataArray[Column].length[recNumber] == len[jtemp])
                    && (field[jtemp].regionMatches(0, realData, dataArray[Column].start[recNumber], len[jtemp]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Segment match against the records of each subtype constraint set
     * 
     * @param fieldcount
     *          contains how many fields with matching Columns there are
     * @param len
     *          array of lengths of data for the number set in fieldcount
     * @param field
     *          array of data for the number set in fieldcount
     * @param Column
     *          column to attempt to match against
     * @return
     *      true if there is a match in at least one subtype constraint set,
     *      false otherwise
     */
    public boolean segmentMatchSubType(final short fieldcount, final short[] len, final String[] field, final short Column) {
        boolean atLeastOneMatch = false;
        int potSets = currSubTypeState.getNumberOfSets();
        for (int i = 0; i < potSets; i++) {
            log.debug("SMST with " + potSets + " sets this is iteration " + i);
            for (itemp = 0; itemp < dataArray[Column].count; itemp++) {
                // see if this column record is in the set of records we care about and if so then see if it matches the constraint
                // if it doesn't try another record
                if (currSubTypeState.isDataInSet(i, dataArray[Column].tabrow[itemp], dataArray[Column].tableNumber)) {
                    if (compareToSegmentValue(fieldcount, len, field, Column, itemp)) {
                        atLeastOneMatch = true;
                    } else {
                        // constraint does not match - enable constraint for this record/set
                        log.debug("SMST1 not match enabling constraint");
                        // A mismatch narrows set i by enabling a constraint on that record; a
                        // false return means the set has no options left, so the rest of its
                        // records are skipped.
                        if (!currSubTypeState.enableConstraintRecord(i, dataArray[Column].tabrow[itemp], dataArray[Column].tableNumber,
                                dataArray[Column].count)) {
                            // if enable constraint returns false all options for this set have been exhausted
                            log.debug("SMST1 all options for this set exhausted - moving to next set if one exists");
                            // The break leaves only the record loop, so matching carries on with
                            // the next set.
                            break;
                        } // end if null comparison
                    } // end if constraint does not match
                } // end if in set
            } // end loop around all the records
        }
        
        return atLeastOneMatch;
        
    } // end segmentMatchSubType
    
    /**
     * Segment match against the records of each subtype constraint set, committing the sets that match
     * @param fieldcount
     *          contains how many fields with matching Columns there are
     * @param len
     *          array of lengths of data for the number set in fieldcount
     * @param field
     *          array of data for the number set in fieldcount
     * @param Column
     *          column to attempt to match against
     * @return true if at least one set matched
     */
    private boolean segmentMatchSemiSubType(final short fieldcount, final short[] len, final String[] field, final short Column) {
        boolean atLeastOneMatch = false;
        int potSets = currSubTypeState.getNumberOfSets();
        for (int i = 0; i < potSets; i++) {
            log.debug("SMSST with " + potSets + " sets this is iteration " + i);
            for (itemp = 0; itemp < dataArray[Column].count; itemp++) {
                // see if this column record is in the set of records we care about and if so then see if it matches the constraint
                if (currSubTypeState.isDataInSet(i, dataArray[Column].tabrow[itemp], dataArray[Column].tableNumber)) {
                    if (compareToSegmentValue(fieldcount, len, field, Column, itemp)) {
                        atLeastOneMatch = true;
                        // for semi we don't care if more than one matches so commit immediately
                        currSubTypeState.commitTempConstraints(i);
                    } else {
                        // no match for this record
                        log.debug("SMSST1 NO Match for iteration " + i);
                    } // end if constraint does not match
                } // end if in set
            } // end loop around all the records
        } // end loop on each subtype set
        // if we found something that matched then move the constraints we saved to the active array
        if (atLeastOneMatch) {
            currSubTypeState.moveToNewConstraints();
        }
        return atLeastOneMatch;
    } // end segmentMatchSemiSubType

    /**
     * Used when we want to do a match for a match column and segment and see if any matching is being done
     * 
     * @param fieldcount
     *          contains how many fields with matching Columns there are
     * @param len
     *          array of lengths of data for the number set in fieldcount
     * @param field
     *          array of data for the number set in fieldcount
     * @param Column
     *          column to attempt to match against
     * @return true if a column matched
     */
    public boolean segmentMatchSingle(final short fieldcount, final short[] len, final String[] field, final short Column) {
        for (jtemp = 0; jtemp < fieldcount; jtemp++) {
            // Only the current record of this column's table, chosen by increment, is compared,
            // not every record.
            itemp = currentRecordPtr[dataArray[Column].tableNumber];
            if ((dataArray[Column].length[itemp] == len[jtemp])
                    && (field[jtemp].regionMatches(0, realData, dataArray[Column].start[itemp], len[jtemp]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if we have a null in the column specified and OTHER node has a non-null
     * 
     * @param ON
     *          The MatchNode (query row) to check for Non Nulls
     * @param column
     *          the column being checked
     * @return true if we have a null and OTHER has a non-null
     */
    public boolean nullToNonNullMatch(final MatchNode ON, final int column) {

        // subtype block
        if (getConstraintsCount() > 0) {
            return nullToNonNullMatchSemiSubType(ON, column);
        }

        // if this node has a Null then any Non Null for the other node matches the column
        if (hasNulls(column)) {
            for (ktemp = 0; ktemp < ON.getCount(column); ktemp++) {
                templen = ON.getLength(column, ktemp);
                // Any non-empty value in the other node is enough; its content is not compared.
                if ((templen > 0)) {
                    return true;
                }
            } // end for all records
        }

        return false;
    }
    
    /**
     * Null records in the other node get temp constraints so that, once committed, they are
     * excluded from set cSet and only the non-null ones remain.
     */
    private boolean nonNullRecordExistsInOtherNode(final int cSet, final int column, final MatchNode ON) {
        boolean atLeastOneMatch = false;
        // see if at least one non-null value exists in the other node for this set
        // and store a temp constraint in the other node for each null record
        for (ktemp = 0; ktemp < ON.getCount(column); ktemp++) {
            // see if this row is in the subtype set we are currently checking
            if (ON.isDataInSet(cSet, ktemp, column)) {
                if (ON.getLength(column, ktemp) != 0) {
                    // we found one 
                    atLeastOneMatch = true;
                } else {
                    // enter temp constraint for null record in OTHER for this set
                    ON.createTempConstraintRecord(column, ktemp);
                }
            }
        } // end for all other records
        return atLeastOneMatch;
    }
    
    private boolean nonNullRecordExistsInOtherNodeSemi(final int cSet, final int column, final MatchNode ON) {
        boolean atLeastOneMatch = false;
        // see if at least one non-null value exists in the other node for this set
        for (ktemp = 0; ktemp < ON.getCount(column); ktemp++) {
            if (ON.isDataInSet(cSet, ktemp, column)) {
                if (ON.getLength(column, ktemp) != 0) {
                    // we found one for this set
                    atLeastOneMatch = true;
                }
            }
        } // end for all other records
        return atLeastOneMatch;
    }

    /**
     * Checks to see if we have a null in the column specified
     * and if other has any non null based on same subtype constraints
     * @param ON
     *          The MatchNode (query row) to check for Non Nulls
     * @param column
     *          the column being checked
     * @return
     *      true if we have a null and OTHER has a non-null in a mutually constrained group of records for this column,
     *      false otherwise
     */
    public boolean nullToNonNullMatchSubType(final MatchNode ON, final int column) {

        boolean atLeastOneMatch = false;
        int potSets = currSubTypeState.getNumberOfSets();
        for (int i = 0; i < potSets; i++) {
            log.debug("NTNNST with " + potSets + " sets this is iteration " + i);
            // Temp constraints are cleared per set on both nodes first, so leftovers from an
            // earlier set or call are never committed here.
            currSubTypeState.clearTempConstraints(i);
            ON.clearTempConstraints(i);
            boolean nullFound = false;
            for (itemp = 0; itemp < dataArray[column].count; itemp++) {
                // see if this column record is in the set of records we care about
                if (currSubTypeState.isDataInSet(i, dataArray[column].tabrow[itemp], dataArray[column].tableNumber)) {
                    if (dataArray[column].length[itemp] == 0) {
                        nullFound = true;
                    } else {
                        // create a temp constraint for this non-null record in this set
                        currSubTypeState.createTempConstraintRecord(dataArray[column].tabrow[itemp], dataArray[column].tableNumber);
                    }
                } // end if in set
                           
            } // end loop around all the records for this node
            // A column with no records in this node is treated as null for every set.
            if (dataArray[column].count == 0) { nullFound = true; }
            if (nullFound) { // we have found a null condition for this set 
                // go see if at least one non-null value exists for the other node
                if(nonNullRecordExistsInOtherNode(i, column, ON)) { 
                    atLeastOneMatch = true;
                    // committing constraints in each record for the set
                    currSubTypeState.commitTempConstraints(i);
                    ON.commitTempConstraints(i);
                } // end at least one value matches
            } // end null found
        } // end loop on each subtype set
        // if we found something that matched then move the constraints we saved to the active array
        if (atLeastOneMatch) {
            currSubTypeState.moveToNewConstraints();
            ON.moveToNewConstraints();
        }
        return atLeastOneMatch;

    } // end nullToNonNullMatchSubType
    
    
    /**
     * Checks per subtype set whether we have a null and OTHER has a non-null in the column
     * @param ON
     * @param column
     * @return true if at least one set matched
     */
    public boolean nullToNonNullMatchSemiSubType(final MatchNode ON, final int column) {

        boolean atLeastOneMatch = false;
        int potSets = currSubTypeState.getNumberOfSets();
        for (int i = 0; i < potSets; i++) {
            log.debug("NTNNSST with " + potSets + " sets this is iteration " + i);
            currSubTypeState.clearTempConstraints(i);
            ON.clearTempConstraints(i);
            boolean nullFound = false;
            for (itemp = 0; itemp < dataArray[column].count; itemp++) {
                // see if this column record is in the set of records we care about
                if (currSubTypeState.isDataInSet(i, dataArray[column].tabrow[itemp], dataArray[column].tableNumber)) {
                    if ((dataArray[column].length[itemp] == 0)) {
                        // there is a null
                        nullFound = true;
                    }
                } // end if in set
            } // end loop around all the records for this node
            // Same rule as the non-semi version: an empty column counts as a null for every set.
            if (dataArray[column].count == 0) { nullFound = true; }
            if (nullFound) { // we have found a null condition for this set 
                // go see if at least one non-null value exists for the other node
                if(nonNullRecordExistsInOtherNodeSemi(i, column, ON)) {  
                    atLeastOneMatch = true;
                    // committing constraints in each record for the set
                    currSubTypeState.commitTempConstraints(i);
                    ON.commitTempConstraints(i);
                } // end at least one value matches
            } // end null found
        } // end loop on each subtype set
        // if we found something that matched then move the constraints we saved to the active array
        if (atLeastOneMatch) {
            currSubTypeState.moveToNewConstraints();
            ON.moveToNewConstraints();
        }
        return atLeastOneMatch;
    }

    /**
     * Checks to see if we have a null in the column specified (only one) and OTHER node has a non-null
     * 
     * @param ON
     *          The MatchNode (query row) to check for Non Nulls
     * @param column
     *          the column being checked
     * @return true if we have a null and OTHER has a non-null
     */
    public boolean nullToNonNullMatchSingle(final MatchNode ON, final int column) {
        if (hasNullsSingle(column)) {
            templen = ON.getLength(column);
            if ((templen > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if this row has a null in a column
     * 
     * @param column
     *          the column being checked
     * @return true if this has nulls
     */
    private final boolean hasNulls(final int column) {
        if (dataArray[column].count == 0) {
            return true;
        }
        // Caches the count in jtemp; the loop uses the shared itemp field, so callers must not
        // depend on itemp after this call.
        jtemp = dataArray[column].count;
        for (itemp = 0; itemp < jtemp; itemp++) {
            if (dataArray[column].length[itemp] == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if we have a null in the column specified (only one record for each row)
     * 
     * @param column
     *          the column being checked
     * @return true if we have a null
     */
    private final boolean hasNullsSingle(final int column) {
        // An empty column is null regardless of the record pointer, which also avoids indexing an
        // empty array.
        if (dataArray[column].count == 0) {
            return true;
        }
            itemp = currentRecordPtr[dataArray[column].tableNumber];
            if (dataArray[column].length[currentRecordPtr[dataArray[column].tableNumber]] == 0) {
                return true;
            }
        
        return false;
    }
    
    /**
     * Checks to see if this STRP is a searcher & has null in a column
     * @param isSearcher
     *          True if searcher
     * @param column
     *          the column being checked
     * @return true if strp is searcher and has zero values in specified column
     */
    private final boolean searcherAndNullCheck(boolean isSearcher, final int column){
    	// A searcher with no records in the column is always treated as matching, before any AMI
    	// inversion.
    	if (isSearcher && dataArray[column].count == 0) {
			return true;
		}
    	return false;
    }
    
    /**
     * Does an exact match for a column (multiple records) with this row on the supplied row
     * 
     * @param ON
     *          the row supplied to check against
     * @param column
     *          the column being checked
     * @return true if a non-null column has the same value as a non-null value in the supplied node
     */
    private final boolean realExactMatch(final MatchNode ON, final int column) {
        for (itemp = 0; itemp < dataArray[column].count; itemp++) {
            // Null records on either side never match each other here; null-to-null is handled by
            // nullMatchNull.
            if (dataArray[column].length[itemp] != 0) {
                for (ktemp = 0; ktemp < ON.getCount(column); ktemp++) {
                	templen = ON.getLength(column, ktemp);
                    if ((templen != 0)
                            && (templen == dataArray[column].length[itemp])) {
                    	otherData = ON.getData();                    	
                    	if (log.isTraceEnabled()) {
                    		log.trace("***Exact Match DEBUG: Comparing strings - search string orig: " + realData);
                    		log.trace("***Exact Match DEBUG: Comparing strings - file string orig: " + otherData);
                    		String searchString="";
                    		String fileString="";
                    		// add check in case orig strings are shorter than string index range to be evaluated
                    		int searchStartIdx = dataArray[column].start[itemp];
                    		int searchEndIdx = dataArray[column].start[itemp] + templen;
                    		// These bounds checks only guard the trace output; the regionMatches
                    		// below returns false instead of throwing when a range runs past the
                    		// data.
                    		if (realData.length()>=searchStartIdx && realData.length()>=searchEndIdx) {
                    		    searchString = realData.substring(dataArray[column].start[itemp],dataArray[column].start[itemp] + templen);
                    		}
                    		int fileStartIdx = ON.getStart(column, ktemp);
                    		int fileEndIdx =  ON.getStart(column, ktemp) + templen;
                    		if (otherData.length()>=fileStartIdx && otherData.length()>=fileEndIdx) {
                    		    fileString = otherData.substring(ON.getStart(column, ktemp),ON.getStart(column, ktemp) + templen);
                    		}
                    		log.trace("***Exact Match DEBUG: Comparing strings - search string: " + searchString);
                    		log.trace("***Exact Match DEBUG: Comparing strings - file string: " + fileString);
                    	}
                        if (realData.regionMatches(dataArray[column].start[itemp], otherData, ON.getStart(column, ktemp), templen)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does an exact match for a column using the current record of each node.
     * 
     * @param ON
     *          the row supplied to check against
     * @param column
     *          the column being checked
     * @return true if a non-null column has the same value as the non-null value in the supplied node
     */
    private final boolean realExactMatchSingle(final MatchNode ON, final int column) {
        // Returns false for a null current record before reading the other node, so null never
        // equals null in this method.
        if (dataArray[column].length[currentRecordPtr[dataArray[column].tableNumber]] == 0) {
            return false;
        }
        templen = ON.getLength(column);
        if (templen == 0) {
            return false;
        }
        if ((templen == dataArray[column].length[currentRecordPtr[dataArray[column].tableNumber]])) {
            otherData = ON.getData();
            if (realData.regionMatches(dataArray[column].start[currentRecordPtr[dataArray[column].tableNumber]], otherData, ON
                    .getStart(column), templen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does an exact match for a column (multiple records) with this row on the supplied row.
     * 
     * @param ON
     *          the row supplied to check against
     * @param column
     *          the column being checked
     * @param AMI
     *          Is this a AMI
     * @param isSearcher
     *          Is this a searcher
     * @return true if a non-null column has the same value as a non-null value in the supplied node
     */
    public boolean exactMatch(final MatchNode ON, final int column, final boolean AMI, final boolean isSearcher) {

        // if this node has any constraints then see if it has any non-constrained values for this match column
        if (getConstraintsCount() > 0) {
            // With subtypes, exactMatch uses the semi per-set search with matchNullsInd false, so
            // nulls are not matched as values.
            return exactMatchSemiSubType(ON, column, AMI, isSearcher, false );
        }
        
        if (searcherAndNullCheck(isSearcher, column)){
        	return true;
        }
        
        // The searcher check runs before antiprocess, so an empty searcher column returns true
        // even for an AMI column.
        return (antiprocess(AMI, realExactMatch(ON, column)));
    }

    /**
     * Does an exact match for a column (multiple records) with this row on the supplied row.
     * Returns true if at least one exact match in mutually constrained group of records
     * 
     * @param ON
     *          the row supplied to check against
     * @param column
     *          the column being checked
     * @param AMI
     *          Is this a AMI
     * @param isSearcher
     *          Is this a searcher
     * @param matchNullsInd
     *          treat a null value as a regular value
     * @return true if at least one set has a matching value
     */
    public boolean exactMatchSubType(final MatchNode ON, final int column, final boolean AMI, final boolean isSearcher, final boolean matchNullsInd) {

        if (searcherAndNullCheck(isSearcher, column)){
            return true;
        }
        
        boolean atLeastOneMatch = false;
        int potSets = currSubTypeState.getNumberOfSets();
        for (int i = 0; i < potSets; i++) {
            log.debug("EXST with " + potSets + " sets this is iteration " + i);
            // alreadyDone is rebuilt per set because duplicates are found only among records in
            // that set.
            boolean[] alreadyDone = new boolean[dataArray[column].count];
            for (itemp = 0; itemp < dataArray[column].count; itemp++) {
                // clear temp constraints (from dups search) because we are looking for a new value
                currSubTypeState.clearTempConstraints(i);
                ON.clearTempConstraints(i);
                // see if this value is in the set we care about
                if (currSubTypeState.isDataInSet(i, dataArray[column].tabrow[itemp], dataArray[column].tableNumber)) {

                    // if we are not matching nulls
                    // and our data is null we can't find a duplicate 
                    // but we need to make sure we check for non-nulls
                    if (!matchNullsInd && dataArray[column].length[itemp] == 0) {
                        // A null record under matchNullsInd false cannot match, so it is
                        // constrained out of the set.
                        currSubTypeState.createTempConstraintRecord(dataArray[column].tabrow[itemp], dataArray[column].tableNumber);
                    } else {

                        if (!alreadyDone[itemp]) {
                            log.debug("looking to find token " + realData.substring(dataArray[column].start[itemp], dataArray[column].start[itemp]
                                    + dataArray[column].length[itemp]));

                            // in order to find a possible duplicate we need to constrain the "itemp" record to what is in this set's constraints
                            // and the same for new value - and if it already had an identical record then mark that one as not needing to be checked
                            // we only need to look one way
                            for (int j = 0; j < itemp; j++) {
                                currSubTypeState.createTempConstraintRecord(dataArray[column].tabrow[j], dataArray[column].tableNumber);
                            } // end loop up to but not inluding the record we are checking
                            for (int j = itemp + 1; j < dataArray[column].count; j++) {
                                // Later records with the same value stay unconstrained so they
                                // survive in the set with itemp and are skipped as candidates of
                                // their own.
                                if (findDuplicates(i, column, itemp, j)) {
                                    log.debug("found duplicate at index " + j);
                                    alreadyDone[j] = true;
                                } else {
                                    log.debug("no dup create temp constraint for index " + j);
                                    currSubTypeState.createTempConstraintRecord(dataArray[column].tabrow[j], dataArray[column].tableNumber);
                                }
                            } // end for checking all records in the set past the record we are looking at

                            // now we have identified new records (other than the "itemp" record) which having the same value as the "itemp" record
                            // so we are good to go find the first one of these from the other record
                            if (recordExistsInOtherNode(i, itemp, column, ON, AMI)) {
                                log.debug("Found match for "
                                        + realData.substring(dataArray[column].start[itemp], dataArray[column].start[itemp] + dataArray[column].length[itemp]));
                                atLeastOneMatch = true;
                                // committing constraints
                                currSubTypeState.commitTempConstraints(i);
                                ON.commitTempConstraints(i);
                            } // end found a record in other node
                        } // already found a duplicate for this record
                    }
                } // tabrow is in this set
            } // end loop around all the records for this node
        } // end loop on each subtype set
        // if we found something that matched then move the constraints we saved to the active array
        if (atLeastOneMatch) {
            currSubTypeState.moveToNewConstraints();
            ON.moveToNewConstraints();
        }
        return atLeastOneMatch;
    }
    
    public boolean exactMatchSemiSubType(final MatchNode ON, final int column, final boolean AMI, final boolean isSearcher, final boolean matchNullsInd) {

        if (searcherAndNullCheck(isSearcher, column)){
            return true;
        }
        
        boolean atLeastOneMatch = false;
        int potSets = currSubTypeState.getNumberOfSets();
        for (int i = 0; i < potSets; i++) {
            log.debug("EXSST with " + potSets + " sets this is iteration " + i);
            boolean[] alreadyDone = new boolean[dataArray[column].count];
            for (itemp = 0; itemp < dataArray[column].count; itemp++) {
                // clear temp constraints (from dups search) because we are looking for a new value
                currSubTypeState.clearTempConstraints(i);
                ON.clearTempConstraints(i);
                // see if this value is in the set we care about
                // if we are not matching nulls
                // and our data is null we can't find a duplicate
                // since we are just looking for one 
                // so continue on that is enough to know it does not match
                if (currSubTypeState.isDataInSet(i, dataArray[column].tabrow[itemp], dataArray[column].tableNumber)
                        && (matchNullsInd || dataArray[column].length[itemp] != 0) && !alreadyDone[itemp]) {

                            log.debug("looking to find token " + realData.substring(dataArray[column].start[itemp], dataArray[column].start[itemp]
                                    + dataArray[column].length[itemp]));

                            // mark identical records later in this set as not needing to be checked
                            for (int j = 0; j < itemp; j++) {
                            } // end loop up to but not inluding the record we are checking
                            // Duplicates are only marked so they are not searched twice; no
                            // constraints are created in the semi path.
                            for (int j = itemp + 1; j < dataArray[column].count; j++) {
                                if (findDuplicates(i, column, itemp, j)) {
                                    log.debug("found duplicate at index " + j);
                                    alreadyDone[j] = true;
                                } // end if duplicates
                            } // end for checking all records in the set past the record we are looking at

                            // now we have identified new records (other than the "itemp" record) which having the same value as the "itemp" record
                            // so we are good to go find the first one of these from the other record
                            if (recordExistsInOtherNodeSemi(i, itemp, column, ON, AMI)) {
                                log.debug("Found match for "
                                        + realData.substring(dataArray[column].start[itemp], dataArray[column].start[itemp] + dataArray[column].length[itemp]));
                                atLeastOneMatch = true;
                                // committing constraints
                                currSubTypeState.commitTempConstraints(i);
                                ON.commitTempConstraints(i);
                            } // end found a record in other node
                    
                } // tabrow is in this set
            } // end loop around all the records for this node
        } // end loop on each subtype set
        // if we found something that matched then move the constraints we saved to the active array
        if (atLeastOneMatch) {
            currSubTypeState.moveToNewConstraints();
            ON.moveToNewConstraints();
        }
        return atLeastOneMatch;
    }
    
    /**
     * Does an exact match for a column (with one record) with this row on the supplied row.
     * 
     * @param ON
     *          the row supplied to check against
     * @param column
     *          the column being checked
     * @param AMI
     *          Is this a AMI
     * @param isSearcher
     *          Is this a searcher
     * @return true if a non-null column has the same value as the non-null value in the supplied node
     */
    public boolean exactMatchSingle(final MatchNode ON, final int column, final boolean AMI, final boolean isSearcher) {

        if (searcherAndNullCheck(isSearcher, column)){
            return true;
        }
        
        return (antiprocess(AMI, realExactMatchSingle(ON, column)));

    }

    /**
     * Checks to see if this node has nulls and so does the supplied node, or if it matches exactly to anything in the
     * other node
     * 
     * @param ON
     *          the supplied node to check against
     * @param column
     *          the column being checked
     * @param AMI
     *          Is this a AMI
     * @param isSearcher
     *          Is this a searcher
     * @return true if null found on both nodes or if the supplied node has the same (non-null) value
     */
    public boolean nullMatchNull(final MatchNode ON, final int column, final boolean AMI, final boolean isSearcher) {

    	if (getConstraintsCount() > 0) {
            return exactMatchSemiSubType(ON, column, AMI, isSearcher, true);
        }
    	
        if (searcherAndNullCheck(isSearcher, column)){
            return true;
        }
        
        // Null on both sides counts as a match; AMI then inverts that result like any other.
        if (hasNulls(column) && ON.hasNulls(column)) {
            return (antiprocess(AMI, true));
        } else {
            return (antiprocess(AMI, realExactMatch(ON, column)));
        }
    }

    /**
     * function to decide if there is a record in the other node that matches this one after taking into consideration AMI
     * and nulls
     * 
     * @param cSet
     *          current subtype constraint set we are working on
     * @param curRec
     *          current record in this node we are looking at
     * @param column
     *          the column we are looking in
     * @param ON
     *          other node
     * @param AMI
     *          is this column an AMI
     * @return true if a match is found
     */
    private boolean recordExistsInOtherNode(final int cSet, final int curRec, final int column, final MatchNode ON,
            final boolean AMI) {
        boolean atLeastOneMatch = false;
        boolean tempResult = false;

        // check the other node for a match
        // and store a temp constraint in the other node for each record that did not match
        for (ktemp = 0; ktemp < ON.getCount(column); ktemp++) {
            // see if this is within the current set of constraints
            if (ON.isDataInSet(cSet, ktemp, column)) {
                templen = ON.getLength(column, ktemp);
                // do we have a real null == null situation?
                if (templen == dataArray[column].length[curRec]) {
                    if (templen == 0) {
                        tempResult = true;
                    } else {
                        otherData = ON.getData();
                        if (realData.regionMatches(dataArray[column].start[curRec], otherData, ON.getStart(column, ktemp), templen)) {
                            tempResult = true;
                        }
                    }
                }
                // With AMI a record counts when its value differs, so a null against a non-null
                // also counts.
                if (AMI) {
                    tempResult = !tempResult;
                }
                if (tempResult) {
                    atLeastOneMatch = true;
                    // tempResult is reset after each hit so the next record is judged on its own.
                    tempResult = false;
                } else {
                    // enter temp constraint for record in OTHER row with a different value than our record for this column
                    ON.createTempConstraintRecord(column, ktemp);
                }
            } // end if the column for other is in the set
        } // end for all other records
        return atLeastOneMatch;
    }
    
    private boolean recordExistsInOtherNodeSemi(final int cSet, final int curRec, final int column, final MatchNode ON,
            final boolean AMI) {
        boolean atLeastOneMatch = false;
        boolean tempResult = false;

        // check the other node for a match
        for (ktemp = 0; ktemp < ON.getCount(column); ktemp++) {
            // see if this is within the current set of constraints
            if (ON.isDataInSet(cSet, ktemp, column)) {
                templen = ON.getLength(column, ktemp);
                // do we have a real null == null situation?
                if (templen == dataArray[column].length[curRec]) {
                    if (templen == 0) {
                        tempResult = true;
                    } else {
                        otherData = ON.getData();
                        if (realData.regionMatches(dataArray[column].start[curRec], otherData, ON.getStart(column, ktemp), templen)) {
                            tempResult = true;
                        }
                    }
                }
                if (AMI) {
                    tempResult = !tempResult;
                }
                if (tempResult) {
                    atLeastOneMatch = true;
                    tempResult = false;
                }
            } // end if the column for other is in the set
        } // end for all other records
        return atLeastOneMatch;
    }

    /**
     * Checks whether the new record is in the given subtype set and holds the same value as the current record.
     * 
     * @param cSet
     *          the current subtype constraint set being worked on
     * @param column
     *          the column of both records
     * @param curRec
     *          the current record being analyzed
     * @param newRec
     *          the record to compare against the current record
     * @return true if the new record is a duplicate of the current record in this set
     */
    private boolean findDuplicates(final int cSet, final int column, final int curRec, final int newRec) {
        if (currSubTypeState.isDataInSet(cSet, dataArray[column].tabrow[newRec], dataArray[column].tableNumber)) {
            if (dataArray[column].length[curRec] == dataArray[column].length[newRec]) {
                // Two nulls of equal (zero) length count as duplicates without comparing text.
                if (dataArray[column].length[curRec] != 0) {
                    if (!realData.regionMatches(dataArray[column].start[curRec], realData, dataArray[column].start[newRec],
                            dataArray[column].length[curRec])) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Null matches null using the current record of each node
     * 
     * @param ON
     * @param column
     * @param AMI
     * @param isSearcher
     * @return
     */
    public boolean nullMatchNullSingle(final MatchNode ON, final int column, final boolean AMI, final boolean isSearcher) {

        if (searcherAndNullCheck(isSearcher, column)){
            return true;
        }
        
        // Both current records null is a match; otherwise only equal non-null values match.
        if (hasNullsSingle(column) && ON.hasNullsSingle(column)) { 
            return (antiprocess(AMI, true));
        } else {
            return (antiprocess(AMI, realExactMatchSingle(ON, column)));
        }
    }

    /**
     * Flips result depending on AMI
     * 
     * @param AMI
     *          Is this a AMI
     * @param result
     *          The result of the match operation
     * @return - true if result is true and AMI is false
     */
    private boolean antiprocess(final boolean AMI, final boolean result) {
        if (AMI) {
            return !result;
        } else {
            return result;
        }
    }

    /**
     * Generates and returns the layoutString from the SSANodes, reusing the last one if count and SArray are unchanged.
     * The layout is "=" followed by comma separated name,start,length entries.
     * 
     * @param count
     * @param SArray
     * @param isUTF16
     * @return
     * @throws SipException
     */
    public String getLayout(final int count, final SSANode[] SArray, final boolean isUTF16) throws SipException {
        // Reuse depends on the same array instance, not equal contents; a caller that changes
        // SArray in place gets the cached layout. updateMatchNode clears the cache.
        if ((count != lastLayoutCount) || (SArray != lastSSAArray)) {
            Layout = genLayout(count, SArray, isUTF16);
            lastLayoutCount = count;
            lastSSAArray = SArray;
        }
        return Layout;
    }

    /**
     * Generates and returns the layoutString from the SSANodes. Only records in the given subtype constraint set are
     * output.
     * 
     * @param curCons
     *          the current subtype constraint set we are working on
     * @param count
     * @param SArray
     * @param isUTF16
     * @return
     * @throws SipException
     */
    public String getLayout(int curCons, final int count, final SSANode[] SArray, final boolean isUTF16) throws SipException {
        return (genLayoutSubType(curCons, count, SArray, isUTF16));
    }

    /**
     * Generates and returns the layoutString from the SSANodes using the current record of each table.
     * 
     * @param count
     * @param SArray
     * @param isUTF16
     * @return
     */
    public String getLayoutSingle(final int count, final SSANode[] SArray, final boolean isUTF16) {
        return (genLayoutSingle(count, SArray, isUTF16));
    }

    /*
     * Layout is "=" followed by comma separated name,start,length entries; offsets are doubled for UTF16.
     */
    private String genLayout(final int ssaFieldsCount, final SSANode[] SArray, final boolean isUTF16) throws SipException {
        final int multiple = (isUTF16) ? 2 : 1;
        final int maxFields = 255;
        int fieldCount = 0;
        StringBuffer lsb = new StringBuffer(500);
        String s;
        int currentLoop = 0;
        int exhaustedFields = 0;
        
        // Reset here because getNumberOfPopulatedFields reports the count from the most recent
        // layout call.
        numberOfPopulatedFields = 0;

        lsb.append("=");
        // Builds the layout round by round: round n emits record n of every column, so all
        // columns' first records come before any second records.
        while (exhaustedFields < ssaFieldsCount) {

            for (itemp = 0; itemp < ssaFieldsCount; itemp++) {
                jtemp = SArray[itemp].getId();
                ltemp = dataArray[jtemp].count;
                // Empty or all-null columns are written once as name,0,0 in round 0 and counted as
                // exhausted at once.
                if (currentLoop==0) {
                    // if this column has no records or only has nulls then normalize it 
                    if (ltemp == 0 || dataArray[jtemp].isAllNull()) {
                        // columnHasValue has 100 slots, so ssaFieldsCount is assumed to stay
                        // within 100 here.
                        columnHasValue[itemp] = false;
                        if (fieldCount > 0) {
                            lsb.append(",");
                        }
                        lsb.append(SArray[itemp].getSsaName());
                        lsb.append(",0,0");
                        fieldCount++;
                        // Output stops at 255 entries; for example a column with 300 non-null
                        // records yields a layout truncated after its 255th entry.
                        if (fieldCount == maxFields) {
                            return (lsb.toString());
                        }
                        exhaustedFields++;
                        // An exhausted null column is skipped in later rounds only because its
                        // count is 0 or lengths stay 0; an all-null column with records still
                        // passes the ltemp check below and adds no entries.
                        continue;
                    }
                    numberOfPopulatedFields++;
                    columnHasValue[itemp] = true;
                } 
                
                if (ltemp > currentLoop) {
                    try {

                        // Null records are skipped but still advance the column toward exhaustion.
                        if (dataArray[jtemp].length[currentLoop] != 0) {
                            if (fieldCount > 0) {
                                lsb.append(",");
                            }
                            lsb.append(SArray[itemp].getSsaName());
                            lsb.append(",");
                            // Offsets are in characters; doubling gives byte offsets for UTF16,
                            // e.g. start 7 and length 5 become 14,10.
                            lsb.append(dataArray[jtemp].start[currentLoop] * multiple);
                            lsb.append(",");
                            lsb.append(dataArray[jtemp].length[currentLoop] * multiple);
                            fieldCount++;
                            if (fieldCount == maxFields) {
                                return (lsb.toString());
                            }
                        }
                        // A column is exhausted in the round that reads its last record, so the
                        // loop ends once every column's records are output.
                        if (ltemp == currentLoop + 1 && columnHasValue[itemp]) {
                            exhaustedFields++;
                        }
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                        s = "Data is " + this;
                        log.error(s);
                        log.error("jtemp is " + jtemp);
                        log.error("currentLoop is " + currentLoop);
                        log.error("ssaFieldsCount is " + ssaFieldsCount);
                        throw new SipException("SIP-16159", this.toString(), null, aioobe);
                    }
                }
            }
            currentLoop++;
        }
        return (lsb.toString());
    }

    /**
     * Layout is "=" followed by comma separated name,start,length entries for the records in the given subtype
     * constraint set; offsets are doubled for UTF16.
     */
    private String genLayoutSubType(int curCons, final int ssaFieldsCount, final SSANode[] SArray, final boolean isUTF16) throws SipException {
        final int multiple = (isUTF16) ? 2 : 1;
        final int maxFields = 255;
        int fieldCount = 0;
        int currentLoop = 0;
        int exhaustedFields = 0;
        
        numberOfPopulatedFields = 0;
        
        StringBuffer lsb = new StringBuffer(500);

        lsb.append("=");
        while (exhaustedFields < ssaFieldsCount) {

            for (itemp = 0; itemp < ssaFieldsCount; itemp++) {
                jtemp = SArray[itemp].getId();
                ltemp = dataArray[jtemp].count;
                if (currentLoop==0) {
                    // if this column has no records or only has nulls then normalize it 
                    if (ltemp == 0 || dataArray[jtemp].isAllNullSubType(curCons, currSubTypeState)) {
                        columnHasValue[itemp] = false;
                        if (fieldCount > 0) {
                            lsb.append(",");
                        }
                        lsb.append(SArray[itemp].getSsaName());
                        lsb.append(",0,0");
                        fieldCount++;
                        if (fieldCount == maxFields) {
                            return (lsb.toString());
                        }
                        exhaustedFields++;
                        continue;
                    }
                    numberOfPopulatedFields++;
                    columnHasValue[itemp] = true;
                } 
                
                if (ltemp > currentLoop) {
                    try {

                        if (dataArray[jtemp].length[currentLoop] != 0) {
                            // only choose records with the current constraint for output
                            if (currSubTypeState.isDataInSet(curCons, dataArray[jtemp].tabrow[currentLoop], dataArray[jtemp].tableNumber)) {
                                if (fieldCount > 0) {
                                    lsb.append(",");
                                }
                                lsb.append(SArray[itemp].getSsaName());
                                lsb.append(",");
                                lsb.append(dataArray[jtemp].start[currentLoop] * multiple);
                                lsb.append(",");
                                lsb.append(dataArray[jtemp].length[currentLoop] * multiple);
                                fieldCount++;
                                if (fieldCount == maxFields) {
                                    return (lsb.toString());
                                }
                            }
                        }
                        if (ltemp == currentLoop + 1 && columnHasValue[itemp]) {
                            exhaustedFields++;
                        }
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                        String s = "Data is " + this;
                        log.error(s);
                        log.error("jtemp is " + jtemp);
                        log.error("currentLoop is " + currentLoop);
                        log.error("ssaFieldsCount is " + ssaFieldsCount);
                        throw new SipException("SIP-16159", this.toString(), null, aioobe);
                    }
                }
            }
            currentLoop++;
        }
        log.debug("Subtype layout is " + lsb.toString());
        return (lsb.toString());
    }

    /*
     * Layout is "=" followed by comma separated name,start,length entries for the current record of each table;
     * offsets are doubled for UTF16.
     */
    private String genLayoutSingle(final int ssaFieldsCount, final SSANode[] SArray, final boolean isUTF16) {
        final int multiple = (isUTF16) ? 2 : 1;
        int fieldCount = 0;
        StringBuffer lsb = new StringBuffer(500);
        
        numberOfPopulatedFields = 0;

        lsb.append("=");

        for (itemp = 0; itemp < ssaFieldsCount; itemp++) {
            jtemp = SArray[itemp].getId();
            ltemp = dataArray[jtemp].count;

            // Unlike genLayout, this path has no 255-entry limit and emits exactly one entry per
            // column at most.
            if (ltemp == 0) {
                if (fieldCount > 0) {
                    lsb.append(",");
                }
                lsb.append(SArray[itemp].getSsaName());
                lsb.append(",0,0");
                fieldCount++;
                columnHasValue[itemp] = false;
                continue;
            }

            // A null current record produces no entry at all, not name,0,0.
            if (dataArray[jtemp].length[currentRecordPtr[dataArray[jtemp].tableNumber]] != 0) {
                numberOfPopulatedFields++;
                if (fieldCount > 0) {
                    lsb.append(",");
                }
                lsb.append(SArray[itemp].getSsaName());
                lsb.append(",");
                lsb.append(dataArray[jtemp].start[currentRecordPtr[dataArray[jtemp].tableNumber]] * multiple);
                lsb.append(",");
                lsb.append(dataArray[jtemp].length[currentRecordPtr[dataArray[jtemp].tableNumber]] * multiple);
                fieldCount++;
                columnHasValue[itemp] = true;
            } else {
                columnHasValue[itemp] = false;
            }
        }

        return (lsb.toString());
    }
    
    /**
     * Method to return the real data for this match node
     * 
     * @return the data
     */
    public final String getData() {
        return realData;
    }

    /**
     * Method to replace the real data for this node.
     * 
     * @param dataParam
     *          new formatted / parsed data
     * @param needToRegenSsaMeta
     *          whether the data has to be parsed again
     * @throws SipException
     */
    public void setData(final String dataParam, final boolean needToRegenSsaMeta) throws SipException {
        realData = dataParam;
        // Without re-parsing, stored starts and lengths still index the old data.
        if (needToRegenSsaMeta) {
            prepped = false;
            Layout = null;
            lastLayoutCount = 0;
            lastSSAArray = null;
            prepareForMatch(mmeta);
        }
    }

    /**
     * Returns number of subtype constraint sets for this match node
     * 
     * @return number of constraints
     */
    public final int getConstraintsCount() {
        if (currSubTypeState == null) {
            return 0;
        }
        return currSubTypeState.getNumberOfSets();
    }

    /**
     * Comparison method
     * 
     * @param M
     *          A MatchNode to in comparison the current one
     * @return true if RowId is bigger than M.RowId
     */
    public boolean greater(final MatchNode M) {
        if (RowId > M.RowId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Equality method comparing rowids
     * 
     * @param M
     *          A MatchNode to in comparison the current one
     * @return true if M.RowId equals RowId
     */
    public boolean equals(final MatchNode M) {
        return RowId == M.RowId;
    }

    /**
     * Get the rowid for the current match node
     * 
     * @return rowid
     */
    public long getRowId() {
        return RowId;
    }

    /**
     * flagging as part of removing possible match records that obviously match
     */
    public void setMatchExists() {
        matchExists = true;
    }

    /**
     * flags this matchnode for single subtype matching and sets up the record pointers, or resets them if already set up
     */
    public final void setSingleSubTypeMatching() {
        if (!singleSubTypeMatch) {
            singleSubTypeMatch = true;
            // Pointers start at 0, the first record of every table; a second call resets them
            // rather than reallocating.
            currentRecordPtr = new int[numOfTables];
            tableToColumnPtr = new int[numOfTables];
            for (itemp = 0; itemp < numOfTables; itemp++) {
                // tableToColumnPtr holds the first column of each table, whose count is used as
                // that table's record count.
                for (jtemp = 0; jtemp < numOfColumns; jtemp++) {
                    if (dataArray[jtemp].tableNumber == itemp) {
                        tableToColumnPtr[itemp] = jtemp;
                        break;
                    }
                } // end for all the columns
            } // end for all the tables
        } else {
            for (itemp = 0; itemp < numOfTables; itemp++) {
                currentRecordPtr[itemp] = 0;
            }
        } // end if first time for single subtype matching

    } // end setSingleSubTypeMatching

    private final boolean meetsDependencyRequirements() {

        // Starts at table 2 and stops at table 1, so table 0 and dependencies on it are never
        // checked; tables 0 and 1 always pass.
        for (jtemp = 2; jtemp < this.numOfTables; jtemp++) {
            for (ltemp = jtemp - 1; ltemp > 0; ltemp--) {
                if (mmeta.isThereATableDependency(jtemp, ltemp)) {
                    // The current record of table jtemp must belong to the current record of table
                    // ltemp, which stops unrelated child and parent rows being combined.
                    if (dataArray[tableToColumnPtr[jtemp]].tabrow[currentRecordPtr[jtemp]][ltemp] != currentRecordPtr[ltemp]) {
                        return false;
                    } // if not a match
                } // if there is table dependency
            } // for all columns to look at
        } // for all the columns being tested this will ensure we don't have a cartesian

        // all the tests have passed
        return true;
    }

    /**
     * Moves the record pointers to the next combination that meets the table dependencies
     * 
     * @return true unless we have searched through all the possibilities
     */
    public boolean increment() {

        // Works like an odometer from the last table down to table 1; table 0 is never advanced.
        for (itemp = this.numOfTables - 1; itemp > 0; itemp--) {
            currentRecordPtr[itemp]++;
            // see if we have reached the end of our count
            if (currentRecordPtr[itemp] == dataArray[tableToColumnPtr[itemp]].count) {
                // if so reset ourself (and all the "sub" tables on to 0 and go around again
                for (jtemp = itemp; jtemp < this.numOfTables; jtemp++) {
                    currentRecordPtr[jtemp] = 0;
                }// resetting sub tables
            } // if hit count
            else {
                // A combination that fails the dependency check is not retried at this level; the
                // loop moves to a lower table. false means no valid combination was found in this
                // pass.
                if (meetsDependencyRequirements()) {
                    return true;
                }
            }
        } // repeat until found an ok combination or at end

        return false;
    }

    /**
     * Used to determine if a possible match pair already matches
     * 
     * @return the matchExists flag
     */
    public boolean doesMatchExist() {
        return matchExists;
    }

    /**
     * Sets up a place to save constraints for a subtype analysis
     */
    public final void createNewSubtypeState() {
        currSubTypeState = new SubTypeState(mmeta);
    }

    /**
     * Discards the current subtype state
     */
    public final void clearSubtypeState() {
        currSubTypeState = null;
    }
    
    /**
     * Returns value of numberOfPopulatedFields which is set by getLayout
     * 
     * @return number of columns that we found data for
     */
    public final int getNumberOfPopulatedFields() { return numberOfPopulatedFields; }

    /**
     * Method to get the UDP for the current match node.  This is for display purposes.  
     * Does not matter populating blocking.
     * 
     * @return the formatted display Population String.  Null indicates no populations defined for this BO
     * @throws SipException
     */
    public final String getUserDefinedPopulation(SSAMeta inMeta) throws SipException {
        if (inMeta.hasUserDefinedPopulations()) {
            return inMeta.getUserDefinedPopulation(realData);
        } else {
            return null;
        }
    }
    
    /**
     * Is the data for this column not null for the current record in this node
     * 
     * @param indx column to check
     * 
     * @return true if there is data in the column for the specified index
     */
    private final boolean hasColumnGotValue(int indx) { return columnHasValue[indx]; }

    /**
     * Method to indicate if two match node objects have different populations
     * 
     * @param fileNode
     *            the node to compare against
     * 
     * @return true if different, false otherwise
     * @throws SipException
     */
    public final boolean isDifferentPopulation(MatchNode fileNode, SSAMeta inMeta) throws SipException {

        String thisPop = getUserDefinedPopulation(inMeta);
        String otherPop = fileNode.getUserDefinedPopulation(inMeta);

        // Two null populations are equal; null against non-null is different.
        if (thisPop == null) {
            if (otherPop == null) {
                return false;
            } else {
                return true;
            }
        }

        return (!thisPop.equals(otherPop));
    }
    
    /**
     * Counts columns populated in both nodes per the last layout; returns true as soon as
     * minColsForAMatch is reached, false if it never is, including when minColsForAMatch is 0.
     */
    public final boolean checkForIntersectingColumns(MatchNode other, int minColsForAMatch, int numberOfPossibles) {
        int intersections = 0;
        for (int i = 0; i<numberOfPossibles; i++)
        {
           if (columnHasValue[i] && other.hasColumnGotValue(i)) {
               intersections++;
               if (intersections==minColsForAMatch) { return true; }
           }
        }
        return false;
    }
    
    public SSAMeta getSSAMeta() { return mmeta; }

    public void setDecrypted() { decrypted = true; }
    
    public boolean isDecrypted() { return decrypted; }
    
    
    /**
     * Class to keep track of all the columns current state.
     * count = how full we are, #of active elements
     * currMaxSize = How many elements we can hold before needing to double
     * start[] = addres of where the match field is in data matrix
     * length[] = length of the field in the data matrix
     * tabrow[][] = record number of each table this record belongs to
     */
    class ColDetails{ 
        int count;
        int currMaxSize;
        int[] start;
        int[] length;        
        int[][] tabrow;
        int tableNumber;


		/**
		 * takes size and sets arrays to it
		 * @param size
		 * @throws SipException 
		 */
		private ColDetails(int size, int tableNum) throws SipException {
		    try {
                tableNumber = tableNum;
    			start = new int[size];
    			length = new int[size];
    			// Each record keeps one link per table from 0 to its own table number, so tabrow
    			// rows have tableNumber + 1 entries.
    			tabrow = new int[size][tableNumber + 1];
		    } catch(OutOfMemoryError ome ) {
		        log.error("Out of memory in " + this.getClass(), ome);
		        throw new SipException("SIP-16048", this.getClass(), null, ome);
		    }
    		currMaxSize = size;
    		count = 0;
		}

		/**
		 * doubles the size of the array so we can put more data in
		 * @return
		 * @throws SipException 
		 */
		private ColDetails doubler() throws SipException {
			int newSize = 0;
			ColDetails temp = null;

			newSize = currMaxSize * 2;
			temp = new ColDetails(newSize, tableNumber);

			// Copies all currMaxSize slots; doubler is only called when the array is full, so
			// every slot is in use.
			for(itemp = 0; itemp < currMaxSize; itemp++) {
				temp.start[itemp] = start[itemp];	
				temp.length[itemp] = length[itemp];
                for (jtemp = 0; jtemp <= tableNumber; jtemp++) {
                    temp.tabrow[itemp][jtemp] = tabrow[itemp][jtemp];
                }
			}
			temp.count = count;
			temp.currMaxSize = newSize;
		
			return temp;
		}
		
		/**
		 * isAllNull
		 * returns true if all the lengths for this column are zero
		 *
		 * @return
		 */
		private boolean isAllNull() {
		    // Returns true for a column with no records.
		    for (ktemp = 0; ktemp < count; ktemp++) {
		        if (length[ktemp] != 0) {
		            return false;
		        }
		    }
		    return true;
		}

		/**
		 * isAllNullSubType
		 * returns true if all the lengths for the records in the current subtypestate set are zero
		 *
		 * @return
		 */
		private boolean isAllNullSubType(int curCons, SubTypeState currSubTypeState) {
		    for (ktemp = 0; ktemp < count; ktemp++) {
		        // Records outside set curCons are ignored, so a column whose in-set records are
		        // all null counts as all null.
		        if (currSubTypeState.isDataInSet(curCons, tabrow[ktemp], tableNumber)) {
		            if (length[ktemp] != 0) {
		                return false;
		            }
		        }
		    }
		    return true;
		}
		
	} // end of ColDetails class
	
}
