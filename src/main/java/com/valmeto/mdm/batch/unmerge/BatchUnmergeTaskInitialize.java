/*
 * Holds the settings for one batch unmerge worker beyond the inherited task fields: whether tree
 * unmerge applies and which output table receives the results.
 */
package com.valmeto.mdm.batch.unmerge;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

public class BatchUnmergeTaskInitialize
    extends TaskInitialize
{
    private static final long serialVersionUID = 1;
    
    public boolean isTreeUnmerge = false;
    /**
     * A null or empty name means the worker writes no output table.
     */
    private String outputTableName = null;
    
    
    /**
	 * @return returns the outputTableName
	 */
	public String getOutputTableName() {
		return outputTableName;
	}

	/**
	 * @param outputTableName the outputTableName to set
	 */
	public void setOutputTableName(String outputTableName) {
		this.outputTableName = outputTableName;
	}

	/**
     * Constructor.
     */
    public BatchUnmergeTaskInitialize()
    {
        super();
    }
}
