/*
 * Worker settings beyond the inherited ones: whether to refresh the BVT, and which mode to run.
 */
package com.valmeto.mdm.batch.recalculate;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

public class RecalculateTaskInitialize extends TaskInitialize
{
    private static final long serialVersionUID = 1L;

    boolean m_refreshBvt;

    JobExecutionType m_job;
}
