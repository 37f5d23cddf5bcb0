/*
 * Supplies what the SQL security filter classes need: repository metadata, statement builders,
 * connection data, the caller's role names, the root object and the BO states array.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

public interface SqlSecurityFilterContext {
    MrmRepository getMrmRepository();

    Repository getRepository();

    SelectStatementBuilder getSelectStatementBuilder();

    ConnectionData getConnectionData();

    List<String> roleNames();

    Simple getRootSimple();

    int[] getBoStates();
}
