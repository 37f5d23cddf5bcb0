package com.quanotro.mrm.repository.internal.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/** 
 * Pair up two collections by value like a merge join.
 * Unpaired values are noted.
 * Algorithmically, this is a simple ordered merge, that
 * handles the case of duplicates in either collection (but not
 * correctly in both).
 * Collections are ordered and paired with the given comparator;
 * maps are paired by key.
 **/

public class Differ {
	/**
	 * Values stored in flag after next(); flag is -1 before the first pairing from a collection.
	 */
	public static final int MATCH = 0;
	public static final int EXTRA = 1;	// only in the compare instance
	public static final int MISSING = 2;	// only in the base instance
	
	private ArrayList baseColl = new ArrayList();	// base instance
	private ArrayList compareColl = new ArrayList();	// compare instance
	
	private Comparator comp;
	
	/**
	 * Non-null only for the map constructor; next() uses it to choose map pairing over sorted
	 * merging.
	 */
	private ArrayList results = null;
	
	/* fields set by next():
	 */
	public int flag;
	public Object base;
	public Object compare;
	
	/**
	 * @param base base collection (reference instance)
	 * @param compare collection to compare against (compare instance)
	 * @param comp comparator used to sort and pair the elements
	 */
	public Differ(Collection base, Collection compare, Comparator comp) {
		this.comp = comp;
		
		// Copies are sorted and consumed, so the caller's collections are left untouched.
		baseColl.addAll(base);
		compareColl.addAll(compare);

		Collections.sort(baseColl, comp);
		Collections.sort(compareColl, comp);
	}

	public Differ(Map<?, ?> base, Map<?, ?> compare) {
		
		results = new ArrayList();
		
		// Find all in base. Associate the corresponding entries, if any, from compare
		
		for (Map.Entry<?, ?> entry : base.entrySet()) {
			
			Object key = entry.getKey();
			
			Object result[];
			
			// A key mapped to null counts as absent, so it is reported as MISSING and, if null in
			// both maps, not at all as EXTRA.
			if (compare.get(key) == null) {
				// Present in base only
				result = new Object[] {MISSING, entry.getValue(), compare.get(key)};
			} else {
				// Present in both
				result = new Object[] {MATCH, entry.getValue(), compare.get(key)};
			}
			
			results.add(result);
			
		}
		
		// Find all in compare and not in base
		
		for (Map.Entry<?, ?> entry : compare.entrySet()) {
			
			Object key = entry.getKey();
			
			// Keys present in both were already emitted as MATCH by the first loop; only keys
			// unique to compare are added here.
			if (base.get(key) == null) {
				Object result[] = {EXTRA, null, entry.getValue()};
				results.add(result);
			}
		}
		
		
	}
	
	/**
	 * Find the next family of paired or single values.
	 * Primary use is to allow the caller to use flag to classify
	 * One or both of base and compare may be null, since
	 * there may be either a missing or extra element
	 * @return true if a pairing was found (otherwise done)
	 */
	public boolean next() {
		
		if (results != null) {
			return next_map();
		}
		
		return next_collection();
		
	}
	
	boolean next_map() {
		
		// Results are returned in insertion order: all base entries first, then extras from
		// compare.
		if (results.isEmpty())
			return false;
		
		Object[] result = (Object[]) results.get(0);
		results.remove(0);
		
		flag = (Integer) result[0];
		base = result[1];
		compare = result[2];
		
		return true;
		
	}
	
	boolean next_collection() {
		// Reset so a caller never sees values left from the previous pairing.
		flag = -1;
		base = null;
		compare = null;
		
		if (baseColl.isEmpty()) {
			
			if (compareColl.isEmpty())
				return false; // done

			// Extra with nothing left in base
			flag = EXTRA;
			compare = compareColl.get(0);
			compareColl.remove(0);
			
		} else if (compareColl.isEmpty()) {
			// Missing with nothing in compare
			flag = MISSING;
			base = baseColl.get(0);
			baseColl.remove(0);
			
		} else {
			Object o1 = baseColl.get(0);
			Object o2 = compareColl.get(0);
			// Both lists are sorted by comp, so the smaller head cannot have a partner further on
			// and is emitted alone, as in a merge join. For [a,c] and [b,c]: a MISSING, b EXTRA, c
			// MATCH.
			int compval = comp.compare(o1, o2);
			if (compval == 0) {
				flag = MATCH;
				base = baseColl.get(0);
				compare = compareColl.get(0);
				baseColl.remove(0);
				compareColl.remove(0);
			} else if (compval < 0) {
				flag = MISSING;
				base = baseColl.get(0);
				baseColl.remove(0);
			} else {
				flag = EXTRA;
				compare = compareColl.get(0);
				compareColl.remove(0);
			}
			
		}
		
		return true;
		
	}
	
}
