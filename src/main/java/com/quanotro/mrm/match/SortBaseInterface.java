/*
 * Contract for the records SortBase sorts and merges: one text line, its source run-file index,
 * and a dead flag.
 */
package com.quanotro.mrm.match;

interface SortBaseInterface {
	public void set(String inData, int inFile);

	public void set(String inData);

	public String getData();

	public boolean getDead();

	public void setDead(boolean inDeadValue);

	public void dupRemoved(long[] metrics);

	public int getFile();

	public boolean equals(Object o);

	public abstract SortBaseInterface createEmpty();
}
