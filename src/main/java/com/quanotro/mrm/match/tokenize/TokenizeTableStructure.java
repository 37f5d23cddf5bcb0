/*
 * Describes one table for tokenizing: it maps logical column names to lists of database columns,
 * links the table to a parent and to child tables, and builds SQL fragments from that data.
 * Callers add columns with addColumn and children with addChild, then call prepare, which sizes
 * the column arrays and calls getSelect, getWhere and getOrderBy, each of which builds its string
 * once and caches it. getSelect also fills the index arrays that the getters read, so index
 * lookups only work after prepare. Children are kept in insertion order and copied into an array
 * in that order.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class TokenizeTableStructure implements Serializable {

    /**
     * Shared by every instance; used only for debug and error messages.
     */
    protected static final Logger log = Logger.getLogger(TokenizeTableStructure.class);

    private String tableName;

    private int tableNumber;

    private int depth;

    private TokenizeTableStructure parentTable = null;

    /**
     * Logical column name to its database column list; insertion order fixes each logical column's
     * index in the arrays filled by getSelect.
     */
    private LinkedHashMap<String, ArrayList<String>> columnInfo = new LinkedHashMap<String, ArrayList<String>>(5);

    /**
     * Child table name to child structure; a name seen twice keeps the first child added.
     */
    private LinkedHashMap<String, TokenizeTableStructure> childTables = new LinkedHashMap<String, TokenizeTableStructure>(5);

    /**
     * Cached SQL fragments; null means not built yet, so getSelect and getOrderBy never rebuild
     * after their first call.
     */
    private String selectStatement = null;

    private String whereStatement = null;

    private String orderByStatement = null;

    // parentKeyColumn and childOrderCol are completely generic attributes
    // but should really be populated with the names of the foreign key column to the parent and the
    // primary key of the child. A parent has a list of children; the records are sorted by the childOrderCol
    // of this table and its ancestors.
    private String childOrderCol = "ROWID_OBJECT";

    private boolean isChild = false;

    private boolean isChildOfBO = false;

    private boolean isDB2 = false;

    private String parentKeyCol = null;

    private boolean innerJoin = true;

    /**
     * Count of distinct database column lists found by getSelect; logical columns with identical
     * lists share one physical slot.
     */
    private short numOfPhysicalColumns;

    /**
     * Physical slot to the logical name that first carried that database column list; this name is
     * what the select list reads and aliases.
     */
    private String[] physicalColumn;

    private ArrayList<String>[] realDBColumnList;

    private ArrayList<String>[] dbColumnList;

    private short numOfColumns;

    private String[] allColumn;

    /**
     * Indexed by logical column: the physical slot name and number that the column was merged
     * into.
     */
    private String[] sameAsPhysicalColumnName;

    private short[] sameAsPhysicalColumnNumber;

    private int numOfChildren;

    private TokenizeTableStructure[] ArrayOfChildren;

    /**
     * Physical slot whose only database column is ROWID_OBJECT, or -1 if none.
     */
    private int rowidColNum = -1;

    /**
     * Physical slot whose only database column equals childOrderCol exactly, or -1 if none.
     */
    private int childOrderColNum = -1;

    private int[] metaColumnId;

    // Exclude from clause flag
    private boolean excludeClauseFlag;

    private ConnectionData cd = null;

    // Structure for any given table to deal with the columns in
    // 1) Select clause
    // 2) Where clause
    // 3) Order by clause
    // 4) Ordering of tables
    // 5) Children of tables.
    //
    public TokenizeTableStructure(String tName, String logicalCol, String physicalCol, ConnectionData connData)
            throws SipException {
        // Sets the name and the exclude flag before adding the first column, so a table always
        // starts with one logical column in this form.
        createNameAndNumber(tName);
        addColumn(logicalCol, physicalCol);

        cd = connData;
    }

    /**
     * Builds a table with no columns; columns and children are added later, before prepare.
     */
    public TokenizeTableStructure(String tName, ConnectionData connData) throws SipException {
        createNameAndNumber(tName);
        cd = connData;
    }

    private final void createNameAndNumber(String tName) throws SipException {

        tableName = tName;

        excludeClauseFlag = false;

    }

    public final void setTableNumber(int tabNum) {
        tableNumber = tabNum;
    }

    /**
     * Skips a database column already listed under the same logical name, so calling twice with
     * the same pair leaves one entry.
     */
    public final void addColumn(String logicalCol, String physicalCol) {
        ArrayList<String> temp = columnInfo.get(logicalCol);
        if (temp == null) {
            temp = new ArrayList<String>();
            temp.add(physicalCol);
            columnInfo.put(logicalCol, temp);
        } else if (!temp.contains(physicalCol)) {
            temp.add(physicalCol);
        }
    }

    // connect the two tables given the columns involved and updating the relevant two tables
    // Note: used for connecting parents to children
    public final void addChild(String childName, TokenizeTableStructure child, String parentCol, String childCol,
            boolean checkChildInd) {
        // Only the first child registered under a name is linked; a later call with the same name
        // leaves both the stored child and the passed object unchanged.
        TokenizeTableStructure temp = childTables.get(childName);
        log.debug(tableName + " to " + childName + " pCol " + parentCol + " cCol " + childCol + " checkChildInd "
                + checkChildInd);

        if (temp == null) {
            // The child's order column and parent key come from this call, so the key columns
            // recorded are those of the first successful link.
            child.childOrderCol = childCol;
            child.parentKeyCol = parentCol;
            child.isChild = true;
            child.parentTable = this;
            // A child flagged for checking is marked for an outer join rather than an inner join.
            if (checkChildInd) {
                child.innerJoin = false;
            }

            childTables.put(childName, child);

            log.debug(tableName + " added " + childName + " as a child");

        } else {
            log.debug(tableName + " already had " + childName + " as a child");
        }
    }

    // Adds a child without key columns; the child keeps its default order column
    public final void addChild(String childName, TokenizeTableStructure child) {
        TokenizeTableStructure temp = childTables.get(childName);
        log.debug(tableName + " is parent of " + childName);

        // Links the child without changing its childOrderCol or parentKeyCol, so those keep
        // whatever values they already had.
        if (temp == null) {
            child.isChild = true;
            child.parentTable = this;

            childTables.put(childName, child);
            log.debug(tableName + " added " + childName + " as a child");
        } else {
            log.debug(tableName + " already had " + childName + " as a child");
        }
    }

    public final int getInternalTableNumber() {
        return tableNumber;
    }

    // This is just the part of the SQL that can be generated only knowing the current table.
    public final String getSelect() {
        // Returns the cached text on later calls, which also means the arrays and depth are filled
        // only once.
        if (selectStatement != null) {
            return selectStatement;
        }

        // Save aside the physical column names...
        Set<Entry<String, ArrayList<String>>> entries = columnInfo.entrySet();
        Iterator<Entry<String, ArrayList<String>>> lIt = entries.iterator();
        short logicalColCount = 0;
        short physicalColCount = 0;
        // Needs the arrays allocated by prepare; each pass writes one logical column at index
        // logicalColCount.
        while (lIt.hasNext()) {
            Entry<String, ArrayList<String>> entry = lIt.next();
            String logicalName = entry.getKey();
            allColumn[logicalColCount] = logicalName;
            dbColumnList[logicalColCount] = entry.getValue();
            // check for duplicates.
            boolean diff = true;
            // Compares this column's database list, element by element in order, with each
            // distinct list seen so far; equal sizes and equal elements reuse slot j. For example
            // A to [NAME], B to [NAME], C to [FIRST, LAST] give A slot 0, B merged into slot 0, C
            // slot 1, and two physical columns.
            for (short j = 0; j < physicalColCount; j++) {
                if (dbColumnList[logicalColCount].size() == realDBColumnList[j].size()) {
                    for (int k = 0; k < dbColumnList[logicalColCount].size(); k++) {
                        String v1 = dbColumnList[logicalColCount].get(k);
                        String v2 = realDBColumnList[j].get(k);
                        if (!v1.equals(v2)) {
                            diff = true;
                            break;
                        }
                        diff = false;
                    }
                    if (!diff) {
                        sameAsPhysicalColumnName[logicalColCount] = physicalColumn[j];
                        sameAsPhysicalColumnNumber[logicalColCount] = j;
                        break;
                    }
                }
            }
            // No earlier list matched, so this logical column opens a new physical slot under its
            // own logical name.
            if (diff) {
                physicalColumn[physicalColCount] = allColumn[logicalColCount];
                realDBColumnList[physicalColCount] = dbColumnList[logicalColCount];
                sameAsPhysicalColumnName[logicalColCount] = physicalColumn[physicalColCount];
                sameAsPhysicalColumnNumber[logicalColCount] = physicalColCount;
                physicalColCount++;

            }
            // Only single-column lists can mark the rowid or order column; the stored value is the
            // physical slot, not the logical index.
            if (dbColumnList[logicalColCount].size() == 1) {
                if (dbColumnList[logicalColCount].contains("ROWID_OBJECT")) {
                    rowidColNum = sameAsPhysicalColumnNumber[logicalColCount];
                }
                if (dbColumnList[logicalColCount].contains(childOrderCol)) {
                    childOrderColNum = sameAsPhysicalColumnNumber[logicalColCount];
                }
            }
            logicalColCount++;
        }
        numOfPhysicalColumns = physicalColCount;
        for (int j = 0; j < numOfColumns; j++) {
            log.debug("Table " + tableName + " column '" + allColumn[j] + "' same as '" + sameAsPhysicalColumnName[j]
                    + "' dbCol " + sameAsPhysicalColumnNumber[j]);
        }
        StringBuffer sel = new StringBuffer(500);
        sel.append("Select ");

        // Check if parallel hint could be appended for this query
        try {
            int parallelDegree = 0;
            if (cd != null) {

                // Reads the parallel degree from the repository entry found through this table's
                // parent row id; a ReposException skips the hint and the select is still built.
                parallelDegree = ReposTable.getTableByRowId(cd,
                        ReposTable.getTableByName(cd, tableName).getParentRowId()).getParallelDegree();
                if (parallelDegree > 1) {
                    // The hint is added only for Oracle connections with a degree above 1.
                    if (DatabaseType.ORACLE.equals(cd.getDatabaseType())) {
                        sel.append("/*+ PARALLEL( " + parallelDegree + " )  */ ");
                    }
                }
            }
        } catch (ReposException e) {
            log.error("Error finding parallel degree for table " + tableName + ", no parallel degree hint will be used");
        }

        // Walks from this table up to the root, adding each table's order column in front, so the
        // root's column comes first; each is qualified with this table's alias. For table 2 with
        // order column C_KEY under a root left at ROWID_OBJECT the result is
        // "TAB2.ROWID_OBJECT,TAB2.C_KEY ".
        TokenizeTableStructure ptable = this;
        String keyFieldValues = "";
        String blankOrComma = " ";
        do {
            keyFieldValues = "TAB" + tableNumber + "." + ptable.childOrderCol.toUpperCase() + blankOrComma + keyFieldValues;
            blankOrComma = ",";
            // Counts the tables on the path, so depth ends as the number of tables from this one
            // to the root, counting both.
            depth++;
            ptable = ptable.parentTable;
        } while (ptable != null);
        sel.append(keyFieldValues);
        // Each physical slot is selected and aliased by its upper-cased name after the key
        // columns.
        for (int i = 0; i < numOfPhysicalColumns; i++) {
            sel.append(", ");
            sel.append("TAB" + tableNumber + "." + coalesce(physicalColumn[i].toUpperCase()));
            sel.append(" AS " + physicalColumn[i].toUpperCase());
        }
        sel.append(" FROM " + tableName + " TAB" + tableNumber + " ");
        selectStatement = sel.toString();
        return selectStatement;
    }

    /**
     * Placeholder for whereStatement. This implementation always returns an empty clause.
     */
    public final String getWhere() {
        if (whereStatement != null) {
            return whereStatement;
        }
        // Caches an empty string, so later calls skip the null check's build step.
        whereStatement = "";

        return whereStatement;
    }

    /**
     * @param blankOrAND - either AND (if there is a prev clause) or blank for whether we need the clause or not
     * @return clause EXCLUDE_FROM_MATCH=0 to filter rows to be matched, or an empty string
     */
    public String getExcludeClause(String blankOrAND) {
        // The prefix is used as given, so a caller passing "AND " for table 3 gets "AND
        // TAB3.EXCLUDE_FROM_MATCH=0 ".
        if (hasExcludeClause()) {
            return blankOrAND + "TAB" + tableNumber + ".EXCLUDE_FROM_MATCH=0 ";
        } else {
            return "";
        }
    }

    public final boolean hasOrderBy() {
        // True only after getOrderBy has run, which prepare does.
        if (orderByStatement == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds the ORDER BY clause from the order columns of this table and its ancestors, and caches it.
     */
    public final String getOrderBy() {
        if (orderByStatement != null) {
            return orderByStatement;
        }
        TokenizeTableStructure ptable = this;
        String orderByValues = "";
        String blankOrComma = " ";
        // Same ancestor walk as getSelect, so ORDER BY lists the same columns in the same order as
        // the key columns at the start of the select list.
        do {
            orderByValues = "TAB" + tableNumber + "." + ptable.childOrderCol.toUpperCase() + blankOrComma + orderByValues;
            blankOrComma = ",";
            ptable = ptable.parentTable;
        } while (ptable != null);

        orderByStatement = " ORDER BY " + orderByValues;

        return orderByStatement;
    }

    public final String toString() {
        StringBuffer temp = new StringBuffer(500);
        temp.append("\n");
        // Calls the builders, which cache their text; calling this before prepare runs getSelect
        // before the arrays are allocated.
        temp.append(getSelect() + "\n");
        temp.append(getWhere() + "\n");
        temp.append(getOrderBy() + "\n");
        temp.append(tableName);
        Set<Entry<String, ArrayList<String>>> entries = columnInfo.entrySet();
        Iterator<Entry<String, ArrayList<String>>> lIt = entries.iterator();
        while (lIt.hasNext()) {
            Entry<String, ArrayList<String>> entry = lIt.next();
            temp.append(" Log: " + entry.getKey() + " Phy: (");
            ArrayList<String> tList = entry.getValue();
            Iterator<String> pIt = tList.iterator();
            while (pIt.hasNext()) {
                temp.append(pIt.next());
            }
            temp.append(")");
        }
        Set<Entry<String, TokenizeTableStructure>> childEntries = childTables.entrySet();
        Iterator<Entry<String, TokenizeTableStructure>> cIt = childEntries.iterator();
        while (cIt.hasNext()) {
            Entry<String, TokenizeTableStructure> entry = cIt.next();
            temp.append("\n" + entry.getValue().tableName);
        }
        temp.append("\n end of children for " + tableName);
        return temp.toString();
    }

    public final short getNumOfLogicalColumns() {
        return numOfColumns;
    }

    public final short getNumOfPhysicalColumns() {
        return numOfPhysicalColumns;
    }

    public final int getNumOfChildren() {
        return numOfChildren;
    }

    /**
     * Indexes the array filled by prepare, so the index follows the order children were added.
     */
    public final String getChildName(int indx) {
        return ArrayOfChildren[indx].tableName;
    }

    public final String getPhysicalColumnName(int indx) {
        return physicalColumn[indx];
    }

    public final String getLogicalColumnName(int indx) {
        return allColumn[indx];
    }

    // Time to get the real columns, and to fill the arrays...
    public final void prepare() {
        // Sizes every per-column array from the logical column count; the arrays must exist before
        // getSelect fills them.
        numOfColumns = (short) columnInfo.size();
        allColumn = new String[numOfColumns];
        physicalColumn = new String[numOfColumns];
        sameAsPhysicalColumnName = new String[numOfColumns];
        sameAsPhysicalColumnNumber = new short[numOfColumns];
        metaColumnId = new int[numOfColumns];
        realDBColumnList = new ArrayList[numOfColumns];
        dbColumnList = new ArrayList[numOfColumns];

        // Builds and caches all three fragments here so later getters return fixed text.
        getSelect();
        getWhere();
        getOrderBy();

        numOfChildren = childTables.size();
        ArrayOfChildren = new TokenizeTableStructure[numOfChildren];
        Set<Entry<String, TokenizeTableStructure>> entries = childTables.entrySet();
        Iterator<Entry<String, TokenizeTableStructure>> cIt = entries.iterator();
        int i = 0;
        while (cIt.hasNext()) {
            Entry<String, TokenizeTableStructure> entry = cIt.next();
            ArrayOfChildren[i] = entry.getValue();
            i++;
        }
    }

    /**
     * Indexed by logical column; the array is allocated by prepare, so values can only be set
     * after it.
     */
    public final void setMetaColumnId(int indx, int value) {
        metaColumnId[indx] = value;
    }

    public final int getMetaColumnId(int indx) {
        return metaColumnId[indx];
    }

    public final int getRowidColNum() {
        return rowidColNum;
    }

    public final int getChildOrderColNum() {
        return childOrderColNum;
    }

    public final String getChildOrderCol() {
        return childOrderCol;
    }

    public final String getParentName() {
        if (parentTable == null) {
            return null;
        }
        return parentTable.tableName;
    }

    public final String getTableName() {
        return tableName;
    }

    public final String getParentKeyCol() {
        return parentKeyCol;
    }

    public final int getNumberOfChildren() {
        return numOfChildren;
    }

    /**
     * Maps a logical column index to the physical slot it was merged into.
     */
    public final short getSameAsPhysicalColumnNumber(short col) {
        return sameAsPhysicalColumnNumber[col];
    }

    public final boolean isChildOfBO() {
        return isChildOfBO;
    }

    public final boolean isChild() {
        return isChild;
    }

    public final boolean isInnerJoin() {
        return innerJoin;
    }

    public final boolean hasExcludeClause() {
        return excludeClauseFlag;
    }

    public final int getDepth() {
        return depth;
    }

    public final int getNumberOfFields() {
        return numOfPhysicalColumns;
    }

    public final void setChildOfBO(boolean ind) {
        isChildOfBO = ind;
    }

    /**
     * On DB2 the column is cast to char and nulls become an empty string; other databases use the
     * name unchanged.
     */
    private final String coalesce(String columnName) {
        if (isDB2) {
            return "coalesce(char(" + columnName + "),'')";
        } else {
            return columnName;
        }
    }

    // The column name has to be exactly identical to the single database column of a logical column.
    public final int getPhysicalColumnNumber(String columnName) throws SipException {
        // A null name means there is no parent key, reported as -1 rather than an error.
        if (columnName == null) {
            log.debug("No parent");
            return -1;
        }

        log.debug("looking for " + columnName);
        for (int col = 0; col < numOfColumns; col++) {
            log.debug("looking at Logical Column " + allColumn[col]);
            // Matches only a logical column whose sole database column equals the name exactly,
            // case included, and returns its physical slot.
            if (dbColumnList[col].size() == 1 && dbColumnList[col].contains(columnName)) {
                log.debug("Found column " + columnName + " index in record is " + col + ", Physical Column "
                        + sameAsPhysicalColumnNumber[col]);

                return sameAsPhysicalColumnNumber[col];
            }
        }
        // No single-column match throws SIP-16141 with the name searched for.
        throw new SipException("SIP-16141", columnName, null, null);
    }

}
