package com.quanotro.sam.hierarchy;

import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.cache.ResourceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * This abstract base class will be used by the SamResourceHierarchyManager and SamRoleHierarchyManager to
 * handle the management of the hierarchies contained in C_REPAR_SAM_RESOURCE_GROUP and C_REPAR_SAM_ROLE_GROUP.
 */

public abstract class SamHierarchyManager
        extends ResourceCache {

    /**
     * A node in the cached hierarchy, keyed by ROWID, holding its value plus the full transitive
     * ancestor and descendant keys once expandRelationships has run. Each node is shared between
     * the forward map and the reverse map of its database.
     */
    public static class HierarchyElement {
        protected Object key;
        // role name or resource uid
        protected Object value;

        /**
         * Each list and its matching set must hold the same keys: the list keeps insertion order
         * for callers, the set gives constant-time duplicate checks. Changing one without the
         * other breaks the de-duplication in addAncestor and addAncestors.
         */
        protected ArrayList ancestors = new ArrayList();
        protected ArrayList descendants = new ArrayList();
        private Set ancestorSet = new HashSet();
        private Set descendantSet = new HashSet();

        public HierarchyElement(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        // store ancestors and descendants as lists and sets
        // TODO - should put this in 1 object so we can atomically maintain the
        // list and set

        protected void addAncestors(List ancestors) {
            // Duplicates inside the given list are dropped as well, since the set is updated while
            // the loop runs. For example, adding [A, B, A] to an empty element stores [A, B].
            Iterator iter = ancestors.iterator();
            while (iter.hasNext()) {
                Object ancestor = iter.next();
                if (!this.ancestorSet.contains(ancestor)) {
                    this.ancestors.add(ancestor);
                    this.ancestorSet.add(ancestor);
                }
            }
        }

        protected void addDescendants(List descendants) {
            Iterator iter = descendants.iterator();
            while (iter.hasNext()) {
                Object descendant = iter.next();
                if (!this.descendantSet.contains(descendant)) {
                    this.descendants.add(descendant);
                    this.descendantSet.add(descendant);
                }
            }
        }

        protected void addAncestor(Object ancestor) {
            if (!this.ancestorSet.contains(ancestor)) {
                this.ancestors.add(ancestor);
                this.ancestorSet.add(ancestor);
            }
        }

        protected void addDescendant(Object descendant) {
            if (!this.descendantSet.contains(descendant)) {
                this.descendants.add(descendant);
                this.descendantSet.add(descendant);
            }
        }

        /**
         * Hands back the live internal list, so a caller that modifies it puts the list out of
         * step with ancestorSet.
         */
        protected List getAncestors() {
            return this.ancestors;
        }

        // TODO - this should really return unmodifiable list of descendants
        // if we hand back reference then clients can alter

        protected List getDescendants() {
            return this.descendants;
        }

        public Object getKey() {
            return key;
        }

        public void setKey(Object key) {
            this.key = key;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

    }

    private static final Logger log = Logger.getLogger(SamHierarchyManager.class);
    private static final Logger perfLog = Logger
            .getLogger("quanotro.performance.sam.hierarchy.SamHierarchyManager");

    /**
     * Convenience method, note no read lock is acquired here; callers must hold it
     * 
     * @param dbId
     * @param key
     * @return
     */
    protected Object getElement(String dbId, Object key) {
        // Returns null only when the database has no map. A key that is absent still yields a Pair
        // whose second object is null, so callers must check both.
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        if (objectMap == null) {
            return null;
        }
        HierarchyElement element = null;

        element = (HierarchyElement) objectMap.get(key);

        // The key is echoed back with the element, so callers can tell which id was looked up even
        // when the element is null.
        return new Pair(key, element);
    }

    /**
     * Retrieve an item from the cache by name instead of via its id
     * 
     * @param dbId
     * @param value
     * @return
     */
    public Object getElementByValue(String dbId, Object value) {
        // Takes the read lock itself, unlike getElement, so it must not be called while the caller
        // holds the write lock, unless the lock is reentrant.
        Lock lock = this.lock.readLock();
        lock.lock();

        try {
            HashMap objectMap = (HashMap) this.reverseObjectMapCollection.get(dbId);
            if (objectMap == null) {
                return null;
            }

            // Lookups by value ignore case, matching how addElement stores the reverse key. A null
            // value throws NullPointerException here.
            HierarchyElement element = (HierarchyElement) objectMap.get(value.toString().toLowerCase());
            if (element == null) {
                return null;
            }
            return new Pair(element.key, element);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param dbId
     * @param key
     * @param value
     */
    protected void addElement(String dbId, Object key, Object value) {

        HierarchyElement element = new HierarchyElement(key, value);

        // If initDBCache has not created the maps for this database, the element is dropped
        // without any notice.
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        if (objectMap == null) {
            return;
        }
        HashMap reverseObjectMap = (HashMap) this.reverseObjectMapCollection.get(dbId);
        if (reverseObjectMap == null) {
            return;
        }
        objectMap.put(key, element);
        // When two values differ only by case, the later element replaces the earlier one in the
        // reverse map, but both stay in the forward map.
        reverseObjectMap.put(value.toString().toLowerCase(), element);
    }

    /**
     * Add hierarchical information to the cache
     * 
     * @param dbId
     * @param relationships
     */
    protected void addRelationships(String dbId, List relationships) {
        // Format of relationships
        // List of com.quanotro.common.util.Pair
        // with descendant ROWID first and ancestor ROWID second
        for (int i = 0; i < relationships.size(); i++) {
            // Each pair carries the descendant (the member) first and the ancestor (the group)
            // second, even though the callers name the variable ancestor_descendant.
            Pair descendantAncestor = (Pair) relationships.get(i);
            Object descendant = descendantAncestor.getObject1();
            Object ancestor = descendantAncestor.getObject2();

            addRelationship(dbId, ancestor, descendant);
        }

        // now flesh out all one step relationships into full relationships
        expandRelationships(dbId);

    }

    /**
     * Iterate through cache and expand direct mappings for ancestors and descendants to include whole hierarchy
     * 
     * @param dbId
     */
    private void expandRelationships(String dbId) {
        // need to expand direct relationships
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        // This is a live key set. It stays valid because expansion only changes element lists, not
        // the map, so no concurrent modification occurs. It throws NullPointerException if the
        // database was never initialised.
        Set keySet = objectMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {
            // get the element
            Object key = iter.next();
            HierarchyElement element = (HierarchyElement) objectMap.get(key);
            if (element != null) {
                // it is ok for the element to be null since our 1 step list can
                // contain elements which do not actually exist

                // get out all ancestors and expand, then add to element
                List ancestors = element.getAncestors();
                ArrayList ancestorsToAdd = new ArrayList();
                // Walks the ancestor lists, which may already be partly expanded by earlier
                // iterations. Expanded lists only add more reachable keys, so the result is the
                // same.
                retrieveAncestors(dbId, ancestors, ancestorsToAdd);

                // Duplicates collected by the walk, for example through a diamond A-B-D, A-C-D,
                // are filtered out here by the set.
                element.addAncestors(ancestorsToAdd);

                // to find descendants we need help from original cache until
                // relationships fleshed out
                List descendants = element.getDescendants();
                ArrayList descendantsToAdd = new ArrayList();
                retrieveDescendants(dbId, descendants, descendantsToAdd);

                element.addDescendants(descendantsToAdd);

            }
        }
    }

    /**
     * Traverse ancestors, copying them from the original cached data into the new item hierarchy data. Note we cannot
     * rely on ancestors being determined in previous iterations of loop, ordering is not deterministic, possible that
     * HierarchyItem has direct ancestors but not all.
     * 
     * @param dbId
     * @param ancestralLevel
     * @param ancestorsList
     */
    private void retrieveAncestors(String dbId, List ancestralLevel, List ancestorsList) {
        // Adds the whole current level before recursing, so direct parents come before more
        // distant ones in the result. A cycle among the links makes this recursion run until the
        // stack overflows.
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        // we also need to retrieve any missing elements at current level
        Iterator ancestorIter = ancestralLevel.iterator();
        while (ancestorIter.hasNext()) {
            Object parentKey = ancestorIter.next();
            ancestorsList.add(parentKey);
        }

        Iterator ancestorIter1 = ancestralLevel.iterator();
        while (ancestorIter1.hasNext()) {
            // get the element
            Object key = ancestorIter1.next();

            // Keys whose element is missing are still listed, but nothing beyond them is followed.
            HierarchyElement element = (HierarchyElement) objectMap.get(key);
            if (element != null) {
                // it is ok for the element to be null since our 1 step list can
                // contain elements which do not actually exist

                // get out all ancestors and expand, then add to child
                List ancestors = element.getAncestors();
                retrieveAncestors(dbId, ancestors, ancestorsList);
            }
        }
    }

    /**
     * Traverse descendants, copying them from the original cached data into the new item hierarchy data. Note we cannot
     * rely on descendants being determined in previous iterations of loop, ordering is not deterministic, possible that
     * HierarchyItem has direct descendants but not all.
     * 
     * @param dbId
     * @param descendantLevel
     * @param descendantsList
     */
    private void retrieveDescendants(String dbId, List descendantLevel, List descendantsList) {
        // Mirrors retrieveAncestors. The same cycle risk and the same ordering of nearer levels
        // first apply.
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        // add current level descendants to list
        Iterator iter = descendantLevel.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            descendantsList.add(key);
        }

        // recurse through descendants adding them
        iter = descendantLevel.iterator();
        while (iter.hasNext()) {
            // get the element
            Object key = iter.next();

            HierarchyElement element = (HierarchyElement) objectMap.get(key);
            if (element != null) {
                // it is ok for the element to be null since our 1 step list can
                // contain elements which do not actually exist

                // get out all descendants and expand, then add to child
                List descendants = element.getDescendants();
                retrieveDescendants(dbId, descendants, descendantsList);
            }
        }

    }

    /**
     * TODO move this to init
     * 
     * @param dbId
     * @param ancestorKey
     * @param descendantKey
     */
    private void addRelationship(String dbId, Object ancestorKey, Object descendantKey) {
        // Both ends must already exist from addElement, so elements have to be loaded before
        // relationships.
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);

        HierarchyElement ancestor = (HierarchyElement) objectMap.get(ancestorKey);
        HierarchyElement descendant = (HierarchyElement) objectMap.get(descendantKey);

        // A link to an unknown ROWID is skipped with only a warning. The message names
        // C_REPOS_SAM_RESOURCE even when roles are being processed.
        if (ancestor == null) {
            log.warn("Object not found for key: " + ancestorKey + ". Unable to add to SAM hierarchy."
                    + " Please verify this key exists in C_REPOS_SAM_RESOURCE.");
            return;
        }
        if (descendant == null) {
            log.warn("Object not found for key: " + descendantKey + ". Unable to add to SAM hierarchy."
                    + " Please verify this key exists in C_REPOS_SAM_RESOURCE.");
            return;
        }

        // Both directions are stored so that ancestor and descendant queries each need only one
        // map lookup.
        ancestor.addDescendant(descendantKey);
        descendant.addAncestor(ancestorKey);

    }

    /**
     * Return a list of all resources which are under the current resource Includes the current resource in the list The
     * list returned is a copy of the cached hierarchy
     * 
     * @param dbId
     * @param key
     * @return
     */
    public List getDescendants(String dbId, Object key) {
        Lock lock = this.lock.readLock();
        lock.lock();

        try {
            HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
            if (objectMap == null) {
                return null;
            }
            HierarchyElement element = (HierarchyElement) objectMap.get(key);
            if (element == null) {
                return null;
            }
            // The list is never null, because it is created with the element. The check is purely
            // defensive.
            List list = element.getDescendants();
            if (list == null) {
                return null;
            }
            // create new list and add key and rest of descendants
            ArrayList hierarchy = new ArrayList();
            hierarchy.add(key);
            hierarchy.addAll(list);
            return hierarchy;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieve the descendants of an item by name instead of via its id
     * 
     * @param dbId
     * @param value
     * @return
     */
    public List getDescendantsByValue(String dbId, Object value) {
        Lock lock = this.lock.readLock();
        lock.lock();

        try {
            HashMap objectMap = (HashMap) this.reverseObjectMapCollection.get(dbId);
            if (objectMap == null) {
                return null;
            }
            HierarchyElement element = (HierarchyElement) objectMap.get(value.toString().toLowerCase());
            if (element == null) {
                return null;
            }
            List list = element.getDescendants();
            if (list == null) {
                return null;
            }
            // create new list and add element key and rest of descendants
            ArrayList hierarchy = new ArrayList();
            // Uses the element's stored key, not the value passed in, so the result is in ROWID
            // terms.
            hierarchy.add(element.key);
            hierarchy.addAll(list);
            return hierarchy;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return a list of all resources which are above the current resource Includes the current resource in the list The
     * list returned is a copy of the cached list
     * 
     * @param dbId
     * @param key
     * @return
     */
    public List getAncestors(String dbId, Object key) {
        Lock lock = this.lock.readLock();
        lock.lock();

        try {
            HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
            if (objectMap == null) {
                return null;
            }
            HierarchyElement element = (HierarchyElement) objectMap.get(key);
            if (element == null) {
                return null;
            }
            List list = element.getAncestors();
            if (list == null) {
                return null;
            }
            // create new list and add key and rest of ancestors
            ArrayList hierarchy = new ArrayList();
            // The queried key comes first, then ancestors with the nearest ones first.
            hierarchy.add(key);
            hierarchy.addAll(list);
            return hierarchy;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieve the ancestors of an item by name instead of via its id
     * 
     * @param dbId
     * @param value
     * @return
     */
    public List getAncestorsByValue(String dbId, Object value) {
        Lock lock = this.lock.readLock();
        lock.lock();

        try {

            HashMap objectMap = (HashMap) this.reverseObjectMapCollection.get(dbId);
            if (objectMap == null) {
                return null;
            }
            HierarchyElement element = (HierarchyElement) objectMap.get(value.toString().toLowerCase());
            if (element == null) {
                return null;
            }
            // create new list and add key and rest of ancestors
            ArrayList hierarchy = new ArrayList();
            List list = element.getAncestors();
            if (list == null) {
                return null;
            }

            hierarchy.add(element.key);
            hierarchy.addAll(list);
            return hierarchy;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Convenience method to set hierarchy data for an item, note no read lock acquired here
     * 
     * @param dbId
     * @param id
     * @param descendants
     */
    protected void addDescendants(String dbId, Object id, List descendants) {
        // Needs the caller to hold the write lock. It throws NullPointerException if the database
        // map is absent, and ignores an unknown id.
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        HierarchyElement element = (HierarchyElement) objectMap.get(id);
        if (element != null) {
            element.addDescendants(descendants);
        }

    }

    /**
     * Convenience method to set hierarchy data for an item, note no read lock acquired here
     * 
     * @param dbId
     * @param id
     * @param ancestors
     */
    protected void addAncestors(String dbId, Object id, List ancestors) {
        HashMap objectMap = (HashMap) this.objectMapCollection.get(dbId);
        HierarchyElement element = (HierarchyElement) objectMap.get(id);
        if (element != null) {
            element.addAncestors(ancestors);
        }

    }

}
