/*
 * Expands re-index items whose path is a bare business object into items addressed by CO element
 * paths. resolveBoPathsToCoPaths looks up each such item's hub object in the repository.
 * addRawBoItems narrows the result to a table, climbing parent rows when it is a package.
 * findAllItems then emits one item for each simple CO node bound to that table and for each
 * non-relationship reference-one node whose foreign key points at it, with buildPath supplying
 * each path root first. Each emitted item copies the source item's values and flags and takes its
 * element id from the source's first path item.
 */
package com.valmeto.mdm.sss;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SmartReIndexRequestBuilder
{

    private static final Logger LOGGER = Logger.getLogger(SmartReIndexRequestBuilder.class);

    /**
     * Resolves re-index items that carry raw BO paths into items with CO paths.
     * Items whose path already names a CO element are passed through unchanged.
     *
     * @param mrmRepository
     * @param boItems
     */
    public List<ReIndexItem> resolveBoPathsToCoPaths(
        MrmRepository mrmRepository,
        Iterable<ReIndexItem> boItems) {
        // Output keeps input order: pass-through items and expansions are appended at the position
        // of their source item.
        List<ReIndexItem> coItems = new ArrayList<>();

        for ( ReIndexItem boItem : boItems ) {
            List<CoPathItem> coPath = boItem.getCoPath();

            // Items with an empty path are dropped; they appear neither as-is nor expanded.
            if ( coPath.isEmpty() ) {
                continue;
            }

            CoPathItem firstPathItem = coPath.get(0);
            // Only a path with exactly one entry whose element name is blank counts as raw; a
            // single entry named "" is expanded, while a two-entry path passes through even if its
            // names are blank.
            boolean isRawBo = coPath.size() == 1 && StringUtils.isBlank(firstPathItem.getCoElementName());

            if ( isRawBo ) {
                QuanotroUID hubObject = firstPathItem.getHubObject();
                // The lookup result picks the branch in addRawBoItems: a package, a table, or
                // anything else, which only logs a warning.
                QuanotroObjectProvider objectUid = mrmRepository.findObjectByQuanotroObjectUid(hubObject.toString());
                addRawBoItems(mrmRepository, coItems, boItem, firstPathItem, objectUid);
            } else {
                // path already seems to contain CO elements
                coItems.add(boItem);
            }
        }
        return coItems;
    }

    private void addRawBoItems(
        MrmRepository mrmRepository,
        List<ReIndexItem> coItems,
        ReIndexItem boItem,
        CoPathItem firstPathItem,
        QuanotroObjectProvider objectUid)
    {
        // Drive to table entities
        MrmTable mrmTable = null;
        // A package is replaced by the entity found through its parent row ids. The loop stops at
        // the first lookup that is not a package, or when the parent id becomes blank, keeping the
        // last looked-up entity. A package with a blank parent id leaves mrmTable null, so the
        // warning below is logged.
        if ( objectUid instanceof MrmPackage ) {
            String parentId = ((MrmPackage)objectUid).getTable().getParentRowId();
            while ( StringUtils.isNotBlank(parentId)
                && (mrmTable == null || mrmTable instanceof MrmPackage) ) {
                mrmTable = mrmRepository.findTableById(parentId);
                parentId = mrmTable.getTable().getParentRowId();
            }
        } else if ( objectUid instanceof MrmTable ) {
            mrmTable = (MrmTable)objectUid;
        }

        if ( mrmTable != null ) {
            List<ReIndexItem> allItems = findAllItems(mrmRepository, mrmTable, firstPathItem.getCoElementId(), boItem);
            coItems.addAll(allItems);
        } else {
            LOGGER.warn("No BO tables were found for " + objectUid);
        }
    }

    /**
     *
     * Search all simple elements(including instances and nodes)
     * and all references for mrmTable entity.
     *
     * @param mrmRepository
     * @param mrmTable table entity what has been reindex
     * @param id ref element id
     */
    private static List<ReIndexItem> findAllItems(
        MrmRepository mrmRepository, MrmTable mrmTable, String id, ReIndexItem boItem)
    {
        List<ReIndexItem> reIndexItems = new ArrayList<>();

        // Simple nodes match when their hub object equals the table name exactly, case included.
        Iterable<COSimple> nodes = COUtil.getNodes(mrmRepository.getCOConfig(), COSimple.class);
        for ( COSimple node : nodes ) {
            if ( node.getHubObject() != null && node.getHubObject().equals(mrmTable.getName()) ) {
                List<CoPathItem> coPath = buildPath(node);
                // buildPath always adds the starting node first, so the path is non-empty and its
                // last entry is this node.
                coPath.get(coPath.size() - 1).setCoElementId(id);
                ReIndexItem indexItem = new ReIndexItem(
                    coPath,
                    new ArrayList<>(boItem.getValues()),
                    boItem.isDeleted(),
                    boItem.isContainLookupItem(),
                    boItem.isCheckForSearchableFields());
                reIndexItems.add(indexItem);
            }
        }

        Iterable<COReferenceOne> refNodes = COUtil.getNodes(mrmRepository.getCOConfig(), COReferenceOne.class);
        for ( COReferenceOne refNode : refNodes ) {
            // Relationship nodes are skipped; only plain reference-one nodes whose foreign key
            // names this table as parent are indexed.
            if ( refNode instanceof CORelationshipNode) {
                continue;
            }
            ForeignKey fk = new ForeignKey(refNode.getConstraint());
            if ( fk.getParentTable().equals(mrmTable.getName()) ) {
                List<CoPathItem> coPath = buildPath(refNode);
                coPath.get(coPath.size() - 1).setCoElementId(id);
                ReIndexItem indexItem = new ReIndexItem(
                    coPath,
                    new ArrayList<>(boItem.getValues()),
                    boItem.isDeleted(),
                    boItem.isContainLookupItem(),
                    boItem.isCheckForSearchableFields());
                reIndexItems.add(indexItem);
            }
        }

        return reIndexItems;
    }

    /**
     * Returns false at the first field whose filter fails: with operator IN the column value must
     * be in the filter list, with any other operator it must not be. Values are compared as text,
     * and a missing column compares as "null". For example, filters [A, B] with IN and value C
     * fail; with another operator C passes; IN with an empty list always fails.
     */
    private static boolean isCoFiltersPassed(COSimple<?, ?> coSimple, Iterable<ReIndexValue> values) {
        List<COField> coFields = coSimple.getCoFields();
        for ( COField coField : coFields) {
            List<String> filterValues = coField.getFilterValues();
            ReIndexValue reIndexValue = findByColumnName(values, coField.getDataObject().getColumn());
            Object realValue = reIndexValue!= null ?  reIndexValue.getValue() :  null;
            if(filterValues.contains(String.valueOf(realValue)) ^  coField.getFilterOperator()== FilterOperatorElement.IN) return false;
        }
        return true;
    }

    /**
     * Names compare case-insensitively and the first match wins; null means no value has that
     * column.
     */
    private static ReIndexValue findByColumnName(Iterable<ReIndexValue> values, String boColumnName) {
        for (ReIndexValue value : values) {
            if (StringUtils.equalsIgnoreCase(value.getBoColumnName(), boColumnName)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Walks up parent links while the container is a simple or reference-one node, inserting each
     * at the front so the path reads root to leaf: starting at C under reference B under simple A
     * gives [A, B, C]. Simple nodes contribute their own hub object, references the parent table
     * of their foreign key, and every element id starts null.
     */
    private static List<CoPathItem> buildPath(ObjectContainer simple) {
        List<CoPathItem> pathItems = new ArrayList<>();

        ObjectContainer current = simple;
        while ( current instanceof COSimple || current instanceof COReferenceOne ) {
            if ( current instanceof COSimple) {
                COSimple<?, ?> currentSimple = (COSimple<?, ?>)current;
                String simpleHubObject = currentSimple.getHubObject();
                pathItems.add(0, new CoPathItem(currentSimple.getName(), null, simpleHubObject));
                current = currentSimple.getParent();
            } else {
                COReferenceOne currentRef = (COReferenceOne)current;
                ForeignKey fk = new ForeignKey(currentRef.getConstraint());
                String simpleHubObject = fk.getParentTable();
                pathItems.add(0, new CoPathItem(currentRef.getName(), null, simpleHubObject));
                current = currentRef.getParent();
            }
        }

        return pathItems;
    }

}
