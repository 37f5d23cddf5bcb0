/*
 * Holds an ordered list of repository changes together with metadata: list type, name,
 * description, creation time, hub version, change-list format version and a lock flag. A new
 * instance defaults to the unknown list type, the current format version, locking required and a
 * creation time taken at construction. isHmEnabled scans the changes for an AddHmProfile entry.
 */
package com.quanotro.mrm.repository.beans.changes;

import com.quanotro.mrm.repository.change.hm.AddHmProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List of changes to the repository.
 */
public class ChangeList implements Serializable {
	public static final String UNKNOWN_LIST_TYPE = "unknown";
	public static final String CREATION_LIST_TYPE = "creation";
	public static final String COMPARISON_LIST_TYPE = "comparison";
	public static final String CLEAR_LIST_TYPE = "clear";
	
	/**
	 * setListType accepts any string; the four constants above are the only values the class
	 * itself defines.
	 */
	private String listType = UNKNOWN_LIST_TYPE;

	private String name;
	private String description;
	private Date creationDate = new Date();
	
	private String hubVersion;
	
	/**
	 * Defaults to ChangeListVersion.CURRENT, so a list built in code is stamped with the newest
	 * format, "10.4", unless setVersion overrides it.
	 */
	private String version = ChangeListVersion.CURRENT;
	private Boolean lockRequired = Boolean.TRUE;
	
	/**
	 * getChanges hands out this list itself, so adding to the returned list adds changes here, and
	 * setChanges swaps the whole reference.
	 */
	List<Change> changes = new ArrayList<Change>();

    public boolean m_debug = false;
        
	public List<Change> getChanges() {
		return changes;
	}

	public void setChanges(List<Change> changes) {
		this.changes = changes;
	}

	public Date getCreationDate() {
		return creationDate;
	}
	
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	public String getListType() {
		return listType;
	}
	
	public void setListType(String listType) {
		this.listType = listType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getHubVersion() {
		return this.hubVersion;
	}
	
	public void setHubVersion(String hubVersion) {
		this.hubVersion = hubVersion;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Boolean isLockRequired() {
		return lockRequired;
	}

	public void setLockRequired(Boolean lockRequired) {
		this.lockRequired = lockRequired;
	}

    /**
     * @return true if this changelist contains an AddHmProfile change
     */
    public boolean isHmEnabled() {
        // The loop stops at the first AddHmProfile found; an empty change list gives false.
        boolean isHm = false;
        for (Change change : changes) {
            if (change instanceof AddHmProfile) {            
                isHm = true;
                break;
            }
        }
        return isHm;
    }
    
}
