/*
 * Precomputes, for one source base object, the INSERT ... SELECT statements that flag parent
 * records dirty in base objects that have a fuzzy column and whose match paths pass through the
 * source. It then runs those statements when a source row changes. The constructor builds every
 * statement once through getDirtyBoInfoList, which uses mpcDoesNotReferenceSourceBo to drop paths
 * that do not touch the source. Each statement is stored with its root table rowid and the source
 * column whose value fills its single parameter. markDirtyParentRecords reads that column from the
 * old and new rows and hands each non-null value to markParent, skipping roots whose strip
 * incomplete indicator is set.
 */
package com.valmeto.mdm.dirtyobject;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

class DirtyParentBoFinder {

    private static Logger LOGGER = Logger.getLogger(DirtyParentBoFinder.class);

    /**
     * One cache per finder: a root's strip incomplete indicator is read on first use and then
     * reused for the life of this instance, so a later change to the indicator is not seen here.
     */
    private StripIncompleteIndicatorCache m_stripIndicatorCache = new StripIncompleteIndicatorCache();
    /**
     * Filled once in the constructor and only read afterwards; each entry holds a parameterised
     * DML, the root table rowid that gates it, and the source column whose value is bound to its
     * one placeholder.
     */
    private Set<DirtyBoInfo> m_dirtyBoInfoList;

    /**
     * Finds the parent BOs that need to be marked dirty when the given source bo changes
     * 
     * @param repos
     * @param bo
     */
    DirtyParentBoFinder(MrmRepository repos, MrmBaseObject bo) {
        m_dirtyBoInfoList = getDirtyBoInfoList(repos, bo);
    }

    /**
     * Adds one entry per qualifying match column by climbing from the match column's path
     * component to the root component, adding one INNER JOIN per foreign key, with aliases T1, T2,
     * ... running from child towards root.
     */
    private Set<DirtyBoInfo> getDirtyBoInfoList(MrmRepository repos, MrmBaseObject sourceBo)
    {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Building mark dirty parent dmls for source bo " + sourceBo.getName());
        }

        Set<DirtyBoInfo> dirtyBoInfoList = new HashSet<DirtyBoInfo>();

        for (MrmBaseObject rootBo : repos.getBaseObjects()) {

            if (!DirtyObjectsUtil.hasFuzzyColumn(rootBo)) {
                continue;
            }

            for (MrmMatchColumn matchColumn : rootBo.getMatchColumns()) {

                String mpcId = matchColumn.getMatchColumn().getMatchPathComponentId();

                // Match columns without a path component are skipped; only path-based columns lead
                // to parent tables.
                if (StringUtil.isEmpty(mpcId)) {
                    continue;
                }

                MrmMatchPathComponent matchColumnMpc = repos.findMatchPathComponentById(mpcId);

                // Only the child tables of non-root components are checked, so a source that
                // appears solely as the root of a path is not matched.
                if (mpcDoesNotReferenceSourceBo(repos, sourceBo, matchColumnMpc)) {
                    continue;
                }

                // latestChildBo names the table at the lower end of the next foreign key; it moves
                // up to each parent as the walk proceeds, and at the root it names the table whose
                // _DRTY table receives the insert.
                String latestChildBo = (repos.findTableById(matchColumnMpc.getChildTableId())).getName();

                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(String.format("First child bo: %s ", latestChildBo));
                }

                StringBuilder insert = new StringBuilder();
                StringBuilder select = new StringBuilder();
                StringBuilder from = new StringBuilder();
                StringBuilder where = new StringBuilder();

                int aliasCounter = 0;
                
                String parentAlias = "";
                String childAlias = "";
                
                String sourceColumn = "";

                // When the source is the first child, its own table is left out of the FROM
                // clause: the statement starts at the parent and binds the source's foreign key
                // value instead of joining on it.
                boolean sourceBoIsChildOfMpc = StringUtils.equals(sourceBo.getId(), matchColumnMpc.getChildTableId());
                
                MrmMatchPathComponent currentMpc = matchColumnMpc;

                // Each pass handles one component: a non-root component adds a join and possibly
                // the WHERE clause, then moves to its parent; the root component assembles and
                // stores the statement and ends the loop.
                while (true) {

                    if (currentMpc.getParentPathComponentId() == null) {

                        LOGGER.trace("In root mpc");

                        // Worked case: source table A, whose column P references B.ROWID_OBJECT,
                        // is the child of a component whose parent is the root. The single join
                        // pass gives FROM B T1 and WHERE T1.ROWID_OBJECT=?, with sourceColumn P,
                        // and latestChildBo becomes B. The root pass then yields INSERT INTO
                        // B_DRTY (ROWID_OBJECT) SELECT T1.ROWID_OBJECT FROM B T1 WHERE
                        // T1.ROWID_OBJECT=?, which is bound to the row's P value.
                        insert.append("INSERT INTO ")
                            .append(latestChildBo)
                            .append("_DRTY (ROWID_OBJECT) ");

                        // aliasCounter is not incremented here, so the root alias is that of the
                        // last parent joined. At least one join exists by now, because
                        // mpcDoesNotReferenceSourceBo rejects a path whose first component is the
                        // root.
                        String rootAlias = "T" + aliasCounter;
                        select.append("SELECT ")
                            .append(rootAlias)
                            .append(".ROWID_OBJECT ");
                        
                        // sourceColumn is set only where the WHERE clause is written, so this
                        // guards that the statement has both its filter and the column feeding its
                        // parameter.
                        if (StringUtils.isBlank(sourceColumn)) {                            
                            throw new IllegalStateException("sourceColumn not found");
                        }
                        
                        StringBuilder dml = new StringBuilder();

                        dml.append(insert)
                            .append(select)
                            .append(from)
                            .append(where);
                        
                        if (LOGGER.isTraceEnabled()) {
                            LOGGER.trace(dml.toString());
                        }

                        DirtyBoInfo dirtyBoInfo = new DirtyBoInfo();
                        dirtyBoInfo.dml = dml.toString();
                        dirtyBoInfo.rootBoRowidTable = rootBo.getRowid();
                        dirtyBoInfo.fkColumnOfSourceBo = sourceColumn;
                        dirtyBoInfoList.add(dirtyBoInfo);

                        break;
                    }

                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace(String.format("Mpc Name: %s", currentMpc.getName()));
                    }

                    MrmForeignKey foreignKey = repos.findForeignKeyById(currentMpc.getForeignKeyId());

                    // Only single-column foreign keys are handled, because both the join condition
                    // and the bound value assume one column pair.
                    if (foreignKey.getKeyConstraintColumns().size() != 1) {
                        throw new SipRuntimeException("DevErr: FK column in parent-child relation should be one");
                    }

                    List<ReposKeyConstraintColumnDataObject> constraints = foreignKey.getKeyConstraintColumns();
                    ReposKeyConstraintColumnDataObject constraint = constraints.iterator().next();
                    
                    MrmColumn mrmColumn1 = repos.findColumnById(constraint.getConstraintColumnRowId());
                    MrmTable mrmTable1 = repos.findTableById(mrmColumn1.getTableId());
                    
                    MrmColumn mrmColumn2 = repos.findColumnById(constraint.getParentColumnRowId());
                    MrmTable mrmTable2 = repos.findTableById(mrmColumn2.getTableId());

                    String columnName1 = mrmColumn1.getName();
                    String tableName1 = mrmTable1.getName();

                    String columnName2 = mrmColumn2.getName();
                    String tableName2 = mrmTable2.getName();

                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace(String.format("tableName1: %s columnName1: %s",
                            tableName1, columnName1));
                        LOGGER.trace(String.format("tableName2: %s columnName2: %s",
                            tableName2, columnName2));
                    }
                    
                    String parentTable;
                    String parentColumn;
                    String childTable;
                    String childColumn;
                    
                    // The constraint's two columns carry no fixed direction for the walk.
                    // Whichever table matches latestChildBo by name becomes the child side, so one
                    // side must be the table reached on the previous step.
                    if (StringUtils.equals(latestChildBo, tableName1)) {

                        parentTable = tableName2;
                        parentColumn = columnName2;
                        
                        childTable = tableName1;
                        childColumn = columnName1;
                    }
                    else if (StringUtils.equals(latestChildBo, tableName2)) {

                        parentTable = tableName1;
                        parentColumn = columnName1;
                        
                        childTable = tableName2;
                        childColumn = columnName2;
                    }
                    else {
                        throw new IllegalStateException("Cannot find source bo from fk constraint");
                    }

                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace(String.format("parent: %s.%s", parentTable, parentColumn));
                        LOGGER.trace(String.format("child: %s.%s", childTable, childColumn));
                    }

                    // An empty FROM marks the first join step; later steps chain the new parent
                    // onto the previous parent alias, which becomes the child alias.
                    if (from.length() == 0) {
                        
                        if (sourceBoIsChildOfMpc) {
                            
                            parentAlias = "T" + ++aliasCounter;
                            
                            from.append("FROM ")
                                .append(parentTable)
                                .append(" ")
                                .append(parentAlias)
                                .append(" ");
                        } else {
                            
                            // The source lies further up the path, so the match column's own table
                            // is joined as well: T1 for the child and T2 for the parent.
                            childAlias = "T" + ++aliasCounter;
                            parentAlias = "T" + ++aliasCounter;
                            
                            from.append("FROM ")
                                .append(childTable)
                                .append(" ")
                                .append(childAlias)
                                .append(" ")
                                .append("INNER JOIN ")
                                .append(parentTable)
                                .append(" ")
                                .append(parentAlias)
                                .append(" ") 
                                .append("ON (")
                                .append(childAlias)
                                .append(".")
                                .append(childColumn)
                                .append("=")
                                .append(parentAlias)
                                .append(".")
                                .append(parentColumn)
                                .append(") ");
                        }
                    }
                    else {
                        
                        childAlias = parentAlias;
                        parentAlias = "T" + ++aliasCounter;
                        
                        from.append("INNER JOIN ")
                            .append(parentTable)
                            .append(" ")
                            .append(parentAlias)
                            .append(" ")
                            .append("ON (")
                            .append(childAlias)
                            .append(".")
                            .append(childColumn)
                            .append("=")
                            .append(parentAlias)
                            .append(".")
                            .append(parentColumn)
                            .append(") ");
                    }

                    // Only the first component whose child table is the source writes the WHERE
                    // clause; the where.length() check stops a second one. Away from the first
                    // child, the filter is on the source's own ROWID_OBJECT.
                    if (StringUtils.equals(sourceBo.getId(), currentMpc.getChildTableId()) && where.length() == 0) {
                        
                        if (sourceBoIsChildOfMpc) {
                            
                            where.append("WHERE ")
                                .append(parentAlias)
                                .append(".")
                                .append(parentColumn)
                                .append("=?");
                            
                            sourceColumn = childColumn;
                        }
                        else {
                            
                            where.append("WHERE ")
                                .append(childAlias)
                                .append(".")
                                .append("ROWID_OBJECT")
                                .append("=?");

                            sourceColumn = "ROWID_OBJECT";
                        }
                    }

                    // The parent table just joined becomes the child side for the next foreign
                    // key.
                    currentMpc = repos.findMatchPathComponentById(currentMpc.getParentPathComponentId());

                    latestChildBo = parentTable;
                }
            }
        }

        return dirtyBoInfoList;
    }

    /**
     * Returns false as soon as a non-root component on the chain from mpc upward has the source as
     * its child table. A chain whose first component is already the root returns true at once.
     */
    private boolean mpcDoesNotReferenceSourceBo(MrmRepository repos, MrmBaseObject sourceBo, MrmMatchPathComponent mpc)
    {
        MrmMatchPathComponent currentMpc = mpc;

        while (currentMpc.getParentPathComponentId() != null) {

            MrmTable tableChild = repos.findTableById(currentMpc.getChildTableId());

            if (StringUtils.equals(sourceBo.getId(), tableChild.getId())) {
                return false;
            }

            currentMpc = repos.findMatchPathComponentById(currentMpc.getParentPathComponentId());
        }

        return true;
    }

    /**
     * Marks the parent records associated to the old and new source bo records as dirty
     *
     * @param boRowOld
     * @param boRowNew
     * @throws SQLException
     */
    void markDirtyParentRecords(Deala deala, BaseObjectHistoryRow boRowOld, BaseObjectRow boRowNew)
            throws SQLException
    {
        for (DirtyBoInfo dirtyBoInfo : m_dirtyBoInfoList) {

            // Each precomputed statement is gated by its own root's indicator, so one root being
            // incomplete does not stop the others.
            if (m_stripIndicatorCache.isStripIncomplete(deala, dirtyBoInfo.rootBoRowidTable)) {
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(String.format("Bo: %s StripIncompleteInd: 1", dirtyBoInfo.rootBoRowidTable));
                    LOGGER.trace("No need to mark dirty parent records since Strip_Incomplete_Ind is set to true");
                }
                continue;
            }

            // valueOld stays null when there is no old row, so the check below also tests boRowOld
            // rather than treating a missing row like a null value.
            Object valueOld = null;
            if (boRowOld != null) {

                valueOld = boRowOld.get(dirtyBoInfo.fkColumnOfSourceBo);
                markParent(deala, dirtyBoInfo.dml, dirtyBoInfo.fkColumnOfSourceBo, valueOld);
            }

            if (boRowNew != null) {

                Object valueNew = boRowNew.get(dirtyBoInfo.fkColumnOfSourceBo);
                // An unchanged value was already marked by the old-row call. Example: old and new
                // both 42 runs the statement once; old 42 and new 57 runs it twice; a new row
                // alone runs it once.
                if (boRowOld != null && UberUtil.safeEqual(valueOld, valueNew)) {
                    continue;
                }

                markParent(deala, dirtyBoInfo.dml, dirtyBoInfo.fkColumnOfSourceBo, valueNew);
            }
        }
    }

    /**
     * Executes the dml with the value for the column the dml is based off of. Do nothing if the
     * value is null.
     *
     * @param dml
     * @param column
     * @param value
     */
    private void markParent(Deala deala, String dml, String column, Object value) {

        if (value == null) {

            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("No parent associated to this column" + column);
            }

            return;
        }

        // The value fills the statement's single placeholder.
        deala.toExecute(dml, value);
    }
}
