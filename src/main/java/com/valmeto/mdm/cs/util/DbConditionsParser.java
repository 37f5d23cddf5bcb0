package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.ConditionClause;
import com.valmeto.mdm.cs.steps.SipParseException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.Parameter;

import java.util.Collection;
import java.util.List;

/**
 * Turns field conditions into where clauses for a table and supplies the bind values those clauses
 * need.
 */
public interface DbConditionsParser {
    Clauses prepareDbCondition(MrmRepository mrmRepository, MrmTable table, Collection<FieldCondition> conditions, String alias) throws SipParseException;
    /**
     * Method retrieves binds as list in valid order. Order is crucial. Don't change the code.
     * @param conditions - conditions to retrieve binds for
     * @return retrieved binds
     */
    List<Parameter> getBinds(Collection<FieldCondition> conditions);

    /**
     * Appends one condition to the clause. Implementations replace NOT_EQUALS with EQUALS when
     * hasChildTable is true.
     */
    void addCondition(ConditionClause conditionClause, MrmColumnRepresentation column, FieldCondition filterValue, boolean hasChildTable) throws SipParseException;
}
