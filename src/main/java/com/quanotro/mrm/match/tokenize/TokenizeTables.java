package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Class to maintain information of all tables participating in SSA.
 * This class maintains a map of TokenizeTableStructure classes that describe tables
 */
public class TokenizeTables implements Serializable {
    protected static final Logger log = Logger.getLogger(TokenizeTables.class);
    // Map of TokenizeTableStructure classes keyed by table name
    private LinkedHashMap<String, TokenizeTableStructure> allTables = new LinkedHashMap<String, TokenizeTableStructure>(
            10);
    private String baseTable; // Name of the base table
    private short totalTableCount = 0; // Total number of tables participating in SSA
    // numOfCols holds the number of logical columns of each table
    private short[] numOfCols;
    // numOfPhysicalCols holds the number of physical columns of each table
    private short[] numOfPhysicalCols;
    private boolean[][] dependencyList; // Dependency Matrix storing the relations between tables.
    private boolean processDone = false;
    private TokenizeTableStructure[] allTablesArray; // Array that stores the pointers to the TokenizeTableStructure classes
    private int[][] childPtrArray; //Array to store the pointers to the child of the TokenizeTableSruture class
    private int[] parentTablePtr; //Array to store the pointers to the parent of the TokenizeTableSruture class
    private int[] parentKeyColumnPtr; //Array to store the parent keycolumns
    private ConnectionData cd;

    /**
     * Constructor. Called with the name of the base table and the ConnectionData.
     */
    public TokenizeTables(String startTable, ConnectionData connData) throws SipException {
        cd = connData;
        baseTable = startTable;
        TokenizeTableStructure temp = new TokenizeTableStructure(baseTable, cd);
        allTables.put(baseTable, temp);
    }

    /**
     * Method to add table info as stored in the TokenizeTableStructure classes.
     * The TokenizeTableStructure class maintains information for only one table.
     * The entire set of tables participating in the SSA process is maintained in the
     * TokenizeTables class.
     */
    public void addTableData(String tName, String logicalCol, String physicalCol)
            throws SipException {
        // The first call for a table name creates its structure with this column; later calls for
        // the same name only add the column.
        TokenizeTableStructure temp = allTables.get(tName);
        if (temp == null) {
            temp = new TokenizeTableStructure(tName, logicalCol, physicalCol, cd);
            allTables.put(tName, temp);
        } else {
            temp.addColumn(logicalCol, physicalCol);
        }
    }

    /**
     * Method that creates the parent and child tables if they are not known yet
     * and adds the child to the parent.
     */
    public void createParent(String parentName, String childName, String parentCol,
            String childCol, boolean check_child_ind) throws SipException {

        TokenizeTableStructure parent = getTS(parentName);
        if (parent == null) {
            parent = new TokenizeTableStructure(parentName, cd);
            allTables.put(parentName, parent);
        }
        TokenizeTableStructure child = getTS(childName);
        if (child == null) {
            child = new TokenizeTableStructure(childName, cd);
            allTables.put(childName, child);
        }
        // Both tables are registered first, so a relation can name tables not yet seen through
        // addTableData.
        parent.addChild(childName, child, parentCol, childCol, check_child_ind);
    }

    /**
     * Method that creates the parent and child tables if they are not known yet.
     * This method only takes the parent and child table names and no other info.
     * It does not add the child to the parent.
     */
    public void createParent(String parentName, String childName) throws SipException {
        TokenizeTableStructure parent = getTS(parentName);
        if (parent == null) {
            parent = new TokenizeTableStructure(parentName, cd);
            allTables.put(parentName, parent);
        }
        TokenizeTableStructure child = getTS(childName);
        if (child == null) {
            child = new TokenizeTableStructure(childName, cd);
            allTables.put(childName, child);
        }
    }

    /**
     * Numbers logical match columns from 1 upward across all tables in array order, base table
     * first; for example two tables with 2 and 3 logical columns give keys 1..5. Runs
     * processTables first so the arrays exist.
     */
    public Map<Integer, String> getSSAMatchColumnOrder() throws SipException {
        Map<Integer, String> matchColumnMapInOrder = new TreeMap<Integer, String>();
        processTables();
        int overAllSSADataColumnOrder = 1;

        for (int tab = 0; tab < this.totalTableCount; tab++) {
            // Refreshes the column counts from the table structures, since processTables may have
            // run earlier and returned without recounting.
            this.numOfCols[tab] = this.allTablesArray[tab].getNumOfLogicalColumns();
            this.numOfPhysicalCols[tab] = this.allTablesArray[tab].getNumOfPhysicalColumns();
            for (int cols = 0; cols < this.numOfCols[tab]; cols++) {
                log.debug(tab + ":" + cols + ": Logical Column Name "
                        + this.allTablesArray[tab].getLogicalColumnName(cols));
                matchColumnMapInOrder.put(overAllSSADataColumnOrder,
                        this.allTablesArray[tab].getLogicalColumnName(cols));
                overAllSSADataColumnOrder++;
            }
        }
        return matchColumnMapInOrder;
    }

    /**
     * Method to re-map the hash table to an array and then process the tables by arranging them in the correct position on the arrays.
     * This method maintains the hierarchical relationships as well as populates information about all the columns.
     */
    public void processTables() throws SipException {
        if (processDone)
            return;

        // The flag is set before any work, so a second call returns at once even if the first one
        // threw part way; the arrays then stay as that first run left them.
        processDone = true;
        log.debug("Number of tables is " + allTables.size());
        // Arrays are sized by every table known to the map, but only tables reachable from the
        // base table through children are filled by prepare, so totalTableCount can be smaller
        // than these lengths and slots past it stay null or zero.
        allTablesArray = new TokenizeTableStructure[allTables.size()];
        childPtrArray = new int[allTables.size()][allTables.size()];
        dependencyList = new boolean[allTables.size()][allTables.size()];
        // call the recursive method with the base table to do the processing
        prepare(baseTable);

        numOfCols = new short[this.totalTableCount];
        numOfPhysicalCols = new short[this.totalTableCount];

        for (int tab = 0; tab < this.totalTableCount; tab++) {
            numOfCols[tab] = allTablesArray[tab].getNumOfLogicalColumns();
            numOfPhysicalCols[tab] = allTablesArray[tab].getNumOfPhysicalColumns();
            for (int cols = 0; cols < this.numOfCols[tab]; cols++) {
                log.debug(tab + ":" + cols + ": Logical Column Name "
                        + allTablesArray[tab].getLogicalColumnName(cols));
            }
        }

        // Record the array index of each child table of every table.
        for (int tab = 0; tab < this.totalTableCount; tab++) {
            int noc = allTablesArray[tab].getNumOfChildren();
            for (int cPtr = 0; cPtr < noc; cPtr++) {
                for (int tPtr = 0; tPtr < this.totalTableCount; tPtr++) {
                    if (allTablesArray[tPtr].getTableName().equals(
                            allTablesArray[tab].getChildName(cPtr))) {
                        log.debug("Table " + allTablesArray[tab].getTableName() + " has child "
                                + allTablesArray[tab].getChildName(cPtr));
                        childPtrArray[tab][cPtr] = tPtr;
                    }
                }
            }
        }
        // We are interested only about the parents of the children Tables
        parentTablePtr = new int[this.totalTableCount]; // array of parent table pointers
        // decide parent of all the tables.
        for (int tab = 0; tab < this.totalTableCount; tab++) {
            if (allTablesArray[tab].isChild()) {
                for (int tPtr = 0; tPtr < this.totalTableCount; tPtr++) {
                    if (allTablesArray[tab].getParentName().equals(
                            allTablesArray[tPtr].getTableName())) {
                        parentTablePtr[tab] = tPtr;
                        log.debug("Table is " + allTablesArray[tab].getTableName()
                                + " Parent is " + allTablesArray[tPtr].getTableName() + " ptr is "
                                + tPtr);
                        break;
                    }
                }
            }
        }
        // Create Relationship graph.
        for (int taba = 0; taba < this.totalTableCount; taba++) {
            for (int tabb = 0; tabb < this.totalTableCount; tabb++) {
                if (taba == tabb) {
                    dependencyList[taba][tabb] = true;
                } else {
                    dependencyList[taba][tabb] = false;
                }
            }
        }

        // A table copies the dependency row of its parent for all columns below the parent, then
        // marks the parent itself, so each row ends up flagging its whole ancestor chain. Tables 0
        // and 1 are skipped: table 1 can only have the base table as parent, and its row keeps
        // just its own diagonal. For example, with parents 2->1 and 3->2, row 3 gets [3][2]=true
        // and copies row 2 for index 0 and 1.
        for (int tab = 2; tab < this.totalTableCount; tab++) {
            for (int taba = 1; taba < tab; taba++) {
                if (this.parentTablePtr[tab] == taba) {
                    dependencyList[tab][taba] = true;
                    for (int i = 0; i < taba; i++) {
                        dependencyList[tab][i] = dependencyList[taba][i];
                    }
                    break;
                }
            }
        }
        log.debug("Dependency Graph between tables");
        for (int tab = 0; tab < this.totalTableCount; tab++) {
            final StringBuffer sb = new StringBuffer(50);
            for (int j = 0; j < this.totalTableCount; j++) {
                if (dependencyList[tab][j]) {
                    sb.append(".T.");
                } else {
                    sb.append(".F.");
                }
            }
            log.debug(sb.toString());
        }
        log.debug("details:" + allTables.get(baseTable).toString());
    }

    /**
     * Recursive procedure that prepares the information in each TokenizeTableStructure class which will later be used for processing.
     * This procedure should be run only after all the information about the table is in TokenizeTableStructure.
     */
    public void prepare(String tableName) throws SipException {
        TokenizeTableStructure current = allTables.get(tableName);
        // A child name with no registered table stops processing with this error.
        if (current == null) {
            throw new SipException("SIP-16138", tableName, null, null);
        }
        // The table number is taken before incrementing, so it equals the table's index in
        // allTablesArray.
        current.setTableNumber(this.totalTableCount);
        this.allTablesArray[this.totalTableCount] = current;
        this.totalTableCount++;
        current.prepare();
        int childCount = current.getNumOfChildren();
        for (int i = 0; i < childCount; i++) {
            prepare(current.getChildName(i));
        }
    }

    public final int getNumOfTables() {
        return this.totalTableCount;
    }

    public final short[] getNumOfPhysicalColumns() {
        return numOfPhysicalCols;
    }

    public final short[] getNumOfColumns() {
        return numOfCols;
    }

    public final int getTableColumnMetaId(int table, int column) {
        return allTablesArray[table].getMetaColumnId(column);
    }

    public final String getTableColumnName(int table, int column) {
        return allTablesArray[table].getPhysicalColumnName(column);
    }

    public final String getTableColumnLogicalName(int table, int column) {
        return allTablesArray[table].getLogicalColumnName(column);
    }

    public final short getTableColumnSameAsPhysicalColumnNumber(short table, short col) {
        return allTablesArray[table].getSameAsPhysicalColumnNumber(col);
    }

    public final int getTableRowidColNum(int table) {
        return allTablesArray[table].getRowidColNum();
    }

    public final String getTableParentName(int tableIndex) {
        return allTablesArray[tableIndex].getParentName();
    }

    public final int getTableParentPtr(int tableIndex) {
        return parentTablePtr[tableIndex];
    }

    public final int getTableChildOrderColNum(int table) {
        return allTablesArray[table].getChildOrderColNum();
    }

    public final String getTableChildOrderCol(int tableIndex) {
        return allTablesArray[tableIndex].getChildOrderCol();
    }

    public final int getNumberOfChildren(int tabIndx) {
        return allTablesArray[tabIndx].getNumberOfChildren();
    }

    /**
     * parentKeyColumnPtr is never filled in this class, so this reads a null array unless set
     * elsewhere.
     */
    public final int getTableParentKeyColumnPtr(int tabIndx) {
        return parentKeyColumnPtr[tabIndx];
    }

    public final boolean[][] getDependencyArray() {
        return dependencyList;
    }

    public final int[] getChildPtrArray(int tabIndx) {
        return childPtrArray[tabIndx];
    }

    public final int getChildTableNumber(int tabIndx, int childIndx) {
        return childPtrArray[tabIndx][childIndx];
    }

    public final int getInternalTableNumber(int table) {
        return allTablesArray[table].getInternalTableNumber();
    }

    public final boolean isChildOfBO(int tableIndex) {
        return allTablesArray[tableIndex].isChildOfBO();
    }

    /**
     * An unknown table name gives a null structure here and the call below throws
     * NullPointerException; the same holds for the other name-based lookups except hasOrderBy.
     */
    public final boolean isInnerJoin(String tableName) {
        TokenizeTableStructure temp = getTS(tableName);
        return temp.isInnerJoin();
    }

    public final boolean isInnerJoin(int tableIndex) {
        return allTablesArray[tableIndex].isInnerJoin();
    }

    public final int getDepth(int tableIndex) {
        return allTablesArray[tableIndex].getDepth();
    }

    public final int getDepth(String table) {
        TokenizeTableStructure temp = getTS(table);
        return temp.getDepth();
    }

    public final int getNumberOfFields(int tableIndex) {
        return allTablesArray[tableIndex].getNumberOfFields();
    }

    public final String toString() {
        return allTables.get(baseTable).toString();
    }

    /**
     * Method to extract the SSA 'select' clause one by one from each table.
     * @param tableName - the name of the table
     * @return the partial SELECT statement for this table.
     */
    public final String getSelect(String tableName) {
        TokenizeTableStructure temp = getTS(tableName);
        return temp.getSelect();
    }

    /**
     * Returns the name of the parent of the given table.
     */
    public final String getParent(String tableName) {
        TokenizeTableStructure temp = getTS(tableName);
        return temp.getParentName();
    }

    /**
     * Checks whether the given table has an order by; an unknown table counts as having one.
     */
    public final boolean hasOrderBy(String tableName) {
        final TokenizeTableStructure temp = getTS(tableName);
        // An unknown table is reported as having an order by, so callers do not add one of their
        // own.
        if (temp == null) // unknown table
            return true;
        return temp.hasOrderBy();
    }

    public final String getOrderBy(String tableName) {
        final TokenizeTableStructure temp = getTS(tableName);
        return temp.getOrderBy();
    }

    public final String getSelect() {
        return getSelect(baseTable);
    }

    public final String getOrderBy() {
        return getOrderBy(baseTable);
    }

    public final String getSelect(int tableIndex) {
        return allTablesArray[tableIndex].getSelect();
    }

    public final String getWhere(int tableIndex) {
        return allTablesArray[tableIndex].getWhere();
    }

    public final String getOrderBy(int tableIndx) {
        return allTablesArray[tableIndx].getOrderBy();
    }

    public final String getTableName(int tableIndx) {
        return allTablesArray[tableIndx].getTableName();
    }

    /**
     * Plain lookup by name; returns null for a table never registered.
     */
    private final TokenizeTableStructure getTS(String tName) {
        return allTables.get(tName);
    }
}
