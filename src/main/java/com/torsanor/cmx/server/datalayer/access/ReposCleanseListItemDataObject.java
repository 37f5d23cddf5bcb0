/*
 * Declares the accessors for one cleanse list item: its owning match list row id, match and output
 * strings, expression style, a Double sequence and audit fields. Creation date, last update date
 * and updated-by can only be read, since no setter is declared for them here, while creator can
 * also be set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface
    ReposCleanseListItemDataObject
    extends DataObject
{
    void
        setPrimaryKey(String primaryKey);

    String
        getMatchListRowId();

    void
        setMatchListRowId(String matchListRowId);

    String
        getMatchString();

    void
        setMatchString(String matchString);

    String
        getOutputString();

    void
        setOutputString(String outputString);

    String
        getExpressionStyle();

    void
        setExpressionStyle(String expressionStyle);

    Double
        getSequence();

    void
        setSequence(Double sequence);

    Timestamp
        getCreateDate();

    String
        getCreator();

    void
        setCreator(String creator);

    Timestamp
        getLastUpdateDate();

    String
        getUpdatedBy();
}
