/*
 * Loads the BO that owns the XREF with the input's ROWID_XREF. The XREF is read from the BO's XREF
 * table, and its ROWID_OBJECT is passed to lockAndFindBaseObjectByRowid. The result is wrapped in
 * a one-element list. A missing XREF raises SIP-14403 with the requested rowid instead of
 * returning an empty list.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Loads BOs by rowidObject value of each relevant XREF found by ROWID_XREF.
 */
public class DataLoaderByRowidXref extends DataLoaderAbstract {

    private static final Logger LOG = Logger.getLogger(DataLoaderByRowidXref.class);

    public DataLoaderByRowidXref(DealaStorage storage) {
        super(storage);
    }

    @Override
    public List<BaseObjectRow> loadBaseObjects(SifApiInput input) throws CmxLockException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Searching Xref with ROWID_XREF='%s'", input.getRowidXref()));
        }
        Row foundXref = BaseObjectQueries.findXrefByRowidXref(null,
                deala,
                bo.getXrefTable().getName(),
                input.getRowidXref());
        if (foundXref == null) {
            throw new SipRuntimeException("SIP-14403", (Object) input.getRowidXref(), (Object) null);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Loading BO with found ROWID_OBJECT='%s'", foundXref.get("ROWID_OBJECT")));
        }
        // If the XREF's ROWID_OBJECT is blank, the shared lookup returns null and the list holds
        // that null.
        return Collections.singletonList(lockAndFindBaseObjectByRowid(input.getInteractionId(), foundXref.getString("ROWID_OBJECT"), input.isLockBeforeLoad()));
    }

}
