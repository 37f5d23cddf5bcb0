package com.valmeto.mdm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An enumeration of the supported types of transient tables
 */
public enum TransientTableType
{
	// Transient Custom table (CMX_XXX)
	LCT(
			new String[]{"BLOCK", "VERSION_SEQ", "PKEY_SRC_OBJECT", "ROWID_OBJECT"},
			new String[]{"PKEY_SRC_OBJECT", "VERSION_SEQ"}),
	/**
	 * Declared with no index arrays, so no index is listed for this type.
	 */
	LMT(),
	// Match Candidates transient tables (EOT_LMAP table)
	LMAP(new String[]{"ORIG_ROWID_OBJECT", "ROWID_OBJECT"}),
	// Inserted links (XREF)
	LINS(),
	//Updated links (XREF)
	LUPD(),
	// Replaced XREF transient tables
	LSSO(new String[]{"BLOCK"}),
	// Source Systems involved in an XREF change
	LSST(new String[]{"CHILD_ROWID_OBJECT"}),
	// EOT_RCT table - Records to be checked at runtime.
	RCT(new String[]{"BLOCK", "ROWID_OBJECT"}),
	// EOT_BUM and BSIBR table - Background unmerge
	BUM(new String[]{"BLOCK", "ROWID_OBJECT"}),
	// EOT_DLT ALL records tagged for deletion e.g when the full bmg needs to be rematched this table will have all records tagged as deleted
	DLT(new String[]{"BLOCK", "ROWID_OBJECT"}),
	// Deleted Link Tracker (DLTC)
	DLTC(),
	// Broken cross references (BCFG)
	BCFG(new String[]{"BLOCK", "ROWID_OBJECT"},
			new String[]{"ROWID_OBJECT"}),
	//Broken Cross References -Candidate (BCFC)
	BCFC(new String[]{"BLOCK", "ROWID_OBJECT"}),
	// Changed Rowids Interactions
	RIO(new String[]{"ROWID_OBJECT"}),
	// Smart Search Interactions
	ASII(new String[]{"BLOCK", "ROWID_OBJECT"}),
	// SCU Dirty Matches
	SDML(new String[]{"BLOCK", "ROWID_OBJECT"}),
	//Smart Search Interaction EBV
	EBV(new String[]{"BLOCK", "ROWID_OBJECT"}),
	AURU(new String[]{"BLOCK", "ROWID_OBJECT"}),
	// Missing LE VBR
	LE(new String[]{"BLOCK", "ROWID_BE_ST"}),
	// Sibling Records to be rematched
	FR(new String[]{"BLOCK", "ROWID_BE_ST"});

	/**
	 * Filled once per constant at class load; the list itself is returned to callers, so changing
	 * it changes the indexes for every later user of that constant.
	 */
	private List<String[]> m_indexes = new ArrayList<String[]>();

	private TransientTableType() {}

	//each combination or column to create index on
	private TransientTableType(String[]... indexes)
	{
		// Each varargs array is one index, listed column by column; an empty array is skipped, so
		// a type built with no arguments keeps an empty index list.
		for(String[] index : indexes){
			if(index.length>0){
				m_indexes.add(index);
			}
		}
	}

	/**
	 * Returns the live list, not a copy; callers must not modify it.
	 */
	List<String[]> getIndexes()
	{
		return m_indexes;
	}
}
