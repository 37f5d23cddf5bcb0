/*
 * Executes the repair DDL that a validation error describes. fix fills the supplied error object
 * from the reported one, asks it for fix SQL over a fresh DDL connection, and runs each returned
 * statement in order. Subclasses supply the error object, and any failure surfaces as
 * DataAccessException.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.validation.FixData;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.repair.Fixlet;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * Base class whose fix() runs the SQLs produced by the given validation error's getFixSql() over a DDL connection.
 */
public abstract class PhysicalFixlet extends Fixlet
{
    private static final Logger LOGGER = Logger.getLogger(PhysicalFixlet.class);

    public void fix(RepairContext context, RepairResult result, ValidationError errorObject) throws DataAccessException
    {
        // Parameters are appended rather than replaced, so entries a subclass placed in
        // errorObject beforehand stay ahead of the reported ones.
        errorObject.setErrorId(result.m_error.getErrorId());
        errorObject.getParameters().addAll(result.m_error.getParameters());
        final AbstractConnectionData abstractConnectionData = (AbstractConnectionData) context.getConnectionData();
        // try-with-resources closes the DDL connection on success and on failure; it is opened
        // with the database user name and password held in the context's connection data.
        try (Connection conn = DataLayerUtil.getJdbcDdlConnection(abstractConnectionData, abstractConnectionData.getDatabaseUserName(), abstractConnectionData.getDatabasePassword())) {
            FixData[] fix = errorObject.getFixSql(context.getRepository(), null, conn);

            // A null array means there is nothing to run, and the method returns normally.
            if (fix != null) {
                for (FixData i : fix) {
                    for (String sql : i.getSqls()) {
                        LOGGER.info("repair ddl:" + sql);
                        DBUtil.executeUpdate(conn, sql);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one from a statement midway through, is logged and rethrown
            // as DataAccessException, and the statements after it are skipped.
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }
}
