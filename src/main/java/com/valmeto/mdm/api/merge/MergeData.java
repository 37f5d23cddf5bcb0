package com.valmeto.mdm.api.merge;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.api.LoadedData;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.quanotro.sif.message.TrustSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * A class represents merge data, facilitates API execution flow-control.
 * 
 */
public class MergeData implements LoadedData {

    private List<SourceBaseObjectMergeData> sourceBaseObjects;
    private TargetBaseObjectMergeData targetBaseObject;
    private BaseObjectHistoryRow targetBaseObjectOriginal;
    private ReposTaskAssignmentRow taskToClose; // nullable

    private List<ReposTaskAssignmentRow> tasksToObsolete; // nullable
    private List<MatchRow> matchRows;

    private Long interactionId; // nullable

    // OTS from Promote string
    private Map<String, TrustSetting> sourceOtsList;
    private Map<String, TrustSetting> targetOtsList;

    /**
     * Keyed by object rowid, then column name; replaced wholesale by setOts.
     */
    private Table<String, String, ColumnTrustSetting> otsByRowidObject = HashBasedTable.create();

    /**
     * Constructor.
     * 
     * @param aSourceBaseObjects list of source records to process
     * @param aTargetBaseObject target record to process
     * @param aTasksToObsolete task list
     * @param aMatchRows match list
     * @param aInteractionId interaction ID valid for Merge call
     */

    public MergeData(List<SourceBaseObjectMergeData> aSourceBaseObjects, TargetBaseObjectMergeData aTargetBaseObject,
            List<ReposTaskAssignmentRow> aTasksToObsolete, List<MatchRow> aMatchRows, Long aInteractionId,
            Map<String, TrustSetting> aSourceOtsList, Map<String, TrustSetting> aTargetOtsList,
            ReposTaskAssignmentRow taskToClose) {
        super();
        this.sourceBaseObjects = aSourceBaseObjects;
        this.targetBaseObject = aTargetBaseObject;
        // Snapshot of the target taken at construction, before any merge changes, so a null target
        // object fails here.
        this.targetBaseObjectOriginal = aTargetBaseObject.getTargetBaseObject().createBOHistoryRow();
        this.tasksToObsolete = aTasksToObsolete;
        this.matchRows = aMatchRows;
        this.interactionId = aInteractionId;
        this.sourceOtsList = aSourceOtsList;
        this.targetOtsList = aTargetOtsList;
        this.taskToClose = taskToClose;
    }

    /**
     * @return the sourceBaseObject
     */
    public List<SourceBaseObjectMergeData> getSourceBaseObjects() {
        return sourceBaseObjects;
    }

    /**
     * @return the targetBaseObject
     */
    public TargetBaseObjectMergeData getTargetBaseObject() {
        return targetBaseObject;
    }

    /**
     * @return the tasks
     */
    public List<ReposTaskAssignmentRow> getTasksToObsolete() {
        return tasksToObsolete;
    }

    /**
     * @return the matches
     */
    public List<MatchRow> getMatchRows() {
        return matchRows;
    }

    public Long getInteractionId() {
        return interactionId;
    }

    public Map<String, TrustSetting> getSourceOts() {
        return sourceOtsList;
    }

    /**
     * Guava returns an empty live view for unknown rows, so the null check never applies; writes
     * to the result change this table.
     */
    public Map<String, ColumnTrustSetting> getOts(String rowidObject) {
        Map<String, ColumnTrustSetting> result = otsByRowidObject.row(rowidObject);
        return result == null ? Collections.<String, ColumnTrustSetting> emptyMap() : result;
    }

    public void setOts(Table<String, String, ColumnTrustSetting> ots) {
        // Copies entries rather than keeping the argument, so later changes to it are not seen.
        Validate.notNull(ots);
        this.otsByRowidObject.clear();
        this.otsByRowidObject.putAll(ots);
    }

    public Map<String, TrustSetting> getTargetOts() {
        return targetOtsList;
    }

    /**
     * @return the targetBoOriginal
     */
    public BaseObjectHistoryRow getTargetBoOriginal() {
        return targetBaseObjectOriginal;
    }

    /**
     * Gets the list of loaded base objects: the source records followed by the target record.
     * 
     * @return the loaded base objects.
     */
    @Override
    public List<BaseObjectRow> getLoadedData() {

        // Sized for every source plus the one target, which always comes last.
        List<BaseObjectRow> loadedBos = new ArrayList<BaseObjectRow>(sourceBaseObjects.size() + 1);
        for (SourceBaseObjectMergeData row : sourceBaseObjects) {
            loadedBos.add(row.getBaseObjectRow());
        }
        loadedBos.add(targetBaseObject.getTargetBaseObject());
        return loadedBos;
    }

    public ReposTaskAssignmentRow getTaskToClose() {
        return taskToClose;
    }
}
