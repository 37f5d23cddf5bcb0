/*
 * Holds the settings a load task carries beyond the base task initialization: stage table, source
 * system, lookup and validation queries, join and column metadata, take-on and force-update flags,
 * temp table names, and check-in and block numbers.
 */
package com.valmeto.mdm.batch.load;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoadTaskInitialize extends TaskInitialize {
	private static final long serialVersionUID = 1L;

    String m_stageTable;
    Integer m_analyze_threshold_rate;
    String m_systemName;
    String m_rowidSystem;
    String m_fkLookupQuery;
    ArrayList<TableJoinInfo> m_joinInfoList;
    Map<String,String> m_boFkColumns;
    List<String> m_hmColumns;
    String m_validationQuery;
    boolean m_initialTakeOnEnabled;
    Long m_takeOnGap;
    boolean m_isForceUpdate;
    String tempTablePostLoadUeInserted;
    String tempTablePostLoadUeUpdated;
    boolean smartResequencing;
    Long checkInId;
    Long lastBlockNumber;

    /**
     * Starts as an empty list, so it is not null after construction.
     */
    List<Object> m_versioningParams = new LinkedList<>();

}
