package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * State ids for <code>SqlStatementParser</code>.
 */
class ParsingStateId implements Serializable
   {
    /**
     * Parsing state after the word 'SELECT' has been found.
     */
    public static ParsingStateId FOUND_SELECT =
        new ParsingStateId(1, "Found SELECT");

    public static ParsingStateId FOUND_FROM =
        new ParsingStateId(5, "Found FROM");

    public static ParsingStateId FOUND_GROUP_BY =
        new ParsingStateId(8, "Found GROUP BY");

    public static ParsingStateId FOUND_ORDER_BY =
        new ParsingStateId(9, "Found ORDER BY");

    public static ParsingStateId FOUND_WHERE =
        new ParsingStateId(11, "Found WHERE clause");

    /**
     * This state shares id 11 with FOUND_WHERE, so getId cannot tell the two apart; only toString
     * differs.
     */
    public static ParsingStateId FOUND_WHERE_CLAUSE_EXISTS =
        new ParsingStateId(11, "Found WHERE clause EXISTS");

    private int parsingStateId;
    private String parsingStateIdName;

    private ParsingStateId(int parsingStateId, String parsingStateIdName)
       {
        this.parsingStateId = parsingStateId;
        this.parsingStateIdName = parsingStateIdName;
       }

    /**
     * @return Textual representation of parsing state id.
     */
    public String toString()
       {
        return parsingStateIdName;
       }

    /**
     * @return Id for this parsing state.
     */
    public int getId()
       {
        return parsingStateId;
       }
   }
