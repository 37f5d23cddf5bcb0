/*
 * Checks, for each xref being deleted and each child foreign key, whether child rows block the
 * delete, and throws SIP-14412 when cascading is off and such children exist. setMetadata must run
 * before process, because process reads the child keys and the versioned flag from that field.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;

public class DeleteCascadeProcessor {

    static Logger log = Logger.getLogger(UberUtil.getThisClass());

    private DeleteMetaData metaData;

    public void setMetadata(DeleteMetaData deleteMetaData) {
        this.metaData = deleteMetaData;
    }

    public void process(Deala deala, DeleteInput input, DeleteWorkspace ws) throws SQLException {

        Collection<XrefRow> xrefsToDelete = ws.xrefsToDelete.values();
        for (XrefRow xref : xrefsToDelete) {
            // A unique-key relation is skipped when a surviving xref still holds the same key
            // value and hub state, since that survivor keeps the children.
            for (ForeignKey fk : metaData.childrenForeignKeys) {
                if (fk.isUkRelation()
                        && isUkSurvived(fk.getParentXrefColumnName(), xref, ws.xrefsSurvived.values())) {
                    continue;
                }
                // For versioned objects the check is skipped when the versioning processor allows
                // the xref's children to be repointed.
                if (!metaData.m_versioned || !ws.versioningProcessor.isRepoinAllowed(xref)) {
                    processChildren(deala, xref, fk, input.options.cascading);
                }
            }
        }
    }

    protected void processChildren(Deala deala, XrefRow xref, ForeignKey fk, boolean isCascading)
            throws SQLException {
        if (!isCascading) {
            if (log.isDebugEnabled()) {
                log.debug(String.format("Check the existance of children of xref [%d] that prevent the deleting. %s",
                        xref.getRowidXrefAsLong(), fk.toString()));
            }
            
            // Any count above zero blocks the delete; with cascading on, this method does nothing.
            if (BaseObjectQueries.countXrefChildren(deala, xref, fk) > 0) {
                throw new SipRuntimeException("SIP-14412",
                        new Object[] {fk.getParentBoTableName(), fk.getChildBoTableName()}, null);
            }
        }

    }

    private boolean isUkSurvived(String columnName, XrefRow xrefToDelete, Collection<XrefRow> survivedXrefs) {

        // A null key value counts as survived, so no child check runs for that key.
        if (xrefToDelete.get(columnName) == null) {
            return true;
        }

        for (XrefRow xref : survivedXrefs) {
            // Example: deleting an xref with key 42 and hub state 1 is skipped if a survivor has
            // key 42 and state 1, but not if its state is 0.
            if (xrefToDelete.get(columnName).equals(xref.get(columnName))
                    && xrefToDelete.getHubStateIndicator().equals(xref.getHubStateIndicator())) {
                return true;
            }
        }
        return false;
    }
}
