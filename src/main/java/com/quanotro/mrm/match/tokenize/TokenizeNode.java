package com.quanotro.mrm.match.tokenize;

import org.apache.log4j.Logger;

/**
 * This represents a token node queue element
 */
public class TokenizeNode {
    
    /**
     * Initial capacity 14 matches the padded row id length.
     */
    private StringBuilder rowId = new StringBuilder(14);
    private StringBuilder[] dataValues = null;
    // The length of the meaningful data in strings
    private int currentLength = 0;
    // Table number
    private int tableNumber;
    // User defined matching population
    private StringBuilder userDefinedPopulation = new StringBuilder(20);
    // User defined population flag
    private boolean isUserDefinedPopulation = false;
    // Shutdown flag
    private boolean shutDownFlag = false;
    protected static final Logger log = Logger.getLogger(TokenizeNode.class);

    /**
     * Constructor
     */
    public TokenizeNode() {
        currentLength = 0;
    }

    /**
     * Gets the row id
     * 
     * @return
     */
    public final StringBuilder getRowId() {
        return rowId;
    }

    /**
     * Gets the table number of the current node
     * 
     * @return
     */
    public final int getTableNumber() {
        return tableNumber;
    }

    /**
     * Gets the data built up for the Token key generation
     * 
     * @param indx
     * @return
     */
    public final StringBuilder getDataValue(int indx) {
        return dataValues[indx];
    }

    /**
     * Sets the data for Key Generation
     * 
     * @param indx
     * @param value
     */
    public final void setDataValue(int indx, StringBuilder value) {
        // Reuses the existing builder at this slot instead of replacing it, so references from
        // getStringBuilder stay valid.
        dataValues[indx].setLength(0);
        dataValues[indx].append(value);
        // currentLength becomes the highest index written plus one; toString prints only those
        // slots, e.g. writing index 3 prints d0 through d3.
        if ((indx + 1) > currentLength) {
            currentLength = (indx + 1);
        }
    }

    /**
     * Sets the data for Key Generation
     * 
     * @param indx
     * @param value
     */
    public final void setDataValue(int indx, String value) {
        // Throws NullPointerException when value is null.
        StringBuilder sb = new StringBuilder(value.length());
        sb.append(value);
        setDataValue(indx, sb);
    }

    /**
     * Sets the user defined matching population
     * 
     * @param pop
     */
    public final void setUserDefinedPopulation(String pop) {
        userDefinedPopulation.setLength(0);
        if (pop != null) {
            userDefinedPopulation.append(pop);
            isUserDefinedPopulation = true;
        } else {
            isUserDefinedPopulation = false;
        }
    }

    /**
     * Gets the user defined matching population
     * 
     * @return
     */
    public final String getUserDefinedPopulation() {
        // The population is returned only for table 0 and only when one was set; otherwise null.
        if (tableNumber == 0 && isUserDefinedPopulation) { 
            return userDefinedPopulation.toString();
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(100);
        sb.append(" Rowid:" + rowId);
        sb.append(" Table:" + tableNumber);
        for (int i = 0; i < currentLength; i++) {
            sb.append(" d" + i + ":" + dataValues[i]);
        }
        return sb.toString();
    }

    /**
     * Gets the termination flag of the node
     * 
     * @return
     */
    public boolean isShutDown() {
        return shutDownFlag;
    }

    /**
     * Resets the node for a new row: clears the population flag, the data length and the shutdown
     * flag. Data builders are kept for reuse and not cleared.
     */
    public void setRowid(StringBuilder rowId2) {
        rowId.setLength(0);
        rowId.append(rowId2);
        isUserDefinedPopulation = false;
        currentLength = 0;
        shutDownFlag = false;
    }

    public void setTableNumber(int tableNumber2) {
        tableNumber = tableNumber2;
    }

    /**
     * The array is only replaced when more fields are needed; a smaller request keeps the larger
     * array. Replacing it discards previous builders and their contents.
     */
    public void setNumberOfFields(int numberOfFields) {
        if (dataValues == null) {
            dataValues = new StringBuilder[numberOfFields];
            for(int i = 0; i < numberOfFields; i++)
                dataValues[i] = new StringBuilder();
        }
        else if(numberOfFields > dataValues.length){
            dataValues = new StringBuilder[numberOfFields];
            for(int i = 0; i < numberOfFields; i++)
                dataValues[i] = new StringBuilder();
        }
        
    }

    public StringBuilder getStringBuilder(int indx) {
        return dataValues[indx];
    }

}
