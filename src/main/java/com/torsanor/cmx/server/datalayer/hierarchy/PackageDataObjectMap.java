package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Keeps track of what objects belong to a package as well as the foreign key relationship
 * types per package.
 */
public class PackageDataObjectMap implements Serializable {

   private static final long serialVersionUID = -6347471735421439914L;
   private static final Logger log = Logger.getLogger(PackageDataObjectMap.class);
   /** Maps object IDs and class to a package. Keys are MRM packages and values are Sets of <code>HmIdClassPair</code> objects. */
   private Map packageObjs = new HashMap();
   /**
    * Specific relationship types with the foreign key flag checked. Keys are MRM packages
    * and values are <code>ReposRelationshipType</code> objects.
    */
   private Map<ReposPackage, ReposRelationshipType> fkRelTypePackagesMap =
      new HashMap<ReposPackage, ReposRelationshipType>();

   /**
    * Adds the objects on both sides of the given relationships to the map. Will look up the
    * object classes for use in determining package.
    * 
    * @param rels MRM relationships.
    * @param relTypeMap Relationship type rowids to relationship types mapping.
    * @param boClassMap Business object class rowids to class objects mapping.
    * @param exclude The ids to leave out. Matches are tested with HmIdClassPair.equals.
    */
   void add(Collection rels, Map relTypeMap, Map boClassMap, Set exclude)
      throws DataAccessException {
      if (rels == null) {
         return;
      }
      Iterator relIt = rels.iterator();
      while (relIt.hasNext()) {
         HmRelationship curRel = (HmRelationship) relIt.next();
         add(curRel.getIdClassPairBo1(relTypeMap), boClassMap, exclude);
         add(curRel.getIdClassPairBo2(relTypeMap), boClassMap, exclude);
      }
   }

   private void add(HmIdClassPair idClassPair, Map hmClassMap, Set exclude) {
      // When exclude is null, nothing is excluded.
      if (exclude == null || !exclude.contains(idClassPair)) {
         // Unlike the collection form, this does not skip unknown classes; a missing class lookup
         // causes a failure in the next add call.
         add(idClassPair, (ReposHmClass) hmClassMap.get(idClassPair.getRowidHmClass()));
      }
   }

   /**
    * Adds a collection of ids, each to the package of its class.
    * 
    * @param objs <code>HmIdClassPair</code> objects to be added.
    * @param hmClassMap Maps business object class rowids to ReposHmClass objects.
    */
   void add(Collection objs, Map hmClassMap) {
      if (objs == null) {
         return;
      }
      Iterator objIt = objs.iterator();
      while (objIt.hasNext()) {
         HmIdClassPair curObj = (HmIdClassPair) objIt.next();
         ReposHmClass curHmClass =
            (ReposHmClass) hmClassMap.get(curObj.getRowidHmClass());
         // Objects whose class is not in the map are skipped.
         if (curHmClass != null) {
            add(curObj, curHmClass);
         }
      }
   }

   /**
    * Adds an id to the package of the given class.
    * 
    * @param idClassPair Id and class to be added.
    * @param hmClass The class whose display super package receives the id.
    */
   void add(HmIdClassPair idClassPair, ReposHmClass hmClass) {
      // Figure out which package (root for relationship types) goes in so we know the
      // place to put the ids.
      ReposPackage superPackage = hmClass.getSuperPackageForDisplay();

      // Get the ids set for for the MRM package which represents sub packages.
      Set ids = (Set) packageObjs.get(superPackage);
      // The foreign key relationship type is recorded whenever one is added to a package, and one
      // type is kept per package.
      if (ids == null) {
         ids = new HashSet();
         packageObjs.put(superPackage, ids);
      }
      if (hmClass instanceof ReposRelationshipType) {
         ReposRelationshipType relType = (ReposRelationshipType) hmClass;
         if (relType.isForeignKeyRel()) {
            fkRelTypePackagesMap.put(superPackage, relType);
         }
      }
      // Duplicates are removed through HmIdClassPair equality because the ids are kept in a set.
      ids.add(idClassPair);
   }

   /**
    * Adds an id to the package of each of the given classes.
    * 
    * @param idClassPair Id and class to be added.
    * @param hmClasses <code>ReposHmClass</code> objects.
    */
   void add(HmIdClassPair idClassPair, Collection hmClasses) {
      if (hmClasses == null) {
         return;
      }
      Iterator hmClassIt = hmClasses.iterator();
      while (hmClassIt.hasNext()) {
         add(idClassPair, (ReposHmClass) hmClassIt.next());
      }
   }

   /**
    * Gets all the MRM packages that have objects to be processed already registered with
    * the map.
    * 
    * @return The MRM packages as the keys of the map.
    */
   Set getPackages() {
      // Returns the live key view of the map, so later adds show up in it.
      return packageObjs.keySet();
   }

   SortedSet getPackagesSorted() {
      // Orders packages by primary key so they are processed in a stable order; null packages are
      // rejected instead of being sorted.
      SortedSet packs = new TreeSet(new Comparator() {

         @Override
         public int compare(Object obj1, Object obj2) {
            if (obj1 == null || obj2 == null) {
               throw new IllegalArgumentException("ReposPackage cannot be null");
            }

            ReposPackage pack1 = (ReposPackage) obj1;
            ReposPackage pack2 = (ReposPackage) obj2;

            return pack1.getPrimaryKey().compareTo(pack2.getPrimaryKey());
         }

      });
      packs.addAll(getPackages());
      return packs;
   }

   /**
    * Gets only the objects for an MRM package.
    * 
    * @param reposPackage The MRM package to get the objects for.
    * @return A list of <code>HmIdClassPair</code> objects for the MRM package.
    */
   List getDataObjects(ReposPackage reposPackage) {
      Set ids = (Set) packageObjs.get(reposPackage);
      if (ids == null) {
         log.warn("Ids not found for package: " + reposPackage.getDisplayName());
         // Shared immutable empty list; callers must not add to it.
         return Collections.EMPTY_LIST;
      }
      // Returns a copy, so callers may narrow or change it without affecting the map.
      return new ArrayList(ids);
   }

   /**
    * Relationship types with the foreign key flag checked.
    * 
    * @return the fkRelTypePackagesMap Foreign key relationship types. Keys are the
    *         package that the relationship type belongs to and the values are
    *         <code>ReposRelationshipType</code> objects.
    */
   public Map<ReposPackage, ReposRelationshipType> getFkRelTypePackagesMap() {
      return fkRelTypePackagesMap;
   }

   @Override
   public String toString() {
      StringBuffer result = new StringBuffer();
      result.append("PackageDataObjectMap: ");
      Iterator packIt = getPackages().iterator();
      while (packIt.hasNext()) {
         ReposPackage curPack = (ReposPackage) packIt.next();
         // Calls getDataObjects for each package, which copies each id set just to count its
         // entries.
         result.append(getDataObjects(curPack).size() + " objects from "
            + curPack.getPhysicalName() + " package. ");
      }
      return result.toString();
   }
}
