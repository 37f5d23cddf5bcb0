/*
 * Plain settings holder for one load run whose package-visible fields the load code reads and
 * writes directly. Only the time delta and the versioning parameter list have explicit initial
 * values; every other field starts null, false or zero.
 */
package com.valmeto.mdm.batch.load;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LoadConfig {
	String m_user;
	boolean m_isForceUpdate;
	String m_systemName;
	String m_stageTable;
	Integer m_analyze_threshold_rate;
	String m_rowidJob;
	String m_rowidSystem;
	MrmBaseObject m_bo;
	String m_databaseId;

	String m_fkLookupQuery;
	ArrayList<TableJoinInfo> m_joinInfoList;
	Map<String,MrmColumn> m_boFkColumns;
	List <String> m_hmColumns; 
	String m_validationQuery;	
	boolean m_initialTakeOnEnabled;
	Long m_takeOnGap;
	String m_keyReferenceTable;
	
	/**
	 * Starts at zero unless the load code assigns another value.
	 */
	int interSystemTimeDeltaSeconds = 0;
	
	String tempTablePostLoadUeInserted;
	String tempTablePostLoadUeUpdated;
	
	Long m_checkInId;
	Long m_lastBlockNumber;

	/**
	 * Starts as an empty list, so callers can add parameters without a null check.
	 */
	List<Object> m_versioningParams = new LinkedList<Object>();
}
