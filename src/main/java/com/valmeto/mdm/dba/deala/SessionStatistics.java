/*
 * Public mutable counters of inserted, updated and deleted rows.
 */
package com.valmeto.mdm.dba.deala;

public class SessionStatistics {

    public int m_nInsert;

    public int m_nUpdate;

    public int m_nDelete;

}
