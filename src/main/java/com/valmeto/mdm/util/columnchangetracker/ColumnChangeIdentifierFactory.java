/*
 * Each factory method builds one ColumnList, which fixes the columns to compare, and wraps it in
 * the shared ColumnChangeIdentifierImpl. The column set is built when the factory method runs, so
 * every later hasChanges call compares against the columns found at that moment.
 */
package com.valmeto.mdm.util.columnchangetracker;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * Factory methods to create implementations of {@link ColumnChangeIdentifier}.
 */
public final class ColumnChangeIdentifierFactory {

	/**
	 * The constructor throws, so the class cannot be instantiated, even through reflection, and is
	 * used only through its static methods.
	 */
	private ColumnChangeIdentifierFactory() {
		throw new java.lang.UnsupportedOperationException();
	}

	public static ColumnChangeIdentifier createBoColumnIdentifier(MrmTable bo) {
		ColumnList columnList = new BoColumnList(bo);
		return new ColumnChangeIdentifierImpl(columnList);
	}

	/**
	 * The match, referenced, search and hub-state variants need the repository to resolve columns;
	 * the base-object variant reads columns straight from the table.
	 */
	public static ColumnChangeIdentifier createMatchColumnIdentifier(MrmRepository repos, MrmBaseObject bo) {
		ColumnList columnList = new MatchColumnList(repos, bo);
		return new ColumnChangeIdentifierImpl(columnList);
	}

	public static ColumnChangeIdentifier createReferencedColumnIdentifier(MrmRepository repos, MrmBaseObject bo) {
		ColumnList columnList = new ReferencedColumnList(repos, bo);
		return new ColumnChangeIdentifierImpl(columnList);
	}

	public static ColumnChangeIdentifier createSearchColumnIdentifier(MrmRepository repos, MrmBaseObject bo) {
		ColumnList columnList = new SearchColumnList(repos, bo);
		return new ColumnChangeIdentifierImpl(columnList);
	}

	public static ColumnChangeIdentifier createHubStateIdentifier(MrmRepository repos, MrmBaseObject bo) {
		ColumnList columnList = new HubStateColumnList(repos, bo);
		return new ColumnChangeIdentifierImpl(columnList);
	}
}
