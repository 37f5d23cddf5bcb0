package com.valmeto.mdm.api.put;

/**
 * Container for look up info.
 */
public class ColumnLookupInfo {

    /**
     * Foreign key look up table info.
     */
    public String m_luTable;

    /**
     * Foreign key look up column info.
     */
    public String m_luColumn;

    /**
     * Foreign key look up system info.
     */
    public String m_luSystem;

    /**
     * Null on foreign key of parent ref clause allowed.
     */
    public boolean m_isNullOnFkAllowed;

}
