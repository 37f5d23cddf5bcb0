/*
 * Holds the differences between a source and a target repository as RepositoryObject entries,
 * keyed by the string form of each entry's global uid, and answers queries over them. Entries come
 * in through addRepositoryObject or addAll and are found again by uid. Most queries scan every
 * entry and keep those at or below a given uid, tested with GlobalUidUtil.isChild or equals,
 * filtered by status ("InTarget", "Conflict") and the applied flag. RepositoryObject.applyToTarget
 * and specialHandler get this instance passed in and change the applied flags of other entries
 * here while a value is applied.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepositoryChanges implements Serializable {

    /**
     * LinkedHashMap keeps insertion order, so getDifference and every scan visit entries in the
     * order they were added; re-adding the same uid string replaces the entry but keeps its first
     * position.
     */
    Map<String,RepositoryObject> differenceMap = new LinkedHashMap<String,RepositoryObject>();

    /**
     * Converts the array uid with GlobalUidUtil.toString so it matches the key format used by
     * addRepositoryObject.
     */
    public RepositoryObject getRepositoryObjectByGlobalUid(String[] uid) {
        if( uid==null) return null;
        return getRepositoryObjectByGlobalUid(GlobalUidUtil.toString(uid));
    }

    public RepositoryObject getRepositoryObjectByGlobalUid(String uid) {
        if( uid==null) return null;
        return differenceMap.get(uid);
    }



    public void addRepositoryObject(RepositoryObject obj) {
        // An entry whose uid is null is silently not stored, so no lookup can ever return it.
        if( obj.getGlobalUid()!=null) {
            differenceMap.put( GlobalUidUtil.toString( obj.getGlobalUid()), obj);
        }
    }

    public void removeRepositoryObject(RepositoryObject obj) {
        differenceMap.remove( GlobalUidUtil.toString( obj.getGlobalUid()));
    }

    /**
     * The strings must already be in the GlobalUidUtil.toString key form; strings with no entry
     * are ignored.
     */
    public void removeRepositoryObjects(List<String> list) {
        for( String obj : list) {
            differenceMap.remove( obj);
        }
    }
    public Collection<RepositoryObject> getDifference() {
    	// The view is live, so later adds and removes show through it, and any attempt to modify
    	// it throws UnsupportedOperationException.
    	return Collections.unmodifiableCollection( differenceMap.values());
    }

	public void removeAll() {
		this.differenceMap.clear();
	}

	/**
	 * Each item goes through addRepositoryObject, so items with a null uid are skipped and a
	 * repeated uid replaces the earlier entry.
	 */
	public void addAll( Collection<RepositoryObject> items) {
		for( RepositoryObject i : items)
			addRepositoryObject( i);
	}

	/**
	 * Return boolean indicates all conflict is resolved
	 * Only applied object is checked
	 */
	public boolean areAllConflictResolved() {
		// Entries that are not applied are ignored whatever their properties, and an empty change
		// set returns true.
		for( RepositoryObject obj : this.differenceMap.values()) {
			if( obj.isApplied() &&
				!obj.areAllProperiesConflictResolved())
				return false;
		}
		return true;
	}

	public List<RepositoryObject> getRepositoryObjectsInTargetOnly() {
		List<RepositoryObject> list = new ArrayList<RepositoryObject>();

		for( RepositoryObject obj : differenceMap.values()) {
			if( "InTarget".equals( obj.getStatus())) {
				list.add(obj);
			}
		}

        return list;
	}

	public List<RepositoryObject> getRepositoryObjectsContainsReadOnly() {
		List<RepositoryObject> list = new ArrayList<RepositoryObject>();

		for( RepositoryObject obj : differenceMap.values()) {
			if( obj.containsReadOnly()) {
				list.add(obj);
			}
		}

		return list;
	}

	/**
	 * For each non-system column of the package, its entry, if one exists, has all properties
	 * applied with source values; columns without an entry are skipped.
	 */
	public void applyForPackageColumns( MrmRepository repos, MrmPackage mPackage) throws MrmIntrospectionException {
		for( MrmColumn column : mPackage.getNonSystemColumns()) {
			String[] uid = GlobalUidUtil.getUid(repos, column);
			RepositoryObject rBo = this.getRepositoryObjectByGlobalUid(uid);
			if( rBo!=null) {
				rBo.applyForAllProps( repos, true, null, this);
			}
		}
	}

	public List<RepositoryObject> getUnresolvedConflicts( String uid) {
		List<RepositoryObject> list = new ArrayList<RepositoryObject>();

		for( RepositoryObject obj : differenceMap.values()) {
			String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
			// The uid must not be null, since equals is called on it; an entry is returned only
			// when its status is Conflict and at least one property is still unapplied.
			if( (GlobalUidUtil.isChild(uid, cUid) ||
				 uid.equals( cUid)) &&
				"Conflict".equals( obj.getStatus()) &&
	            !obj.areAllProperiesConflictResolved()) {
				list.add(obj);
			}
		}

        return list;
	}

	/**
	 * It existed one or more conflict including the object of UID
	 * @param uid
	 */
	public boolean hasConflict( String uid) {
		// Returns true at the first entry at or below uid that is a Conflict with an unapplied
		// property, a Conflict resolved entirely to non-null target values with properties
		// present, an unapplied entry with a status other than InTarget, or an unapplied InTarget
		// entry with no applied ancestor.
		for( RepositoryObject obj : differenceMap.values()) {
			String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
			if( (GlobalUidUtil.isChild(uid, cUid) ||
				 uid.equals( cUid))) {
				if( "Conflict".equals( obj.getStatus())) {
					if( !obj.areAllProperiesConflictResolved()) {
						return true;
					} else if( obj.hasResolvedWithTarget() &&
							   !obj.getProperties().isEmpty()) {
						// If the resolve with target, it may still be conflict
						return true;
					}
				} else {
					if( !obj.isApplied()) {
						if( "InTarget".equals( obj.getStatus())) {
							boolean isParentApplied = true;
							// If any ancestor below the uid is applied,
							// this target-only object is not counted as conflict
							int length = obj.getGlobalUid().length - GlobalUidUtil.toUid(uid).length;
							if( length>1 ) {
								String[] pUid = obj.getGlobalUid();
								for( int i=0;i<length;i++) {
									pUid = GlobalUidUtil.getParent(pUid);
									RepositoryObject reposObj = getRepositoryObjectByGlobalUid(pUid);
									if( reposObj!=null &&
										reposObj.isApplied()) {
										isParentApplied = false;
										break;
									}
								}
							}
							// True here means no applied ancestor was found, so the entry counts
							// as a conflict; otherwise scanning continues with the next entry.
							if( isParentApplied) return isParentApplied;
						} else {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public boolean hasConflict( MrmRepository repos, Object value) {
		String uid = GlobalUidUtil.getUidString( repos, value);
		return hasConflict( uid);
	}

	/**
	 * Get target objects of the uid and its children which exist in target only
	 * and whose applied flag matches isApplied.
	 *
	 * @param uid Uid of the parent object
	 */
	public List<Object> getChildrenInTarget( String uid, boolean isApplied) {
		List<Object> list = new ArrayList<Object>();
		for( RepositoryObject obj : differenceMap.values()) {
			String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
			// Returns the target objects, not the entries, of InTarget entries whose applied flag
			// equals the argument.
			if( (GlobalUidUtil.isChild(uid, cUid) ||
				 uid.equals( cUid)) &&
				"InTarget".equals( obj.getStatus()) &&
				obj.isApplied() == isApplied) {
				list.add( obj.getTargetObject());
			}
		}
		return list;
	}


	public List<Object> getChildrenInSource( String uid, boolean isApplied) {
		List<Object> list = new ArrayList<Object>();
		for( RepositoryObject obj : differenceMap.values()) {
			String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
			// Every status other than InTarget qualifies, including Conflict, ReadOnly and a null
			// status; the source objects are returned.
			if( (GlobalUidUtil.isChild(uid, cUid) ||
				 uid.equals( cUid)) &&
				!"InTarget".equals( obj.getStatus()) &&
				obj.isApplied() == isApplied) {
				list.add( obj.getSourceObject());
			}
		}
		return list;
	}


	public List<String> getChildrenInSource( String uid) {
		List<String> list = new ArrayList<String>();
		for( RepositoryObject obj : differenceMap.values()) {
			String cUid = GlobalUidUtil.toString(obj.getGlobalUid());
			// Unlike the overload above, the applied flag is not tested, and uid strings are
			// returned.
			if( (GlobalUidUtil.isChild(uid, cUid) ||
				 uid.equals( cUid))&&
				!"InTarget".equals( obj.getStatus())) {
				list.add(GlobalUidUtil.toString( obj.getGlobalUid()));
			}
		}
		return list;
	}

	/**
	 * Delegates to GlobalUidUtil.isChild
	 * @param parentUid
	 * @param childUid
	 */
	public boolean isChild( String parentUid, String childUid) {
		return GlobalUidUtil.isChild(parentUid, childUid);
	}

	/**
	 * Find the target-only SysColTrust changes whose uid starts with the column uid
	 * @param columnUid
	 */
	public List<RepositoryObject> getTrustColumnChangesByColumnUid(MrmRepository repos,
                                                                   String columnUid) {
		List<RepositoryObject> list = new ArrayList<RepositoryObject>();
		for( RepositoryObject obj : differenceMap.values()) {
			// Only InTarget entries whose target object has type SysColTrust qualify; the column
			// test is a plain string prefix on the uid, not isChild.
			if( "InTarget".equals( obj.getStatus())) {
				String type = GlobalUidUtil.getObjectType( repos, obj.getTargetObject());
				if( "SysColTrust".equals(type)) {
					// check the parent
					if( GlobalUidUtil.getUidString(repos, obj.getTargetObject()).startsWith( columnUid)) {
						list.add(obj);
					}
				}
			}
		}

		return list;
	}

	// Remove the uid and all its children from this changeset
	public void removeSourceWithChildren( String uid) {
		// Matching keys are collected first and removed after the loop, because removing from the
		// map while iterating over its values would throw ConcurrentModificationException.
		HashSet<String> objectsToRemove = new HashSet<String>();

		for( RepositoryObject obj : differenceMap.values()) {
			try {
				String[] objUid = obj.getGlobalUid();
				String objUidStr = GlobalUidUtil.toString( obj.getGlobalUid());
				if( objUid!=null &&
					GlobalUidUtil.isChild( uid, objUidStr)) {
					objectsToRemove.add( objUidStr);
				}
			} catch( Exception ex) {
				// An entry that throws while its uid is examined is reported and skipped; the
				// remaining entries are still checked.
				ex.printStackTrace();
			}
		}

		// The uid's own entry is removed separately, so it is dropped whether or not isChild
		// counts a uid as its own child.
		differenceMap.remove( uid);

		for( String uidToRemove : objectsToRemove) {
			differenceMap.remove( uidToRemove);
		}
	}
}
