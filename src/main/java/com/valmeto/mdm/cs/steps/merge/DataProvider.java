/*
 * Loads base object records for merge steps, either by rowids or by keys. Each call opens a
 * connection from the inherited connection data and closes it when done. Null or empty input
 * returns an empty list without touching the database; otherwise an unmodifiable list of records
 * is built from rows via BoStorage. Key loads pair each matched key with its record. JDBC,
 * data-access and repository errors are rethrown as StepException.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.WriteCOHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DataProvider extends BaseDataProvider {

    public DataProvider(StepContext stepContext) {
        super(stepContext);
    }

    /**
     * Loads base object records by their rowids.
     *
     * @param tableName base object table name
     * @param rowids rowids of the records to load
     * @return unmodifiable list of the found records
     * @throws StepException
     */
    public List<Record> loadData(String tableName, Collection<String> rowids) throws StepException { // NOSONAR
        if (rowids != null && !rowids.isEmpty()) {

            // Each rowid is formatted before querying, and the array keeps the collection's
            // iteration order.
            String[] ids = new String[rowids.size()];
            int i = 0;
            for (String rowid : rowids) {
                ids[i++] = MetaDataUtils.getFormatedRowidObject(rowid);
            }

            List<BaseObjectRow> rows;

            // Try-with-resources closes the connection even when the query throws.
            try (Connection connection = connectionData.get().getDatabaseConnection()) {
                rows = BaseObjectQueries.findBaseObjectByRowids(null, getDeala(connection), tableName, TableType.BASE_OBJECT, null, ids);
            } catch (SQLException | DataAccessException e) {
                throw new StepException(e);
            }

            List<Record> response = new ArrayList<>(rows.size());

            for (BaseObjectRow row : rows) {
                response.add(BoStorage.getRecordFromRow(row));
            }

            return Collections.unmodifiableList(response);
        }

        return Collections.emptyList();
    }

    /**
     * Loads base object records by their keys.
     *
     * @param tableName base object table name
     * @param keys keys of the records to load
     * @return unmodifiable list of key and found record pairs
     * @throws StepException
     */
    public List<Pair<Key, Record>> loadDataByKeys(String tableName, Collection<Key> keys)
            throws StepException { // NOSONAR
        if (keys != null && !keys.isEmpty()) {

            List<Pair<Key, Record>> response = new ArrayList<>();

            try (Connection connection = connectionData.get().getDatabaseConnection()) {
                DealaStorage dealaStorage = new DealaStorage();

                Deala deala = getDeala(connection);
                MrmRepository mrmRepository = getMrmRepository();

                // The base object metadata is resolved once and reused for every key.
                MrmBaseObject mrmBaseObj = mrmRepository.findBaseObjectByName(tableName);

                for (Key key : keys) {
                    String systemRowid = null;
                    RecordKey recordKey = WriteCOHelper.getRecordKey(key, null);
                    // Only when the key carries neither a rowid nor an xref rowid is the system
                    // rowid resolved from the key's system name; otherwise null is passed to the
                    // lookup.
                    if (recordKey.getRowid() == null && recordKey.getRowidXref() == null) {
                        systemRowid = MetaDataUtils
                                .getSystemRowidBySystemName(getMrmRepository(), recordKey.getSystemName());
                    }
                    BaseObjectRow row = BaseObjectQueries
                            .findBaseObjectByRecordKey(dealaStorage, deala, mrmBaseObj, systemRowid, recordKey);
                    // Keys with no matching row are dropped, so the result can be shorter than the
                    // input. For example, three keys with one unmatched yield two pairs.
                    if (row != null) {
                        response.add(new Pair<>(key, BoStorage.getRecordFromRow(row)));
                    }
                }
            } catch (SQLException | DataAccessException e) {
                throw new StepException(e);
            } catch (ReposException e) {
                // The repository error code and message are kept on the StepException.
                throw new StepException(e, e.getErrorCode(), e.getMessage());
            }

            return Collections.unmodifiableList(response);
        }
        return Collections.emptyList();
    }

}
