package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRowIdObjectFromXref;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntity;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.cs.steps.BESContext;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.RelationshipRequestBase;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Performs the add, delete, and update operations.
 */
public abstract class RelationshipBaseProcessor extends RequestProcessorAdaptor {

    /**
     * The cached hierarchy configuration.
     */
    protected ReposHmConfig hmConfig;
    
    /**
     * The request is using this type of key.
     */
    protected String keyType = "ROWID";

    /**
     * The relationship type associated with the request.
     */
    protected ReposRelationshipType relType;

    /**
     * Used for tracking relationship type when update include change of relationship type.
     */
    protected ReposRelationshipType oldRelType = null;

    /**
     * Used for tracking relationship type when update include change of relationship type.
     */
    protected ReposRelationshipType newRelType;

    /**
     * Contains the instance key that is associated with the request.
     */
    protected String instanceKey;

    /**
     * Contains the row ID object if applicable.
     */
    protected String rowidObject;

    /**
     * Holds the system row ID that is associated with the request.
     */
    protected String systemRowid;

    /**
     * Data list of every to-be-updated column.
     */
    protected List<TrustOverrideField> dataColumnList = new ArrayList<TrustOverrideField>();

    /**
     * Data map of every to-be-updated column.
     */
    protected Map<String, TrustOverrideField> dataColumnMap = new HashMap<String, TrustOverrideField>();

    /**
     * Arrays in the List contain the column, trust override, and value of every to-be-updated column.
     */
    protected List<Object[]> updates;

    /** Property key of the last update date format */
    protected static final String LUD_FORMAT_PROP_KEY = "com.torsanor.cmx.server.api.DATE_FORMAT";
    
    /**
     * Whether it is an add operation.
     */
    private boolean isAdd = false;
    
    /**
     * Whether it is a delete operation.
     */
    private boolean isDelete = false;
    
    /**
     * Whether it is an update operation.
     */
    private boolean isUpdate = false;

    /**
     * Runs before the request is processed and caches hmConfig and relType in fields as a side
     * effect. The list holds the HM profile resource first, then the relationship type resource,
     * and cannot be modified by callers.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {

        if (!(request instanceof RelationshipRequestBase)) {
            throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
        }
        RelationshipRequestBase baseRelationshipRequest = (RelationshipRequestBase) request; 
        hmConfig = EntityBaseProcessor.getHmConfig(baseRelationshipRequest.getHmConfigurationUid(), getRequestName(),
                getConnectionData());
        if (hmConfig == null) {
            throw new SipRuntimeException("SIP-14227",
                    new String[] { baseRelationshipRequest.getHmConfigurationUid() }, null, null);
        }
        String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));

        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        resourceList.add(new SecureResource(resourceUid));
        
        relType = hmConfig.getRelationshipTypeByUid(baseRelationshipRequest.getRelTypeUid());
        if (relType == null) {
            throw new SipRuntimeException("SIP-14235", baseRelationshipRequest.getRelTypeUid(), null, null);
        }
        String relTypeResourceUid = makeResourceUid(baseRelationshipRequest.getRelTypeUid());
        resourceList.add(new SecureResource(relTypeResourceUid));

        return Collections.unmodifiableList(resourceList);
    }

    /**
     * Retrieves the hierarchy configuration from a request.
     *
     * @param hmConfigUid
     *            hierarchy configuration UID as a String
     * @param requestName
     *            name of the add, update or delete request as a String
     * @return ReposHmConfig repository HM configuration
     */
    protected ReposHmConfig getHmConfig(String hmConfigUid, String requestName) {
        // Also overwrites the cached hmConfig field, which later steps read.
        hmConfig = EntityBaseProcessor.getHmConfig(hmConfigUid, requestName, getConnectionData());
        return hmConfig;
    }
    
    /**
     * Returns the list of column updates for the table.
     *
     * @param connectionData
     *            connection data to database
     * @param hmConfig
     *            configuration of the hierarchy
     * @param request
     *            add, update, or delete request
     * @param requestName
     *            name of the request
     * @return list with object arrays regarding columns and their values
     * @throws ReposException
     *             If thrown by sub methods
     * @throws DataAccessException
     *             If thrown from code
     */
    protected List<Object[]> getUpdateList(ConnectionData connectionData, ReposHmConfig hmConfig,
            RelationshipRequestBase request, String requestName)
            throws ReposException, DataAccessException {
        // Entries are appended to the existing list and nothing here clears it, so repeated calls
        // on the same instance add to earlier results.
        if (updates == null) {
            updates = new ArrayList<Object[]>();
        }
        if (request.getRecordKey().getSystemName() == null) {
            // A system name is required.
            throw new SipRuntimeException("SIP-14234", requestName, null, null);
        }
        // Must be set before the loop, because node column keys are resolved through the cross
        // reference for this system.
        systemRowid = getSystemRowid(request.getRecordKey().getSystemName());

        relType = hmConfig.getRelationshipTypeByUid(request.getRelTypeUid());
        if (relType == null) {
            throw new SipRuntimeException("SIP-14235", request.getRelTypeUid(), null, null);
        }
        ReposPackage dataPackage = relType.getSuperPackageForPut();
        if (dataPackage == null) {
            throw new SipRuntimeException("SIP-15016",
                    (Object) new String[] { requestName, relType.getDisplayName() }, (Object) null);
        }

        // Fills dataColumnList and dataColumnMap from the request; every check below reads those
        // collections, so this call must come first.
        transferDataColumn();

        // The relationship type cannot be changed to or from a foreign key relationship type
        if(isUpdate){
        	// The check only applies when the request sends both the old relationship type and the
        	// class column, and the old type differs from the current one. If either side is a
        	// foreign key relationship type, the change is rejected.
        	TrustOverrideField dcOldRelType = dataColumnMap.get("ROWID_OLD_REL_TYPE");
        	TrustOverrideField dcNewRelType = dataColumnMap.get(relType.getHmClassColumnNameFromPutPkg());        	    	
        	if(dcNewRelType != null && dcOldRelType != null && !dcOldRelType.getValue().equals(relType.getPrimaryKey()) ){
        		ReposRelationshipType oldRelTypeTemp = hmConfig.getRelationshipType(dcOldRelType.getStringValue());     
        		ReposRelationshipType newRelTypeTemp = hmConfig.getRelationshipType(relType.getPrimaryKey());        			
        		if((oldRelTypeTemp != null && oldRelTypeTemp.isForeignKeyRel())
        		        || (newRelTypeTemp != null && newRelTypeTemp.isForeignKeyRel())){        				
        			throw new SipRuntimeException("SIP-15032", (Object) null, (Object) null);  
        		}        		
        	}
        }        
        
        // Foreign key relationships cannot be added through this path; only update and delete
        // reach the code below for them.
        if (relType.isForeignKeyRel() && isAdd) {
            throw new SipRuntimeException("SIP-15031", (Object) new String[] { relType.getDisplayName() },
                    (Object) null);
        }
        // Make sure that there is a package corresponding to the
        // package usage type
        ReposPackage hmPackage = relType.getHmUsageTypePackages()
                .getHmPackage(isAdd ? HmUsageTypePackages.PKG_USG_TYPE_ADD : HmUsageTypePackages.PKG_USG_TYPE_PUT);
        // Add requests need the ADD usage package, while update and delete need the PUT package;
        // without it the request fails before any column is read.
        if (hmPackage == null) {
            throw new SipRuntimeException("SIP-15019",
                    (Object) new String[] { requestName, relType.getDisplayName() }, (Object) null);
        }
        
        // Reset the flag first, so that only a DELETED_IND column in this request can turn it on.
        if (BESContext.hasBESContext()) {
            BESContext.getContext().setDeletedIndMustBeUpdatedDirectly(false);
        }
        
        for (TrustOverrideField field : dataColumnList) {
            String columnName = field.getName();
            
            Object dataValue = field.getValue();
            
            // Check to see if column exists in put package
            ReposColumn reposColumn = dataPackage.getColumnByPhysicalName(columnName);
            // In a hierarchy task, a non-null DELETED_IND that is not in the put package is not
            // added to updates; it only sets the context flag so the column is written directly.
            if (reposColumn == null && "DELETED_IND".equals(columnName)
                    && BESContext.isHierarchyTask() && dataValue != null) {
                // DELETED_IND is set (dataValue!=null) in a hierarchy task.
                // Allow updating directly 
                BESContext.getContext().setDeletedIndMustBeUpdatedDirectly(true);
                continue;
            }

            // This check runs before the unknown-column check, so a foreign key relationship
            // rejects LAST_UPDATE_DATE even when the put package has it.
            if (relType.isForeignKeyRel() && "LAST_UPDATE_DATE".equals(columnName)) {
                throw new SipRuntimeException("SIP-15033", (Object) new String[] { relType.getDisplayName() },
                        (Object) null);
            }
            // Columns missing from the put package are rejected, with two exceptions:
            // ROWID_OLD_REL_TYPE, and the class and hierarchy columns of a foreign key
            // relationship on delete or update.
            if (reposColumn == null && !columnName.equals("ROWID_OLD_REL_TYPE")) {

                /* Omit check for columns in relationship foreign keys */
                if (relType.isForeignKeyRel() && (isDelete || isUpdate) && (columnName.equals(relType.getHmClassColumnNameFromPutPkg()) || columnName.equals(relType.getHierarchyColumnFromPutPkg()))) {

                } else {                
                    throw new SipRuntimeException("SIP-10101",
                            (Object) new String[] { columnName, dataPackage.getPhysicalName() }, (Object) null);
                }
            }

            // Node columns carry a source system key, not a rowid. The key is looked up in the
            // cross reference of the BO class 1 or BO class 2 table, and the found rowid_object
            // replaces the value.
            if (columnName.equals(relType.getNodeColumnFromPutPkg(1))
                    || columnName.equals(relType.getNodeColumnFromPutPkg(2))) {
                ReposBoClass boClass = null;
                if (columnName.equals(relType.getNodeColumnFromPutPkg(1))) {
                    boClass = relType.getBoClass1();
                } else {
                    boClass = relType.getBoClass2();
                }
                ReposTable parentTable = boClass.getSuperPackageForDisplay().getParentTable();
                String newDataValue = getRowid(connectionData, systemRowid, parentTable, field.getStringValue(),
                        "R");

                // throw an exception if a Null rowid_object is returned.
                if (newDataValue == null) {
                    // A null result covers both cases: no matching row, and a parent table that is
                    // not a cross reference enabled base object.
                    throw new SipRuntimeException("SIP-15010",
                            (Object) new String[] { parentTable.getPhysicalName(), field.getStringValue(), keyType },
                            (Object) null);
                }
                // Need to use the row id for the dataValue and not the original
                // text key
                dataValue = newDataValue;
            }
            // ROWID_OLD_REL_TYPE is never written as a column; it only resolves oldRelType, and an
            // unknown type fails the request.
            if (columnName.equals("ROWID_OLD_REL_TYPE")) {
                oldRelType = hmConfig.getRelationshipType(field.getStringValue());
                if (oldRelType == null) {
                    throw new SipRuntimeException("SIP-15013",
                            (Object) new String[] { field.getStringValue(), "ROWID_OLD_REL_TYPE" }, (Object) null);
                }
            } else {           
                
                /* Prevent errors for foreign key relationships from real table updates */
                if (relType.isForeignKeyRel() && (isDelete || isUpdate) && (columnName.equals(relType.getHmClassColumnNameFromPutPkg()) || columnName.equals(relType.getHierarchyColumnFromPutPkg()))) {

                } else if (reposColumn != null && reposColumn.getParentColumn().isPrimaryKey()){
                    // do not update/delete rel primary key column
                } else {
                    // reposColumn is non-null here, since unknown columns were rejected above and
                    // the exempted names are handled by the other branches.
                    updates.add(new Object[] { reposColumn, field.getTrustOverride(), dataValue });
                }            
            }
        }


        /* Add SQL updates for foreign keys */
        if (isDelete && relType.isForeignKeyRel()) {
            // Deleting a foreign key relationship clears the foreign key column by writing an
            // empty string rather than removing a row.
            ReposColumn reposColumn = relType.getForeignKeyColumn(Boolean.TRUE);
            updates.add(new Object[] { reposColumn, null, "" });
        }

        // Do validation on columns.
        validateUpdateColumns(connectionData);

        // Delete requests skip entity validation. Add and update requests check that both node
        // entities exist.
        if (!isDelete) {
        // Referenced entities must exist
        Date startDate = null;
        Date endDate = null;
        // The start date is preferred. If only an end date is given it is used instead, and with
        // neither the date stays null.
        if (request instanceof AddRelationshipRequest) {
        	startDate = ((AddRelationshipRequest) request).getStartDate();
        	endDate = ((AddRelationshipRequest) request).getEndDate();
        } else if (request instanceof UpdateRelationshipRequest) {
        	startDate = ((UpdateRelationshipRequest) request).getStartDate();
        	endDate = ((UpdateRelationshipRequest) request).getEndDate();
        }
       
		Date effectiveDate = null;
		//If there is no startDate where as endDate available then considering the endDate for getting the current row 
		if (startDate != null) {
			effectiveDate = startDate;
		} else if (endDate != null) {
			effectiveDate = endDate;
		}
		
		validateEntities(connectionData, hmConfig, effectiveDate);
        }

        // This is appended after validateUpdateColumns, so the entry is not subject to the
        // read-only or nullability checks. The date is formatted with the pattern from the
        // internal properties.
        if (request.getLastUpdateDate() != null) {
            ReposTable reposTable = dataPackage.getParentTable();
            if (reposTable != null) {
                ReposColumn reposColumn = reposTable.getColumnByPhysicalName("LAST_UPDATE_DATE");
                if (reposColumn != null) {
                    AppProperties properties = AppProperties.getInstance("internal");
                    String ludFormat = properties.getProperty(LUD_FORMAT_PROP_KEY);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(ludFormat);
                    updates.add(new Object[] { reposColumn, null, dateFormat.format(request.getLastUpdateDate()) });
                }
            }
        }
        return updates;
    }

    /**
     * Returns the rowid_object that matches the given key by a cross reference lookup. Returns null when no data row
     * is found or the parent table is not a cross reference enabled base object.
     *
     * @param connectionData
     *            connection data to database
     * @param systemRowid
     *            system row ID to lookup for
     * @param parentTable
     *            parent table to look into
     * @param inputKey
     *            the input key to lookup for
     * @param normalizedKeyType
     *            the key type
     * @return returns the row ID for a given key
     */
    protected String getRowid(ConnectionData connectionData, String systemRowid, ReposTable parentTable,
            String inputKey, String normalizedKeyType) {
        String rowid = null;
        // Only cross reference enabled base objects are looked up; for any other table the method
        // returns null without querying.
        if (parentTable.getType().equals(TableType.BASE_OBJECT) && ((ReposBaseObject) parentTable).isCrossReferenceEnabled()) {
            try {
                // A null or blank key throws SIP-10102. It is not a DataAccessException, so it
                // passes through the catch below unchanged.
                if (inputKey == null || inputKey.trim().equals("")) {
                    // Missing key type value
                    throw new SipRuntimeException("SIP-10102");
                }
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                ObjectDataObject data = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
                        new QueryCriteriaGetRowIdObjectFromXref(inputKey, parentTable.getPhysicalName(), systemRowid,
                                normalizedKeyType));
                // Returns null when the query finds no row.
                rowid = data == null ? null : (String) data.getColumnObject("ROWID_OBJECT");
            } catch (DataAccessException e) {
                throw new SipRuntimeException("SIP-10141",
                        new String[] { parentTable.getPhysicalName(), inputKey, "" }, null, e);
            }
        }
        return rowid;
    }

    /**
     * Validates the update columns.
     *
     * @param connectionData
     *            connection data to database
     * @throws ReposException
     *             If thrown from sub process.
     */
    protected void validateUpdateColumns(ConnectionData connectionData) throws ReposException {
        // Each entry is {column, trust override, value}. A read-only column is rejected only on
        // update, and a null value is rejected for a non-nullable column. The empty string written
        // for a foreign key delete is not null.
        Iterator it = updates.iterator();
        while (it.hasNext()) {
            Object[] data = (Object[]) it.next();
            ReposColumn column = (ReposColumn) data[0];
            String columnName = column.getPhysicalName();
            Object columnValue = data[2];

            checkSystemColumn(columnName, column);

            // Cannot update Read only columns.
            if (isUpdate && column.isReadOnly()) {
                throw new SipRuntimeException("SIP-10103", (Object) columnName, (Object) null);
            }

            // null data is not allowed
            if (columnValue == null && !column.isNullable()) {
                // Column column can not be empty
                throw new SipRuntimeException("SIP-10165", (Object) new String[] { columnName }, (Object) null);
            }
        }
    }

    protected void checkSystemColumn(String parentColumnName, ReposColumn reposColumn)
            throws ReposException {
        if (reposColumn.getParentColumn().isSystemColumn() && !reposColumn.getParentColumn().isPrimaryKey()) {
            if (!(parentColumnName.equals("LAST_UPDATE_DATE") || parentColumnName.equals("HUB_STATE_IND"))) {
            }
        }
    }

    /**
     * Validates whether column is null/ blank or not
     * @param columnValue as String
     * @return status as boolean
     */
    private boolean columnValueIsNullOrBlank(String columnValue) {
        return columnValue == null || columnValue.length() == 0;
    }
    
    /**
     * Validates whether the entities referenced by the node columns exist in the database.
     *
     * @param connectionData
     *            connection data to database
     * @param hmConfig
     *            configuration of the hierarchy
     * @param effectiveDate
     *            date the entities must be effective at
     * @throws DataAccessException
     *             If data access fails.
     */
    private void validateEntities(ConnectionData connectionData, ReposHmConfig hmConfig, Date effectiveDate) throws DataAccessException {
		Iterator<Object[]> colIt = updates.iterator();
		while (colIt.hasNext()) {
			Object[] data = colIt.next();
			ReposColumn column = (ReposColumn) data[0];

			// Node values here are rowids already resolved by getRowid; they are trimmed before
			// the lookup.
			if (relType.getNodeColumnFromPutPkg(1).equals(column.getPhysicalName())) {
				String colValue = ((String) data[2]).trim();

				validateEntity(connectionData, hmConfig, colValue, true, effectiveDate);

			} else if (relType.getNodeColumnFromPutPkg(2).equals(column.getPhysicalName())) {
				String colValue = ((String) data[2]).trim();
				validateEntity(connectionData, hmConfig, colValue, false, effectiveDate);

			}
		}
	}
    
    /**
     * Validates that the entity of a node exists and is of the expected class. If not, throws the
     * "entity doesn't exist" <code>SipRuntimeException</code>.
     *
     * @param connectionData
     *            connection data to database
     * @param hmConfig
     *            configuration of the hierarchy
     * @param entityRowid
     *            Entity id of the node to do validation on
     * @param forBo1
     *            whether it is a node corresponding to Bo1
     * @param effectiveDate
     *            date the entity must be effective at
     * @throws DataAccessException
     *             If data access fails.
     */
    private void validateEntity(ConnectionData connectionData, ReposHmConfig hmConfig, String entityRowid,
            boolean forBo1, Date effectiveDate) throws DataAccessException {

        HmEntity entity = null;
        ReposBoClass boClass = null;
        if (forBo1) {
            boClass = relType.getBoClass1();
        } else {
            boClass = relType.getBoClass2();
        }

        ReposPackage entityPackage = boClass.getSuperPackageForDisplay();
		ObjectDataObject dataObj = null;
		try {
			// The entity is loaded as of the effective date. If a ReposException occurs, dataObj
			// stays null and is reported below as a missing entity.
			dataObj = Hierarchy.getObjectByPrimaryKey(connectionData, entityPackage, entityRowid, effectiveDate);
		} catch (ReposException e) {
			e.printStackTrace();
		}
        

        if (dataObj == null) {
            throw new SipRuntimeException("SIP-15030",
                    (Object) new String[] { entityPackage.getPhysicalName(), entityRowid, boClass.getDisplayName() },
                    (Object) null);
        } else {
            // The row must also belong to the expected BO class; a row of another class gets the
            // same error as a missing one.
            if (boClass.isOfType(dataObj)) {
                entity = new HmEntity(dataObj, boClass);
            } else {
                throw new SipRuntimeException("SIP-15030",
                        (Object) new String[] { entityPackage.getPhysicalName(), entityRowid, boClass.getDisplayName() },
                        (Object) null);
            }
        }
    }
    
    /**
     * The request processor implements this method to fill the data column list and map from the request.
     */
    protected abstract void transferDataColumn();
    
    /**
     * Sets whether it is an add operation.
     *
     * @param isAdd boolean is an add operation.
     */
	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	/**
     * Sets whether it is a delete operation.
     *
     * @param isDelete boolean is a delete operation.
     */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
     * Sets whether it is an update operation.
     *
     * @param isUpdate boolean is an update operation.
     */
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
