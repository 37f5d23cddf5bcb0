package com.valmeto.mdm.jobcontrol;

import java.util.List;

/**
 * Supplies metric values for a running batch or worker.
 */
public interface JobMetricProvider {

	/**
	 * List of metric values.
	 */
	List<Long> get();
}
