/*
 * The two batch modes, each carrying the module name passed to the lock calls.
 */
package com.valmeto.mdm.batch.recalculate;

enum JobExecutionType
{
    RECALCULATE("BatchRecalculate"),
    REVALIDATE("BatchRevalidate");

    private String m_name;

    private JobExecutionType(String name)
    {
        m_name = name;
    }

    String getName()
    {
        return m_name;
    }
}
