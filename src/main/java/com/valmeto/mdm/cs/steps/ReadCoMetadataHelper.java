/*
 * Interprets a read's content-metadata list of string tokens to decide which extra data (trust,
 * match, BVT, merge, xref, history, system children) to load. It also checks whether a loaded
 * IRecordStorage already holds children of a given table type.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ReadCoMetadataHelper {

	/**
	 * These predicates use exact, case-sensitive List.contains. A null list throws
	 * NullPointerException in all of them except mustLoadSystemChildren.
	 */
	public static boolean shouldAddTrust(List contentMetadata) {
		return contentMetadata.contains("TRUST");
	}

	public static boolean shouldAddXrefTrust(List contentMetadata) {
		return contentMetadata.contains("XREF_TRUST");
	}

	public static boolean shouldAddMatch(List contentMetadata) {
		return contentMetadata.contains("MATCH");
	}

	public static boolean shouldAddBvt(List contentMetadata) {
		return contentMetadata.contains("BVT");
	}

	public static boolean shouldAddMerge(List contentMetadata) {
		return contentMetadata.contains("MERGE");
	}

	public static boolean shouldAddMergeOrigin(List contentMetadata) {
		return contentMetadata.contains("MERGE_ORIGIN");
	}

	/**
	 * Any xref variant, including XREF_TRUST and XREF_ORIGIN, means xref rows must be loaded.
	 */
	public static boolean shouldAddXref(List contentMetadata) {
		return contentMetadata.contains("XREF")
				|| contentMetadata.contains("PENDING_XREF")
				|| contentMetadata.contains("DELETED_XREF")
				|| contentMetadata.contains("CONTRIBUTING_XREF")
				|| contentMetadata.contains("XREF_TRUST")
				|| contentMetadata.contains("XREF_ORIGIN");
	}

	public static boolean shouldAddXrefOrigin(List contentMetadata) {
		return contentMetadata.contains("XREF_ORIGIN");
	}

	/**
	 * Example: CONTRIBUTING_XREF with XREF_TRUST gives true, while CONTRIBUTING_XREF with XREF
	 * gives false, because any plain, pending or deleted xref request widens the set.
	 */
	public static boolean contributingXrefsOnly(List contentMetadata) {
		return contentMetadata.contains("CONTRIBUTING_XREF")
				&& !contentMetadata.contains("XREF")
				&& !contentMetadata.contains("PENDING_XREF")
				&& !contentMetadata.contains("DELETED_XREF");
	}

	public static boolean shouldAddBoHistory(List contentMetadata) {
		return contentMetadata.contains("HISTORY");
	}

	public static boolean canAddBoHistory(IRecordStorage record) {
		return record.hasChildren(TableType.HISTORY);
	}

	public static boolean canAddXref(IRecordStorage record) {
		return record.hasChildren(TableType.XREF);
	}

	public static boolean canAddBoMatches(IRecordStorage record) {
		return record.hasChildren(TableType.MATCHED);
	}

	/**
	 * A null or empty list gives false. Otherwise the result is true when any entry appears in
	 * ReadCOHelper.META_SYSTEM_CHILDREN; ReadCORecordProvider uses this to decide whether to
	 * re-read with system children.
	 */
	public static boolean mustLoadSystemChildren(List contentMetadata) {
		return ((contentMetadata != null) && !contentMetadata.isEmpty() && CollectionUtils
				.containsAny(contentMetadata,
						ReadCOHelper.META_SYSTEM_CHILDREN));
	}


}
