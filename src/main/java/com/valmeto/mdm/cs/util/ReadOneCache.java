/*
 * Caches lookups for one step context in two concurrent maps that are never cleared. In the first,
 * a business-entity name, column and value resolve to a rowid through a SQL query. In the second,
 * an entity name plus rowid resolve to a record storage read through a provider. getRowid checks
 * the key cache and queries the database only on a miss. getByRowid checks the rowid cache and
 * calls the provider's uncached read only on a miss. A cached value is returned for as long as the
 * instance lives, even if the row changes later.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.cs.steps.merge.validation.BeId;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.sif.message.RecordKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadOneCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReadOneCache.class);
    /**
     * The placeholders are table, column, column. MIN picks the smallest rowid when several rows
     * share the value, and grouping by the filtered column yields one row on a match and none
     * otherwise.
     */
    private static final String GET_ROWID = "SELECT MIN(ROWID_OBJECT) RID FROM %s WHERE %s = ? GROUP BY %s";

    /**
     * Value key for the rowid cache, with equality and hash over all three parts. The constructor
     * throws IllegalArgumentException for a null or empty part, so getRowid fails before any query
     * when the value is empty.
     */
    private static final class UniqueKey {
        private final String beName;
        private final String columnName;
        private final String value;

        private UniqueKey(String beName, String columnName, String value) {
            Validate.notEmpty(beName);
            Validate.notEmpty(columnName);
            Validate.notEmpty(value);

            this.beName = beName;
            this.columnName = columnName;
            this.value = value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(getBeName(), getColumnName(), getValue());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UniqueKey uniqueKey = (UniqueKey) o;
            return getBeName().equals(uniqueKey.getBeName()) &&
                    getColumnName().equals(uniqueKey.getColumnName()) &&
                    getValue().equals(uniqueKey.getValue());
        }

        public String getBeName() {
            return beName;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "UniqueKey{" +
                    "beName='" + beName + '\'' +
                    ", columnName='" + columnName + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Keyed by entity full name and rowid; filled only by getByRowid.
     */
    private final Map<BeId, IRecordStorage> cachedByRowid = new ConcurrentHashMap<>();
    /**
     * Maps entity, column and value to the trimmed rowid string.
     */
    private final Map<UniqueKey, String> cachedByUKey = new ConcurrentHashMap<>();
    private final StepContext stepContext;

    public ReadOneCache(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public String getRowid(Simple child, String cName, String pValue) {
        UniqueKey uk = new UniqueKey(child.getFullName(), cName, pValue);
        // On a miss the query runs inside computeIfAbsent, so concurrent calls for the same key
        // wait for that one query. A null result is not stored, so a value with no row, or a
        // failed query, is queried again on every call.
        return cachedByUKey.computeIfAbsent(uk, k -> getRowidFromDb(child, cName, pValue));
    }

    private String getRowidFromDb(Simple child, String cName, String pValue) {
        Object rowid;
        // try-with-resources closes the connection after each single lookup.
        try (Connection connection = stepContext.getConnectionData().getDatabaseConnection()) {
            // The table name comes from the hub object's uid and the column name is formatted into
            // the SQL text, while the value is bound as the only parameter.
            rowid = SqlHelper.selectFirstValue(connection, String.format(GET_ROWID,
                    child.getHubObject().getUid().getName(), cName, cName),  pValue);
        } catch (SQLException | DataAccessException e) {
            // Database errors are logged and turned into a null result, which the caller cannot
            // tell apart from no matching row.
            LOGGER.warn(e.getLocalizedMessage(), e);
            rowid = null;
        }

        // The rowid is returned trimmed, e.g. " 42 " becomes "42".
        return rowid == null ? null : StringUtils.trim(rowid.toString());
    }

    public IRecordStorage getByRowid(RecordKey recordKey, Simple child, CoFilterNode filterNode,
                                     ReadCORecordProvider provider) throws StepException {
        // The key pairs the entity's full name with the rowid, so equal rowids of different
        // entities don't collide.
        BeId beId = new BeId(child.getFullName(), recordKey.getRowid());
        IRecordStorage storage = cachedByRowid.get(beId);
        if (storage != null) {
            return storage;
        }

        storage = provider.readOneNoCache(recordKey, child, filterNode, true);

        // putIfAbsent keeps the first stored entry when two threads read the same record at once,
        // but this call still returns the storage it read itself.
        cachedByRowid.putIfAbsent(beId, storage);
        return storage;
    }
}
