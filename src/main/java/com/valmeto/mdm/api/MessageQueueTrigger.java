package com.valmeto.mdm.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MessageQueueTrigger
{
	/** Rowid of the trigger. */
	private String triggerRowId;

	/** Rowid of the table. */
	private String tableRowId;

	/** Event types for the trigger. */
	private List<ChangeType> events;

	/** System usages of the trigger. */
	private List<SystemUsage> systemUsages;

	/** Set to true if any column in a given table is set to fire the event. */
	private boolean anyColumn = false;

	/** Column name mappings of the trigger. */
	private Map<String, String> columns;
	
	public MessageQueueTrigger()
	{
	}
	
	public String getTriggerRowId( )
	{
		return triggerRowId;
	}

	public void setTriggerRowId( String aTriggerRowId)
	{
		this.triggerRowId = aTriggerRowId;
	}

	public String getTableRowId( )
	{
		return tableRowId;
	}

	public void setTableRowId( String aTableRowId)
	{
		this.tableRowId = aTableRowId;
	}

	public List<ChangeType> getEvents( )
	{
		return events;
	}

	public void setEvents( List<ChangeType> aEvents)
	{
		this.events = aEvents;
	}

	/**
	 * Returns the list that was stored, as a Collection; it is null until it is set.
	 */
	public Collection<SystemUsage> getSystemUsages( )
	{
		return systemUsages;
	}

	public void setSystemUsages( List<SystemUsage> aSystemUsages)
	{
		this.systemUsages = aSystemUsages;
	}

	public boolean isAnyColumn( )
	{
		return anyColumn;
	}

	public void setAnyColumn( boolean aAnyColumn)
	{
		this.anyColumn = aAnyColumn;
	}

	public Map<String, String> getColumns( )
	{
		return columns;
	}

	public void setColumns( Map<String, String> aColumns)
	{
		this.columns = aColumns;
	}
}
