package com.valmeto.mdm.batchcontroller;

import com.valmeto.mdm.jobcontrol.JobMetricType;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the result of executing a task. The metric values are stored
 * as key pairs in the Map with the key being a metric type
 * and value being the value of that metric.
 *
 */
public class TaskResult extends HashMap<Long, Long>
{
	private static final long serialVersionUID = 1L;
	private boolean hasConflicts = false;
	private boolean isNewBlockCreated = false;

	/**
	 * Map keys are metric codes as strings; keys that do not parse as a long are ignored.
	 */
	public TaskResult(Map<String, Long> map)
	{
		// Entries whose key is not a number are skipped.
		for(Entry<String, Long> entry : map.entrySet()) {
			try {
				put(Long.valueOf(entry.getKey()), entry.getValue());
			} catch (NumberFormatException e) {
			}
		}
	}
	
	public TaskResult(Object job)
	{
		for ( Long metricCode : JobMetricType.getJobMetricTypeCodes(job) ) {
			// Every metric code of the job starts at 0, so later merges add to a present key.
			this.put(metricCode, Long.valueOf("0"));
		}
	}

	public TaskResult()
	{
	}
	
	/**
	 * Returns the value for the key, or 0 if the key is not present.
	 */
	@Override
	public Long get(Object key)
	{
		// Missing keys read as 0, so increaseMetricValue works on new keys. A key mapped to null
		// still returns null.
		if( this.containsKey(key) ) {
			return super.get(key);
		}
		return 0L;
	}
	
	/**
	 * Increase individual metric value represented by the key interface
	 * by the given value.
	 * @param key
	 * @param value
	 */
	public void increaseMetricValue(Long key, long value)
	{
		// Relies on get returning 0 for an absent key; a null stored value throws here.
		put(key, (get(key) + value));
	}
	
	/**
	 * Sets the given metric value represented by the key interface
	 * to a new value.
	 * @param key
	 * @param value
	 */
	public void setMetricValue(Long key, long value)
	{
		put(key, value);
	}
	
	/**
	 * Update the task result by merging the provided parameter task result 
	 * into this instance.
	 * @param taskResult
	 */
	public void updateTaskResult( TaskResult taskResult ) {
		Entry<Long, Long> entry;
		Long key, value, oldValue;
		for( Entry<Long, Long> obj : taskResult.entrySet() ) {
			entry = obj;
			key = entry.getKey();
			value = entry.getValue();
			if( containsKey( key ) ) {
				// super.get is used because the key is known to exist; a null stored value throws
				// on addition.
				oldValue = super.get(key);
				value += oldValue; 
			}
			put(key, value);
		}
		// Flags only ever go from false to true when merged; they are never cleared.
		if(taskResult.hasConflicts()) {
			this.setHasConflicts();
		}
		if(taskResult.isNewBlockCreated()) {
			this.setNewBlockCreated();
		}
	}
	
	public boolean hasConflicts() { return hasConflicts; }
	public void setHasConflicts() { this.hasConflicts = true; }
	
	public boolean isNewBlockCreated() { return isNewBlockCreated; }
	public void setNewBlockCreated() { this.isNewBlockCreated = true; }
}
