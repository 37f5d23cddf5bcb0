package com.torsanor.cmx.server.api.readejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.RecordKey;

import javax.ejb.Remote;

/**
 * Remote interface for reading record row ids.
 */
@Remote
public interface ReadEjb {
	/**
	 * Looks up the rowid for recordKey in the given package and table. Failures arrive as
	 * SipException, the only checked exception this interface declares.
	 */
	public String getRowid(ConnectionData conData, ReposPackage pack, ReposTable tablePk,
			RecordKey recordKey) throws SipException;

	/**
	 * @param dcon
	 * @param rid
	 * @param recordKey
	 * @return Object array containing the base object and rowid.
	 * @throws SipException
	 */
	public Object[] getBaseObjectAndRowid(ConnectionData dcon, String rid,
			RecordKey recordKey) throws SipException;
}
