/*
 * Checks that a row's hierarchy id matches the hierarchy implied by its relationship type and the
 * classes of the two records it links. load takes each single-column foreign key of the
 * relationship and finds the base-object column that holds the related record's rowid. It then
 * reads that record's best version to get its class code and runs VALIDATE_SQL with the xref rowid
 * and the classes with sequence numbers 1 and 2. A match stores HM_VALID_IND on the row, so a
 * later load of the same row returns true at once.
 */
package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class HmHierarchyCodeLoader {
	private static final Logger LOG = Logger.getLogger(HmHierarchyCodeLoader.class);
	
	/**
	 * Parameters, in order: xref rowid, class1, class2, class1, class2. The second branch also
	 * accepts swapped classes, but only when direction_ind is 4.
	 */
	private static final String VALIDATE_SQL = "SELECT DISTINCT\n" +
			"    h.rowid_object H_ID\n" +
			"FROM\n" +
			"    c_rbo_rel_type r\n" +
			"    INNER JOIN c_repos_hm_relationship u ON ( u.rowid_rel_type = r.rowid_object )\n" +
			"    INNER JOIN c_rbo_hierarchy h ON ( h.rowid_object = u.rowid_hierarchy\n" +
			"                                           AND h.active_ind = 1 )\n"
			+
			"WHERE r.rowid_object = (select rowid_object from c_rbo_rel_type_xref where rowid_xref = ?)  and r.active_ind = 1  AND   r.fk_rel_ind = 0\n"
			+
			"   and (\n" +
			"   (r.rowid_bo_class1 in (select rowid_object from c_rbo_bo_class where bo_class_code = ?)\n" +
			"    and r.rowid_bo_class2 in (select rowid_object from c_rbo_bo_class where bo_class_code = ?))\n" +
			"    or\n" +
			"    ( r.direction_ind = 4 and\n" +
			"    (r.rowid_bo_class2 in (select rowid_object from c_rbo_bo_class where bo_class_code = ?)\n" +
			"    and r.rowid_bo_class1 in (select rowid_object from c_rbo_bo_class where bo_class_code = ?))\n" +
			"    ))";
	
    private final ConnectionData connectionData;
	private final MrmBaseObject bo;
	private final MrmRepository repos;
	private final String userName;
	private final HmRelationshipObject hmRelationship;
	/**
	 * Foreign keys whose parent table is C_RBO_BO_CLASS, keyed by the trimmed rowid of their child
	 * table; getClass uses this map to find which column of an entity table holds the class.
	 */
	private final Map<String, MrmForeignKey> RBO_CLASS = new HashMap<>();

	public HmHierarchyCodeLoader(ConnectionData connectionData, MrmBaseObject bo, MrmRepository repos, String userName) {
		this.connectionData = connectionData;
		this.bo = bo;
		this.repos = repos;
		this.userName = userName;
		this.hmRelationship = repos.findHmRelationshipObjectByTableName(bo.getName());
		
		String rid = repos.findTableByName("C_RBO_BO_CLASS").getRowid();
		
		for (MrmForeignKey mfk : repos.findForeignKeysForParentTable(rid.trim()))
		{
			// Keys are trimmed so they match the trimmed table ids that getClass looks up.
			RBO_CLASS.put(mfk.getConstraintTableRowId().trim(), mfk);
		}
	}
	
	public boolean load(Row row) {
		// A row already marked valid skips every lookup; the stored value is the hierarchy id
		// found by the earlier check.
		if (row.get("HM_VALID_IND")!=null) return true;
		// Foreign-key relationships are never checked here and always come back as invalid.
		if (hmRelationship.isFKRelationship()) return false;
		
		Integer rowidXref = row.getInteger("ROWID_REL_TYPE_XRF");
		
		try {
			Map<Integer, String> classes = collectClasses(row);
			// Both ends must give a class. A blank rowid on either side drops that side, and the
			// row is then invalid.
			if (classes.size() < 2)
				return false;
			// An empty result means no active hierarchy links this relationship type to these
			// classes in either allowed direction.
			Optional<String> hId = loadHierarchyId(rowidXref, classes);
			if (!hId.isPresent()) return false;
			// Both ids are trimmed before comparing, so padding on either value doesn't cause a
			// mismatch.
			if (!row.getString("ROWID_HIERARCHY_BO").trim().equals(hId.get().trim())) {
				return false;
			} else {
				// Stores the hierarchy id as the marker that the first check in load looks for.
				row.set("HM_VALID_IND", hId.get());
				return true;
			}
		} catch (DataAccessException | ReposException | SQLException e) {
			// Repository or SQL failures are logged and the row is reported invalid; they are not
			// passed to the caller.
			LOG.error(e.getLocalizedMessage(), e);
		}
		return false;
	}
	
	private Map<Integer, String> collectClasses(Row row) throws DataAccessException, ReposException  {
		Map<Integer, String> classes = new HashMap<>();
		// Each single-column key adds at most one class, stored under its relationship sequence
		// number, so a later key with the same sequence overwrites an earlier one.
		for (ReposHmRelObjectFksDataObject relFk : this.hmRelationship.getRelObjectFks()) {
			String constraint = relFk.getRowidKeyConstraint();
			MrmForeignKey foreignKey = repos.findForeignKeyById(constraint);
			if (foreignKey.getKeyColumnRowids().size() == 1 && foreignKey.getParentColumnRowids().size() == 1)
				getClass(row, foreignKey).ifPresent(c -> classes.put(relFk.getSeq(), c));
		}
		return classes;
	}
	
	private Optional<String> loadHierarchyId(Integer rowidXref, Map<Integer, String> classes) throws DataAccessException, SQLException {
		// Each call opens its own connection, and try-with-resources closes it after the query.
		try (Connection conn = connectionData.getDatabaseConnection()) {
			Deala deala = new Deala(conn, repos);
			List<Row> rows = deala.query(null, VALIDATE_SQL, rowidXref,
					classes.get(1), classes.get(2),
					classes.get(1), classes.get(2));
			// Only the first row is used. If several hierarchies match, the id returned depends on
			// row order.
			if (rows != null && !rows.isEmpty())
				return Optional.ofNullable(rows.get(0).getString("H_ID"));
		}
		return Optional.empty();
	}
	
	private Optional<String> getClass(Row row, MrmForeignKey foreignKey) throws DataAccessException, ReposException {
			
		MrmColumn constrainedColumn = repos.findColumnById(foreignKey.getKeyColumnRowids().get(0));
		MrmTable constrainedTable = repos.findTableById(constrainedColumn.getTableId());
		MrmColumn parentColumn = repos.findColumnById(foreignKey.getParentColumnRowids().get(0));
		MrmTable parentTable = repos.findTableById(parentColumn.getTableId());
		
		ForeignKey fk = new ForeignKey(foreignKey, constrainedTable, constrainedColumn, parentTable, parentColumn);
		
		// Whichever end of the key isn't this base object is the related entity. relColumn is
		// always the column on this base object's side: the parent column when the base object is
		// the parent, otherwise the child column.
		String relColumn = fk.getParentTableName().equals(bo.getName()) ? fk.getParentColumnName() : fk.getChildColumnName();

		MrmTable entityTable = fk.getParentTableName().equals(bo.getName()) ? constrainedTable : parentTable;
		
		// The row carries the related record's rowid in a column named by LoadUtils from relColumn
		// and the _BO suffix.
		String columnBo = LoadUtils.getColumnNameWithPrefix(relColumn, ColumnSuffixes.BO);
		String rowidBo = row.getString(columnBo);
		
		if (StringUtils.isBlank(rowidBo))
			return Optional.empty();
		
		// Reads the related record's best version as seen by userName.
		BvtResult bvt1 = getBvt(entityTable.getRowid(), rowidBo);
		
		// The entity table's own foreign key to C_RBO_BO_CLASS names the column whose value in the
		// best version is the class code.
		MrmForeignKey classFk = RBO_CLASS.get(entityTable.getId().trim());
		MrmColumn classColumn = entityTable.findColumnById(classFk.getKeyColumnRowids().get(0));
		return Optional.of(bvt1.getBvt().get(classColumn.getName()).toString());
	}

	private BvtResult getBvt(String rowidTable, String rowid) throws DataAccessException, ReposException {
		DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
		ExecutionObjectPreviewBvt previewBvt = (ExecutionObjectPreviewBvt) dataAccessManager.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
		previewBvt.setRowIdTable(rowidTable);
		// Setting the maximum hub state to PENDING lets pending records still give a class.
		previewBvt.setMaxHsi(HubStateIndicator.PENDING.getValue());
		previewBvt.setTargetId(rowid);
		previewBvt.setUserName(userName);
		return Data.getBvtPreview(connectionData, previewBvt);
	}
	
	
}
