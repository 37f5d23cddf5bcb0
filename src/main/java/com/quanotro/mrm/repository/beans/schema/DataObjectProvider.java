/*
 * Lets a bean expose and replace the repository data object it wraps.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;

public interface DataObjectProvider {

	DataObject getDataObject();

	void setDataObject(DataObject dataObject) throws DataAccessException;

}
