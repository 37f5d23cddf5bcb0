/*
 * Describes one table taking part in an exact-match rule: its depth, the rule node for each of its
 * columns, and an optional join to a parent table. Tables sort by depth in ascending order through
 * compareTo. merge folds another table's columns into this one, marks this table as merged into,
 * and takes the other table out of use, and the flags record that outcome for later callers.
 */
package com.quanotro.mrm.match;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ExactMatchTable implements Comparable {
    private String tableName;

    private int depth;

    // column name, rule node
    private HashMap ruleNodeMap = new HashMap<String, RuleNode>(10);

    private String parentTable = null;

    private String joinColName = null;

    private boolean isInnerJoin = false;

    private boolean hasBeenMergedTo = false;

    private boolean inUse = true;

    protected static final Logger log = Logger.getLogger(ExactMatchTable.class);

    /**
     * Every table starts with exactly one column entry, the column that caused it to be created.
     */
    public ExactMatchTable(String tableName, int colDepth, String colName, RuleNode ruleNode) {
        this.tableName = tableName;
        this.depth = colDepth;
        this.ruleNodeMap.put(colName, ruleNode);
    }

    /**
     * Adding a column name that is already present replaces its earlier rule node.
     */
    public final void addColumn(String colName, RuleNode ruleNode) {
        this.ruleNodeMap.put(colName, ruleNode);
    }

    /**
     * Returns the live map itself, so changes made by callers affect this table.
     */
    public final HashMap getRuleNodeMap() {
        return ruleNodeMap;
    }

    public final int getDepth() {
        return depth;
    }

    public final String getParentTable() {
        return parentTable;
    }

    public final String getTableName() {
        return tableName;
    }

    public final String getJoinColName() {
        return joinColName;
    }

    public final boolean hasBeenMergedTo() {
        return hasBeenMergedTo;
    }

    public final boolean isInUse() {
        return inUse;
    }

    public final boolean isInnerJoin() {
        return isInnerJoin;
    }

    /**
     * Copies every column of mTable into this table; where both have the same column, mTable's
     * node wins. mTable keeps its own map but is marked not in use.
     */
    public final void merge(ExactMatchTable mTable) {
        RuleNode rNode;
        String col;

        Set entries = mTable.ruleNodeMap.entrySet();
        Iterator ruleIt = entries.iterator();
        Map.Entry entry;

        while (ruleIt.hasNext()) {
            entry = (Map.Entry) ruleIt.next();
            rNode = (RuleNode) entry.getValue();
            col = (String) entry.getKey();
            this.ruleNodeMap.put(col, rNode);
        }

        this.hasBeenMergedTo = true;
        mTable.inUse = false;
    }

    /**
     * Each call overwrites any earlier join, so a table records at most one parent.
     */
    public void addJoin(String parentTable, String joinColName, boolean isInnerJoin) {
        this.parentTable = parentTable;
        this.joinColName = joinColName;
        this.isInnerJoin = isInnerJoin;
    }

    @Override
    public int compareTo(Object matchTable) {
        ExactMatchTable oTable = (ExactMatchTable) matchTable;
        if (this.depth == oTable.depth) {
            return 0;
        } else if (this.depth < oTable.depth) {
            return -1;
        } else {
            return 1;
        }
    }

}
