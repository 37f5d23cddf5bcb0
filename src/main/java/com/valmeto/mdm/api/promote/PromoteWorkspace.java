/*
 * Holds the state of one promote request: a list of updated base-object rows that starts empty and
 * is filled and read in place.
 */
package com.valmeto.mdm.api.promote;

import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.boc.BaseObjectRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace used in {@link Promote} request.
 */
public class PromoteWorkspace implements SifCallWorkspace {

    private List<BaseObjectRow> updatedRows = new ArrayList<BaseObjectRow>();

    /**
     * Returns the list itself, not a copy, so rows added through it stay in the workspace.
     */
    public List<BaseObjectRow> getUpdatedRows() {
        return updatedRows;
    }

}
