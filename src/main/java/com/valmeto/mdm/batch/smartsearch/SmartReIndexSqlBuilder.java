/*
 * Singleton that builds the select used to map root rowids back to the rowids of every level of a
 * configured-object path. It filters the root table's ROWID_OBJECT on alias "s" plus the last
 * simple's index, then adds the joins through joinRootWithChild.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartReIndexSqlBuilder extends BoToBeSqlBuilder
{
	private static final SmartReIndexSqlBuilder BUILDER = new SmartReIndexSqlBuilder();

	private SmartReIndexSqlBuilder()
	{

	}

	public static SmartReIndexSqlBuilder getInstance()
	{
		return BUILDER;
	}

	/**
	 * Returns one list of simples per path string, in the set's iteration order.
	 */
	List<List<COSimple<?,?>>> getCOSimplesFromCOPaths(MrmRepository repository, Set<String> coPaths)
	{
		List<List<COSimple<?,?>>> simples = new ArrayList<List<COSimple<?,?>>>(coPaths.size()); 
		for (String path : coPaths)
		{
			simples.add(getCOSimplesFromCOPath(repository, path));
		}
		return simples;
	}
	public SelectStatementBuilder getSelectStatementBuilder(ConnectionData connectionData, List<COSimple<?, ?>> simples,
			Map<String, Boolean> stateManagement, boolean forDelete, int rowidsCount)
	{
		SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
		// Example: with 3 simples the root alias is "s2".
		SimpleColumn rootRowidColumn = new SimpleColumn("s" + (simples.size() -1), "ROWID_OBJECT");
		// A count of 1 gives an equality and a count above 1 gives an IN list with that many
		// placeholders. A count of 0 adds no root filter at all.
		if(rowidsCount == 1)
		{
			builder.getWhereClause().addBoundComparison(rootRowidColumn, ComparisonOperator.EQUALS);
		} else if(rowidsCount > 1)
		{
			builder.getWhereClause().addInComparison(rootRowidColumn, rowidsCount);
		}
		joinRootWithChild(simples, stateManagement, forDelete, builder);
		return builder;
	}
}
