/*
 * Rebuilds the keys and the override tree of a KeysAndOverrides object for one merge.
 * updateKeysAndOverrides checks the target paths and replaces the keys with ones built from
 * pending merges of the root. It then creates an empty composite object of the given business
 * entity type and, with change logging on, walks each target or source path whose last key the
 * index marks as a target. The walk creates or reuses one child object per key level. A key that
 * appears among its own match rows adds no level, so its children attach to its parent. One-type
 * and many-type children collect a MERGE list with one item per match row, and the finished tree
 * becomes the overrides.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.quanotro.common.SipRuntimeException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class KeysAndOverridesUpdater
{
	private static final Logger LOGGER = LogManager.getLogger(KeysAndOverridesUpdater.class);
	
	private final StepContext			stepContext;
	
	/**
	 * Memoized so the helper is built once, on the first get(). The field initializer runs before
	 * the constructor body, but the supplier reads stepContext only when called, so it sees the
	 * assigned value.
	 */
	private Supplier<KeysAndOverridesHelper> helper = Suppliers.memoize(
			new Supplier<KeysAndOverridesHelper>() {
				@Override
				public KeysAndOverridesHelper get() {
					return new KeysAndOverridesHelper(stepContext);
				}
			});
	
	public KeysAndOverridesUpdater(StepContext stepContext)
	{
		this.stepContext = stepContext;	
	}
	
	public void updateKeysAndOverrides(String beName, KeysAndOverrides keysAndOverrides, List<BEPath> targetBePaths, List<List<BEPath>> sourceBePathsList )
	{
		logBePath(targetBePaths);
		helper.get().logSdo(keysAndOverrides);
		checkTargetBEPaths(targetBePaths);
		
		// Keys come from the target paths only; the source paths are used solely for the overrides
		// below.
		List<Key> sourceKeys = helper.get().buildKeysUsingPendingMergesOfRoot(targetBePaths);
		
		// update the keys
		keysAndOverrides.setKeys(sourceKeys);			
		helper.get().logSdo(keysAndOverrides);
		
		// combine target and source paths for building overrides		
		List<BEPath> paths = new ArrayList<BEPath>( targetBePaths );		
		for( List<BEPath> sourceBePaths : sourceBePathsList )		
			paths.addAll( sourceBePaths );		
		
		DataObject coSdo = createCoBase( beName );
		
		ChangeSummary changeSummary = coSdo.getChangeSummary();
		// Logging is started before updateOverrides, so the objects it creates are recorded in the
		// change summary of the new root.
		changeSummary.beginLogging();
		
		updateOverrides( coSdo, paths );
		
		changeSummary.endLogging();
		
		helper.get().logSdo(coSdo);
		
		keysAndOverrides.setOverrides( (CompositeObjectBase)coSdo );
		
		helper.get().logSdo(keysAndOverrides);
	}
	
	private void logBePath(List<BEPath> targetBePaths) {
		if ( LOGGER.isDebugEnabled() ) {
			int counter = 0;
			for ( BEPath bePath : targetBePaths ) {
				LOGGER.debug("BePath "+(++counter));
				for ( BEPath.KeyModelPair keyModelPair : bePath.getKeys() ) {				
					LOGGER.debug( keyModelPair );				
				}
			}
		}
	}
	
	/**
	 * Fails with SIP-50226 when there are no target paths, or when the last key of the first path
	 * has neither match rows nor pending overrides. Only the first path is checked.
	 */
	private void checkTargetBEPaths( List<BEPath> bePaths ) {
		
		if( bePaths.isEmpty() )
			throw new SipRuntimeException( "SIP-50226" );
		
		BEPath firstBePath = bePaths.get(0);		
		BEPath.KeyModelPair lastKeyModelPair = firstBePath.getLastKey();
		
		if( lastKeyModelPair.getMatchRows().isEmpty() && lastKeyModelPair.getPendingOverrides().isEmpty() )
			throw new SipRuntimeException( "SIP-50226" );	
	}
	
	private boolean isCoRoot( BEPath.KeyModelPair keyModelPair ) {
        	return stepContext.getRepository().getCoElement( keyModelPair.getModel().getFullName() ) instanceof CoRoot;	
	}
	
	private CompositeObjectBase updateOverrides( DataObject coSdo, List<BEPath> bePaths ) {
			
		// The index is built over the combined target and source paths. The loop below then
		// filters that same list by it.
		KeyModelPairIndexBuilder index = new KeyModelPairIndexBuilder(stepContext).buildIndex( bePaths );
		
		// build overrides only for paths whose last key is a target
		for( BEPath bePath : bePaths ) {
						
			if( index.isTarget( bePath.getLastKey().getModel().getFullName(), bePath.getLastKey().getKey().getRowid() ) ) {
				traverseBePathKeys( bePath.getKeys(), 0, bePath.getKeys().size(), coSdo );
				helper.get().logSdo(coSdo);
			}
		}
		
		return (CompositeObjectBase)coSdo;
	}
	
	private DataObject createCoBase( String beName ) {
		return stepContext.getRepository().getCoOrsTypes().createObject( beName );
	}
	
	/**
	 * Recurses once per key, passing each returned object as the parent of the next level, and
	 * stops when currentIndex reaches indexLimit. For example, keys [root, address, phone] yield
	 * root, then address under root, then phone under address.
	 */
	private void traverseBePathKeys(List<BEPath.KeyModelPair> keys, int currentIndex, int indexLimit, DataObject parentSdo) {
				
		if ( currentIndex >= indexLimit ) return;

		BEPath.KeyModelPair keyModelPair = keys.get(currentIndex);
		LOGGER.debug(keyModelPair);
		
		DataObject currentSdo = createOrUpdateCurrentSdo( keyModelPair, parentSdo );
		
		traverseBePathKeys(keys, currentIndex+1, indexLimit, currentSdo);	
	}

	private boolean isMergedAsSource( BEPath.KeyModelPair keyModelPair ) {
		
		// Both sides are trimmed before comparing, so a key rowid "12 " matches a match row rowid
		// "12". An empty match-row list returns false.
		String rowidObject = keyModelPair.getKey().getRowid().trim();
		
		if( keyModelPair.getMatchRows().isEmpty() ) {
			return false;
		}
		else {
			for( MatchRow matchRow : keyModelPair.getMatchRows() ) {
				if ((rowidObject.equals(matchRow.getRowidObject().toString().trim()))) {
					return true;
				}
			}
		}

		return false;
	}
	
	private DataObject createOrUpdateCurrentSdo(BEPath.KeyModelPair keyModelPair, DataObject parentSdo) {
		
		String rowidObject = keyModelPair.getKey().getRowid().trim();		
		
		if( isMergedAsSource(keyModelPair) ) {
			// if this key appears as a merge source, return the parent sdo instead of creating a new one
			return parentSdo;
		}
		
		String sdoName = keyModelPair.getModel().getFullName();
		DataObject sdo = stepContext.getRepository().getCoOrsTypes().createObject( sdoName );

		// For a composite-object type, the child named by the full name is reused if present or
		// created with the rowidObject. No MERGE list is added at this level.
		if (CoSdoTypeHelper.isCompositeObjectBase(sdo.getType())) {

			DataObject sdoRoot = parentSdo.getDataObject(sdoName);			
			if( sdoRoot == null )
			{
				sdoRoot = parentSdo.createDataObject( sdoName );
				sdoRoot.setString( "rowidObject", rowidObject );
			}
			return sdoRoot;
		}

		if (CoSdoTypeHelper.isManyType(sdo.getType())) {
			
			// The child property is the text after the last dot, e.g. "A.B" gives "B". A name
			// without a dot is used whole, since lastIndexOf returns -1.
			String sdoManyName = sdoName.substring( sdoName.lastIndexOf(".") + 1 );
			DataObject sdoMany = parentSdo.getDataObject( sdoManyName );
			
			DataObject sdoItem = null;
			if( sdoMany != null ) {
				
				for( Object o :  sdoMany.getList( "item" ) ) {
					
					DataObject existingItem = (DataObject)o;					
					// StringUtils.equals is null-safe, so items without a rowidObject never match
					// and are simply skipped.
					if( StringUtils.equals(rowidObject, existingItem.getString( "rowidObject" ) ) ) {
						sdoItem = existingItem;
						break;
					}
				}
			}
			else
			{
				sdoMany = parentSdo.createDataObject( sdoManyName );
				sdoItem = createItem( sdoMany, rowidObject );
			}
			
			// Reached when the list already existed but held no item with this rowid.
			if( sdoItem == null )
				sdoItem = createItem( sdoMany, rowidObject );
			
			// Each visit appends one MERGE item per match row, without checking items added by
			// earlier paths.
			if( keyModelPair.hasMatchRows() )
				createOrAppendMergeSdo( sdoItem, keyModelPair.getMatchRows() );			
			
			
			return sdoItem;
		}

		if (CoSdoTypeHelper.isOneType(sdo.getType())) {		
			
			String sdoOneName = sdoName.substring( sdoName.lastIndexOf(".") + 1 );	
			DataObject sdoOne = parentSdo.getDataObject( sdoOneName );
			
			if( sdoOne == null) {
				sdoOne = parentSdo.createDataObject( sdoOneName );
				sdoOne.setString( "rowidObject", rowidObject );
			}					
			
			if( keyModelPair.hasMatchRows() )
				createOrAppendMergeSdo( sdoOne, keyModelPair.getMatchRows() );
			
			return sdoOne;
		}

		// Thrown for any type that is neither a composite-object base, a many-type nor a one-type.
		throw new UnsupportedOperationException();

	}
	
	private DataObject createItem(DataObject sdoMany, String rowidObject) {
		DataObject sdoItem = sdoMany.createDataObject("item");
		sdoItem.set("rowidObject", rowidObject);
		return sdoItem;
	}

	private void createOrAppendMergeSdo(DataObject sdo, Collection<MatchRow> matchRows) {
		DataObject mergeSdo = sdo.getDataObject("MERGE");
		if (mergeSdo == null) {
			mergeSdo = sdo.createDataObject("MERGE");
		}

		for (MatchRow matchRow : matchRows) {
			// The rowid object is cast to String here, whereas isMergedAsSource calls toString on
			// it. createItemWithKey trims the value.
			createItemWithKey(mergeSdo, (String)matchRow.getRowidObject());
		}
	}

	private void createItemWithKey(DataObject sdo, String sourceRowid) {
		DataObject item = sdo.createDataObject("item");
		
		DataObject key = item.createDataObject("key");		
		key.set("rowid", sourceRowid.trim());
	}	
}
