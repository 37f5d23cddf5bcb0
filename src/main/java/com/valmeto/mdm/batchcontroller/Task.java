/*
 * Describes one unit of batch work, named by a block number and a group number, where -1 marks an
 * empty task. A task can also carry the blocks held by other threads and a block number that
 * should not exist. The copy constructor lets the TaskCheck and TaskProcess subclasses be built
 * from a plain task.
 */
package com.valmeto.mdm.batchcontroller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a task that is executed by a single
 * or multiple threads.
 *
 */
public class Task implements Serializable
{
	private static final long serialVersionUID = 3953645035022966373L;
	
	// Empty value
	private static final long EMPTY_VALUE = -1;
	/**
	 * Any value at or below -1 counts as empty, so -5 is empty but 0 is a real block.
	 */
	public static final boolean isEmptyBlock(long aBlock) { return aBlock <= EMPTY_VALUE; }
	
	private final long block;
	private final long group;
	
	/**
	 * List of blocks assigned to other threads.
	 */
	private List<Long> blockOfOtherThreads;
	
	/**
	 * A block number that is not expected to exist.
	 */
	private long nonExistentBlock;
	
	/**
	 * Create an empty task.
	 */
	public Task()
	{
		this.block = EMPTY_VALUE;
		this.group = EMPTY_VALUE;
	}
	
	public Task(long block, long group)
	{
		this.block = block;
		this.group = group; 
	}
	
	/**
	 * The list is copied through its getter, so the source task's list is created if needed and
	 * the very same list object is shared: adding a block through either task shows in both.
	 */
	public Task(Task task)
	{
		this.block = task.getBlock();
		this.group = task.getGroup();
		this.blockOfOtherThreads = task.getBlockOfOtherThreads();
		this.nonExistentBlock = task.getNonExistentBlock();
	}
	
	public long getBlock() { return block; }
	
	public long getGroup() { return group; }
	
	/**
	 * Created on first access, so this never returns null, though toString prints null if no call
	 * has been made yet.
	 */
	public List<Long> getBlockOfOtherThreads() {
		if( blockOfOtherThreads == null ) {
			blockOfOtherThreads = new ArrayList<>();
		}
		return blockOfOtherThreads;
	}
	
	public long getNonExistentBlock() { return nonExistentBlock; }
	public void setNonExistentBlock(long nonExistentBlock) { this.nonExistentBlock = nonExistentBlock; }
	
	/**
	 * Uses the same rule as isEmptyBlock, applied to the block number only; the group number is
	 * ignored.
	 */
	public boolean isEmpty()
	{
		return block <= EMPTY_VALUE;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Task [block=");
		builder.append(block);
		builder.append(", group=");
		builder.append(group);
		builder.append(", nonExistentBlock=");
		builder.append(nonExistentBlock);
		builder.append(", blockOfOtherThreads=");
		builder.append(blockOfOtherThreads);
		builder.append("]");
		return builder.toString();
	}
}
