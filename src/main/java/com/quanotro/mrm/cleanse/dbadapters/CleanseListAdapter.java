package com.quanotro.mrm.cleanse.dbadapters;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByFunctionIdAndMatchString;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.quanotro.common.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads and writes cleanse list items in C_REPOS_CL_CLIST_ITEM, where items of one list are
 * ordered by the fractional SEQ column.
 */
public class CleanseListAdapter {
    private static final Logger LOG = Logger.getLogger(CleanseListAdapter.class);
    private static final String SELECT_SEQ = "SELECT MAX(SEQ) FROM C_REPOS_CL_CLIST_ITEM WHERE ROWID_CL_FUNCTION = ? AND SEQ < ?";
    private static final String SELECT_MAX_SEQ = "SELECT MAX(SEQ) FROM C_REPOS_CL_CLIST_ITEM WHERE ROWID_CL_FUNCTION = ?";
    private static final int ONE_THOUSANDS = 1000;
    private static final int TEN_THOUSANDS = 10000;

    /**
     * Gets the specified cleanse list items.
     *
     * @param connectionData connection data
     * @param listRowid      cleanse list rowid
     * @param firstToGet     first item to get
     * @param total          number of items to get
     * @param needTotal      indicates whether query result should contain total parameter
     * @return the <code>QueryResult</code> containing the specified cleanse list items
     * @throws ReposException if the load fails
     */
    public QueryResult getCleanseListItems(ConnectionData connectionData, String listRowid, int firstToGet, int total, boolean needTotal)
            throws ReposException {
        try {
            // Initialize the manager.
            DataAccessManager manager = new DataAccessManager(connectionData);

            // Load the cleanse list items.
            QueryCriteriaByRowId queryCriteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", listRowid);
            // Ordering by SEQ is needed so the record range pages through the items in a stable
            // order.
            queryCriteria.setOrderBy("SEQ");

            // The count is taken before the record range is applied so it reflects all items in
            // the list, not just the requested page; it stays -1 when not requested.
            int totalRows = -1;
            if (needTotal) {
                totalRows = manager.getRowCount(DataObjectType.CLEANSE_LIST_ITEM, queryCriteria);
            }

            queryCriteria.setRecordRange(firstToGet, total);
            List<ReposCleanseListItemDataObject> cleanseListItems =
                    manager.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM, queryCriteria);

            if (needTotal) {
                return new QueryResult(cleanseListItems, totalRows);
            } else {
                return new QueryResult(cleanseListItems);
            }
        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Couldn't load the cleanse libraries.", LOG, connectionData.toString());
        }
    }

    /**
     * Returns a list of all the items for the given cleanse list.
     *
     * @param connectionData connection data
     * @param listRowid      ROWID of the cleanse list to get the items for
     * @return list of items for the cleanse list
     * @throws ReposException if failed
     */
    public List<ReposCleanseListItemDataObject> getAllCleanseListItems(ConnectionData connectionData, String listRowid) throws ReposException {
        // Results are cached per connection and list rowid; the cache type disables the cache
        // while the repository is locked.
        final String CACHE_COMPONENT = "CleanseListAdapter.cleanseListItems";
        final String cacheKey = "cleanseListItems[" + listRowid + "]";
        final ServerCache serverCache = ServerCache.getServerCache();

        List<ReposCleanseListItemDataObject> cacheList = (List<ReposCleanseListItemDataObject>) serverCache
                .get(ServerCache.CacheType.DISABLE_WHEN_LOCK, CACHE_COMPONENT, connectionData, cacheKey);

        // A cached list is returned as the same instance, so callers must not modify it.
        if (cacheList != null) {
            return cacheList;
        }

        try {
            // Initialize the manager.
            DataAccessManager manager = new DataAccessManager(connectionData);

            // Load the cleanse list items.
            QueryCriteriaByRowId queryCriteria = new QueryCriteriaByRowId("ROWID_CL_FUNCTION", listRowid);
            // Ordering by SEQ keeps the items in the list's defined order.
            queryCriteria.setOrderBy("SEQ");
            List<ReposCleanseListItemDataObject> cleanseListItems =
                    manager.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM, queryCriteria);

            // Cache the result.
            serverCache.autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, CACHE_COMPONENT, connectionData, cacheKey, cleanseListItems);

            return cleanseListItems;
        } catch (DataAccessException exc) {
            throw new ReposException(exc, "Couldn't load the cleanse libraries.", LOG, connectionData.toString());

        }

    }

    /**
     * Saves the specified cleanse list items.
     *
     * @param connectionData  connection data
     * @param cleanseListItems cleanse list items
     * @throws DataAccessException if the save failed
     */
    public void saveCleanseListItems(ConnectionData connectionData, Collection cleanseListItems) throws DataAccessException {
        DataAccessManager manager = new DataAccessManager(connectionData);
        manager.commit(cleanseListItems);
    }

    /**
     * Checks to see if a particular cleanse list item exists.
     *
     * @param connectionData    connection data
     * @param cleanseListRowid  cleanse list rowid
     * @param cleanseListItemMatchString cleanse list match string
     *
     * @return true if the match string for a cleanse list item exists
     * @throws DataAccessException data access exception
     */
    public boolean doesCleanseListItemExist(ConnectionData connectionData, String cleanseListRowid,
                                            String cleanseListItemMatchString) throws DataAccessException {
        DataAccessManager manager = new DataAccessManager(connectionData);
        // Matching is by list rowid and exact match string; any row found, including duplicates,
        // counts as existing.
        QueryCriteria criteria = new QueryCriteriaByFunctionIdAndMatchString(cleanseListRowid, cleanseListItemMatchString);
        List<?> matchedCleanseListItems = manager.loadDataObjects(DataObjectType.CLEANSE_LIST_ITEM, criteria);
        return matchedCleanseListItems.size() > 0;
    }

    /**
     * Inserts <code>ReposCleanseListItemDataObject</code>  in the database.
     *
     * @param connectionData          connection data
     * @param listRowid               cleanse list rowid
     * @param cleanseListItems        an array of cleanse list items. A <code>Pair</code> element object contains a
     *                                match string as the first object and an output string as the second object.
     * @param expressionStyle         expression style
     * @param beforeSequenceNumber    sequence number before which the items are inserted, or -1 to append them
     * @return A List of all the inserted <code>ReposCleanseListItemDataObject</code> objects
     * @throws DataAccessException if the save failed
     */
    public List insertCleanseListItems(ConnectionData connectionData, String listRowid, Pair[] cleanseListItems, char expressionStyle, double beforeSequenceNumber) throws DataAccessException {
        // Defaults used when no SEQ lookup applies: items are numbered 1, 2, 3 and so on.
        double startingSequenceNumber = 1.0d;
        double sequenceNumberIncrement = 1.0d;
        // Find the largest sequence number less than 'beforeSequenceNumber'.
        try (Connection databaseConnection = connectionData.getDatabaseConnection()) {
            // With an insertion point, the new items are spread evenly in the gap between the
            // preceding SEQ and beforeSequenceNumber, so existing items keep their numbers.
            if (beforeSequenceNumber != -1) {
                double previousSequenceNumber = 0d;
                PreparedStatement statement = databaseConnection.prepareStatement(SELECT_SEQ);
                // The rowid is padded to 14 characters to match the stored fixed-width value; an
                // unpadded value would not match.
                statement.setString(1, StringUtil.pad(listRowid, 14));
                statement.setDouble(2, beforeSequenceNumber);
                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    // MAX returns SQL NULL when no earlier item exists, which getDouble reads as
                    // 0, so the gap starts at 0.
                    previousSequenceNumber = rs.getDouble(1);
                }
                rs.close();
                statement.close();

                // Space would be from 'previousSequenceNumber' to 'beforeSequenceNumber'.
                double spacePerElement = beforeSequenceNumber - previousSequenceNumber;
                // Dividing by length + 1 keeps every new SEQ strictly between the bounds; for
                // example a gap from 2 to 3 with 3 items gives increment 0.25 and SEQs 2.25, 2.5
                // and 2.75.
                sequenceNumberIncrement = spacePerElement / (cleanseListItems.length + 1.0d);
                startingSequenceNumber = previousSequenceNumber + sequenceNumberIncrement;
            } else {
                PreparedStatement statement = databaseConnection.prepareStatement(SELECT_MAX_SEQ);
                statement.setString(1, StringUtil.pad(listRowid, 14));

                ResultSet rs = statement.executeQuery();
                if (rs.next()) {
                    // Appends after the current maximum; an empty list yields NULL read as 0, so
                    // numbering starts at 1.
                    startingSequenceNumber = rs.getDouble(1) + 1;
                }
                rs.close();
                statement.close();
            }
        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", LOG);
        }

        DataAccessManager manager = new DataAccessManager(connectionData);

        List<ReposCleanseListItemDataObject> items = new ArrayList<ReposCleanseListItemDataObject>();
        double sequenceNumber = startingSequenceNumber;
        // SEQ values grow by the increment per item, so the array order becomes the list order.
        for (int i = 0; i < cleanseListItems.length; i++, sequenceNumber += sequenceNumberIncrement) {
            ReposCleanseListItemDataObject cleanseListItemDataObject = manager.createDataObject(
                    DataObjectType.CLEANSE_LIST_ITEM, listRowid);
            cleanseListItemDataObject.setMatchString((String) cleanseListItems[i].getObject1());
            cleanseListItemDataObject.setOutputString((String) cleanseListItems[i].getObject2());
            // Style is stored as a one-character string; imports always pass 'E'.
            cleanseListItemDataObject.setExpressionStyle(String.valueOf(expressionStyle));
            cleanseListItemDataObject.setSequence(sequenceNumber);

            items.add(cleanseListItemDataObject);
        }

        // All items are committed together through the data access manager after the SEQ lookup
        // connection has been closed.
        saveCleanseListItems(connectionData, items);

        return items;
    }

    /**
     * Updates data using the import option.
     *
     * @param connectionData           connection data
     * @param listRowid                cleanse list rowid
     * @param importConnectionData     import connection data
     * @param importTableName          the import table name
     * @param matchColumnMetaData      the match column meta data
     * @param outputColumnMetaData     the output column meta data
     * @param beforeSequenceNumber     sequence number before which the items are inserted, or -1 to append them
     * @throws DataAccessException data access exception
     */
    public void performImport(ConnectionData connectionData, String listRowid, ConnectionData importConnectionData,
                              String importTableName, ColumnMetaData matchColumnMetaData,
                              ColumnMetaData outputColumnMetaData, double beforeSequenceNumber) throws DataAccessException {

        // Perform SQL specific to this based on the column info.
        try (Connection databaseConnection = importConnectionData.getDatabaseConnection()) {
            // First delete all cleanse list items that are part of the import.
            PreparedStatement preparedStatement = databaseConnection.prepareStatement(
                    "DELETE FROM C_REPOS_CL_CLIST_ITEM " +
                            "WHERE ROWID_CL_FUNCTION = ? AND MATCH_STRING IN " +
                            "(SELECT " + quoteIdentifier(matchColumnMetaData.getColumnName()) + " FROM "
                            + quoteIdentifier(importTableName) + ")");
            // Match strings already in the list that reappear in the import table are deleted
            // first, so re-importing replaces them instead of duplicating them.
            preparedStatement.setString(1, StringUtil.pad(listRowid, 14));
            preparedStatement.execute();
            preparedStatement.close();
            // The delete is committed separately, before any inserts, so it persists even if the
            // inserts later fail.
            databaseConnection.commit();


            PreparedStatement statement = databaseConnection.prepareStatement(
                    "SELECT " + quoteIdentifier(matchColumnMetaData.getColumnName()) + ", "
                            + quoteIdentifier(outputColumnMetaData.getColumnName())
                            + " FROM " + quoteIdentifier(importTableName));
            ResultSet rs = statement.executeQuery();
            List<Pair> pairs = new ArrayList<Pair>(ONE_THOUSANDS);
            while (rs.next()) {
                String matchString = rs.getString(1);
                String outputString = rs.getString(2);

                // Null columns become empty strings, so every imported row produces an item.
                if (matchString == null) {
                    matchString = "";
                }
                if (outputString == null) {
                    outputString = "";
                }
                pairs.add(new Pair(matchString, outputString));

                // Rows are inserted in batches of 10,000. Each batch repeats the SEQ lookup, so
                // with -1 each batch appends after the previous one.
                if (pairs.size() == TEN_THOUSANDS) {
                    // Bulk this up so that we don't have to SELECT from the database so many times.
                    Pair[] pairArray = new Pair[pairs.size()];
                    pairArray = pairs.toArray(pairArray);
                    // With a fixed beforeSequenceNumber, each batch fills the gap left below that
                    // point by the previous batch, keeping import order but halving the spacing
                    // each time.
                    insertCleanseListItems(connectionData, listRowid, pairArray, 'E', beforeSequenceNumber);
                    pairs.clear();
                }
            }

            // Save off what's left.
            if (pairs.size() > 0) {
                Pair[] pairArray = new Pair[pairs.size()];
                pairArray = pairs.toArray(pairArray);
                insertCleanseListItems(connectionData, listRowid, pairArray, 'E', beforeSequenceNumber);
                pairs.clear();
            }

            rs.close();
            statement.close();

        } catch (SQLException exc) {
            throw new DataAccessException(exc, "Unknown exception occurred during data access.", LOG);
        }
    }

    /**
     * Wraps the name in double quotes and doubles any embedded quote, so a name such as a"b
     * becomes "a""b"; quoted names are matched case-sensitively by the database.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
