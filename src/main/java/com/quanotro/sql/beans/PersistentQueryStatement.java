package com.quanotro.sql.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.quanotro.sif.message.Parameter;

/**
 * The state of an advanced search query kept between the first request and the requests for
 * further pages: the statement with its parameters, the object searched, the columns of joined
 * tables, whether the statement removes duplicates with an outer query, the temporary tables that
 * stand in for tables of the statement, and the rowids under which those tables are registered to
 * be dropped.
 */
public class PersistentQueryStatement implements Serializable {

    /**
     * The state is kept between page requests, so every field and every element of its lists and
     * maps has to be serializable.
     */
    private static final long serialVersionUID = 1L;

    private SelectStatement selectStatement;

    private ArrayList<Parameter> filterParameters;

    private String quanotroObjectUid;

    private Map<String, ColumnReference> joinedTablesColumnMap;

    private boolean removeDuplicatesOuterQuery;

    /**
     * Keyed by Table, so lookups go by Table.equals and hashCode. A table must not be changed in a
     * way that alters those while it is a key, or it can no longer be found.
     */
    private Map<Table, String> tempTableMapping;

    /**
     * Set here, not in the constructors, because the full constructor takes no rowids; both
     * constructors start with an empty list.
     */
    private List<String> tempTablesDropRowid = new ArrayList<String>();

    /**
     * Creates an empty state.
     */
    public PersistentQueryStatement() {
        // Starts with empty collections so the getters return no null until a setter or the other
        // constructor passes one in.
        this.filterParameters = new ArrayList<Parameter>();
        this.joinedTablesColumnMap = new HashMap<String, ColumnReference>();
        this.tempTableMapping = new HashMap<Table, String>();
    }

    /**
     * @param selectStatement the statement searched with
     * @param filterParameters the parameters bound to it
     * @param quanotroObjectUid the uid of the object searched
     * @param joinedTablesColumnMap the columns of joined tables, by result column alias
     * @param removeDuplicatesOuterQuery true when the statement removes duplicates with an outer
     *            query
     * @param tempTableMapping the temporary tables standing in for tables of the statement
     */
    public PersistentQueryStatement(SelectStatement selectStatement, ArrayList<Parameter> filterParameters,
            String quanotroObjectUid, Map<String, ColumnReference> joinedTablesColumnMap,
            boolean removeDuplicatesOuterQuery, Map<Table, String> tempTableMapping) {
        // The collections passed in are stored as they are, not copied, so later changes by the
        // caller show in this state.
        this.selectStatement = selectStatement;
        this.filterParameters = filterParameters;
        this.quanotroObjectUid = quanotroObjectUid;
        this.joinedTablesColumnMap = joinedTablesColumnMap;
        this.removeDuplicatesOuterQuery = removeDuplicatesOuterQuery;
        this.tempTableMapping = tempTableMapping;
    }

    /**
     * @return the statement searched with
     */
    public SelectStatement getSelectStatement() {
        return selectStatement;
    }

    /**
     * @param selectStatement the statement searched with
     */
    public void setSelectStatement(SelectStatement selectStatement) {
        this.selectStatement = selectStatement;
    }

    /**
     * @return the parameters bound to the statement
     */
    public ArrayList<Parameter> getFilterParameters() {
        // Returns the stored list itself; adding to it changes the parameters kept for later
        // pages.
        return filterParameters;
    }

    /**
     * @param filterParameters the parameters bound to the statement
     */
    public void setFilterParameters(ArrayList<Parameter> filterParameters) {
        this.filterParameters = filterParameters;
    }

    /**
     * @return the uid of the object searched
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * @param quanotroObjectUid the uid of the object searched
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * @return the columns of joined tables, by result column alias
     */
    public Map<String, ColumnReference> getJoinedTablesColumnMap() {
        return joinedTablesColumnMap;
    }

    /**
     * @param joinedTablesColumnMap the columns of joined tables, by result column alias
     */
    public void setJoinedTablesColumnMap(Map<String, ColumnReference> joinedTablesColumnMap) {
        this.joinedTablesColumnMap = joinedTablesColumnMap;
    }

    /**
     * @return true when the statement removes duplicates with an outer query
     */
    public boolean isRemoveDuplicatesOuterQuery() {
        return removeDuplicatesOuterQuery;
    }

    /**
     * @param removeDuplicatesOuterQuery true when the statement removes duplicates with an outer
     *            query
     */
    public void setRemoveDuplicatesOuterQuery(boolean removeDuplicatesOuterQuery) {
        this.removeDuplicatesOuterQuery = removeDuplicatesOuterQuery;
    }

    /**
     * @return the temporary tables standing in for tables of the statement
     */
    public Map<Table, String> getTempTableMapping() {
        return tempTableMapping;
    }

    /**
     * @param tempTableMapping the temporary tables standing in for tables of the statement
     */
    public void setTempTableMapping(Map<Table, String> tempTableMapping) {
        this.tempTableMapping = tempTableMapping;
    }

    /**
     * @return the rowids under which the temporary tables are registered to be dropped
     */
    public List<String> getTempTablesDropRowid() {
        // The stored list itself; rowids are added to it directly.
        return tempTablesDropRowid;
    }

    /**
     * @param tempTablesDropRowid the rowids under which the temporary tables are registered to be
     *            dropped
     */
    public void setTempTablesDropRowid(List<String> tempTablesDropRowid) {
        this.tempTablesDropRowid = tempTablesDropRowid;
    }
}
