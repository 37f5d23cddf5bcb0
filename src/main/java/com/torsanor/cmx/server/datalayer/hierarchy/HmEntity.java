/*
 * Entity form of HmDataObject, whose HM class is the BO class configured for its rowid HM class.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;

public class HmEntity extends HmDataObject {
	/**
	 * The superclass constructor trims ROWID_OBJECT and, because this is an HmEntity, calls init
	 * with the class primary key and true.
	 */
	public HmEntity(ObjectDataObject backingObject, ReposBoClass nodeType) throws DataAccessException {
		super(backingObject, nodeType);
	}
    
	public ReposHmClass getHmClass(ReposHmConfig reposHmConfig) {
		return reposHmConfig.getBoClass(getRowidHmClass());
	}

	/**
	 * Both icon names are read from the BO class settings through getSetting.
	 */
	public String getIconFileName(ReposHmConfig reposHmConfig) {
	    return getSetting(reposHmConfig, "IconFileName");
	}

	public String getIconLargeFileName(ReposHmConfig reposHmConfig) {
	    return getSetting(reposHmConfig, "IconLargeFileName");
    }
}
