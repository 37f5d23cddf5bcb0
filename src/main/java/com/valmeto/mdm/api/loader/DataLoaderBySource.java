/*
 * Finds the XREF for the input's source system rowid and source key, then loads the BO named by
 * its ROWID_OBJECT, locking it if the input asks. Unlike the rowid loaders, it does not throw when
 * nothing matches; a missing XREF yields an empty list.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Loads BO by Source System and Source Key, searching the relevant XREF.
 * If no XREF is found, {@link BaseObjectLoader#getBaseObjects(com.valmeto.mdm.dba.deala.Deala, SifApiInput,
 * com.quanotro.mrm.repository.beans.schema.MrmBaseObject, String, String)}
 * will not have any data to load and returns an empty set
 */
class DataLoaderBySource extends DataLoaderAbstract implements DataLoader {

    /**
     * Logs under the BaseObjectLoader category rather than this class.
     */
    private static final Logger LOGGER = Logger.getLogger(BaseObjectLoader.class);

    public DataLoaderBySource(DealaStorage storage) {
        super(storage);
    }

    @Override
    public List<BaseObjectRow> loadBaseObjects(SifApiInput input) throws CmxLockException, SQLException {
        LOGGER.debug("Searching Xref for definite Source System and Source Key");
        // Only the first XREF returned by the sorted lookup is used, and its last argument is
        // passed as null.
        Row foundXref = BaseObjectQueries.findXrefSorted(null,
                deala,
                bo.getXrefTable().getName(),
                input.getRowidSystem(),
                input.getSourceKey(), null);
        if (foundXref != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("Xref candidate is found with ROWID_XREF='%s'", foundXref.get("ROWID_XREF")));
                LOGGER.debug(String.format("Loading BO with found ROWID_OBJECT='%s'", foundXref.get("ROWID_OBJECT")));
            }
            // Only one XREF is followed, so the list holds at most one BO even if several could
            // match.
            return Collections.singletonList(lockAndFindBaseObjectByRowid(input.getInteractionId(), foundXref.getString("ROWID_OBJECT"), input.isLockBeforeLoad()));
        }
        LOGGER.debug("Xref is not found.");
        return Collections.emptyList();
    }
}
