package com.valmeto.mdm.jobcontrol;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Defines the types of jobs that can be run within the Cleanse Engine
 * <p>
 * A - Custom Jobs; B - Match and Merge; C - Stage;<br>
 * D - Match For Duplicates; E - External Match; F - Reserved for function<br>
 * G - Automerge; H - Revalidate from Records<br>
 * K- Match Key Generation; L - Load; M - Match<br>
 * N - Match Tokenization; P- Multi Merge; R - Reset Match<br>
 * S - Synchronize; T - Reserved for Trigger; U - Accept Non-Match As Unique<br>
 * V - Create BVT Snapshot; X - Manual Unmerge; Y - Manual Merge<br>
 * Z - Match Analyze<br>
 *
 * Extended codes<br>
 * VA - Hierarchy Manager Validate<br>
 * FK - Foreign Key Validation<br>
 * BV - BVT zero recalculate<br>
 * ZB - Zero-downtime backfill
 * BU - Batch unmerge
 * BD - Batch Delete
 * SR - Smart Search re-index (SS)
 * CS - Clean Strip(SS)
 * RH - Raw-Hub to Staging Hub(BE)
 * LE - Load Entity (BE)
 * ME - Match Entity (BE)
 * EB - Extract BVT versions (BVT)
 * FR - Find and Replace
 * RP - Report Metric collection
 */

public abstract class JobType {
	public static final String CUSTOM_JOB					= "A";
	public static final String MATCH_AND_MERGE 				= "B";	
	public static final String STAGE 						= "C";
	public static final String MATCH_FOR_DUPLICATES 		= "D";
	public static final String EXTERNAL_MATCH 				= "E";
	public static final String RESERVED_FOR_FUNCTION 		= "F";
	public static final String AUTOMERGE 					= "G";
	public static final String REVALIDATE 					= "H";
	public static final String KEY_MATCH 					= "K";
	public static final String LOAD 						= "L";
	public static final String MATCH 						= "M";
	public static final String MATCH_TOKENIZATION			= "N";
	public static final String MULTI_MERGE					= "P";
	public static final String PROMOTE_XREF					= "PR";
	public static final String RESET_MATCH					= "R";
	public static final String SYNCHRONIZE					= "S";
	public static final String RESERVED_FOR_TRIGGER			= "T";
	public static final String ACCEPT_NON_MATCH_AS_UNIQUE	= "U";
	public static final String CREATE_BVT_SNAPSHOT		= "V";
	public static final String MANUAL_UNMERGE				= "X";
	public static final String MANUAL_MERGE					= "Y";
	public static final String MATCH_ANALYZE				= "Z";
	
	// For those technical batch jobs that do not have a job type, use a two-digit job
	// code
	public static final String HM_VALIDATE = "VA";
	public static final String FK_VALIDATE = "FK";
	public static final String BVT_RECALCULATE = "BV";
	public static final String ZDT_BACKFILL = "ZB";
	public static final String BATCH_UNMERGE = "BU";
	public static final String BATCH_DELETE = "BD";
	public static final String INITIAL_SMART_SEARCH_REINDEX = "SR";
	public static final String CLEAN_STRP = "CS";
	public static final String EXTRACT_BVT_VERSIONS = "EB";
	public static final String R2H = "RH";
	public static final String LOAD_ENTITY = "LE";
	public static final String MATCH_ENTITY = "ME";
	public static final String FIND_REPLACE = "FR";
	public static final String REPORT_METRIC_COLLECTION = "RP";

	/**
	 * Matching is exact and case-sensitive against these codes; a null input matches nothing and
	 * yields false.
	 */
	private static final String[] ZDT_ALLOWED_JOBS = {"ZB", "Y", "X", "P", "N"};
	/**
	 * Only these manual merge, unmerge and multi merge codes count as API jobs.
	 */
	private static final String[] API_LIST = {"Y", "X", "P"};
	/**
	 * Synchronize and revalidate are the only jobs reported as taking an exclusive lock.
	 */
	private static final String[] EXCLUSIVE_LOCK_JOBS = {"S", "H"};
	/**
	 * Immutable, so callers can share the set but cannot add business entity job codes to it at
	 * runtime.
	 */
	public static final Set<String> BE_JOBS = ImmutableSet.of(R2H, LOAD_ENTITY, MATCH_ENTITY, FIND_REPLACE);


	/**
	 * Allowed job types in zero-downtime
	 */
	public static boolean isZdtAllowedJob(String objectFunctionTypeCode) {
		boolean result = false;
		for (String job: ZDT_ALLOWED_JOBS) {
			if (job.equals(objectFunctionTypeCode) ) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Determines the job's operation type
	 */
	public static char getJobOperationType(String jobType) {
	 	char result = 'B'; // 'A' for API job; otherwise 'B'
	 	for (String job: API_LIST) {
	 		if ( job.equals(jobType) ) {
	 			result = 'A';
	 			break;
			}
		}
	 	return result;
	}

	/**
	 * Determines if the job acquires exclusive lock
	 */
	public static boolean getJobLockType(String jobType) {
		boolean result = false;
		for (String job: EXCLUSIVE_LOCK_JOBS) {
			if ( job.equals(jobType) ) {
				result = true;
				break;
			}
		}
		return result;
	}

}
