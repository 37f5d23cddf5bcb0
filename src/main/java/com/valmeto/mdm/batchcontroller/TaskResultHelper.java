/*
 * Counts finished task results as successful or failed by looking for one of two marker keys.
 * Factory builds results that carry exactly one of those markers, each with the value 1.
 */
package com.valmeto.mdm.batchcontroller;

/**
 * @see TaskResult  
 */
public class TaskResultHelper
{
	private static final Long DUMMY_VALUE = 1L;
	private static final Long FAILED_KEY = 1212121212L;
	private static final Long SUCCESS_KEY = 232323232L;
	
	private long successfulBlockCount;
	private long failedBlockCount;
	
	public TaskResultHelper()
	{
		this.successfulBlockCount = 0L;
		this.failedBlockCount     = 0L;
	}
	
	public void add( TaskResult result )
	{
		// The success key is checked first, so a result holding both keys counts only as
		// successful. A result holding neither key throws instead of being counted.
		if( result.containsKey(SUCCESS_KEY) ) {
			successfulBlockCount++;
		}
		else if( result.containsKey(FAILED_KEY ) ) {
			failedBlockCount++;
		}
		else {
			throw new IllegalArgumentException("Received task result does not contain any of the expected keys");
		}
	}
	
	public boolean hasSuccessfulBlocks()
	{
		return successfulBlockCount > 0;
	}
	
	public boolean hasFailedBlocks()
	{
		return failedBlockCount > 0;
	}
	
	public static class Factory
	{
		private Factory(){
			throw new UnsupportedOperationException();
		}
		
		public static TaskResult createSuccessfulTaskResult()
		{
			TaskResult taskResult = new TaskResult();
			taskResult.put(SUCCESS_KEY, DUMMY_VALUE);
			return taskResult;
		}
		
		public static TaskResult createFailedTaskResult()
		{
			TaskResult taskResult = new TaskResult();
			taskResult.put(FAILED_KEY, DUMMY_VALUE);
			return taskResult;
		}
	}
	
}
