/*
 * Expands re-index items that carry a configured-object path into items with concrete row ids for
 * every level of that path, by querying the database. setReIndexItems must be called first: it
 * gives each item with a non-empty path a key built from its deleted flag and path element names
 * (plus its root rowid in lookup mode), and collects the root rowids for each key. resolveItems
 * runs one query per key the first time that key is asked for, caches the rows grouped by root
 * rowid, and returns fresh copies that carry the asking item's values. clearResolvedItems empties
 * that cache, but only in lookup mode.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.util.COUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SmartReIndexItemsResolver
{
	private static final Logger LOGGER = Logger.getLogger(SmartReIndexItemsResolver.class);
	private SmartReIndexSqlBuilder reIndexSqlBuilder = SmartReIndexSqlBuilder.getInstance();
	private ConnectionData connectionData;
	private MrmRepository mrmRepository;
	/**
	 * "sqlKey" -> "rowids"
	 */
	private Map<String, Set<String>> sqlsToResloveBos = new HashMap<String, Set<String>>();
	/**
	 * Runs parallel to reIndexItems. It holds the key for the item at the same index, or null
	 * where the item's path is empty.
	 */
	private String[] keysByItemPosition;
	/**
	 * "sqlKey" -> "rootRowId" -> resolved items
	 */
	private Map<String, Map<String, List<ReIndexItem>>> reslovedItems = new HashMap<String, Map<String, List<ReIndexItem>>>();
	private List<ReIndexItem> reIndexItems;
	/**
	 * Only recomputed by setReIndexItems for single-BO batches, from the first item; when
	 * isMultiBo is true the previous value is kept.
	 */
	private boolean islookUp = false;

	/**
	 * @param reIndexSqlBuilder the reIndexSqlBuilder to set
	 */
	public void setReIndexSqlBuilder(SmartReIndexSqlBuilder reIndexSqlBuilder)
	{
		this.reIndexSqlBuilder = reIndexSqlBuilder;
	}

	public SmartReIndexItemsResolver(MrmRepository mrmRepository, ConnectionData connectionData)
	{
		this.mrmRepository = mrmRepository;
		this.connectionData = connectionData;
	}

	private Map<String, Boolean> getStateManagementStatus(List<COSimple<?, ?>> simples)
	{
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for (COSimple<?, ?> item : simples)
		{
			result.put(item.getHubObject(), item.findHubObject(mrmRepository).isStateEnabled());
		}
		return result;
	}

	/**
	 * Walks the configuration tree from its root by element name. A reference is replaced by its
	 * referenced object, which then becomes the parent for the next step, so later names are
	 * looked up under the referenced object. Other nodes become the parent but are not collected.
	 */
	private List<COSimple<?, ?>> convert(Iterable<CoPathItem> coPath)
	{
		List<COSimple<?, ?>> coSimples = new ArrayList<COSimple<?, ?>>();
		ObjectContainer parent = mrmRepository.getCOConfig();
		for (CoPathItem pathItem : coPath)
		{
			parent = COUtil.getNode(parent, pathItem.getCoElementName(), true);
			if (parent instanceof COSimple<?, ?>)
			{
				coSimples.add((COSimple<?, ?>) parent);
			}
			if (parent instanceof COReference<?>)
			{
				COReference<?> reference = (COReference<?>) parent;
				COSimple<?, ?> referencedObject = reference.getReferencedObject();
				coSimples.add(referencedObject);
				parent = referencedObject;
			}
		}
		return coSimples;
	}

	/**
	 * Example: a deleted item with path elements A then B gives "D:A:B:". In lookup mode it gives
	 * "D:A:B:" followed by its padded root rowid and ':', so each root gets its own query and
	 * cache entry.
	 */
	private String getKey(ReIndexItem reIndexItem, boolean islookUp)
	{
		StringBuilder buffer = new StringBuilder(reIndexItem.isDeleted() ? "D:" : "U:");
		for (CoPathItem coPathItem : reIndexItem.getCoPath())
		{
			buffer.append(coPathItem.getCoElementName()).append(':');
		}
		if (islookUp) buffer.append(getRootRowid(reIndexItem)).append(':');
		return buffer.toString();
	}

	/**
	 * The root is the last path element. An empty path yields "-".
	 */
	private String getRootRowid(ReIndexItem reIndexItem)
	{
		String rootRowid = "-";
		List<CoPathItem> coPath = reIndexItem.getCoPath();
		if (!coPath.isEmpty())
		{
			CoPathItem lastItem = coPath.get(coPath.size() - 1);
			rootRowid = StringUtil.padRowid(lastItem.getCoElementId());
		}
		return rootRowid;
	}

	public void setReIndexItems(List<ReIndexItem> reIndexItems, boolean isMultiBo)
	{
		this.reIndexItems = reIndexItems;

		sqlsToResloveBos.clear();
		keysByItemPosition = new String[reIndexItems.size()];
		reslovedItems.clear();
		if(!isMultiBo)
		{
			if (reIndexItems.isEmpty())
			{
				islookUp = false;
			} else
			{
				islookUp = isLookup(reIndexItems.get(0));
			}
		}
		for (int i = 0; i < reIndexItems.size(); i++)
		{
			ReIndexItem reIndexItem = reIndexItems.get(i);
			// Items with an empty path get no key, so resolveItems returns null for them.
			if (!reIndexItem.getCoPath().isEmpty())
			{
				String key = getKey(reIndexItem, islookUp);
				Set<String> rowids = sqlsToResloveBos.get(key);
				if (rowids == null)
				{
					rowids = new HashSet<String>();
					sqlsToResloveBos.put(key, rowids);
				}
				rowids.add(getRootRowid(reIndexItem));
				keysByItemPosition[i] = key;
			}
		}
	}

	/**
	 * The batch counts as a lookup when the last object resolved from the path is a COLookup.
	 */
	private boolean isLookup(ReIndexItem reIndexItem)
	{
		List<CoPathItem> coPath = reIndexItem.getCoPath();
		if (coPath.isEmpty())
		{
			return false;
		}
		List<COSimple<?, ?>> simples = convert(coPath);
		return simples != null && simples.size() > 0 && simples.get(simples.size() - 1) instanceof COLookup;
	}

	/**
	 * Returns null for an item without a key. When its root rowid matched no rows, it returns an
	 * empty list, or a list holding only the item itself if the item is deleted.
	 */
	public Collection<ReIndexItem> resolveItems(Connection connection, int i) throws SQLException
	{
		List<ReIndexItem> items = null;
		ReIndexItem reIndexItem = reIndexItems.get(i);
		String key = keysByItemPosition[i];
		if (StringUtils.isNotBlank(key))
		{
			// The first item of a key triggers one query covering every rowid collected for that
			// key; later items of the same key read the cache.
			if (!reslovedItems.containsKey(key))
			{
				reslovedItems.put(key, resolveItemsInternal(connection, i));
			}
			Map<String, List<ReIndexItem>> resolvedItemsByRowid = reslovedItems.get(key);
			items = resolvedItemsByRowid.get(getRootRowid(reIndexItem));
			if (items == null)
			{
				items = new ArrayList<ReIndexItem>();
				if (reIndexItem.isDeleted())
				{
					items.add(reIndexItem);
				}
			} else
			{
				List<ReIndexItem> cachedItems = items;
				items = new ArrayList<ReIndexItem>(cachedItems.size());
				for (ReIndexItem item : cachedItems)
				{
					// Each call gets its own copies of the cached items with the source item's
					// values, so items that share a root don't add to each other's values.
					items.add(new ReIndexItem(item.getCoPath(), new ArrayList<>(reIndexItem.getValues()), item.isDeleted(),
							item.isContainLookupItem(), item.isCheckForSearchableFields()));
				}
			}
		}
		return items;
	}

	private Map<String, List<ReIndexItem>> resolveItemsInternal(Connection connection, int i) throws SQLException
	{
		ReIndexItem reIndexItem = reIndexItems.get(i);
		if (reIndexItem.getCoPath().isEmpty())
		{
			return Collections.emptyMap();
		}
		List<COSimple<?, ?>> simples = convert(reIndexItem.getCoPath());
		String keySql = keysByItemPosition[i];
		Set<String> rowids = sqlsToResloveBos.get(keySql);
		// The rowid count makes the builder emit an equality for one rowid or an IN list for
		// several, so the bind loop below must set exactly that many parameters.
		SelectStatementBuilder selectStatementBuilder = reIndexSqlBuilder.getSelectStatementBuilder(connectionData, simples, getStateManagementStatus(simples), reIndexItem.isDeleted(), rowids.size());
		String sqlStatement = selectStatementBuilder.getSqlStatement();
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(SqlHelper.getStatementForLog(sqlStatement, rowids.toArray()));
		}
		Map<String, List<ReIndexItem>> resolvedItems = Collections.emptyMap();
		try (PreparedStatement preparedStatement = connection.prepareStatement(sqlStatement))
		{
			int rowidPos = 1;
			// Parameters are bound in the set's iteration order. Order does not matter here
			// because the results are regrouped by rowid.
			for (String rowid : rowids)
			{
				preparedStatement.setString(rowidPos++, rowid);
			}
			resolvedItems = loadItems(reIndexItem, preparedStatement);
		}
		return resolvedItems;
	}

	private Map<String, List<ReIndexItem>> loadItems(ReIndexItem reIndexItem, PreparedStatement preparedStatement) throws SQLException
	{
		Map<String, List<ReIndexItem>> resolvedItemsByRowid = new HashMap<String, List<ReIndexItem>>();
		List<CoPathItem> coPath = reIndexItem.getCoPath();
		// Result columns are named a0..aN-1, one per path element, and the last one is the root;
		// for example, a 3-element path reads its root from "a2".
		String rootRowidColumn = "a" + (coPath.size() - 1);
		try (ResultSet resultSet = preparedStatement.executeQuery())
		{
			while (resultSet.next())
			{
				String rootRowid = StringUtil.padRowid(resultSet.getString(rootRowidColumn));
				List<CoPathItem> resolvedPath = new ArrayList<CoPathItem>();
				for (int i = 0; i < coPath.size(); i++)
				{
					CoPathItem pathItem = coPath.get(i);
					CoPathItem resolved = new CoPathItem(pathItem.getCoElementName(), StringUtils.trim(resultSet.getString("a" + i)), pathItem.getHubObject());
					resolvedPath.add(resolved);
				}
				List<ReIndexItem> resolvedItems = resolvedItemsByRowid.get(rootRowid);
				if (resolvedItems == null)
				{
					resolvedItems = new ArrayList<ReIndexItem>();
					resolvedItemsByRowid.put(rootRowid, resolvedItems);
				}
				// Values start empty because resolveItems copies in the source item's values.
				// Searchable-field checking is switched on for every resolved item.
				resolvedItems.add(new ReIndexItem(resolvedPath, new ArrayList<>(), reIndexItem.isDeleted(), reIndexItem.isContainLookupItem(), true));
			}
		}
		return resolvedItemsByRowid;
	}

	public void clearResolvedItems()
	{
		// Outside lookup mode the cache is kept until the next setReIndexItems call clears it.
		if(islookUp)
		{
			reslovedItems.clear();
		}
	}

	public boolean isLookupObject()
	{
		return islookUp;
	}

}
