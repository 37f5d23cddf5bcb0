/*
 * Builds the DeleteWorkspace for deleting xrefs of one Bo. It first checks that every requested
 * xref belongs to the input Bo, then splits the Bo's xrefs into survived and to-delete maps.
 * Unless the whole Bo goes, it moves orphaned console-edit xrefs to the delete map, picks a new
 * root when the root xref is removed, records the surviving original object ids and sets up
 * versioning. It then reads automerge status, runs cascade processing, initializes task cleanup
 * and the parent foreign key lookup, and saves the child foreign key values. Each step reads the
 * maps as earlier steps left them, so the order matters.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DeleteWorkspaceBuilder {

    static Logger log = Logger.getLogger(DeleteWorkspaceBuilder.class);


    public static DeleteWorkspace buildWorkspace(
            Deala deala,
            DeleteMetaData metaData,
            DeleteInput input
            ) throws SQLException {

        SifPerformanceLogger perfLog =
                new SifPerformanceLogger("quanotro.performance.delete.DeleteWorkspaceBuilder");
        perfLog.start();

        if (log.isDebugEnabled()) {
            log.debug("Building workspace for Delete");
            log.debug(input);
        }

        DeleteWorkspace ws = new DeleteWorkspace();

        // A null or empty delete list returns a blank workspace. currentBo stays null, both maps
        // stay empty, and no cascade or task processing runs.
        if (input.deleteList == null || input.deleteList.isEmpty()) {
            log.warn("Empty list of Xrefs to delete");

        } else {

            // Ensure that deleteList Xrefs belong to the Bo passed in input
            for(XrefRow xref : input.deleteList) {
                // Any xref of another Bo aborts the build before any workspace state is set.
                if (!xref.getRowidObject().equals(input.bo.getRowidObject())) {
                    throw new SipRuntimeException("SIP-14515",
                            (Object) new Object[] {
                                    xref.getRowidXrefAsLong(),
                                    xref.getRowidObject().toString(),
                                    input.bo.getRowidObject().toString()
                            }, (Object) null);
                }
            }

            ws.currentBo = input.bo;

            initXrefCollections(ws, input);

            if (!ws.isBoDelete()) {

                // Edit xrefs are resolved first because they can move survivors into the delete
                // map. The root check and the survivor set must see the final maps.
                appendEditXref(ws);

                checkRootDelete(ws);
                initSurvivers(ws);
                // Versioning setup runs only in versioned setups and reads both final maps.
                if (metaData.m_versioned) {
                    ws.versioningProcessor.init(ws);
                }

            }

            log.debug("Check Bo status in MTCH table");
            ws.boSetToAutomerge = BaseObjectQueries.isBoSetToAutomerge(deala, input.bo);

            metaData.cascadeProcessor.process(deala, input, ws);

            // Task cleanup reads the delete map, so it runs after the edit and cascade steps. It
            // also locks any task rows that it will mark OBSOLETE.
            ws.taskProcessor.init(deala, metaData, ws, input.interactionId);

            ws.foreignKeyToParentLookup = new ForeignKeyLookup(deala, metaData.parentForeignKeyMap, input.bo);

            // Save initial values of foreign keys before the delete
            log.debug("collect old values of foreign keys");
            // These values are captured from the input Bo before any delete is applied.
            ws.foreignKeyValues = ChildrenFksProcessor.getParentValuesForChildFks(input.bo, metaData.childrenForeignKeys);

            log.debug("Finish building workspace for Delete");

            perfLog.debugTotalTime();
        }

        return ws;
    }

    @SuppressWarnings("unused")
    void doLock() {

    }

    /**
     * Every xref of the Bo starts as survived, and each requested xref moves to the delete map. A
     * requested xref that is not in the Bo is still added, with only a warning: Bo xrefs {1,2,3}
     * and delete list {2,4} give survived {1,3} and to-delete {2,4}.
     */
    static void initXrefCollections(DeleteWorkspace ws, DeleteInput input) {

        // Start with all xrefs of the Bo as survived
        for(XrefRow xref : input.bo.getXrefRows()) {
            ws.xrefsSurvived.put(xref.getRowidXrefAsLong(), xref);
        }

        for (XrefRow xref : input.deleteList) {

            Long rowidXref = xref.getRowidXrefAsLong();

            ws.xrefsToDelete.put(rowidXref, xref);

            if (ws.xrefsSurvived.containsKey(rowidXref)) {
                ws.xrefsSurvived.remove(rowidXref);
            } else {
                log.warn(String.format("Xref to delete [%d] doesn't exist in Bo", xref.getRowidXrefAsLong()));
            }
        }
    }

    /**
     * If there are survived "edit" xrefs, check that their "anchor" source
     * objects survive too. An "edit" xref whose root object is not referenced
     * by any survived non-edit xref is moved to the delete targets. If only
     * "edit" xrefs survive, all of them are treated as delete targets.
     */
    static void appendEditXref(DeleteWorkspace ws) {

        List<XrefRow> survivedEdits =
                ws.xrefsSurvived.values()
                .stream()
                .filter(x -> x.isFromConsoleEdit())
                .collect(Collectors.toList());

        // No "edits" among survived xrefs - nothing to check
        if (survivedEdits.isEmpty()) {
            return;
        }

        // collection of ORIG_ROWID_OBJECTs for all records from source systems
        Set<String> survivedOrigRowidObjects =
                ws.xrefsSurvived
                .values()
                .stream()
                .filter(x -> !x.isFromConsoleEdit())
                .map(x -> x.getOrigRowidObject().toString().trim())
                .collect(Collectors.toSet());

        // When no non-edit xref survives, every survivor is deleted, which makes isBoDelete true.
        if (survivedOrigRowidObjects.isEmpty()) {
            log.debug("All survived xrefs are \"edit\" records, so move them from survived to to-delete map");
            ws.xrefsToDelete.putAll(ws.xrefsSurvived);
            ws.xrefsSurvived.clear();
        } else {

            boolean debugEnabled = log.isDebugEnabled();

            // If the anchor ORIG_ROWID_OBJECT for an "edit" xref not found within
            // collected set of ORIG_ROWID_OBJECTs - it must be added to "delete" list
            for (XrefRow edit : survivedEdits) {
                // The edit's source key names its anchor object. The anchor is compared with the
                // trimmed ORIG_ROWID_OBJECT strings of the non-edit survivors.
                String editRootRowidObject = getRowidObjectFromPkey(edit.getSourceKey().toString());
                if (!survivedOrigRowidObjects.contains(editRootRowidObject)) {
                    Long rowidXrefAsLong = edit.getRowidXrefAsLong();
                    ws.xrefsToDelete.put(rowidXrefAsLong, edit);
                    ws.xrefsSurvived.remove(rowidXrefAsLong);
                    if (debugEnabled) {
                        log.debug("The EDIT Xref ROWID_XREF ["+rowidXrefAsLong.toString()+"] for ROWID_OBJECT ["+editRootRowidObject+"] was moved from survived to to-delete map!");
                    }
                }
            }
        }
    }

    // Trying to get ROWID_OBJECT from PKEY_SRC_OBJECT  for EDIT record types
    static String getRowidObjectFromPkey(String pkey) {
        // Blank input is returned unchanged.
        if (StringUtils.isBlank(pkey)) {
            return pkey;
        }
        // Every "SYS:" occurrence is removed after trimming: " SYS:123 " becomes "123", while
        // "ABC" stays "ABC".
        if (StringUtils.contains(pkey,"SYS:")) {
            return pkey.trim().replace("SYS:","");
        }
        return pkey.trim();
    }

    /**
     * If the root xref is deleted and no survived xref keeps the old root,
     * picks the smallest survived ORIG_ROWID_OBJECT as the new root.
     *
     * @param ws
     */
    static void checkRootDelete(DeleteWorkspace ws) {

        log.debug("Checking root xref delete");

        for (XrefRow xref : ws.xrefsToDelete.values()) {
            // A root xref is one whose ORIG_ROWID_OBJECT equals its ROWID_OBJECT. Only the first
            // one found is handled, because every path below returns.
            if (xref.getOrigRowidObject().equals(xref.getRowidObject())) {

                if (log.isDebugEnabled()) {
                    log.debug(String.format(
                            "Root xref [%s] is going to be deleted (ORIG_ROWID_OBJECT=[%s])",
                            xref.getRowidXrefAsLong(), xref.getOrigRowidObject()));
                }

                String oldRootRowidObject = (String) xref.getOrigRowidObject();
                String newRoot = null;

                for (XrefRow survivedXref : ws.xrefsSurvived.values()) {
                    String origRowidObject = (String) survivedXref.getOrigRowidObject();
                    // If any survivor keeps the old root id, no new root is set.
                    if (origRowidObject.equals(oldRootRowidObject)) {
                        log.debug("Root is survived (versioning or pairing)");
                        return;
                    }
                    if (newRoot == null) {
                        newRoot = origRowidObject;
                    } else if (newRoot.compareTo(origRowidObject) > 0) {
                        newRoot = origRowidObject;
                    }
                }
                // With no survivors, newRoot stays null, so isRootDelete remains false.
                ws.newRootRowidObject = newRoot;
                if (log.isDebugEnabled()) {
                    log.debug(String.format("The new root found is [%s]", newRoot));
                }

                return;
            }
        }
    }

    /**
     * Duplicate ORIG_ROWID_OBJECT values among survivors collapse into one entry of the set.
     */
    static void initSurvivers(DeleteWorkspace ws) {
        for (XrefRow xref : ws.xrefsSurvived.values()) {
            ws.origRovidsSurvived.add(xref.getOrigRowidObject());
        }
    }
}
