package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.util.SortOrder;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 *  Parameters for CS "getRelated" operation
 */
public class GetRelatedParams {

    /**
     *  indicator for loaded node: at which side it is located in relationship
     */
    public enum ANCHOR {
        FROM,
        TO
    }

    /**
     * This is the default when no states are set. It is shared and immutable, so getRecordStates
     * callers must not modify it.
     */
    private static final List<HubStateIndicator> ACTIVE_HSI =
                                                  Collections.singletonList(HubStateIndicator.ACTIVE);

    private String beName = "";
    private Set<String> rowIds;
    private Pager pager;
    private List<HubStateIndicator> recordStates;
    private List<String> relationshipTypes;
    private String entityLabel;
    private List<String> entityTypes;
    private String relationshipLabel;
    private boolean honorDirection;
    private Date effectiveDate;
    private Date historyDate;
    private boolean readSystemFields = false;
    private boolean labelsOnly = false;

    private boolean loadInactive = false;
    /**
     * Reversed relationships are loaded unless this is switched off explicitly, whereas inactive
     * ones are loaded only when asked for.
     */
    private boolean loadReversed = true;
    /**
     * Anchor has no default and stays null until it is set.
     */
    private ANCHOR anchor;

    /**
     * The default is UNSORTED, so buildSqlSort adds no ordering unless a caller sets one.
     */
    private SortOrder sortOrder = SortOrder.UNSORTED;

    public Set<String> getRowIds() {
        // Throws NullPointerException until setIds has been called, because rowIds starts as null.
        return Collections.unmodifiableSet(rowIds);
    }

    public boolean isLabelsOnly() {
        return labelsOnly;
    }

    public void setLabelsOnly(boolean labelsOnly) {
        this.labelsOnly = labelsOnly;
    }

    /**
     *  indicate if system fields has to be read
     * @return - flag
     */

    public boolean isReadSystemFields() {
        return readSystemFields;
    }

    /**
     *  set flag to load system fields  (such as hub state indicator and othes)
     *
     * @param readSystemFields - flag
     */

    public void setReadSystemFields(boolean readSystemFields) {
        this.readSystemFields = readSystemFields;
    }

    /**
     * Stores the list as given, with no copy and no null check. A null list makes getRecordStates
     * return ACTIVE only.
     */
    public GetRelatedParams setHubStateIndicators(List<HubStateIndicator> recordStates) {
        this.recordStates = recordStates;
        return this;
    }

    public String getBeName() {
        return beName;
    }

    public GetRelatedParams setIds(String beName, Collection<String> rowIds) {
        // beName may not be null. The field defaults to "" and not null for that reason.
        Objects.requireNonNull(beName);
        Objects.requireNonNull(rowIds);
        this.beName = beName;
        // Copying into a LinkedHashSet drops duplicate ids but keeps the first-seen order. Later
        // changes to the caller's collection do not affect it.
        this.rowIds = new LinkedHashSet<>(rowIds);
        return this;
    }

    /**
     *   get paging config
     * @return - pager
     */

    public Pager getPager() {
        return pager;
    }

    /**
     *   set paging configuaration
     * @param pager - pager
     */

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    /**
     *   get list of hub state indicators to be loaded
     * @return - list of hub state indicators
     */

    public List<HubStateIndicator> getRecordStates() {
        // Null means that only ACTIVE records are loaded.
        return recordStates != null ? recordStates : ACTIVE_HSI;
    }

    /**
     *   set hub state indicators to be loaded
     * @param recordStates - list of states (strings)
     */
    public void setRecordStates(List<String> recordStates) {
        this.recordStates = getHubStateIndicators(recordStates);
    }

    protected List<HubStateIndicator> getHubStateIndicators(List<String> rsList) {
        if (rsList == null) {
            // Returns a mutable copy, unlike the shared constant, so the stored list can be
            // changed later.
            return new ArrayList<>(ACTIVE_HSI);
        }

        List<HubStateIndicator> ret = new ArrayList<>();
        for (String state : rsList) {
            // valueOf is case sensitive and throws IllegalArgumentException on an unknown name or
            // NullPointerException on a null element. No partial list is stored.
            ret.add(HubStateIndicator.valueOf(state));
        }
        return ret;
    }

    /**
     *   get list of relationship type names to be loaded
     * @return - list of relationship types name
     */

    public List<String> getRelationshipTypes() {
        return relationshipTypes;
    }

    /**
     *   set list of relationship types name to be loaded
     * @param relationshipTypes - list of relationship types name
     */
    public void setRelationshipTypes(List<String> relationshipTypes) {
        this.relationshipTypes = relationshipTypes;
    }

    /**
     *  get entity label to load (and return to)
     * @return entity label
     */

    public String getEntityLabel() {
        return entityLabel;
    }

    /**
     *  set entity label to load (and return to)
     * @param entityLabel - entity label
     */

    public void setEntityLabel(String entityLabel) {
        this.entityLabel = entityLabel;
    }

    /**
     *  get list of other entity names
     * @return list of other entity names
     */

    public List<String> getEntityTypes() {
        // Never returns null. An unset value reads as an empty, immutable list.
        return entityTypes == null? Collections.emptyList() : entityTypes;
    }

    /**
     *  set list of other entity names
     * @param entityTypes - list of other entity names
     */

    public void setEntityTypes(List<String> entityTypes) {
        this.entityTypes = entityTypes;
    }

    /**
     *  get relationship label to use (to be returned)
     * @return relationship label
     */

    public String getRelationshipLabel() {
        return relationshipLabel;
    }

    /**
     *  set relationship label to use (to be returned)
     * @param relationshipLabel - relationship label
     */
    public void setRelationshipLabel(String relationshipLabel) {
        this.relationshipLabel = relationshipLabel;
    }

    /**
     *  honor relationship direction
     * @return - direction flag
     */
    public boolean isHonorDirection() {
        return honorDirection;
    }

    /**
     * set honor relationship direction flag
     */
    public void setHonorDirection(boolean honorDirection) {
        this.honorDirection = honorDirection;
    }

    /**
     *  get effective date config
     * @return effective date
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * set effective date config
     * @param effectiveDate effective date
     */
    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * should load inactive relationships too
     * @return load inactive flag
     */
    public boolean isLoadInactive() {
        return loadInactive;
    }

    /**
     * set load inactive relationships too
     * @param loadInactive load inactive flag
     */
    public void setLoadInactive(boolean loadInactive) {
        this.loadInactive = loadInactive;
    }

    /**
     *   history date config
     * @return history date
     */
    public Date getHistoryDate() {
        return historyDate;
    }

    /**
     *  set history date date config
     * @param historyDate history date
     */
    public void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }

    /**
     *   load reverted relationships too
     * @return flag
     */
    public boolean isLoadReversed() {
        return loadReversed;
    }

    /**
     *   load reverted relationships
     * @param loadReversed flag
     */
    public void setLoadReversed(boolean loadReversed) {
        this.loadReversed = loadReversed;
    }

    /**
     *   is anchor on from or to part of relationship
     * @return anchor indicator
     */
    public ANCHOR getAnchor() {
        return anchor;
    }

    /**
     *   set anchor on from or to part of relationship
     * @param anchor anchor indicator
     */
    public void setAnchor(ANCHOR anchor) {
        this.anchor = anchor;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
