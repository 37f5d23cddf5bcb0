package com.quanotro.mrm.match;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.tokenize.TokenizeNode;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This class represents a fully formed SSA record. Once fully populated, this class can tokenize itself and provide
 * access to SsaKeys and the unique identifying RowId.
 *
 * Each DataItem (currentNode) in dataItems contains a unique RowId and contains the fields from a single record
 * from a different table. All dataItems rows are from the same unique RowId. They are differentiated by the 
 * table number.
 *
 */
public final class SSAData {

	protected static final Logger log = Logger.getLogger(SSAData.class);

    /** define the starting size for the reusable containers that hold data for the record */
    protected static final int MAX_SINGLE_DATAITEM_SIZE = MatchProperties.getMaxSingleDataItemSize();
    protected static final int MAX_SINGLE_FINAL_DATA_LENGTH = MatchProperties.getMaxSingleFinalDataLength();
    protected static final int INITIAL_FINAL_DATA_LENGTH = 500;
    protected static final int INITIAL_NUMBER_OF_TABLES_TO_EXCEED = 2;

    /**
     * Holds all column data of all columns from all subtables of this match group. This list gets populated in the
     * fields are processed and tokenized. This list must persist from iteration to iteration of each Record;
     * therefore, allow the contents to be replaced with each record.
     */
    private ArrayList<TokenizeNode> dataItems;

    /**
     * Holds all column data of any single record. The StringBuilder will need to persist from one iteration to the
     * next; however, allow the contents to get replaced by each iteration.
     */
    private StringBuilder finalData = new StringBuilder(INITIAL_FINAL_DATA_LENGTH);

    /** Holds a unique Id that identifies this single String. */
    private StringBuilder rowid = new StringBuilder(14);

    /** Holds a String[] containing the SSA Keys for the current record. */
    private String[] ssaKeys = new String[1024];

    /** Holds the number of valid SSA Keys contained in the String[] pointed to by "ssaKeys" */
    private int numberOfSsaKeys = 0;

    /** Holds an instance (view) of SSAMeta that refers to a single match group. */
    private SSAMeta mmeta;

    /** Indicates the length of the record after is has been "fully" concatenated. */
    private int rec_len;

    /** Signals the total number of pieces necessary to "break up" the data in "finalData" */
    private int numberOfPieces;

    /** Indicates the start point during the construction of the rec. */
    private int startpt;

    /** Indicates the end point during the construction of the rec. */
    private int endpt;

    /** represents the max number of nodes in this fully populated match storage mechanism */
    private int maxNode;
    
    /**
     * Represents a population id (string). This may either come from dataItems or a user defined id. If present in
     * dataItems, this will be set by processData.
     */
    private String userDefinedPopulation = null;

    /** Indicate the current position while walking the nodes looking for smaller records. */
    int dataPtr;

    /** Indicate the end of the data in the dataItems block. */
    private boolean endOfDataFlag = false;

    /**
     * Defines maximum alloted SSAData length.  This value is also used to grossly determine how many "pieces"
     * will be necessary to break up finalData when storing it into the RECORD table (just based on ACTUAL
     * length of finalData).
     */
    public static final int MAX_SSADATA_LENGTH = 490;

    /**
     * It is possible that the length of the string contained in the ssa data structure may be greater than 490
     * when stored to the database because of multi-byte characters translated to UTF-8.  This adjustment value
     * is used to ensure that pieces of the string are adjusted to ensure that they are below 490 when stored.
     */
    public static final int SSADATA_LENGTH_ADJUSTMENT = 5;

    /**
     * This HashMap is used ONLY on DB2 Databases.  It is used to "break up" the finalData string into pieces
     * based on the actual size of the SSADATAx columns.  finalData actual length is compared (and adjusted)
     * before pieces are retrieved.  If finalData is greater than 490 bytes, then ssaDataPieces contains
     * start point and end point information of "pieces" of finalData.  On the 1st call, startpt will be 0
     * and endpt will be determined for finalData.substring() calls.  On the 2nd call, startpt will be set
     * to the endpt from the last call, etc.
     */
    private HashMap<Integer, Object> ssaDataPieces = null;

    /** default constructor for class. The "meta" parameter is the term for a view of our match grouping. */
    public SSAData(SSAMeta meta) {
        mmeta = meta;
        dataItems = new ArrayList<TokenizeNode>(mmeta.getNumberOfTables() * 2);
    }

    /** reset the container info for this iteration of the processing. */
    public final void reset() {
        // Oversized containers are replaced before a record is reused. finalData content is not
        // cleared here; constructFinalData clears it.
        shrinkIfNeeded();
        dataPtr = 0;
        maxNode = 0;
        startpt = 0;
        endpt = 0;
        numberOfSsaKeys = 0;
        rec_len = 0;
        numberOfPieces = 0;
    }

    /**
     * 
     * shrink memory containers that are above a threshold to hopefully save memory but not fall into
     * the issue of allocating and de-allocating memory with each iteration
     */
    protected void shrinkIfNeeded() {
        // The threshold is relative to the number of tables, so the list is only discarded when it
        // has grown well beyond a typical record.
        if (dataItems.size() > (mmeta.getNumberOfTables() * MAX_SINGLE_DATAITEM_SIZE)) {
            dataItems = new ArrayList<TokenizeNode>(mmeta.getNumberOfTables() * 2);
        }

        if (finalData.capacity() > MAX_SINGLE_FINAL_DATA_LENGTH) {
            finalData = new StringBuilder(INITIAL_FINAL_DATA_LENGTH);
        }
    }

    /*
     * Create an instance of a SSAData class that represents a "null pointer" or an object identifying the end of the
     * data processing queue. The parameter is required to differentiate this constructor from the standard constructor.
     */
     public SSAData(String anything) {
        // This terminator leaves mmeta and dataItems null, so only isEndOfData should be called on
        // it.
        endOfDataFlag = true;
    }

    /**
     * Returns the unique RowId value that identifies the data contained in the current instance.
     * 
     * @return String containing rowid
     */
    public final String getRowId() {
        return rowid.toString();
    }

    /**
     * Sets the unique identifier for this record.
     * @param inRowid set rowId
     */
    public final void setRowid(StringBuilder inRowid) {
        rowid.setLength(0);
        rowid.append(inRowid);
    }

    /**
     * Returns the value from "dataPtr" if it has been initialized (non zero), otherwise "maxNode".
     * 
     * @return total number of DB calls.
     */
    public final int getDBCalls() {
        // Before a rebuild, dataPtr counts the nodes that were filled. After constructFinalData,
        // dataPtr is the recursion position, and it is 0 only when the root was the single node.
        return dataPtr == 0 ? maxNode : dataPtr;
    }

    /**
     * Returns the fullz string that represents the values for all configured match columns from all subtables
     * for a single record.
     * 
     * @return String containing all specified match column values for one record.
     */
    public final String getSSAData() {
        return finalData.toString();
    }

    /**
     * Returns the "userDefinedPopulation".
     * 
     * @return population
     */
    public final String getPopulation() {
        return userDefinedPopulation;
    }

    /**
     * Set the population for this record
     * @param population population to be set
     */
    public final void setPopulation(String population) {
        userDefinedPopulation = population;
    }

    /**
     * Returns the number of SsaKeys that are contained in SSAData. The number returned indicates how many values in
     * "ssaKeys" contain non-null, valid key values.
     * 
     * @return number of SSA Keys contained in "fullz" string.
     */
    public final int getNumberOfSSAKeys() {
        return numberOfSsaKeys;
    }
    
    /**
     * set number of SSA Keys
     * 
     * @param number number to set
     */
    public final void setNumberOfSSAKeys(int number) {
        numberOfSsaKeys = number;
    }

    /**
     * Returns the number of "pieces" that were necessary to store the String from finalData in the RECORD table. This
     * value is used when retrieving fullz from the RECORD table to determine the number of SSADATAx columns it is
     * necessary to iterate through the retrieve the entire string value for rec_len.
     * 
     * @return number of pieces that were needed to store data.
     */
    public final int getNumberOfPieces() {
        return numberOfPieces;
    }

    /**
     * Returns the recLen for the SSAData instance. First value returned will be 0 because at this point rec_len
     * has not been populated.
     * 
     * @return record length
     */
    public final int getRecLen() {
        return rec_len;
    }

    /**
     * Returns an individual SsaKey based on "offset" into the ssaKeys String[] member.
     * 
     * @return SsaKey associated with requested "offset".
     */
    public final String getSSAKey(int offset) {
        return ssaKeys[offset];
    }

    /**
     * Returns true if the current processing loop has encountered the end of the in-memory buffer. This value will be
     * set when a terminator SSAData class is added to the processing list.
     * 
     * @return true if end of buffer, false otherwise
     */
    public final boolean isEndOfData() {
        return endOfDataFlag;
    }

    /** set end of data flag to true */
    public final void setEndOfData() {
        endOfDataFlag = true;
    }

    /** 
     * Append the data for a single tokennode to this ssadata which represents a single groupedid and subtable
     * @param currentNode Holds the current TokenizeNode as returned from the MatchableQueue.
     * @throws SipException exception
     */
    public final void gatherData(TokenizeNode currentNode) throws SipException {
        correctPop(currentNode);
        dataItems.add(currentNode);
    }

    /**
     * Convert the node's populate string to compressed used within SSA data.
     * must be called from gatherdata to ensure same check is done
     * for externals calling setss_data and those using tokennodes
     * @param currentNode TokenizeNode used to set ssa data for
     * @throws SipException Exception
     */
    public final void correctPop(TokenizeNode currentNode) throws SipException {
        // Population conversion happens here so that every path that gathers nodes applies the
        // same check.
        if (mmeta.hasUserDefinedPopulations()) { // See if we have populations to deal with.
            mmeta.checkConvertPopulation(currentNode);
        }
    }

    /**
	 * The real data consists of a long string in which the columns are separated. This method will return a
	 * string containing only the data of the given field. This method will actually return what the user thinks
	 * is in a given field.
	 * 
	 * @param field the field whose data is requested
	 * @param fieldSeperator separator between the fields
	 * @return the data in the given field
	 * @throws SipException exception
	 */
	public final String getRealData(String field, String fieldSeperator) throws SipException {
		return mmeta.getFieldData(finalData.toString(), field, fieldSeperator);
	}

    /**
	 * Get the actual data piece of finalData (i.e. SSADATA1).
	 * 
	 * @param pieceNumber piece number (starting at 1).
	 * @return data piece requested
	 */
	public final String getDataPiece(int pieceNumber) {
		try {
			// On DB2, the boundaries come from the byte-aware map built by
			// calculateAdjustedLengths. Other databases use fixed 490-char slices, with the last
			// slice ending at rec_len.
			if (mmeta.getDatabaseType().equals(DatabaseType.DB2) && ssaDataPieces != null) {
				int[] pos = (int[]) ssaDataPieces.get(pieceNumber);
				startpt = pos[0];
				endpt = pos[1];
			} else {
				// Piece numbers start at 1, so piece 2 covers chars [490,980).
				startpt = ((pieceNumber) - 1) * MAX_SSADATA_LENGTH;
				endpt = startpt + MAX_SSADATA_LENGTH;

				if (endpt > rec_len) {
					endpt = rec_len;
				}
			}
			return finalData.substring(startpt, endpt);
		} catch (StringIndexOutOfBoundsException e) {
			log.error("Error creating a portion of SSA DATA");
			log.error("finalData was '" + finalData.toString() + "'");
			log.error("pieceNumber was '" + pieceNumber + "'");
			log.error("startpt was '" + startpt + "'");
			log.error("endpt was '" + endpt + "'");
			log.error("rec_len was '" + rec_len + "'");
			log.error("measured record length is '" + finalData.length() + "'");
			// The bounds are logged before rethrowing so that a bad piece request can be traced
			// back to its lengths.
			throw e;
		}

	} /* END getDataPiece */

	/**
     * Indicates whether the node at dataItems.get(dataPtr + 1) belongs to the given table; if so, dataPtr is
     * advanced to it.
     * 
     * @return true if same subtable, false otherwise.
     */
    private final boolean getNextNode(int tableNum) {
        // maxNode is the index of the last node gathered, so reaching it means there is no
        // following node to look at.
        if (dataPtr == maxNode) {
            return false; // test to see if we hit the end of our data
        }
        if (dataItems.get(dataPtr + 1).getTableNumber() == tableNum) {
            dataPtr++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the StringBuilder that contains all column values of one row for the given table. The nodes are walked
     * hierarchically using recursion and, if necessary, generating null values for missing child tables.
     * 
     * @return StringBuilder containing all fields, or null if an inner joined child table has no data
     * @throws SipException exception
     */
    private final StringBuilder processData(DecimalFormat myFormatter) throws SipException {
        // Walks dataItems depth-first from dataPtr, joining this node's fields in front of the
        // output of its child tables, with the children taken in metadata order.
        TokenizeNode currNode = dataItems.get(dataPtr);
        if (currNode.getTableNumber() == 0 && mmeta.hasUserDefinedPopulations()) {
            String tempPop = currNode.getUserDefinedPopulation();
            userDefinedPopulation = tempPop;
        }
        StringBuilder retVal = new StringBuilder(INITIAL_FINAL_DATA_LENGTH); // No string until we have data.
        StringBuilder temp = new StringBuilder(INITIAL_FINAL_DATA_LENGTH);
        
        int tableNumber = currNode.getTableNumber();
        boolean emptyInnerJoin = false;
        int numberOfChildren = mmeta.getNumberOfChildren(tableNumber);
        if(numberOfChildren > 0) {
            // There exists child nodes.
            for(int i = 0; i < numberOfChildren; i++) {
                boolean foundChildTable = false;
                // Consumes every consecutive node that belongs to this child table, and each one
                // may recurse into its own children.
                while(getNextNode(mmeta.getChildTableNumber(tableNumber, i))) {
                    temp = processData(myFormatter);
                    if(temp != null) {
                        foundChildTable = true;
                        retVal.append(temp);
                    }
                }
                if(!foundChildTable) { // No child nodes found.
                    // When an inner-joined child table has no rows, the whole parent subtree is
                    // dropped by returning null. An outer-joined child gets placeholder null data
                    // instead, so the field positions stay fixed.
                    if(mmeta.isInnerJoin(mmeta.getChildTableNumber(tableNumber, i))) {
                        emptyInnerJoin = true;
                    } else {
                        retVal.append(mmeta.createNullData(mmeta.getChildTableNumber(tableNumber, i)));
                    }
                }
            }
        }
        if(emptyInnerJoin) {
            return null;
        }
        // The parent's own fields go in front of the joined child data.
        retVal = mmeta.getData(currNode, myFormatter).append(retVal); //  Get this nodes data.
        return retVal;
    }

    /**
     * return the key column field data from the fz string
     * @return Key columns' data
     * @throws SipException exception
     */
    public final String getKeyFieldData() throws SipException {
        return mmeta.getKeyFieldData(finalData.toString());
    }

    /**
     *  Prepare and initialize  all the necessary data pointers and pass control to processData()
     * @param myFormatter formatter
     * @throws SipException exception
     */
    private final void constructFinalData(DecimalFormat myFormatter) throws SipException {
        // getNextTokenizeNode leaves dataPtr one past the last filled node, so maxNode becomes the
        // index of that last node. dataItems can hold extra reused nodes beyond it, and those are
        // ignored.
        maxNode = dataPtr - 1; // set the return point
        dataPtr = 0; // reset the pointer for the recursive part coming up.
        finalData.setLength(0); // Inititalize the recipient.
        StringBuilder tBuilder = processData(myFormatter); // Hand processing to a separate private member.
        // When the root has an empty inner join, finalData stays empty, and generateKeys then
        // produces no keys.
        if(tBuilder != null) {
            finalData.append(tBuilder);
        }
    }

    /**
	 * This method will calculate the starting and ending points of finalData for a DB2 Database.
	 * This is necessary since SSADATAx columns are never greater than 490 bytes
	 * on DB2, and finalData may be greater than 490 characters (but not more than 490 bytes).
	 */
	private final void calculateAdjustedLengths() {
		// Builds DB2 piece boundaries so that each piece's UTF-8 form fits in MAX_SSADATA_LENGTH
		// bytes. Positions are char indexes into finalData; for example, 600 chars that encode to
		// 700 bytes might split into [0,480) and [480,600) once the first window has been cut back
		// in steps of 5.
		try {
			/** define the HashMap to hold datapiece information in case we are doing DB2 */
			ssaDataPieces = new HashMap<Integer, Object>();
			int loopCounter = 1;
			startpt = 0;
			endpt = 0;

			byte[] finalDataBytes = finalData.toString().getBytes("UTF-8");
			int byteRec_len = finalDataBytes.length;

			if (byteRec_len > MAX_SSADATA_LENGTH) {
				endpt = MAX_SSADATA_LENGTH;

				if (endpt > rec_len) {
					endpt = rec_len;
				}
			} else {
				endpt = rec_len;
			}

			byte ssaDataPieceBytes[];
			int ssaDataPieceLength;
			while (true) {
				// Each window is measured in UTF-8 bytes, because the char count can be lower than
				// the byte count when the data holds multi-byte characters.
				ssaDataPieceBytes = finalData.substring(startpt, endpt).toString().getBytes("UTF-8");
				ssaDataPieceLength = ssaDataPieceBytes.length;

				// ssaDataPiece string contents may still be > 490 bytes, so
				// further rollback endpt characters before actually getting
				// piece
				while (ssaDataPieceLength > MAX_SSADATA_LENGTH) {
					// Cuts the window back by SSADATA_LENGTH_ADJUSTMENT chars until it fits. Each
					// cut drops at least 5 bytes, so the loop ends once the window is at most 490
					// bytes.
					endpt = endpt - SSADATA_LENGTH_ADJUSTMENT;

					ssaDataPieceBytes = finalData.substring(startpt, endpt).toString().getBytes("UTF-8");
					ssaDataPieceLength = ssaDataPieceBytes.length;
				}

				// store section information for retrieval
				int[] pos = new int[2];
				pos[0] = startpt;
				pos[1] = endpt;
				ssaDataPieces.put(loopCounter, pos);

				// The next piece starts exactly where this one ended, so the pieces cover
				// finalData with no gaps or overlaps.
				startpt = endpt;
				endpt += MAX_SSADATA_LENGTH;

				if (endpt > rec_len) {
					endpt = rec_len;
				}

				loopCounter++;

				// The loop stops once the start reaches rec_len, so the last piece can be shorter
				// than the others. When rec_len is 0, one empty piece [0,0) is still stored.
				if (startpt >= rec_len) {
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	} /* END calculateAdjustedLengths() */

    /**
     * Build SSAData and SSAKeys.
     * @param ssaKeyGene ssa key producer
     * @param myFormatter formatter
     * @throws SipException exception
     */
    public final void buildRec(SsaBase ssaKeyGene, DecimalFormat myFormatter) throws SipException {
        constructFinalData(myFormatter);
        generateKeys(ssaKeyGene);
    }

    /**
     * Build SSAData only. This method should be used in cases when the only aim is to produce some
     * consistently parsable fullz.
     * @param myFormatter formatter
     * @throws SipException exception
     */
    public final void buildRec(DecimalFormat myFormatter) throws SipException {
        constructFinalData(myFormatter);
    }

    /**
     *  Return the next node in the hierarchy that needs to have fields added.
     * @param rowId row id
     * @param tableNumber table number
     * @param numberOfFields number of fields
     * @return TokenizeNode
     */
    public TokenizeNode getNextTokenizeNode(final StringBuilder rowId, final int tableNumber,
            final int numberOfFields) {
    	// Nodes already in dataItems are reused in order, and new ones are allocated only when the
    	// list runs out, which avoids allocating nodes for every record.
    	TokenizeNode tn = null;
    	if(dataPtr < dataItems.size()) {
    		tn = dataItems.get(dataPtr);
    	} else {
    		tn = new TokenizeNode();
    		dataItems.add(tn);
    	}
        dataPtr++;
        tn.setRowid(rowId);
        tn.setTableNumber(tableNumber);
        tn.setNumberOfFields(numberOfFields);
        return tn;
    }//END getNextTokenizeNode

    /** 
     * return true if SSAData Object has been initialized with data.
     * 	@return true or false based of SSAData object has been initialized with data
     */
    public boolean hasData() {
        return (dataItems.size() == 0) ? false : true;
    }

    /** 
     * used to set the processed record of an already tokenized set of records.
     * @param stripRecord record to set
     */
    public void setSSAData(final String stripRecord) {
        // The text is appended rather than replacing what is there, so reset alone does not clear
        // finalData.
        finalData.append(stripRecord);
        calculateLengths();
    }

    /**
     * Builds the SSAKeys and places them in the global structure for keys.
     * @param inSsaBase ssa key producer
     * @return number of generated keys
     * @throws SipException exception
     */
    public final int generateKeys(SsaBase inSsaBase) throws SipException {
        SsaBase ssaTempObj = inSsaBase;
        // A per-record population needs its own key generator. The generator is always handed back
        // in the finally block, even when key generation fails.
        if(ssaTempObj == null || (mmeta.hasUserDefinedPopulations() && userDefinedPopulation != null)) {
            ssaTempObj =
                mmeta.getSsaBase(mmeta.getKeyColumn(), mmeta.getKeyWidth(), mmeta.getSearchLevel(),
                        userDefinedPopulation == null ? mmeta.getPopulation() : userDefinedPopulation);
        }
        try {
            // Empty data leaves the key count at its last value. reset sets that count to 0.
            if(finalData.length() != 0) {
                numberOfSsaKeys = ssaTempObj.get_keys(rowid.toString(), finalData.toString(), ssaKeys, mmeta);
                calculateLengths();
            }
        } finally {
            mmeta.returnSsaBase(ssaTempObj, inSsaBase);
        }
        return numberOfSsaKeys;
    }

    /**
     * Set record length and numberOfPieces fields for finalData.
     */
    private final void calculateLengths() {
		// rec_len counts chars, not bytes, and both getDataPiece and the DB2 split use it to bound
		// substring ends.
		rec_len = finalData.length();
		try {
			/** store as the number of bytes and not chars */
			byte[] finalDataBytes = finalData.toString().getBytes("UTF-8");
			int byteRec_len = finalDataBytes.length;

			// Got to use a seperate algorithm for DB2 databases since SSADATAx
			// columns are defined in bytes as opposed to chars
			if (mmeta.getDatabaseType().equals(DatabaseType.DB2) && (byteRec_len > rec_len)) {
				calculateAdjustedLengths();
				numberOfPieces = ssaDataPieces.size();
			} else {
				ssaDataPieces = null;
				if (rec_len % MAX_SSADATA_LENGTH == 0)
					numberOfPieces = rec_len / MAX_SSADATA_LENGTH;
				else
					numberOfPieces = (rec_len / MAX_SSADATA_LENGTH) + 1;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

    /**
     * Method is used to return the set of Ssa keys generated via a generateKeys call
     * @return Ssa keys
     */
    public String[] getKeys() {
        return ssaKeys;
    }

    /**
     * Method used to set the ssa keys for this record/ssadata/dataitems
     * @param keys keys to be set
     */
    public void setKeys(final String []keys) {
        // The array is stored by reference, not copied, and the piece counts are recomputed from
        // the current finalData.
        ssaKeys = keys;
        calculateLengths();
    }

}
