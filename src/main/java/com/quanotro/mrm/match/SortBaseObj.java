/*
 * Holds a record's text, source file index and dead flag. Setting text through setdata clears the
 * dead flag; the file index stays -1 until setfile assigns it.
 */
package com.quanotro.mrm.match;

public abstract class SortBaseObj {
	private boolean dead = false;
	private int file = -1;
	private String data = null;

	public void setfile(final int infile) {
		this.file = infile;
	}

	public void setdata(final String indata) {
		this.dead = false;
		this.data = indata;
	}

	public String getData() {
		return this.data;
	}

	public boolean getDead() {
		return this.dead;
	}

	public void setDead(final boolean flag) {
		this.dead = flag;
	}

	public int getFile() {
		return this.file;
	}
}
