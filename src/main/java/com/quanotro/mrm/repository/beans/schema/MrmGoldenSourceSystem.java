/*
 * Ties one base object to the record naming its immutable source system. The system is read and
 * written through the single IMMTABLE_SYSTEM_ROWID property: reading resolves the stored system id
 * to a system name. Writing looks up the given string in the repository and stores the found
 * system's id. The record is created on demand or dropped when the value is blank. The global UID
 * hangs below the base object under "Match/Merge Setup" and "Immutable System".
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmGoldenSourceSystem extends HubObject implements DataObjectProvider, MrmPropertyAccess {

	/**
	 * Immutable system rowId property.
	 */
	public static final String IMMTABLE_SYSTEM_ROWID = "immutableSystemId";

	/**
	 * Fixed at construction; it supplies the UID prefix, the object name and the table id of any
	 * record created in setProperty.
	 */
	private MrmBaseObject baseObject;
	private ReposGoldenSourceSystemDataObject dataObject;
	
	public MrmGoldenSourceSystem(MrmBaseObject baseObject, ReposGoldenSourceSystemDataObject dataObject) {
		this.baseObject = baseObject;
		this.dataObject = dataObject;
	}
	
	@Override
	public DataObject getDataObject() {
		return dataObject;
	}

	@Override
	public void setDataObject(DataObject dataObject) {
		this.dataObject = (ReposGoldenSourceSystemDataObject) dataObject;
	}

	public ReposGoldenSourceSystemDataObject getGoldenSourceSystemDataObject() {
		return dataObject;
	}

	public MrmBaseObject getBaseObject() {
		return baseObject;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		String[] path = baseObject.getGlobalUid(repository);
		path = GlobalUidUtil.makeUid(path, "Match/Merge Setup");
		path = GlobalUidUtil.makeUid(path, "Immutable System");
		return path;
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.IMMUTABLE_SYSTEM;
	}

	@Override
	public String getQuanotroObjectName(MrmRepository repository) {
		return baseObject.getName();
	}
	
	/**
	 * Returns the trimmed system id, or null if none is set.
	 */
    public String getSystemId() {
        if (dataObject != null && dataObject.getSystemId() != null) {            
        	return dataObject.getSystemId().trim();
        }
		
		return null;
    }
	
    /**
     * Any other property, a missing record or system id, or a system that cannot be found yields
     * the empty string, not null.
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos ) {
        if (propDef.getName().equals(IMMTABLE_SYSTEM_ROWID) && dataObject != null && dataObject.getSystemId() != null) {
        	MrmSystem sys = repos.findSystemById(dataObject.getSystemId());
        	if( sys != null ) {
        		return sys.getName();
        	}
        }
        
        return "";
    }
    
    @Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		// Property names other than IMMTABLE_SYSTEM_ROWID are ignored without error.
		if (propDef.getName().equals(IMMTABLE_SYSTEM_ROWID)) {
            String systemId = null;
            
            // A null value leaves systemId null, so the record is kept or created and its system
            // id is cleared. A blank string instead drops the whole record. A non-string value
            // throws IllegalArgumentException.
            if (val != null) {
                if( !(val instanceof String)) { 
                    throw new IllegalArgumentException();
                }

                String systemName = (String) val;

                systemName = systemName.trim();
                
                if (systemName.length() == 0) {
                	dataObject = null;
                    return;
                }
                
                // The trimmed value is passed to findSystemById. An unresolved value raises
                // MrmIntrospectionException, and the id stored is the found system's getId.
                MrmSystem system = repos.findSystemById(systemName);
                
                if (system == null) {
                    throw new MrmIntrospectionException("system.systemNotFound", systemName);
                }
                
                systemId = system.getId();
            }
            
            // A record dropped by a blank value, or never supplied, is recreated and linked back
            // to the base object by its row id.
            if (dataObject == null) {
            	dataObject = new ReposGoldenSourceSystemDataAccessObject();
            	dataObject.setTableId(baseObject.getRowid());
            }
            
            dataObject.setSystemId(systemId);
        }
	}

	@Override
	protected String getRowid() {
		return null;
	}

	@Override
	protected void attach(MrmRepository repos) {
	}

	@Override
	protected void detach() {
	}
}
