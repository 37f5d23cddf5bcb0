/*
 * Turns the rows a promote call recorded in its workspace into re-index items, one per row, for
 * the smart re-index post-processor base class to act on. The connection data is only passed
 * through to that base class.
 */
package com.valmeto.mdm.api.promote;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Post-processor of {@link Promote} request for re-indexing operations.
 */
public class SmartReIndexAfterPromote extends SmartReIndexPostProcessor<PromotePendingXrefsRequest, PromotePendingXrefsResponse, PromoteWorkspace> {

    public SmartReIndexAfterPromote(ConnectionData aConnd) {
        super(aConnd);
    }

    @Override
    protected List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<PromotePendingXrefsRequest, PromotePendingXrefsResponse, PromoteWorkspace> event) {
        List<BaseObjectRow> updatedRows = event.getWorkspace().getUpdatedRows();
        // An empty updated-row list yields an empty item list.
        List<ReIndexItem> reIndexItems = new ArrayList<ReIndexItem>();
        for (BaseObjectRow updatedRow : updatedRows) {
            // ROWID_OBJECT is trimmed before it becomes the record key, so a padded value such as
            // 'ABC  ' is keyed as 'ABC'. The whole row is passed along with the key.
            ReIndexItem item = ReIndexItemBuilder.createItem(RecordKey.rowid(StringUtils.trim(updatedRow.getString("ROWID_OBJECT"))), updatedRow);
            reIndexItems.add(item);
        }
        return reIndexItems;
    }

}
