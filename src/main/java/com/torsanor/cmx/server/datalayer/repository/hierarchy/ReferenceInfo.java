/*
 * Collects, for one hierarchy-management repository object, the other repository objects linked to
 * it, as sortable ReferenceInfo values. The public loadReferences picks one of four private
 * loaders by the object's runtime class. Each loader runs one to four queries through
 * DataAccessManager, each shaped by a nested QueryCriteria class that appends subquery and status
 * conditions to the where clause. Rowids found by an earlier query feed the criteria of later
 * ones, so query order within a loader matters. Results go into a TreeSet ordered by reference
 * type sequence, then by text, and static helpers filter such sets, list their rowids or join
 * their names.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds one referencing object as a type, a trimmed rowid and a display value. Equality, hash and
 * ordering all come from a single string of sequence number, type name, display value and rowid.
 * Two instances that render the same text therefore count as one element in a HashSet or TreeSet.
 */
public class ReferenceInfo implements Serializable, Comparable {

    //*****************************************************************************
    // Constants
    //*****************************************************************************
    private static final long serialVersionUID = 1L;

    /**
     * Sequence numbers 1 to 5 lead the comparison string, so sorted sets list entity types first,
     * then hierarchies, relationship types, profiles and roles. The comparison is textual, so this
     * order holds only while the numbers keep the same digit count, as these five do.
     */
    public static final ReferenceType TYPE_NODE_TYPE   = new ReferenceType("Entity Type", 1, "hmconfig.panels.reference.type.entity");
    public static final ReferenceType TYPE_HIERARCHY   = new ReferenceType("Hierarchy", 2, "hmconfig.panels.reference.type.hierarchy");
    public static final ReferenceType  TYPE_REL_TYPE   = new ReferenceType("Relationship Type", 3, "hmconfig.panels.reference.type.relationship");
    public static final ReferenceType  TYPE_PROFILE    = new ReferenceType("Profile", 4, "hmconfig.panels.reference.type.profile");
    public static final ReferenceType  TYPE_ROLE       = new ReferenceType("Role", 5, "hmconfig.panels.reference.type.role");
    
    //*****************************************************************************
    // Member Variables
    //*****************************************************************************

    /**
     * The object reference type.
     */
    private ReferenceType refType = null;
    /**
     * Rowid of reference object
     */
    private String rowidObj = null;
    /**
     * Display Value for this reference object
     */
    private String dispVal = null;

    //*****************************************************************************
    // Constructors
    //*****************************************************************************
    private ReferenceInfo (ReferenceType referenceType, String rowidObject, String displayValue) {
        this.refType = referenceType;
        // Because of trim(), a null rowid throws NullPointerException here. A rowid padded with
        // spaces, such as "R1  ", is stored as "R1" and compares equal to one built from "R1" with
        // the same type and display value.
        this.rowidObj = rowidObject.trim();
        this.dispVal = displayValue;
    }

    //*****************************************************************************
    // Public Methods
    //*****************************************************************************
    public ReferenceType getReferenceType() {return this.refType;}
    private String getReferenceTypeName() { return refType.refTypeName;}
    public String getRowidObject() {return this.rowidObj;}
    public String getDisplayValue() {return this.dispVal;}
    /**
     * Package-private. The display value is part of hashCode and compareTo, so changing it on an
     * instance already held in a HashSet or TreeSet leaves it filed under its old key, where
     * lookups and removals no longer find it.
     */
    void setDisplayValue(String displayValue) {dispVal=displayValue;}
    public String getReferenceTypeLocalizedKey() {return this.refType.localizedKey;}
    /**
     * Uses the fixed English type name rather than the localized key; a hierarchy "Sales" with
     * rowid "R1" prints as "Hierarchy - Sales (R1)".
     */
    public String toString() { return this.toString( this.getReferenceTypeName() ); }
    /**
     * Lets a caller supply its own label, such as a localized type name, in place of the fixed
     * one; only the no-argument form feeds equality and ordering.
     */
    public String toString(String referenceTypeName) {
        return referenceTypeName + " - " +
               this.getDisplayValue() +
               " (" + this.getRowidObject() + ")";
    }

    //*****************************************************************************
    // Interfaces - Comparable
    //*****************************************************************************
    private String internalVal() { return this.refType.seqNum + " " + this.toString();}
    /**
     * internalVal prefixes the sequence number to toString(), giving for example "2 Hierarchy -
     * Sales (R1)". Hashing that same string keeps hashCode consistent with equals and compareTo.
     */
    public int hashCode() { return this.internalVal().hashCode();}
    public boolean equals(Object that) {
        if ( (that==null) || (!(that instanceof ReferenceInfo)) )
            return false;
        // A null display value is concatenated as the text "null", so it compares like that
        // literal rather than failing.
        return this.internalVal().equals( ((ReferenceInfo) that).internalVal() );
    }
    /**
     * Raw Comparable: a null argument throws NullPointerException and a non-ReferenceInfo throws
     * ClassCastException, which a TreeSet holding mixed element types would hit on insertion. The
     * result is a String comparison, so "1 ..." sorts before "2 ...".
     */
    public int compareTo(Object that) { return this.internalVal().compareTo( ((ReferenceInfo) that).internalVal() ); }

    //*****************************************************************************
    // Static Methods
    //*****************************************************************************
    public static SortedSet getRefOfType(Collection referenceInfoObjs, ReferenceType referenceType) {
        // Returns a new sorted set, empty rather than null for null or empty input, holding only
        // the elements whose type matches by name and sequence number. Every element must be a
        // ReferenceInfo, or the cast below throws.
        SortedSet result = new TreeSet();
        if ( (referenceInfoObjs==null) || (referenceInfoObjs.isEmpty()) )
            return result;
        ReferenceInfo curObj;
        Iterator refIt = referenceInfoObjs.iterator();
        while (refIt.hasNext()) {
            curObj = (ReferenceInfo) refIt.next();
            // Uses ReferenceType.equals, not identity, so a separately built type with the same
            // name and sequence also matches; a null referenceType matches nothing.
            if ( curObj.getReferenceType().equals(referenceType) )
                result.add(curObj);
        }
        return result;
    }

    /**
     * Gathers rowids into a HashSet, empty for null or empty input. Rowids are collected
     * regardless of type, so two references of different types that share a rowid yield one entry.
     */
    public static Set<String> createRowidSet(Collection referenceInfoObjs) {
        Set<String> result = new HashSet<String>();
        if ( (referenceInfoObjs==null) || (referenceInfoObjs.isEmpty()) )
            return result;
        ReferenceInfo curObj;
        Iterator refIt = referenceInfoObjs.iterator();
        while (refIt.hasNext()) {
            curObj = (ReferenceInfo) refIt.next();
            result.add( curObj.getRowidObject() );
        }
        return result;
    }

    public static String getNamesAsString(Collection refInfoObjs, String prefix) {
        // Unlike the other helpers, null or empty input returns null rather than an empty string,
        // so callers must check for it.
        if ( (refInfoObjs==null) || refInfoObjs.isEmpty() )
            return null;
        StringBuffer buffer = new StringBuffer();
        ReferenceInfo curObj;
        Iterator refIt = refInfoObjs.iterator();
        while (refIt.hasNext()) {
            curObj = (ReferenceInfo) refIt.next();
            // The prefix goes before every name, including the first: names "A" and "B" with
            // prefix ", " give ", A, B". Order follows the collection's iterator, which is sorted
            // for a TreeSet.
            buffer.append(prefix).append(curObj.getDisplayValue());
        }
        return buffer.toString();
    }

    /**
     * Dispatches on the runtime class of hmObject to the matching private overload. The casts are
     * what select each overload, since Java resolves overloads by static type. The returned set is
     * sorted by reference type, then by text.
     */
    public static SortedSet loadReferences(ConnectionData connData, ReposHmBase hmObject) throws DataAccessException {
        if (hmObject instanceof ReposBoClass)
            return loadReferences( connData, (ReposBoClass)hmObject );
        else if (hmObject instanceof ReposHierarchy)
            return loadReferences( connData, (ReposHierarchy)hmObject );
        else if (hmObject instanceof ReposRelationshipType)
            return loadReferences( connData, (ReposRelationshipType)hmObject );
        else if (hmObject instanceof ReposHmProfile)
            return loadReferences( connData, (ReposHmProfile)hmObject );
        // Reached for any other ReposHmBase subtype. A null hmObject fails every instanceof test
        // and then throws NullPointerException from toString() here instead.
        throw new IllegalArgumentException( "Do not know how to load references for " + hmObject.toString() );
    }

    //*****************************************************************************
    // Private Methods
    //*****************************************************************************
    private static SortedSet loadReferences(ConnectionData connData, ReposHmProfile hmProfile) throws DataAccessException {

        // For a profile, gathers four groups: the relationship types packaged in the profile, the
        // entity types and hierarchies that use those relationship types, and the entity types
        // packaged directly. Package rows are read only for the master sandbox.
        SortedSet result = new TreeSet();
        // Looked up once and shared by both sandbox-scoped criteria below.
        ReposHmSandbox masterSandbox = ReposHmSandbox.getMasterSandbox(connData);

        ////////////////////////////////
        // Load relationship from profile-entity type
        Set infoRelTypes = loadRelTypeInfo( connData, new QueryCriteriaRelType(hmProfile, masterSandbox) );
        result.addAll(infoRelTypes);
        // getRowids returns null when no relationship types were found, and the null check below
        // relies on that to skip the two dependent queries.
        String[] relTypeRowids = getRowids(infoRelTypes);

        ////////////////////////////////
        // Load entity types and hierarchy from profile-relationship
        if (relTypeRowids!=null) {
            result.addAll( loadBoClassInfo( connData, new QueryCriteriaBoClass(relTypeRowids) ) );
            result.addAll( loadHierarchyInfo( connData, new QueryCriteriaHierarchy(relTypeRowids) ) );
        }

        ////////////////////////////////
        // Load entity types  from profile-entity type
        result.addAll( loadBoClassInfo( connData, new QueryCriteriaBoClass(hmProfile, masterSandbox) ) );
        // An entity type found both through a relationship type and directly in a package is built
        // twice with the same type, rowid and display name. The TreeSet's compareTo treats the two
        // as equal, so it appears once.
        return result;
    }

    /**
     * For an entity type, gathers three groups: the relationship types with it at either end, the
     * hierarchies built from those relationship types, and the profiles whose master-sandbox
     * packages name the entity type or any of those relationship types.
     */
    private static SortedSet loadReferences(ConnectionData connData, ReposBoClass boClass) throws DataAccessException {
        SortedSet result = new TreeSet();

        ////////////////////////////////
        // Load relationship types from entity type
        Set infoRelTypes = loadRelTypeInfo(connData, new QueryCriteriaRelType(boClass) );
        result.addAll(infoRelTypes);
        // Null when the entity type has no active relationship types; the hierarchy query is then
        // skipped.
        String[] relTypeRowids = getRowids(infoRelTypes);

        ////////////////////////////////
        // Load hierarchy from entity type-relationship type
        if (relTypeRowids!=null)
            result.addAll(loadHierarchyInfo(connData, new QueryCriteriaHierarchy(relTypeRowids)));

        ////////////////////////////////
        // Load profiles from entity type
        Set infoProfiles = loadProfileInfo( connData, new QueryCriteriaProfile(boClass, relTypeRowids, ReposHmSandbox.getMasterSandbox(connData)) );
        // relTypeRowids may be null here, in which case QueryCriteriaProfile filters on the entity
        // type alone.
        result.addAll(infoProfiles);
        return result;
    }

    /**
     * For a relationship type no rowid chaining is needed: each of the three queries filters
     * directly on this relationship type's primary key.
     */
    private static SortedSet loadReferences(ConnectionData connData, ReposRelationshipType relType) throws DataAccessException {
        SortedSet result = new TreeSet();

        ////////////////////////////////
        // Load entity types from relationship type
        result.addAll( loadBoClassInfo( connData, new QueryCriteriaBoClass(relType) ) );

        ////////////////////////////////
        // Load hierarchy from relationship type
        result.addAll( loadHierarchyInfo( connData, new QueryCriteriaHierarchy(relType) ) );

        ////////////////////////////////
        // Load profiles from relationship type
        Set infoProfiles = loadProfileInfo( connData, new QueryCriteriaProfile(relType, ReposHmSandbox.getMasterSandbox(connData)) );
        result.addAll(infoProfiles);
        return result;
    }

    /**
     * For a hierarchy the queries chain. First come the relationship types used by its
     * relationships, then the entity types at either end of those, then the profiles whose
     * master-sandbox packages name any of those entity types or relationship types. With no
     * relationship types found, the result is empty.
     */
    private static SortedSet loadReferences(ConnectionData connData, ReposHierarchy hierarchy) throws DataAccessException {
        SortedSet result = new TreeSet();
        String[] rtRowids, boRowids;

        ////////////////////////////////
        // Load relationship types from hierarchy
        Set infoRelType = loadRelTypeInfo(connData, new QueryCriteriaRelType(hierarchy) );
        result.addAll(infoRelType);
        rtRowids = getRowids(infoRelType);

        ////////////////////////////////
        // Load entity type from hierarchy
        if (rtRowids!=null) {
            Set infoBoClass = loadBoClassInfo(connData, new QueryCriteriaBoClass(rtRowids) );
            result.addAll(infoBoClass);
            // Null when none of the relationship types has an active entity type at either end;
            // the profile criteria then match on relationship types only.
            boRowids = getRowids(infoBoClass);

            ////////////////////////////////
            // Load profiles from hierarchy
            Set infoProfiles = loadProfileInfo(connData,
                                               new QueryCriteriaProfile(boRowids, rtRowids, ReposHmSandbox.getMasterSandbox(connData)));
            result.addAll(infoProfiles);
        }
        return result;
    }

    /**
     * Loads the entity-type rows matching qryCrit and wraps each as a TYPE_NODE_TYPE reference
     * named by its display name. The other three load*Info methods follow this shape with their
     * own data object type and reference type.
     */
    private static Set loadBoClassInfo(ConnectionData connData, QueryCriteria qryCrit) throws DataAccessException {
        Set result = new HashSet();
        // Built fresh from connData on every call.
        DataAccessManager manager = new DataAccessManager(connData);
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_BO_CLASS, qryCrit);
        ReposHmBoClassDataObject curObj;
        for (Iterator objIt=reposObjs.iterator(); objIt.hasNext(); ) {
            curObj = (ReposHmBoClassDataObject) objIt.next();
            result.add( new ReferenceInfo(TYPE_NODE_TYPE, curObj.getRowid(), curObj.getDisplayName()) );
        }
        return result;
    }

    private static Set loadProfileInfo(ConnectionData connData, QueryCriteria qryCrit) throws DataAccessException {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_PROFILE, qryCrit);
        ReposHmProfileDataObject curObj;
        for (Iterator objIt=reposObjs.iterator(); objIt.hasNext(); ) {
            curObj = (ReposHmProfileDataObject) objIt.next();
            // Profiles are labelled by getName(), while the other three kinds use
            // getDisplayName().
            result.add( new ReferenceInfo(TYPE_PROFILE, curObj.getRowid(), curObj.getName()) );
        }
        return result;
    }

    /**
     * Hierarchy counterpart of loadBoClassInfo, producing TYPE_HIERARCHY references.
     */
    private static Set loadHierarchyInfo(ConnectionData connData, QueryCriteria qryCrit) throws DataAccessException {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_HIERARCHY, qryCrit);
        ReposHmHierarchyDataObject curObj;
        for (Iterator objIt=reposObjs.iterator(); objIt.hasNext(); ) {
            curObj = (ReposHmHierarchyDataObject) objIt.next();
            result.add( new ReferenceInfo(TYPE_HIERARCHY, curObj.getRowid(), curObj.getDisplayName()) );
        }
        return result;
    }
        
    /**
     * Relationship-type counterpart, producing TYPE_REL_TYPE references; its results supply the
     * rowids that the loaders chain on.
     */
    private static Set loadRelTypeInfo(ConnectionData connData, QueryCriteria qryCrit) throws DataAccessException  {
        Set result = new HashSet();
        DataAccessManager manager = new DataAccessManager(connData);
        List reposObjs = manager.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE, qryCrit);
        ReposHmRelationshipTypeDataObject curObj;
        for (Iterator objIt=reposObjs.iterator(); objIt.hasNext(); ) {
            curObj = (ReposHmRelationshipTypeDataObject) objIt.next();
            result.add( new ReferenceInfo(TYPE_REL_TYPE, curObj.getRowid(), curObj.getDisplayName()) );
        }
        return result;
    }

    /**
     * Copies rowids into an array in iteration order, which is unspecified for the HashSets passed
     * here. A null collection throws NullPointerException.
     */
    private static String[] getRowids(Collection refInfoObjs) {
        // Returns null, not an empty array, for an empty collection. Each loader either tests for
        // null before using the result or passes it to QueryCriteriaProfile, which skips null
        // arrays.
        if ( refInfoObjs.isEmpty() ) return null;
        String[] result = new String[refInfoObjs.size()];
        int counter = 0;
        Iterator riIt = refInfoObjs.iterator();
        while (riIt.hasNext()) {
            result[counter] = ((ReferenceInfo)riIt.next()).getRowidObject();
            counter++;
        }
        return result;
    }

    //*****************************************************************************
    // Query Criteria Utility Classes
    //*****************************************************************************
    private static class QueryCriteriaBoClass extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
        /**
         * Filters entity-type rows (outer table C_RBO_BO_CLASS) in one of two modes: by
         * relationship types that have the entity at either end, or by a profile's package rows in
         * a sandbox. Each constructor fills the fields of only one mode, and rtRowids is tested
         * first.
         */
        private String[] rtRowids = null;
        private String profileRowid = null;
        private String sandboxRowid = null;
        /**
         * Keeps the caller's array itself rather than a copy.
         */
        QueryCriteriaBoClass(String[] relTypeRowids) { rtRowids = relTypeRowids;}
        QueryCriteriaBoClass(ReposRelationshipType relType) {
            rtRowids = new String[1];
            rtRowids[0] = relType.getPrimaryKey();
        }
        QueryCriteriaBoClass(ReposHmProfile profile, ReposHmSandbox sandbox) {
            profileRowid = profile.getPrimaryKey();
            sandboxRowid = sandbox.getPrimaryKey();
        }
        /**
         * Entry point for a whole SELECT; conditions go only into its where clause.
         */
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            this.constructQuery( selectStatementToModify.getWhereClause() );
        }
        public void constructQuery(WhereClause whereClause) {
            // The subquery builder comes from the outer where clause and is emptied of its select
            // list, from list and conditions, so only what is added below ends up in it.
            SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
            innerSql.clearSelectList();
            innerSql.clearFromList();
            WhereClause innerWc = innerSql.getWhereClause();
            innerWc.clear();

            if (rtRowids!=null) {
                innerSql.addToSelectList( new SimpleColumn("C_RBO_REL_TYPE", "ROWID_OBJECT") );
                innerSql.addToFromList("C_RBO_REL_TYPE");
                // Correlated subquery: EXISTS is true for an outer entity type when any listed
                // relationship type has it as ROWID_BO_CLASS1 or ROWID_BO_CLASS2.
                innerWc.addInComparison( new SimpleColumn("C_RBO_REL_TYPE", "ROWID_OBJECT"), rtRowids);
                innerWc.addLogicalOperator(LogicalOperator.AND);
                // The brackets keep the OR local. Without them, "IN (...) AND c1 = x OR c2 = x"
                // would also match any relationship type that has the entity as class 2, whether
                // listed or not.
                innerWc.addOpenBracket();
                innerWc.addColumnComparison( new SimpleColumn("C_RBO_REL_TYPE", "ROWID_BO_CLASS1"),
                                             ComparisonOperator.EQUALS, 
                                             new SimpleColumn("C_RBO_BO_CLASS", "ROWID_OBJECT") );
                innerWc.addLogicalOperator(LogicalOperator.OR);
                innerWc.addColumnComparison( new SimpleColumn("C_RBO_REL_TYPE", "ROWID_BO_CLASS2"),
                                             ComparisonOperator.EQUALS, 
                                             new SimpleColumn("C_RBO_BO_CLASS", "ROWID_OBJECT") );
                innerWc.addCloseBracket();
            } else if (profileRowid!=null) {
                // Package rows link an entity type to a profile within a sandbox; all three
                // conditions must hold on the same row.
                innerSql.addToSelectList( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS") );
                innerSql.addToFromList("C_REPOS_HM_PKG");
                innerWc.addColumnComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"), 
                                             ComparisonOperator.EQUALS, 
                                             new SimpleColumn("C_RBO_BO_CLASS", "ROWID_OBJECT") );
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE"), 
                                             ComparisonOperator.EQUALS, profileRowid);
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"), 
                                             ComparisonOperator.EQUALS, sandboxRowid);
            }
            // The EXISTS subquery and the ACTIVE_IND = 1 test are joined by AND, so inactive
            // entity types are dropped in both modes.
            whereClause.addExists(innerSql);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison( new SimpleColumn("C_RBO_BO_CLASS", "ACTIVE_IND"), 
                                              ComparisonOperator.EQUALS, Integer.valueOf(1));
        }
    }

    /**
     * Selects profiles (outer table C_REPOS_HM_PROFILE) that have a package row in the given
     * sandbox naming any of the listed entity types or relationship types. Unlike the other
     * criteria, it adds no ACTIVE_IND filter.
     */
    private static class QueryCriteriaProfile extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
        private String[] boRowids = null;
        private String[] rtRowids = null;
        private String sandboxRowid = null;
        QueryCriteriaProfile(ReposRelationshipType relType, ReposHmSandbox masterSandbox) {
            rtRowids = new String[1];
            rtRowids[0] = relType.getPrimaryKey();
            sandboxRowid = masterSandbox.getPrimaryKey();
        }
        QueryCriteriaProfile(ReposBoClass boClass, String[] relTypeRowids, ReposHmSandbox masterSandbox) {
            boRowids = new String[1];
            boRowids[0] = boClass.getPrimaryKey();
            rtRowids = relTypeRowids;
            sandboxRowid = masterSandbox.getPrimaryKey();
        }
        QueryCriteriaProfile(String[] boClassRowids, String[] relTypeRowids, ReposHmSandbox masterSandbox) {
            boRowids = boClassRowids;
            rtRowids = relTypeRowids;
            sandboxRowid = masterSandbox.getPrimaryKey();
        }
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            this.constructQuery( selectStatementToModify.getWhereClause() );
        }
        public void constructQuery(WhereClause whereClause) {
            SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
            innerSql.clearSelectList();
            innerSql.addToSelectList( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG") );
            innerSql.clearFromList();
            innerSql.addToFromList("C_REPOS_HM_PKG");
            WhereClause innerWc = innerSql.getWhereClause();
            innerWc.clear();
            // Correlates package rows to the outer profile row by ROWID_HM_PROFILE.
            innerWc.addColumnComparison( new SimpleColumn("C_REPOS_HM_PROFILE", "ROWID_HM_PROFILE"),
                                         ComparisonOperator.EQUALS, 
                                         new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE") );
            innerWc.addLogicalOperator(LogicalOperator.AND);
            innerWc.addStringComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"), 
                                         ComparisonOperator.EQUALS, sandboxRowid);
            // This AND expects one of the branches below to add a condition, and every constructor
            // call in this class passes at least one non-null array.
            innerWc.addLogicalOperator(LogicalOperator.AND);
            // With both arrays, the brackets let a package qualify the profile if it names either
            // kind, for example a package holding only one of the relationship types.
            if ( (boRowids!=null) && (rtRowids!=null) ) {
                innerWc.addOpenBracket();
                innerWc.addInComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"), boRowids);
                innerWc.addLogicalOperator(LogicalOperator.OR);
                innerWc.addInComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"), rtRowids);
                innerWc.addCloseBracket();
            } else if (boRowids!=null){
                innerWc.addInComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"), boRowids);
            } else if (rtRowids!=null){
                innerWc.addInComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"), rtRowids);
            }
            whereClause.addExists(innerSql);
        }
    }

    /**
     * Selects active hierarchies (outer table C_RBO_HIERARCHY) that contain a relationship row
     * whose type is among rtRowids. The single-type constructor wraps one primary key in a
     * one-element array.
     */
    private static class QueryCriteriaHierarchy extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
        private String[] rtRowids = null;
        QueryCriteriaHierarchy(String[] relTypeRowids) { rtRowids = relTypeRowids;}
        QueryCriteriaHierarchy(ReposRelationshipType relType) {
            rtRowids = new String[1];
            rtRowids[0] = relType.getPrimaryKey();
        }
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            this.constructQuery( selectStatementToModify.getWhereClause() );
        }
        public void constructQuery(WhereClause whereClause) {
            SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
            innerSql.clearSelectList();
            innerSql.addToSelectList( new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "ROWID_HM_RELATIONSHIP") );
            innerSql.clearFromList();
            innerSql.addToFromList("C_REPOS_HM_RELATIONSHIP");
            WhereClause innerWc = innerSql.getWhereClause();
            innerWc.clear();
            innerWc.addColumnComparison( new SimpleColumn("C_RBO_HIERARCHY", "ROWID_OBJECT"), 
                                         ComparisonOperator.EQUALS, 
                                         new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "ROWID_HIERARCHY") );
            innerWc.addLogicalOperator(LogicalOperator.AND);
            innerWc.addInComparison( new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "ROWID_REL_TYPE"), rtRowids);
            whereClause.addExists(innerSql);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison( new SimpleColumn("C_RBO_HIERARCHY", "ACTIVE_IND"), 
                                              ComparisonOperator.EQUALS, Integer.valueOf(1));
        }
    }

    /**
     * Selects active relationship types (outer table C_RBO_REL_TYPE) in one of three modes: an
     * entity type at either end, use within a hierarchy's relationships, or membership in a
     * profile's sandbox packages. Each constructor sets only one key, and the keys are checked in
     * that order.
     */
    private static class QueryCriteriaRelType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
        private String boClassRowid = null;
        private String hierRowid = null;
        private String profileRowid = null;
        private String sandboxRowid = null;
        QueryCriteriaRelType(ReposBoClass boClass) { boClassRowid = boClass.getPrimaryKey();}
        QueryCriteriaRelType(ReposHierarchy hierarchy) { hierRowid = hierarchy.getPrimaryKey();}
        QueryCriteriaRelType(ReposHmProfile profile, ReposHmSandbox sandbox) {
            profileRowid = profile.getPrimaryKey();
            sandboxRowid = sandbox.getPrimaryKey();
        }
        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            this.constructQuery( selectStatementToModify.getWhereClause() );
        }
        public void constructQuery(WhereClause whereClause) {
            // The entity-type mode needs no subquery: its columns are unqualified and compared
            // directly on the outer relationship-type row.
            if (boClassRowid!=null) {
                WhereClause innerWc = whereClause;
                // Bracketed so the trailing ACTIVE_IND test applies to both ends. Otherwise an
                // inactive type matching on ROWID_BO_CLASS1 would pass.
                innerWc.addOpenBracket();
                innerWc.addStringComparison(new SimpleColumn("ROWID_BO_CLASS1"), ComparisonOperator.EQUALS, boClassRowid);
                innerWc.addLogicalOperator(LogicalOperator.OR);
                innerWc.addStringComparison(new SimpleColumn("ROWID_BO_CLASS2"), ComparisonOperator.EQUALS, boClassRowid);
                innerWc.addCloseBracket();
            } else if (hierRowid!=null) {
                // EXISTS a relationship in the given hierarchy whose type is the outer row, which
                // yields the relationship types that hierarchy uses.
                SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
                innerSql.clearSelectList();
                innerSql.addToSelectList( new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "ROWID_HM_RELATIONSHIP") );
                innerSql.clearFromList();
                innerSql.addToFromList("C_REPOS_HM_RELATIONSHIP");
                WhereClause innerWc = innerSql.getWhereClause();
                innerWc.clear();
                innerWc.addColumnComparison( new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "ROWID_REL_TYPE"),
                                             ComparisonOperator.EQUALS, 
                                             new SimpleColumn("C_RBO_REL_TYPE", "ROWID_OBJECT") );
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison( new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "ROWID_HIERARCHY"), 
                                             ComparisonOperator.EQUALS, hierRowid);
                whereClause.addExists(innerSql);
            } else if (profileRowid!=null){
                // Same pattern against package rows, restricted to one profile and one sandbox.
                SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
                innerSql.clearSelectList();
                innerSql.addToSelectList( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE") );
                innerSql.clearFromList();
                innerSql.addToFromList("C_REPOS_HM_PKG");
                WhereClause innerWc = innerSql.getWhereClause();
                innerWc.clear();
                innerWc.addColumnComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"),
                                             ComparisonOperator.EQUALS, 
                                             new SimpleColumn("C_RBO_REL_TYPE", "ROWID_OBJECT") );
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE"), 
                                             ComparisonOperator.EQUALS, profileRowid);
                innerWc.addLogicalOperator(LogicalOperator.AND);
                innerWc.addStringComparison( new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"), 
                                             ComparisonOperator.EQUALS, sandboxRowid);
                whereClause.addExists(innerSql);
            }
            // Appended in every mode, joined by AND to the condition built above.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison( new SimpleColumn("C_RBO_REL_TYPE", "ACTIVE_IND"), 
                                              ComparisonOperator.EQUALS, Integer.valueOf(1));
        }
    }

    //*****************************************************************************
    // ReferenceType Utility Class
    //*****************************************************************************
    public static class ReferenceType implements Serializable {

        private static final long serialVersionUID = 1L;
        //*****************************************************************************
        // Member Variables
        //*****************************************************************************
        String refTypeName = null;
        /**
         * Compared as text inside ReferenceInfo, not numerically.
         */
        int seqNum = 0;
        String localizedKey = null;
        //*****************************************************************************
        // Constructors
        //*****************************************************************************
        ReferenceType(String referenceTypeName, int sequenceNumber, String localizedKey) {
            // Package-private, so only code in this package can create reference types; the
            // localized key plays no part in equality.
            this.refTypeName = referenceTypeName;
            this.seqNum = sequenceNumber;
            this.localizedKey = localizedKey;
        }
        //*****************************************************************************
        // Public Methods
        //*****************************************************************************
        public boolean equals(Object that) {
            if ( (that==null) || (!(that instanceof ReferenceType)) )
                return false;
            ReferenceType tempType = (ReferenceType)that;
            // Two types are equal when name and sequence number both match; ("Hierarchy", 2)
            // equals a new ("Hierarchy", 2) with any localized key.
            return ( this.refTypeName.equals(tempType.refTypeName) &&
                     (this.seqNum == tempType.seqNum)  );
        }
        /**
         * Hashing the name alone stays consistent with equals, since equal types share a name;
         * types that differ only in sequence number land in the same bucket.
         */
        public int hashCode() { return this.refTypeName.hashCode();}
        public String toString() {
            return "Reference Type: " + refTypeName + ", Sequence=" + seqNum;
        }
    }

}
