/*
 * Wraps a key constraint as a relationship from a constraint table to a parent table. The
 * enforcement type comes from the cascade delete and update indicators. The relationship name is
 * built by resolving each constraint column pair to column names in the two tables. A list of
 * logical constraints is also kept, and it can be filtered by type into an unmodifiable map from
 * data change event to enforcement action.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds reference to a Repository Foreign Key Object.
 */
public class MrmForeignKey
        extends MrmKeyConstraint
        implements Serializable
{

	private static final long serialVersionUID = -7150459862615592074L;
	public static final String LOOKUP_DISPLAY_NAME = "lookupDisplayName";
	private String lookupDisplayName = null;
	private List<ReposLogicalConstraintDataObject> logicalConstraints = new ArrayList<ReposLogicalConstraintDataObject>();
	
    /**
     * For example, delete and update both true give CASCADE_UPDATE_AND_DELETE, delete alone gives
     * CASCADE_DELETE, update alone gives CASCADE_UPDATE, and neither gives RESTRICT.
     */
    public EnforcementType getEnforcementType() {
    	EnforcementType type;
    	
    	if ( BooleanUtil.isTrue(getKeyConstraint().getCascadeDeleteIndicator()) 
                  && BooleanUtil.isTrue(getKeyConstraint().getCascadeUpdateIndicator()) ) {
    		type = EnforcementType.CASCADE_UPDATE_AND_DELETE;
        } else {
        	if ( BooleanUtil.isTrue(getKeyConstraint().getCascadeDeleteIndicator()) ) {
        		type = EnforcementType.CASCADE_DELETE;
            }
            else if ( BooleanUtil.isTrue(getKeyConstraint().getCascadeUpdateIndicator()) ) {
            	type = EnforcementType.CASCADE_UPDATE;
            }
            else {
            	type = EnforcementType.RESTRICT;
            }
        }
    	return type;
    }
  
    public String getParentTableRowId() {
        String rowid = this.getKeyConstraint().getParentTableRowId();
        
        // Trimming strips padding from the stored id so that it matches trimmed ids elsewhere; a
        // missing id stays null.
        return (rowid != null) ? rowid.trim() : null;
    }
    
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable fromTable = findTableById(repository, getConstraintTableRowId());
        MrmTable toTable = findTableById(repository, getParentTableRowId());
        
        // Build the lists of column names.
        List<String> fromColumnNames = new ArrayList<String>(2);
        List<String> toColumnNames = new ArrayList<String>(2);
        // Each constraint column row pairs a child column with a parent column. The child is
        // looked up in fromTable and the parent in toTable, so the two name lists stay aligned by
        // position.
        Iterator<ReposKeyConstraintColumnDataObject> iter = getKeyConstraintColumns().iterator();
        while (iter.hasNext()) {
        	ReposKeyConstraintColumnDataObject column = iter.next();
        	MrmColumn col = fromTable.findColumnById(column.getConstraintColumnRowId().trim());
        	fromColumnNames.add(col.getName());
        	col = toTable.findColumnById(column.getParentColumnRowId());
        	toColumnNames.add(col.getName());
        }
        
        // For example, a key from ORDERS.CUST_ID to CUSTOMER.ROWID_OBJECT passes both table names
        // and the one-element lists [CUST_ID] and [ROWID_OBJECT].
        return QuanotroObjectType.makeRelationshipName(fromTable.getName(), fromColumnNames, toTable.getName(), toColumnNames);
    }
    
	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.RELATIONSHIP;
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		return getGlobalUid(repository, "Relationships");
	}

	/**
	 * @return the lookupDisplayName
	 */
	public String getLookupDisplayName() {
		return lookupDisplayName;
	}

	/**
	 * @param lookupDisplayName the lookupDisplayName to set
	 */
	public void setLookupDisplayName(String lookupDisplayName) {
		this.lookupDisplayName = lookupDisplayName;
	}

    @Override
    protected void attach(MrmRepository repos) {
        // empty
    }
    
    @Override
    protected void detach() {
        // empty
    }

	/**
	 * Gets any logical constraints.
	 * @return the logicalConstraints
	 */
	public List<ReposLogicalConstraintDataObject> getLogicalConstraints() {
		// Returns the field itself, not a copy, so callers that add to this list change what
		// getLogicalConstraints(type) later sees.
		return this.logicalConstraints;
	}
	
	public Map<String, String> getStateEnforcementConstraints() {
		return getLogicalConstraints(LogicalConstraintTypeElement.STATE_INTEGRITY);
	}

	public Map<String, String> getOneToOneConstraints() {
		return getLogicalConstraints(LogicalConstraintTypeElement.ONE_TO_ONE);
	}

	/**
	 * Maps data change events to enforcement actions for the logical constraints of the given type.
	 */
	public Map<String, String> getLogicalConstraints(LogicalConstraintTypeElement constraintType) {
		// Only constraints whose type string equals constraintType.value() are kept. If two of
		// them share a data change event, the later one in the list wins. When none match, the
		// result is an empty map.
		Map<String, String> stateEnforcementMap = new HashMap<String, String>();
		for (ReposLogicalConstraintDataObject logicalConstraint : this.logicalConstraints) {
			if (constraintType.value().equals(logicalConstraint.getLogicalConstraintType()))
			{
				stateEnforcementMap.put(logicalConstraint.getDataChangeEvent(),
											logicalConstraint.getEnforcementAction());
			}
		}
		return Collections.unmodifiableMap(stateEnforcementMap);
	}
}
