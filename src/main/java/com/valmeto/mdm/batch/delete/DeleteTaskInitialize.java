/*
 * Carries the delete parameters and the map from child base object to cascade table as
 * serializable task configuration.
 */
package com.valmeto.mdm.batch.delete;

import com.valmeto.mdm.api.delete.DeleteParameters;
import com.valmeto.mdm.batchcontroller.TaskInitialize;

import java.util.Map;

/**
 * Serializable TaskInitialize for job configuration parameters
 */
public class DeleteTaskInitialize extends TaskInitialize {

	private static final long serialVersionUID = 1L;
	
	DeleteParameters input;
	Map<String,String> cascadeDrivers;
}
