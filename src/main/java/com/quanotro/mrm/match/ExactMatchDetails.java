/*
 * Holds what is known about one exact-match rule: the rule itself, prepared SQL text for the
 * select, consolidation and group consolidation steps, and the tables the rule touches. Everything
 * is set through the constructor or plain setters and read back through getters, with no checks or
 * derived values.
 */
package com.quanotro.mrm.match;

import org.apache.log4j.Logger;

/**
 * This is an object that contains information about exact match rules that have been defined.
 */
public class ExactMatchDetails {
    private Rule rule;

    /**
     * Stored apart from tableArray; no code here keeps this count in step with the array's length.
     */
    private int numberOfTables;

    private ExactMatchTable[] tableArray = null;

    private String selectStmt;

    private String consolidationStmt;

    private String groupByStart;

    private String groupByEnd;

    protected static final Logger log = Logger.getLogger(ExactMatchDetails.class);

    /**
     * The group-start text is stored as groupByStart and is later returned by
     * getGroupConsolidationStmt.
     */
    public ExactMatchDetails(Rule rule, String selectString, String consolidationString, String groupStart,
            int numberOfTables, ExactMatchTable[] exArr) {
        this.rule = rule;
        this.numberOfTables = numberOfTables;
        this.selectStmt = selectString;
        this.consolidationStmt = consolidationString;
        this.tableArray = exArr;
        this.groupByStart = groupStart;
    }

    public final Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public final int getNumberOfTables() {
        return numberOfTables;
    }

    public void setNumberOfTables(int numberOfTables) {

        this.numberOfTables = numberOfTables;
    }

    public final ExactMatchTable[] getTableArray() {
        return tableArray;
    }

    public void setTableArray(ExactMatchTable[] tableArray) {
        this.tableArray = tableArray;
    }

    public final String getSelectStmt() {
        return selectStmt;
    }

    public void setSelectStmt(String selectStmt) {
        this.selectStmt = selectStmt;
    }

    public final String getConsolidationStmt() {
        return consolidationStmt;
    }

    public void setConsolidationStmt(String consolidationStmt) {
        this.consolidationStmt = consolidationStmt;
    }

    /**
     * Returns the groupStart string given to the constructor.
     */
    public String getGroupConsolidationStmt() {
        return groupByStart;
    }
}
