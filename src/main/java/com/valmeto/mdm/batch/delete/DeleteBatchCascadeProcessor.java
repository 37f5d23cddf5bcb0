package com.valmeto.mdm.batch.delete;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.delete.DeleteCascadeProcessor;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Batch cascade delete can be executed on thousands or more rows at one time.
 * It must use Deala API with prepared statement for efficiency.
 * This class redirect children data from children tables to temporary tables for further batch cascade delete. 
 */
public class DeleteBatchCascadeProcessor extends DeleteCascadeProcessor {

	static Logger log = Logger.getLogger(UberUtil.getThisClass());

	private final Map<String,String> cascadeDrivers;
	
	public DeleteBatchCascadeProcessor(Map<String,String> cascadecDriverTables) {
		cascadeDrivers = cascadecDriverTables;
	}
	
	@Override
	public void processChildren(Deala deala, XrefRow xref, ForeignKey fk, boolean isCascading) throws SQLException {
		if (!isCascading) {
			super.processChildren(deala, xref, fk, isCascading);
		}
		else {
			prepareDriver(deala, xref, fk);
		}
	}
	
	private void prepareDriver(Deala deala, XrefRow xref, ForeignKey fk) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug(String.format("Append children data to temporary tables for cascade delete for xref [%d]. %s",
					xref.getRowidXrefAsLong(), fk.toString()));
		}
		
		// SELECT C.ROWID_OBJECT, C.ROWID_XREF, C.PKEY_SRC_OBJECT, C.ROWID_SYSTEM
		// FROM ORS_PARTY P, ORS_EMAIL_ADDR C
		// WHERE P.ROWID_OBJECT=C.ROWID_OBJECT AND P.ROWID_XREF='100'
		String source = String.format(
				"SELECT C.ROWID_OBJECT, C.ROWID_XREF, C.PKEY_SRC_OBJECT, C.ROWID_SYSTEM FROM %s P, %s C WHERE P.%s=C.%s AND P.ROWID_XREF=?",
				xref.getTableName(),fk.getChildBoTableName() + TableType.XREF.getTableSuffix(),
				fk.getParentXrefColumnName(),fk.getChildColumnName());
		
		// The map must hold an entry for every child table reached through this processor, or the
		// INSERT targets a null table name.
		String cascadeDriver = cascadeDrivers.get(fk.getChildBoTableName());
		String insert = String.format("INSERT INTO %s (ROWID_OBJECT, ROWID_XREF, PKEY_SRC_OBJECT, ROWID_SYSTEM) %s",
				cascadeDriver, source);
		
		// The parent rowid_xref is bound as the single parameter, so the same statement text
		// serves every row.
		deala.executeUpdate(insert, xref.getRowidXref());
	}
}
