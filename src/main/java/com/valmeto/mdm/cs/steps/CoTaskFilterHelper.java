/*
 * Finds the records touched by one interaction across a business-entity hierarchy and turns them
 * into a filter tree. findPending opens the repository database for an ORS id and hands the root
 * to traverseNode. traverseNode builds one SQL query per model node: the node's table is joined to
 * its cross-reference rows for that interaction, then joined upward through each ancestor. Each
 * result row becomes a BEPath of keys, one per level. traverseNode recurses into Child
 * relationships and collects all paths, and buildFilter merges them into a CoFilter whose node
 * tree shares common prefixes.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.util.StringUtil;
import com.quanotro.common.vers.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class CoTaskFilterHelper
{

    private static final Logger LOG = Logger.getLogger(CoFilterHelper.class);

    /**
     * Passes a null effective date, so no level of the traversal adds the versioning clause or its
     * timestamp parameters. Only a ReposException from opening the database is wrapped, in an
     * unchecked exception; query failures arrive as StepException.
     */
    public static List<BEPath> findPending(SdoTypes csBaseTypes, CoRoot coRoot, String orsId, String rowId, String interactionId) throws StepException {
        try {
            ReposDatabase reposDatabase = ReposDatabase.getDatabase(orsId, false);
            ConnectionData cd = reposDatabase.getConnection();
            return traverseNode(csBaseTypes, coRoot, cd, rowId, interactionId, null);
        } catch (ReposException e) {
            throw new RuntimeException(e);            
        }

    }

    /**
     * Alias index 1 is always the node itself (A1 for its table, x1 for its cross-reference
     * table); each ancestor gets the next index, so the topmost one has the highest. Every level
     * contributes four columns in the same order, which the result-reading loop relies on.
     */
    private static List<BEPath> traverseNode(SdoTypes csBaseTypes, Simple node, ConnectionData cd, String rowId, String interactionId, Date effectiveDate) throws StepException {
        int pathIndex = 1;
        List<BEPath> bePaths = new ArrayList<>();
        String selectColumns = column(alias(pathIndex), "ROWID_OBJECT")
                            + ", " + column(xrefAlias(pathIndex), "ROWID_XREF")
                            + ", " + column(xrefAlias(pathIndex), "PKEY_SRC_OBJECT")
                            + ", " + column(xrefAlias(pathIndex), "ROWID_SYSTEM");
        // Only this node's cross-reference rows are restricted to the given interaction and to
        // HUB_STATE_IND 0; the ON clause is closed only after the optional versioning condition is
        // appended.
        String fromTable = table(node.getHubObject(), alias(pathIndex))
                            + " JOIN "
                            + table(node.getHubObject(), "_XREF", xrefAlias(pathIndex))
                            + " ON (" + column(xrefAlias(pathIndex), "ROWID_OBJECT")
                            + " = " + column(alias(pathIndex), "ROWID_OBJECT")
                            + " AND " + column(xrefAlias(pathIndex), "INTERACTION_ID") + " = ?"
                            + " AND " + column(xrefAlias(pathIndex), "HUB_STATE_IND") + " = 0";
        // The same condition guards the two timestamp bindings further down, which fill the
        // parameters this filter is expected to add; the two checks must stay identical or every
        // later parameter position shifts.
        if (node.getHubObject().isVersionEnabled() && effectiveDate != null) {
            fromTable += " AND " +
                         VersioningUtil.getEffectiveDateSqlFilter(xrefAlias(pathIndex));
        }
        fromTable += ") ";

        // Join every parent of the node up to the root, together with its cross-reference table
        Simple parent = node;
        // Climbs while the current element is Constrained, so the loop stops at the first ancestor
        // that is not. Example: a node whose parent is not Constrained gives pathIndex 2, a path
        // length of 2 and eight selected columns.
        while (parent instanceof Constrained) {
            pathIndex++;

            selectColumns += ", " + column(alias(pathIndex), "ROWID_OBJECT")
                                 + ", " + column(xrefAlias(pathIndex), "ROWID_XREF")
                                 + ", " + column(xrefAlias(pathIndex), "PKEY_SRC_OBJECT")
                                 + ", " + column(xrefAlias(pathIndex), "ROWID_SYSTEM");
            Constrained constrained = (Constrained) parent;
            parent = ((Constrained) parent).getParent();
            String childTableAlias;
            String parentTableAlias;
            // If the relationship's parent table is the ancestor's hub object, the child column
            // lives on the previously joined alias and the parent column on the new one; otherwise
            // the two sides are swapped.
            if (constrained.getParentTable().equals(parent.getHubObject().getUid())) {
                childTableAlias = alias(pathIndex - 1);
                parentTableAlias = alias(pathIndex);
            } else { // The relationship may point either way
                childTableAlias = alias(pathIndex);
                parentTableAlias = alias(pathIndex - 1);
            }

            fromTable += " JOIN " + table(parent.getHubObject(), alias(pathIndex))
                              + " ON (" + column(childTableAlias, constrained.getChildColumn().getNameSegment(1))
                              + " = " + column(parentTableAlias, constrained.getParentColumn().getNameSegment(1)) + ")"
                              + " JOIN " + table(parent.getHubObject(), "_XREF", xrefAlias(pathIndex))
                              + " ON (" + column(xrefAlias(pathIndex), "ROWID_OBJECT")
                              + " = " + column(alias(pathIndex), "ROWID_OBJECT") + ")";
        }

        int pathLength = pathIndex;

        String finalSelect = "SELECT " + selectColumns
                             + " FROM " + fromTable;
        // The highest alias is the topmost ancestor, so rowId restricts results to one top-level
        // record rather than to the node itself.
        if (rowId != null) {
        	finalSelect += " WHERE " + column(alias(pathLength), "ROWID_OBJECT") + " = ?";
        }
        String finalSelectStr = finalSelect.toString();
        LOG.debug(finalSelectStr);
        try (Connection connection = cd.getDatabaseConnection();
             PreparedStatement ps = connection.prepareStatement(finalSelectStr)) {

            // Bind order follows the placeholder order in the SQL text: the interaction id in the
            // first join, then the two optional timestamps, then the rowid in the WHERE clause.
            int parameterIndex = 0;
            ps.setString(++parameterIndex, interactionId);
            if (node.getHubObject().isVersionEnabled() && effectiveDate != null) {
                Timestamp ts = new Timestamp(effectiveDate.getTime());
                ps.setTimestamp(++parameterIndex, ts);
                ps.setTimestamp(++parameterIndex, ts);
            }
            if (rowId != null) {
            	ps.setString(++parameterIndex, StringUtil.padRowid(rowId));
            }

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    BEPath path = new BEPath();
                    for (int i = 1; i <= pathLength; i++) {
                        // Example: with pathLength 2, level 1 reads columns 1 to 4 and level 2
                        // reads columns 5 to 8, each as rowid, xref rowid, source key and system
                        // id.
                        int indexOffset = 4 * (i - 1); // First column is 1, so to make i=1 => 0 need to subtract 1
                        String rowid = rs.getString(indexOffset + 1); // We start at 1
                        Key key = createKey(rowid, csBaseTypes);
                        key.setRowidXref(rs.getString(indexOffset + 2));
                        key.setSourceKey(rs.getString(indexOffset + 3));
                        String rowIdSystem = rs.getString(indexOffset + 4);
                        // The system id is resolved to a name through the metadata repository once
                        // per level per row; an id with no matching system leaves the name null.
                        key.setSystemName(getSystemName(rowIdSystem, cd));
                        path.insertId(key);
                    }
                    bePaths.add(path);
                }
            }

        } catch (DataAccessException | SQLException e) {
            throw new StepException(e, "Error while executing " + finalSelectStr + " with interaction_id = " + interactionId + " and rowid = " + rowId);
        }

        // Only Child relationships are followed; child levels reuse the same connection data,
        // rowid filter and interaction id, and their paths are appended after this node's own.
        if (node instanceof Composite) {
            for (Constrained constrained : ((Composite) node).getChildren()) {
                if (constrained instanceof Child) {
                    Simple child = constrained.getChild();
                    constrained.getName();
                    List<BEPath> childBePaths = traverseNode(csBaseTypes, child, cd, rowId, interactionId, effectiveDate);
                    bePaths.addAll(childBePaths);
                }
            }
        }
        // Runs after the descendants' paths are added, so this level records its node at index
        // pathLength - 1 in its own paths and in every descendant path, whose deeper indexes were
        // already set by the recursive calls.
        for (BEPath path : bePaths) {
            path.setModel(pathLength - 1, node);
        }
        return bePaths;
    }

    private static String getSystemName(String rowIdSystem, ConnectionData cd) throws StepException
    {
        try {
            String result = null;
            MrmRepository repository = MetaDataUtils.getMrmRepository(cd);
            MrmSystem system = repository.findSystemById(rowIdSystem);
            if (system != null) {
                result = system.getSystem().getName();
            }
            return result;
        } catch (ReposException e) {
            throw new StepException(e, "Error while obtaining repository for ors: " + cd.getDatabaseId());
        }
    }

    private static String table(HubObject hubObject, String alias) {
        return hubObject.getUid().getName() + " " + alias;
    }

    private static String table(HubObject hubObject, String suffix, String alias) {
        return hubObject.getUid().getName() + suffix + " " + alias;
    }

    private static String column(String table, String column) {
        return table + "." + column;
    }

    private static String alias(int alias) {
        return "A" + alias;
    }

    private static String xrefAlias(int alias) {
        return "x" + alias;
    }

    /**
     * An empty list yields a filter with no root node. Otherwise the root node is taken from the
     * first key of the first path, and every path, that first one included, is merged under it, so
     * each path's first key must match the root by rowid and name.
     */
    public static CoFilter buildFilter(StepContext stepContext, List<BEPath> bePaths)
    {
        SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
        CoFilter coFilter = (CoFilter) csBaseTypes.create("CoFilter");
        if (bePaths.isEmpty()) {
            return coFilter;
        }
        CoFilterNode rootNode = (CoFilterNode) csBaseTypes.create("CoFilterNode");
        //Use the first element of the first path for keys of a root element
        BEPath.KeyModelPair pair = bePaths.get(0).getKeys().get(0);
        rootNode.setKey(pair.getKey());
        rootNode.setName(pair.getModel().getName());
        rootNode.setRecordState(Arrays.asList("ACTIVE", "PENDING"));
        coFilter.setObject(rootNode);

        for (BEPath path : bePaths) {
            addPathToFilter(coFilter, path, csBaseTypes);
        }
        return coFilter;
    }

    private static Key createKey(String id, SdoTypes csBaseTypes)
    {
        Key key = (Key) csBaseTypes.create("Key");
        key.setRowid(id);
        return key;
    }

    private static void addPathToFilter(CoFilterNode coFilterNodeUnused, BEPath pathUnused) {
        throw new UnsupportedOperationException();
    }

    /**
     * Walks the path from the top, following existing nodes whose rowid and name match; at the
     * first mismatch it stops merging and appends the rest of the path as a new chain. Example:
     * after [R, A, B], the path [R, A, C] reuses R and A and adds C under A. A first key that does
     * not match the root leaves no parent and raises IllegalStateException.
     */
    private static void addPathToFilter(CoFilter coFilter, BEPath path, SdoTypes csBaseTypes)
    {
        CoFilterNode coNodesParent = null;
        List<CoFilterNode> coNodes = Collections.singletonList(coFilter.getObject());
        // Merge with existing nodes as long as the path matches, starting from the root
        boolean attemptToMerge = true;
        for (BEPath.KeyModelPair pair : path.getKeys()) {

            boolean found = false;
            if (attemptToMerge) {
                for (CoFilterNode node : coNodes) {
                    if (node.getKey().getRowid().equals(pair.getKey().getRowid()) && node.getName().equals(pair.getModel().getName())) {
                        coNodesParent = node;
                        coNodes = coNodesParent.getObject();
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                attemptToMerge = false;
                CoFilterNode newNode = (CoFilterNode) csBaseTypes.create("CoFilterNode");
                newNode.setKey(pair.getKey());
                newNode.setName(pair.getModel().getName());
                newNode.setRecordState(Arrays.asList("ACTIVE", "PENDING"));
                if (coNodesParent == null) {
                    throw new IllegalStateException("Path doesn't start with the root?!");
                }
                coNodesParent.getObject().add(newNode);
                coNodesParent = newNode;
                coNodes = coNodesParent.getObject();
            }
        }
    }
}
