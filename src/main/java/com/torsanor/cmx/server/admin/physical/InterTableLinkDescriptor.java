package com.torsanor.cmx.server.admin.physical;

import java.io.Serializable;

/**
 * Describes a parent-to-child relationship between two base objects with link.
 **/
public class InterTableLinkDescriptor implements Serializable
{

	/**
	 * Rowid of the child constraint.
	 */
    private String childConstraintId;
	/**
	 * Whether or not the relationship is enabled.
	 */
    private boolean enabled;
	/**
	 * Rowid of the child table.
	 */
    private String childTableId;
	/**
	 * Rowid of the link base object.
	 */
	private String linkTableId;
	
	/**
	 * Rowid of the parent table.
	 */
    private String parentTableId;
	/**
	 * Rowid of the parent constraint.
	 */
    private String parentConstraintId;
    
    /**
     * @return Rowid of the child constraint.
     */
    public String getChildConstraintId()
    {
        // Every id is null until its setter is called. Nothing here enforces that the ids belong
        // together.
        return childConstraintId;
    }

    /**
     * @param childConstraintId Rowid of the child constraint.
     */
    public void setChildConstraintId( String childConstraintId )
    {
        this.childConstraintId = childConstraintId;
    }

    /**
     * @return Rowid of the child table.
     */
    public String getChildTableId()
    {
        return childTableId;
    }

    /**
     * @param childTableId Rowid of the child table.
     */
    public void setChildTableId( String childTableId )
    {
        this.childTableId = childTableId;
    }

    /**
     * @return Whether or not the relationship is enabled.
     */
    public boolean isEnabled()
    {
        // Defaults to false until setEnabled is called.
        return enabled;
    }

    /**
     * @param enabled Whether or not the relationship is enabled.
     */
    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    /**
     * @return Rowid of the link table.
     */
    public String getLinkTableId()
    {
        return linkTableId;
    }

    /**
     * @param linkTableId Rowid of the link table.
     */
    public void setLinkTableId( String linkTableId )
    {
        this.linkTableId = linkTableId;
    }

    /**
     * @return Rowid of the parent constraint.
     */
    public String getParentConstraintId()
    {
        return parentConstraintId;
    }

    /**
     * @param parentConstraintId Rowid of the parent constraint.
     */
    public void setParentConstraintId( String parentConstraintId )
    {
        this.parentConstraintId = parentConstraintId;
    }

    /**
     * @return Rowid of the parent table.
     */
    public String getParentTableId()
    {
        return parentTableId;
    }

    /**
     * @param parentTableId Rowid of the parent table.
     */
    public void setParentTableId( String parentTableId )
    {
        this.parentTableId = parentTableId;
    }

}
