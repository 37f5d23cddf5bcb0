/*
 * Resolves a BO by the input's ROWID_OBJECT and falls back to an XREF when no BO has that rowid.
 * The direct lookup goes through lockAndFindBaseObjectByRowid, so it may lock. If it finds
 * nothing, findXrefByOrigRowid supplies an XREF whose ROWID_OBJECT is then loaded, and locked if
 * requested. The result is a one-element list, or SIP-14404 is thrown when no XREF matches either.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Loads BO by rowidObject value of input.
 */
class DataLoaderByRowidObject extends DataLoaderAbstract implements DataLoader {

    /**
     * Logs under the BaseObjectLoader category, so these messages appear together with the
     * loader's own.
     */
    private static final Logger LOGGER = Logger.getLogger(BaseObjectLoader.class);

    public DataLoaderByRowidObject(DealaStorage storage) {
        super(storage);
    }

    /**
     * Sets bo, deala and moduleName up front, so loadBaseObjects can run without calling the
     * setters first.
     */
    public DataLoaderByRowidObject(MrmBaseObject bo,
                                   DealaStorage storage,
                                   Deala deala,
                                   String moduleName) {
        super(storage);
        this.bo = bo;
        this.deala = deala;
        this.moduleName = moduleName;
    }

    @Override
    public List<BaseObjectRow> loadBaseObjects(SifApiInput input) throws CmxLockException, SQLException {
        BaseObjectRow foundBo = findBaseObjectByRowid(input);
        if (foundBo != null) {
            return Collections.singletonList(foundBo);
        }

        // Not found directly: the BO may have been merged, so look up the XREF that originated from this rowid.
        LOGGER.debug("Maybe this Bo was merged, so try to find its origin Xref");

        Row foundXref = BaseObjectQueries.findXrefByOrigRowid(null,
                deala,
                bo.getXrefTable().getName(),
                input.getRowidObject());
        if (foundXref == null) {
            // SIP-14404 carries the requested rowid and a null second argument.
            throw new SipRuntimeException("SIP-14404", (Object) input.getRowidObject(), (Object) null);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Origin Xref is found with 'ROWID_OBJECT='%s', ROWID_SYSTEM='%s', PKEY_SRC_OBJECT='%s'",
                    foundXref.getString("ROWID_OBJECT"),
                    foundXref.getString("ROWID_SYSTEM"),
                    foundXref.getString("PKEY_SRC_OBJECT")));
        }
        // Example: rowid A has no BO, and the XREF originating from A now has ROWID_OBJECT B. B is
        // then loaded, and locked if the input asks for it.
        foundBo = lockAndFindBaseObjectByRowid(input.getInteractionId(), foundXref.get("ROWID_OBJECT").toString(), input.isLockBeforeLoad());

        return Collections.singletonList(foundBo);
    }

    /**
     * Loads BOs by rowidObject.
     *
     * @return the loaded BO or {@code null} if it has not been found.
     */
    private BaseObjectRow findBaseObjectByRowid(SifApiInput input) throws CmxLockException, SQLException {
        BaseObjectRow foundBo;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Searching Bo with ROWID_OBJECT='%s'", input.getRowidObject()));
        }
        // Locking here uses the input's own rowid, so a lock is attempted before the fallback is
        // known to be needed.
        foundBo = lockAndFindBaseObjectByRowid(input.getInteractionId(),
                input.getRowidObject(),
                input.isLockBeforeLoad());

        if (foundBo != null) {
            LOGGER.debug("Bo is found and loaded.");
        } else {
            LOGGER.debug("Bo with provided rowid is not found.");
        }

        return foundBo;
    }
}
