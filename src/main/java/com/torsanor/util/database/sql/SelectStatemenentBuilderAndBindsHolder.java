package com.torsanor.util.database.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.sif.message.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A select statement under construction together with the values of its bind placeholders. The
 * parameters are kept in the order of the placeholders in the statement, so whoever adds a bound
 * comparison to the builder adds its value here at the same time.
 */
public class SelectStatemenentBuilderAndBindsHolder {

    private final SelectStatementBuilder builder;

    private final List<Parameter> parameters = new ArrayList<Parameter>();

    /**
     * Creates an empty statement for the database of the given connection.
     *
     * @param connectionData the connection whose database type the statement is built for.
     */
    public SelectStatemenentBuilderAndBindsHolder(ConnectionData connectionData) {
        // The builder comes from the connection, so the SQL it builds follows that connection's
        // database type.
        this.builder = connectionData.createSelectStatementBuilder();
    }

    /**
     * Returns the statement builder.
     *
     * @return the builder.
     */
    public SelectStatementBuilder getBuilder() {
        return builder;
    }

    /**
     * Returns the bind parameters, in placeholder order; the list is live and callers add to it.
     *
     * @return the parameters.
     */
    public List<Parameter> getParameters() {
        // The caller appends a value for each bound comparison it adds to the builder. Values
        // added out of that order are bound to the wrong placeholders.
        return parameters;
    }

    /**
     * Returns the values of the bind parameters, in placeholder order, for binding to a prepared
     * statement.
     *
     * @return the parameter values.
     */
    public Object[] getArgs() {
        // The values are copied when this is called, so parameters added later are not in the
        // array.
        Object[] args = new Object[parameters.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = parameters.get(i).getValue();
        }
        return args;
    }
}
