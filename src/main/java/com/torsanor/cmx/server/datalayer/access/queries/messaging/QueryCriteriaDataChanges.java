/*
 * Selects data change rows whose SENT_STATE_ID is NEW or QUEUED_FOR_RESEND. It can also cap how
 * many rows the statement returns.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.SentStateId;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria object for getting data changes that have
 * a sent state of NEW or QUEUED_FOR_RESEND.
 */
public class QueryCriteriaDataChanges
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * A value of -1 means no cap; the no-argument constructor leaves it at that value.
     */
    private int numberOfChangesToGet = -1;

    /**
     * Returns all data changes
     */
    public QueryCriteriaDataChanges()
    {    
    }    

    /**
     * Returns the specified number of data changes.
     */
    public QueryCriteriaDataChanges(int numberOfChangesToGet)
    {
        this.numberOfChangesToGet = numberOfChangesToGet;
    }    

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Any value of 0 or more is passed on as the row cap. A negative value, including the
        // default -1, leaves the statement's row count unset.
        if (numberOfChangesToGet > -1)
            selectStatementToModify.setNumOfRecordsToReturn(numberOfChangesToGet);

        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // An IN list holding both state ids, so a row in either state matches.
        whereClause.addInComparison(new SimpleColumn("SENT_STATE_ID"),
                                    new int[] {SentStateId.NEW.getId(), SentStateId.QUEUED_FOR_RESEND.getId()});
    }
}
