package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents the role privilege on the resource
 */
public class ReposSamRolePrivs extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {
    /**
     * serialVersionUID of ReposSamRolePrivs
     */
    private static final long serialVersionUID = 1L;

    /**
     * DataObject representing the Role privilege on the resource 
     */
    private ReposSamRolePrivsDataObject samRolePrivsDataObject;
    
    private static Category log = Category.getInstance(ReposSamRolePrivs.class);
    
    public ReposSamRolePrivs() {
    }
    
    /**
     * Public constructor
     * @param samRolePrivsDataObject the ReposSamRolePrivsDataObject to wrap
     */
    public ReposSamRolePrivs(ReposSamRolePrivsDataObject samRolePrivsDataObject) {
        this.samRolePrivsDataObject = samRolePrivsDataObject;
    }

    /**
     * Method to load the role privileges based on the query criteria passed
     * 
     * @param connectionData object containing all the data needed to get an 
     * 						 active database logged in connection
     * @param query			 object containing all filter criteria
     * @return List of Role privileges that matches the filter criteria
     * @throws ReposException thrown if an exception occurs while performing 
     * the operation
     */
	public static List getRolePrivs(ConnectionData connectionData, QueryCriteria query) throws ReposException {
        log.debug("Getting role privileges information");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List rolePrivsList = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_PRIVS, query);
            List rolePrivs = new LinkedList();
            Iterator rolePrivsIterator = rolePrivsList.iterator();
            while (rolePrivsIterator.hasNext()) {
                ReposSamRolePrivsDataObject samRolePrivsDataObject = (ReposSamRolePrivsDataObject)rolePrivsIterator.next();
                rolePrivs.add(new ReposSamRolePrivs(samRolePrivsDataObject));
            }
            return rolePrivs;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the role privilege information due to data access error.", log);
        }
    }
    
	/**
	 * This method will provide the privlege information for the role passed as input
	 * @param connectionData
	 * @param rowidRole
	 * @return
	 * @throws ReposException
	 */
    public static List getRolePrivsByRoleId(ConnectionData connectionData, String rowidRole) throws ReposException {
        log.debug("Getting role privileges information");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // This filters on the role rowid column and returns every privilege row for that role.
            // If no rows match, the list is empty.
            List rolePrivsList = dataAccessManager.loadDataObjects(DataObjectType.SAM_ROLE_PRIVS, new QueryCriteriaSimple("ROWID_SAM_ROLE",ComparisonOperator.EQUALS,rowidRole));
            List rolePrivs = new LinkedList();
            Iterator rolePrivsIterator = rolePrivsList.iterator();
            while (rolePrivsIterator.hasNext()) {
                ReposSamRolePrivsDataObject samRolePrivsDataObject = (ReposSamRolePrivsDataObject)rolePrivsIterator.next();
                rolePrivs.add(new ReposSamRolePrivs(samRolePrivsDataObject));
            }
            return rolePrivs;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the role privilege information due to data access error.", log);
        }
    }
    
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {
        // Null is passed through so an object that has not been stored yet reports no key; any key
        // that exists is trimmed, so callers compare keys without padding.
        if (samRolePrivsDataObject.getPrimaryKey() == null){
        	return null;
        }
        return samRolePrivsDataObject.getPrimaryKey().trim();
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
        // The copy wraps a duplicate of the data object, so changes to the copy do not reach this
        // instance through the wrapper.
        return new ReposSamRolePrivs((ReposSamRolePrivsDataObject)samRolePrivsDataObject.duplicate());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
        log.debug("Committing role privileges " + getPrimaryKey());
        oldCommitWarning(connectionData);
        try {
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                dataAccessManager.commit(samRolePrivsDataObject);
            } finally {
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit role privileges due to data access error.", log);
        }
	}

	/**
	 * Commit the role privileges objects bunch 
	 * @param connectionData 
	 * @param rolePrivs List of ReposSamRolePrivs to be commited
	 * @throws ReposException
	 */
	public static void commitRoleProvis(ConnectionData connectionData, List rolePrivs) throws ReposException {
        // The whole list is written inside one transaction instead of one transaction per object.
        // The list must hold only ReposSamRolePrivs, and an empty list commits nothing.
        try {
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                Iterator rolePrivisIterator=rolePrivs.iterator();
                while (rolePrivisIterator.hasNext()) {
					ReposSamRolePrivs rolePrivilege = (ReposSamRolePrivs) rolePrivisIterator.next();
					// This reads the wrapped data object directly rather than through
					// getDataObject; both return the same field.
					dataAccessManager.commit(rolePrivilege.samRolePrivsDataObject);
                }
            } finally {
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not commit role privileges due to data access error.", log);
        }
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
        log.debug("Deleting role privileges" + getPrimaryKey());
        oldCommitWarning(connectionData);
        try {
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // Marking the object deleted before the commit makes the commit remove the row
                // instead of saving it. Afterwards, the in-memory object keeps the deleted mark.
                samRolePrivsDataObject.markAsDeleted();
                dataAccessManager.commit(samRolePrivsDataObject);
            } finally {
                ((ConnectionDataDetails)connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Could not delete role privileges due to data access error.", log);
        }
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
	 */
	public Element toXml(Document targetDocument) {
		// TODO Add complete the toXML method
		return null;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
	 */
	public void fromXml(Element xmlElement) {
		// TODO Complete the fromXML
	}
	
	
	/** 
	 * Checks whether the passed object is a ReposSamRolePrivs with the same rowid's.
	 * If that is the case return true, else return false
	 * @param obj the object to compare
	 * @return true if this object is equal to the passed in object
	 */
	public boolean equals(Object obj) {
		// Equality rests only on the trimmed primary key. The argument is cast without a type
		// check, and this object's key must be non-null before the comparison can run.
		return ((this.getPrimaryKey().equals(((ReposSamRolePrivs)obj).getPrimaryKey())));
	}
	
	
	/**
	 * The hashcode is based at the hashcode of the rowid returned by getPrimaryKey().
	 * @return a int as a hashcode for this ReposSamRolePrivs object
	 */
	public int hashCode() {
		// This matches equals by hashing the trimmed key, so the key must be set before the object
		// goes into a hash-based collection.
		return(getPrimaryKey().hashCode());
	}

	/**
	 * Returns the rowid of the resource
	 * @return String rowid of the resource
	 */
	public String getSamResourceRowId() {
	    return samRolePrivsDataObject.getSamResourceRowId();
	}
	
	public void setSamResourceRowId(String rowid) {
	    samRolePrivsDataObject.setSamResourceRowId(rowid);
	}
	
	public String getSamRoleRowId() {
		return samRolePrivsDataObject.getSamRoleRowId();
	}
	
	public void setSamRoleRowId(String rowid) {
		samRolePrivsDataObject.setSamRoleRowId(rowid);
	}

	/**
	 * Indicator if the role is allowed to create 
	 * @return Boolean
	 */
	public Boolean getPrivilegeCreateInd() {
	    return samRolePrivsDataObject.getPrivilegeCreateInd();
	}

	public void setPrivilegeCreateInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeCreateInd(ind);
	}

	/**
	 * Indicator if the role is allowed to update 
	 * @return Boolean
	 */
	public Boolean getPrivilegeUpdateInd() {
	    return samRolePrivsDataObject.getPrivilegeUpdateInd();
	}

	public void setPrivilegeUpdateInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeUpdateInd(ind);
	}

	/**
	 * Indicator if the role is allowed to read 
	 * @return Boolean
	 */
	public Boolean getPrivilegeReadInd() {
	    return samRolePrivsDataObject.getPrivilegeReadInd();
	}

	public void setPrivilegeReadInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeReadInd(ind);
	}

	/**
     * Indicator if the role is allowed to delete 
	 * @return Boolean
	 */
	public Boolean getPrivilegeDeleteInd() {
	    return samRolePrivsDataObject.getPrivilegeDeleteInd();
	}

	public void setPrivilegeDeleteInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeDeleteInd(ind);
	}

	/**
	 * Indicator if the role is allowed to merge 
	 * @return Boolean
	 */
	public Boolean getPrivilegeMergeInd() {
	    return samRolePrivsDataObject.getPrivilegeMergeInd();
	}

	public void setPrivilegeMergeInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeMergeInd(ind);
	}

	/**
	 * Indicator if the role is allowed to design 
	 * @return Boolean
	 */
	public Boolean getPrivilegeDesignInd() {
	    return samRolePrivsDataObject.getPrivilegeDesignInd();
	}

	public void setPrivilegeDesignInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeDesignInd(ind);
	}

	/**
	 * Indicator if the role is allowed to execute 
	 * @return Boolean
	 */
	public Boolean getPrivilegeExecuteInd() {
	    return samRolePrivsDataObject.getPrivilegeExecuteInd();
	}

	public void setPrivilegeExecuteInd(Boolean ind) {
	    samRolePrivsDataObject.setPrivilegeExecuteInd(ind);
	}

    /**
     * Creates a new role privileges object
     * @return ReposSamRolePrivs
     * @throws ReposException
     */
    public static ReposSamRolePrivs createRolePrivs() throws ReposException {
    	ReposSamRolePrivsDataObject samRolePrivsDataObject = null;
        try {
			// The new object is built without a ConnectionData; it is only stored once commit is
			// called.
			samRolePrivsDataObject = (new DataAccessManager()).createDataObject(DataObjectType.SAM_ROLE_PRIVS);
		} catch (DataAccessException e) {
            throw new ReposException(e, "Could not create role due to data access error.", log);
		}
        return new ReposSamRolePrivs(samRolePrivsDataObject);
	}
    
	/**
	 * Returns a list of all role privileges objects 
	 * @param connectionData 
	 * @return List of ReposSamRolePrivs Objects
	 * @throws ReposException
	 */
	public static List getAllRolePrivs(ConnectionData connectionData) throws ReposException {
		// This reuses getRolePrivs with an all-rows criteria, so it has the same wrapping and the
		// same error handling.
		return ReposSamRolePrivs.getRolePrivs(connectionData, new QueryCriteriaAllRows());
	}

	/**
	 * Marks the current object as a delete object
	 */
	public void markAsDelete() {
		samRolePrivsDataObject.markAsDeleted();
	}

	/**
	 * Method to allow access to the wrapped ReposSamRolePrivsDataObject (for use by the data access layer only)
	 * @return the wrapped ReposSamRolePrivsDataObject
	 */
	public ReposSamRolePrivsDataObject getDataObject() {
		return this.samRolePrivsDataObject;
	}

	/**
	 * Method to check if the role privilege is set or not
	 * @return
	 */
	public boolean isPrivilegeSet() {
		// The design indicator is not part of this check. Each of the six indicators it reads must
		// be non-null, because each one is unboxed.
		return(this.getPrivilegeCreateInd().booleanValue() || this.getPrivilegeReadInd().booleanValue() ||
				this.getPrivilegeUpdateInd().booleanValue() || this.getPrivilegeDeleteInd().booleanValue() ||
				this.getPrivilegeExecuteInd().booleanValue() || this.getPrivilegeMergeInd().booleanValue());
	}
	
}
