/*
 * Carries the state of one delete call, which DeleteWorkspaceBuilder fills. It holds the Bo's
 * xrefs split into to-delete and survived maps keyed by ROWID_XREF, the root and automerge
 * results, the saved foreign key values, and the task and versioning helpers.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeleteWorkspace implements SifCallWorkspace {

    public Map<Long, XrefRow> xrefsToDelete = new HashMap<>();
    public Map<Long, XrefRow> xrefsSurvived = new HashMap<>();

    public boolean boSetToAutomerge;
    public String newRootRowidObject;

    public BaseObjectRow currentBo;

    public Set<Object> origRovidsSurvived = new HashSet<>();

    public boolean boUntouched;

    public DeleteTaskProcessor taskProcessor = new DeleteTaskProcessor();

    public ForeignKeyLookup foreignKeyToParentLookup;

    public Map<String, Object> foreignKeyValues = new HashMap<>();
    public DeleteVersioningProcessor versioningProcessor = new DeleteVersioningProcessor();

    /**
     * True only when something is deleted and nothing survives. An empty workspace, where both
     * maps are empty, gives false.
     */
    public boolean isBoDelete() {
        return !xrefsToDelete.isEmpty() && xrefsSurvived.isEmpty();
    }

    public boolean isRootDelete() {
        return newRootRowidObject != null;
    }

}
