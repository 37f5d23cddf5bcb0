/*
 * Loads pending-control rows for one base object by interaction id and a group of rowids. Any
 * repository, SQL or data-access failure comes back as a StepException. load removes duplicate
 * rowids, and the private loader opens a connection from the inherited connection data. It then
 * fills the SELECT template and runs a typed query that maps each result row to a PctlRow.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

public class PctlDataProvider extends BaseDataProvider {

    /**
     * %1$s is the base object table name, so the query reads its _PCTL table, and %2$s is the IN
     * list, for which getSql receives the rowid count.
     */
    static final String PCTLS_TO_LOAD = "SELECT *  FROM %1$s_PCTL x WHERE INTERACTION_ID = ? AND ROWID_OBJECT IN (%2$s)";

    public PctlDataProvider(StepContext stepContext) {
        super(stepContext);
    }

    public Collection<PctlRow> load(String boTableName, Collection<String> rowids, long interactionId)
            throws StepException {
        Validate.notEmpty(boTableName);
        Validate.notEmpty(rowids);

        try {
            // Copying into a HashSet drops duplicate rowids, so the IN list gets one slot per
            // distinct rowid, because its size comes from rowids.size().
            return loadFromDbByInteractionId(boTableName, new HashSet<>(rowids), interactionId);
        } catch (ReposException | SQLException | DataAccessException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }

    private List<PctlRow> loadFromDbByInteractionId(final String boTableName, final Set<String> rowids, long interactionId) throws ReposException, SQLException, DataAccessException {
        Validate.notEmpty(boTableName);
        Validate.notEmpty(rowids);

        // The connection is closed by try-with-resources once the query returns or throws.
        try (Connection connection = getConnectionData().getDatabaseConnection()) {
            return getDeala(connection).typedQuery(null, PctlRow.class,
                    getSql(PCTLS_TO_LOAD, boTableName, rowids.size()), prepareBinds(rowids, interactionId));
        }
    }
}
