/*
 * Turns stream query text into a QueryStatement by recursive descent over tokens from TokenReader.
 * The accepted shape is an entity with an optional [table], then zero or more {child} groups, an
 * optional WHERE clause kept as raw tokens, an optional ORDER BY column list, and the end of
 * input. Optional parts are tried by saving the reader position, reading a token and restoring the
 * position on a mismatch, so each reader leaves the next token for the one that follows. Malformed
 * input raises StreamQueryException.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import com.valmeto.mdm.batch.load.KeyReferenceRow;
import com.valmeto.mdm.batch.load.StagingRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;

import java.util.ArrayList;
import java.util.List;

public class Parser
{
    TokenReader	m_reader;

    /**
     * Forces the row classes to load and initialize, then parses and prints a sample: a root
     * entity with a table, a child with a leading stop bar, a WHERE holding a subquery, and an
     * ORDER BY.
     */
    public static void main(String[] args) throws Exception
    {
        Class.forName(KeyReferenceRow.class.getName());
        Class.forName(StagingRow.class.getName());
        Class.forName(BaseObjectRow.class.getName());
        Class.forName(XrefRow.class.getName());

        String query1 = "BaseObjectRow[C_ADDRESS] {|XrefRow} WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM T$XREF WHERE BLOCK=?) ORDER BY ROWID_OBJECT";

        QueryStatement stmt = Parser.parse(query1);

        System.out.println(stmt);
    }

    public static QueryStatement parse(String query) throws StreamQueryException
    {
        // Each call uses a fresh Parser, so no reader state carries over between queries.
        Parser parser = new Parser(query);
        return parser.analyze();
    }

    Parser(String query)
    {
        m_reader = new TokenReader(query);
    }

    QueryStatement analyze() throws StreamQueryException
    {
        QueryStatement stmt = new QueryStatement();

        stmt.m_root = readEntityRoot();

        if (stmt.m_root == null)
            throw new StreamQueryException();

        stmt.m_where = readWhere();
        stmt.m_orderBy = readOrderBy();

        Token token = m_reader.readToken();
        // Anything left after the optional WHERE and ORDER BY clauses makes the whole query
        // invalid.
        if (!(token instanceof EndOfFile))
            throw new StreamQueryException();

        return stmt;
    }

    EntityRoot readEntityRoot() throws StreamQueryException
    {
        EntityRoot root = new EntityRoot();
        root.m_entity = readEntity();
        root.m_childSpec = readChildSpecs();
        return root;
    }

    /**
     * Reads a name and, if the next token is '[', a table name and a closing ']'. Any other next
     * token is pushed back by restoring the saved position.
     */
    Entity readEntity() throws StreamQueryException
    {
        Entity entity = new Entity();
        Name name = m_reader.readName();
        entity.m_name = name.m_name;

        int pos = m_reader.getPosition();
        Token next = m_reader.readToken();

        if (next instanceof Symbol)
        {
            if (((Symbol)next).m_text.equals("["))
            {
                entity.m_tableName = m_reader.readName().m_name;
                m_reader.eatSymbol("]");
            }
            else
            {
                m_reader.setPosition(pos);
            }
        }
        else
        {
            m_reader.setPosition(pos);
        }

        return entity;
    }

    /**
     * Each '{' group holds exactly one child entity and must close with '}', so several children
     * are written as consecutive groups such as '{|A}{B|}'. Returns null, with the position
     * restored, when no group starts here.
     */
    List<ChildSpec> readChildSpecs() throws StreamQueryException
    {
        int pos = m_reader.getPosition();
        Token token = m_reader.readToken();

        if (token != null && token instanceof Symbol && "{".equals(token.toString()))
        {
            List<ChildSpec> specs = new ArrayList<ChildSpec>();

            do
            {
                ChildSpec spec = new ChildSpec();
                specs.add(spec);

                Symbol stopSymbol = readStopSymbol();
                
                if (stopSymbol != null)
                    spec.m_stopAtTheStart = true;

                spec.m_entity = readEntity();

                stopSymbol = readStopSymbol();

                if (stopSymbol != null)
                    spec.m_stopAtTheEnd = true;

                m_reader.eatSymbol("}");

                pos = m_reader.getPosition();
                token = m_reader.readToken();
            }
            while (token != null && token instanceof Symbol && "{".equals(token.toString()));

            // The token after the last group is not part of the specs, so it is pushed back.
            m_reader.setPosition(pos);
            return specs;
        }
        else
        {
            m_reader.setPosition(pos);
            return null;
        }
    }

    /**
     * Consumes a '|' if one comes next; otherwise restores the position and returns null.
     */
    Symbol readStopSymbol() throws StreamQueryException
    {
        int pos = m_reader.getPosition();
        Token next = m_reader.readToken();

        if (next != null && next instanceof Symbol && "|".equals(next.toString()))
            return (Symbol)next;

        m_reader.setPosition(pos);
        return null;
    }

    /**
     * Collects every token after WHERE, including any nested SELECT and its own WHERE, up to the
     * ORDER BY keyword or the end of input. ORDER BY is pushed back for readOrderBy.
     */
    Where readWhere() throws StreamQueryException
    {
        int startPos = m_reader.getPosition();
        Token token = m_reader.readToken();

        if (token instanceof Keyword && token == Keyword.WHERE)
        {
            Where where = new Where();

            while (true)
            {
                int pos = m_reader.getPosition();
                Token next = m_reader.readToken();

                if (next == EndOfFile.EOF)
                    return where;

                if (next instanceof Keyword && next == Keyword.ORDER_BY)
                {
                    m_reader.setPosition(pos);
                    return where;
                }

                where.m_tokens.add(next);
            }

        }
        else
        {
            // No WHERE clause: leave the token for the ORDER BY reader
            m_reader.setPosition(startPos);
            return null;
        }
    }

    /**
     * Reads comma-separated column names after ORDER BY. A name must follow each comma and the
     * list must end at the end of input, so ORDER BY has to be the last clause; 'ORDER BY A, B'
     * gives columns A and B.
     */
    OrderBy readOrderBy() throws StreamQueryException
    {
        Token token = m_reader.readToken();

        if (token instanceof Keyword && token == Keyword.ORDER_BY)
        {
            OrderBy orderby = new OrderBy();

            while (true)
            {
                Name name = m_reader.readName();
                orderby.m_columns.add(name.m_name);

                Token next = m_reader.readToken();

                if (next == EndOfFile.EOF)
                    return orderby;

                if (next instanceof Symbol && ",".equals(next.toString()))
                    ;
                else
                    throw new StreamQueryException();
            }

        }
        else
        {
            return null;
        }
    }
}
