/*
 * Finds the base object keys of child cross-reference rows that were written under a given
 * interaction id, are linked to a given parent record and have a PKEY_SRC_OBJECT beginning with
 * 'NPX:'. The public loader works out which side of the foreign key acts as the parent and builds
 * the join SQL with getSql. It runs the query on a fresh connection and turns each row into a
 * QuanotroObjectRecordKey through convert. Repository, SQL and data access failures all surface as
 * StepException carrying the cause's localized message.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Loads keys of new children xrefs for the current interaction id
 * which have PKEY_SRC_OBJECT starting with 'NPX:'.
 */
public class NewPendingChildrenXrefDataProvider extends BaseDataProvider {
	/**
	 * Format arguments 1 and 2 are the parent-side and child-side table names, with the _XREF
	 * suffix appended here, and arguments 3 and 4 are their join columns. The '%%' renders as a
	 * literal '%', so the LIKE accepts any suffix after 'NPX:'. The bind parameters are the
	 * interaction id and then the parent ROWID_OBJECT, in that order.
	 */
	private static final String XREFS_IDS_LOAD = "SELECT c.ROWID_XREF, c.ROWID_OBJECT, c.PKEY_SRC_OBJECT, c.ROWID_SYSTEM, c.PUT_UPDATE_MERGE_IND, c.ORIG_ROWID_OBJECT FROM %1$s_XREF p, %2$s_XREF c WHERE p.%3$s = c.%4$s AND c.HUB_STATE_IND = 0 AND c.PKEY_SRC_OBJECT LIKE 'NPX:%%' AND c.INTERACTION_ID = ? AND p.ROWID_OBJECT=?";

	public NewPendingChildrenXrefDataProvider(StepContext stepContext) {
		super(stepContext);
	}
	/**
	 * Rejects a null foreign key and empty rowid or table names up front, so neither the uid nor
	 * getSql is built from a blank table name.
	 */
	public List<QuanotroObjectRecordKey> loadNewChildrenXrefsKeys(ForeignKey fk, String parentRowid, long interactionId, String parentTableName) throws StepException {
		Validate.notNull(fk);
		Validate.notEmpty(parentRowid);
		Validate.notEmpty(parentTableName);
		Validate.notEmpty(fk.getParentTable());
		Validate.notEmpty(fk.getChildTable());
		// The foreign key is read in its declared direction only when the given parent table is
		// its parent table. Otherwise the key's child table plays the parent, and the returned
		// keys are typed with the key's parent table instead of its child table.
		boolean one2many = parentTableName.equals(fk.getParentTable());
		String uid = QuanotroObjectType.BASE_OBJECT.makeUid(one2many? fk.getChildTable() : fk.getParentTable());
		try {
			List<Row> xrefIds = loadXrefsIdsByInteractionId(fk, parentRowid, interactionId, one2many);
			return convert(uid, xrefIds);
			
		} catch (ReposException | SQLException | DataAccessException e) {
			throw new StepException(e, e.getLocalizedMessage());
		}
		
	} 
	private List<Row> loadXrefsIdsByInteractionId(ForeignKey fk, String parentRowid, long interactionId, boolean one2many) throws ReposException, SQLException, DataAccessException{
		Validate.notNull(fk);
		Validate.notEmpty(parentRowid);
		try(Connection connection = getConnectionData().getDatabaseConnection()){
			// The parent rowid goes through getFormatedRowidObject, the same formatting convert
			// applies to each ROWID_OBJECT it reads. The connection is closed by
			// try-with-resources once the rows are returned.
			return getDeala(connection).query(null, getSql(fk, one2many), interactionId, MetaDataUtils.getFormatedRowidObject(parentRowid));
		}
	}
	private List<QuanotroObjectRecordKey> convert(final String uid, List<Row> xrefIds){
		return FluentIterable.from(xrefIds)
		.transform(new Function<Row, QuanotroObjectRecordKey>() {
			@Override
			public QuanotroObjectRecordKey apply(Row input) {
				// Each key's ROWID_OBJECT is formatted, and its ROWID_XREF, PKEY_SRC_OBJECT and
				// ROWID_SYSTEM are trimmed. The system rowid is resolved to a system name through
				// the repository, with one lookup per row. Every key shares the uid chosen by the
				// caller.
				RecordKey key = RecordKey.rowid(MetaDataUtils.getFormatedRowidObject(input.getString("ROWID_OBJECT")));
				key.setRowidXref(input.get("ROWID_XREF").toString().trim());
				key.setSourceKey(input.get("PKEY_SRC_OBJECT").toString().trim());
				key.setSystemName(PreviewHelper.getSourceSystemNameByRowid(getMrmRepository(), input.get("ROWID_SYSTEM").toString().trim()));
				return new QuanotroObjectRecordKey(uid, key);
			}
		}).toList();
	}
	
	String getSql(ForeignKey fk, boolean one2many){
		Validate.notEmpty(fk.getChildTable()); 				Validate.notEmpty(fk.getParentTable());
		Validate.notEmpty(fk.getParentColumn()); 			Validate.notEmpty(fk.getChildColumn());
		// Example: for a foreign key from table A, column X, to table B, column Y, one2many gives
		// 'FROM A_XREF p, B_XREF c WHERE p.<join column of X> = c.<join column of Y>'. The other
		// case swaps both the tables and the columns, so c is always the side whose xrefs are
		// returned.
		return one2many? String.format(XREFS_IDS_LOAD, fk.getParentTable(), fk.getChildTable(), PreviewHelper.getJoinColumnForXref(fk.getParentColumn()), PreviewHelper.getJoinColumnForXref(fk.getChildColumn())):
			String.format(XREFS_IDS_LOAD, fk.getChildTable(), fk.getParentTable(), PreviewHelper.getJoinColumnForXref(fk.getChildColumn()), PreviewHelper.getJoinColumnForXref(fk.getParentColumn()));
	}
	
}
