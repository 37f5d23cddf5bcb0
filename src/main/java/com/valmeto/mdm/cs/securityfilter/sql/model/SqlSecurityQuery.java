/*
 * Holds the SQL for a security check: a required builder for the SELECT that tests whether any
 * records exist, and an optional builder for the SELECT that fetches the rows the user may see,
 * stored with a checkForNoRecords flag. All three values are set once in the constructor and only
 * read through getters afterward. toString prints the SQL text of each builder and leaves out the
 * data builder when it is absent.
 */
package com.valmeto.mdm.cs.securityfilter.sql.model;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.google.common.base.Optional;

/**
 * Data object that contains the SELECT statement for retrieving whether or not data is available,
 * and an optional SELECT statement for retrieving the data a user is allowed to see.
 *
 */
public class SqlSecurityQuery
{
    private final boolean checkForNoRecords;

    private final SelectStatementBuilder noRecordsBuilder;

    private final Optional<SelectStatementBuilder> dataBuilder;

    public SqlSecurityQuery(boolean checkForNoRecords,
                            SelectStatementBuilder noRecordsBuilder,
                            Optional<SelectStatementBuilder> dataBuilder)
    {
        this.checkForNoRecords = checkForNoRecords;
        this.noRecordsBuilder = noRecordsBuilder;
        this.dataBuilder = dataBuilder;
    }

    public boolean checkForNoRecords()
    {
        return checkForNoRecords;
    }

    public SelectStatementBuilder getNoRecordsBuilder()
    {
        return noRecordsBuilder;
    }

    public Optional<SelectStatementBuilder> getDataBuilder()
    {
        return dataBuilder;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("SqlSecurityQuery{");
        sb.append("checkForNoRecords=").append(checkForNoRecords);
        // noRecordsBuilder is used here without a check, so toString needs it to be non-null, and
        // dataBuilder needs to be a non-null Optional because isPresent is called on it.
        sb.append(", noRecordsBuilder=").append(noRecordsBuilder.getSqlStatement());
        if (dataBuilder.isPresent()) {
            sb.append(", dataBuilder=").append(dataBuilder.get().getSqlStatement());
        }
        sb.append('}');
        return sb.toString();
    }
}
