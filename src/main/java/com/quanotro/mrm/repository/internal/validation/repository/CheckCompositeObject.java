package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ChildElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ReferenceElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.quanotro.common.util.CollectionUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.COToNode;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.LookupInfoFactory;
import com.quanotro.mrm.repository.beans.schema.MetaDependsOn;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.repository.co.ConstraintValidator;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.util.CORelationshipDuplicatesValidator;
import com.quanotro.mrm.repository.util.CORelationshipGraphValidator;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.util.HMRelationshipHelper;
import com.quanotro.mrm.util.MetadataFinder;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Checks composite objects.
 */
@SuppressWarnings("unchecked")
public class CheckCompositeObject extends CheckEntity {

	private static final Logger LOG = Logger.getLogger(CheckCompositeObject.class);
	
    private static final String CHECKLET_ID = "CheckCompositeObjects"; //$NON-NLS-1$

    /**
     * Indicates that a root or child object does not declare the required 
     * <code>hubObject</code> attribute.
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int HUB_OBJECT_REQUIRED = 13001;
    
    /**
     * Indicates that a root or child object declares a non-existing or deleted
     * <code>hubObject</code> attribute.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=hub object</pre>
     */
    public static final int HUB_OBJECT_NOT_FOUND = 13002;
    
    /**
     * Indicates that a field does not declare the column.
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int COLUMN_REQUIRED = 13003;
    
    /**
     * Indicates that a field declares a non-existing or deleted column.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=column</pre>
     */
    public static final int COLUMN_NOT_FOUND = 13004;

    /**
     * Indicates that a reference does not declare the object.
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int C_OBJECT_REQUIRED = 13010;
    
    /**
     * Indicates that a reference declares a non-existing or deleted object. 
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=object</pre>
     */
    public static final int C_OBJECT_NOT_FOUND = 13011;

    /**
     * Indicates that a non-lookup object references lookup table.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name</pre>
     */
    public static final int BO_IS_LOOKUP = 13013;

    /**
     * Indicates that a lookup object references non-lookup table.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name</pre>
     */
    public static final int BO_IS_NOT_LOOKUP = 13014;
    
    /**
     * Indicates that no values for HM entity objects constraint.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name PARAMETER_2=column name PARAMETER_3=valid values</pre>
     */
    public static final int NO_FILTERS_FOR_HM_ENTITY = 13017;

    /**
     * Indicates that invalid values for HM entity objects constraint.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name PARAMETER_2=column name PARAMETER_3=static filtered values
     *                PARAMETER_4=valid values
     * </pre>
     */
    public static final int INVALID_FILTERS_FOR_HM_ENTITY = 13018;

    /**
     * Indicates that no values for HM relationship objects relationship type constraint.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name PARAMETER_2=column name PARAMETER_3=valid values</pre>
     */
    public static final int NO_FILTERS_FOR_HM_RELATIONSHIP = 13019;

    /**
     * Indicates that invalid values for HM relationship objects relationship type constraint.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name PARAMETER_2=column name PARAMETER_3=static filtered values
     *                PARAMETER_4=valid values
     * </pre>
     * 
     */
    public static final int INVALID_FILTERS_FOR_HM_REL = 13020;

    /**
     * Indicates that no values for HM hierarchy objects hierarchy constraint.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name PARAMETER_2=column name PARAMETER_3=valid values</pre>
     */
    public static final int NO_FILTERS_FOR_HM_HIERARCHY = 13021;

    /**
     * Indicates that invalid values for HM hierarchy objects hierarchy constraint.
     * <pre>Parameter: ERROR_SOURCE PARAMETER_1=table name PARAMETER_2=column name PARAMETER_3=static filtered values
     *                PARAMETER_4=valid values
     * </pre>
     */
    public static final int INVALID_FILTERS_FOR_HM_HIERARCHY = 13022;

    /**
     * Warning code indicating that the composite object configuration document is not valid.
     */
    public static final int INVALID_CO_XML = 13026;

    /**
     * Indicates that state management is enabled on the composite object, but disabled on the main base object
     * referenced in the hub object of the root. Applies also to the child composite objects.
     */
    public static final int INCORRECT_STATE_MANAGEMENT_DISABLED_ERROR = 13029;
    
    /**
     * Indicates that there are two fields in the composite object that pertain to the same column of the same
     * base object table.
     * <pre>Parameter: ERROR_SOURCE=column name, PARAMETER_1=field names</pre>
     */
    public static final int SAME_COLUMN_IN_FIELDS = 13030;
    
    /**
     * Indicates that a system field declares a column other than its system column of base object. 
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=declared column, PARAMETER_2=correct column</pre>
     */
    public static final int INVALID_COLUMN_FOR_SYSTEM_FIELD = 13039;

    /**
     * Indicates that an ordinay business field declares a system column of base object. 
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=column</pre>
     */
    public static final int FIELD_USES_SYSTEM_COLUMN = 13040;
    
    /**
     * Indicates that a field attempts to use both field level filters (filtered values) and default values (which is unsupported)
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=column</pre>
     */
    public static final int FIELD_DEFINES_FILTER_AND_DEFAULT_VALUES = 13058;

    /**
     * Indicates that a master object does not exist.
     * <pre>Parameter: ERROR_SOURCE=master object, PARAMETER_1=reference path</pre>
     */
    public static final int MASTER_NOT_FOUND = 13045;

    /**
     * Indicates that the reference is to-be.
     */
    public static final int REFERENCE_TO_BE = 13046;

    /**
     * Indicates that relationship is to-be.
     */
    public static final int RELATIONSHIP_TO_BE = 13048;
     
    /**
     * Indicates that a master object name is empty.
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int MASTER_IS_EMPTY = 13047;

    /**
     * Indicates that the relationship 'from object' is not specified. 
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int RELATIONSHIP_FROM_OBJECT_NOT_SPECIFIED = 13049;

    /**
     * Indicates that the relationship 'to object' is not specified. 
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int RELATIONSHIP_TO_OBJECT_NOT_SPECIFIED = 13050;

    /**
     * Indicates that the 'from' root does not exist.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=from root name</pre>
     */
    public static final int RELATIONSHIP_FROM_OBJECT_NOT_FOUND = 13051;

    /**
     * Indicates that the 'to' root does not exist.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=to root name</pre>
     */
    public static final int RELATIONSHIP_TO_OBJECT_NOT_FOUND = 13052;

    /**
     * Indicates that the constraint specified at the 'from' node is not found.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=constraint</pre>
     */
    public static final int RELATIONSHIP_FROM_CONSTRAINT_NOT_FOUND = 13053;

    /**
     * Indicates that the constraint specified at the 'to' node is not found.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=constraint</pre>
     */
    public static final int RELATIONSHIP_TO_CONSTRAINT_NOT_FOUND = 13054;
    
    /**
     * Indicates that the constraint specified at the 'to' node is not specified but needed.
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int RELATIONSHIP_TO_CONSTRAINT_NOT_SPECIFIED = 13055;
    
    /**
     * Indicates that the 'from' object of the relationship is defined in 'O2M' 
     * configuration, but specified incorrectly.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=root name</pre>
     */
    public static final int RELATIONSHIP_INVALID_FROM_OBJECT_IN_O2M = 13056;

    /**
     * Indicates that relationship 'to' and 'from' nodes have the same constraint.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=constraint</pre>
     */
    public static final int RELATIONSHIP_TO_AND_FROM_USE_SAME_CONSTRAINT = 13057;
    
    /**
     * Indicates that there is a relationship type associated with the relationship 
     * but with a different direction.
     * <pre>Parameter: ERROR_SOURCE=name of relationship type, PARAMETER_1=relationship path, PARAMETER_2=relationship type direction, PARAMETER_3=relationship direction</pre>
     */
    public static final int RELATIONSHIP_FOUND_HM_BUT_DIRECTION_INCORRECT = 13073;

    /**
     * Indicates that the RelTypeField was not found in the relationship's list of fields.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=name of RelTypeField</pre>
     */
    public static final int RELATIONSHIP_REL_TYPE_FIELD_NOT_FOUND = 13074;
    
    /**
     * Indicates that two relationships stored in the same base object can access the same data records.
     * <pre>Parameter: ERROR_SOURCE=first relationship, PARAMETER_1=second relationship</pre>
     */
    public static final int RELATIONSHIP_USE_SAME_DATA_RECORDS = 13076;
    
    /**
     * Indicates that two relationships which can access the same data records use the same constraint
     * for vertices which can access different data records.
     * <pre>Parameter: ERROR_SOURCE=first relationship, PARAMETER_1=second relationship,
     *                PARAMETER_2=vertex of first relationship, PARAMETER_3=vertex of second relationship</pre>
     */
    public static final int RELATIONSHIP_CAN_USE_SAME_DATA_RECORD_BUT_VERTICES_CAN_NOT = 13077;
    
    /**
     * Indicates that data access filter refers to incorrect field
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=field</pre>
     */
    public static final int DATA_FILTER_FIELD_NOT_FOUND = 13067;

    /**
     * Indicates that data access filter refers to empty field
     * <pre>Parameter: ERROR_SOURCE</pre>
     */
    public static final int DATA_FILTER_FIELD_NOT_DEFINED = 13071;

    /**
     * Indicates that field filter and data filter refer to same field and 
     * filtered values of data filter contains values not specified for field filter.
     * <pre>Parameter: ERROR_SOURCE, PARAMETER_1=filter values, PARAMETER_2=field filtered values</pre>
     */
    public static final int DATA_FILTER_CONFLICTS_WITH_FIELD_FILTER = 13070;

    /**
     * Indicates that lookup display field refers to non-existing field.
     * <pre>Parameter: ERROR_SOURCE=field, PARAMETER_1=reference path</pre>
     */
    public static final int LOOKUP_DISPLAY_FIELD_NOT_FOUND = 13072;

    /**
     * Invalid repository root
     */
    public static final int HIERARCHY_ROOT_INVALID = 40001;
    
    /**
     * Hierarchy name is empty
     */
    public static final int HIERARCHY_NAME_EMPTY = 40002;
    
    /**
     * Hierarchy root empty
     */
    public static final int HIERARCHY_ROOT_EMPTY = 40003;

    /**
     * Hierarchy has no relationships
     */
    public static final int HIERARCHY_NO_RELATIONSHIP = 40004;

    /**
     * Hierarchy relationship direction invalid
     */
    public static final int HIERARCHY_RELATIONSHIP_DIRECTION_INVALID = 40005;

    /**
     * Hierarchy relationships doesn't make a single tree 
     */
    public static final int HIERARCHY_RELATIONSHIP_UNLINKED = 40006;

    /**
     * Hierarchy relationships root duplicated
     */
    public static final int HIERARCHY_RELATIONSHIP_ROOT_DUPLICATED = 40007;

    /** 
     * Hierarchy relationships the same hierarchy duplicated
     */
    public static final int HIERARCHY_RELATIONSHIP_THE_SAME_HIERARCHY_DUPLICATED = 40008;

    /**
     * Hierarchy relationships duplicated
     */
    public static final int HIERARCHY_RELATIONSHIP_DUPLICATED = 40009;

    /** 
     * Hierarchy network relationships duplicated
     */
    public static final int HIERARCHY_NETWORK_RELATIONSHIP_DUPLICATED = 40010;


	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}

    /**
     * Indicates that a reference to a lookup resolves to lookup information without an id field.
     * <pre>Parameter: ERROR_SOURCE=lookup object, PARAMETER_1=reference path</pre>
     */
    protected static final int LOOKUP_FIELD_REQUIRES_ID = 13075;

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        ValidationContext context = new ValidationContext(repository);
        COConfig coConfig = repository.getCOConfig();
        if (coConfig != null) {
            validate(context, coConfig);           
        }
        return context.getErrors();
    }

    /**
     * Checks run in this order: document structure, lookups, roots, hierarchies, network
     * relationships, then name uniqueness across everything and finally the cross-relationship
     * checks, which need all relationships gathered.
     */
    private void validate(ValidationContext context, COConfig coConfig){
    	validateXml(context.getErrors(), coConfig, INVALID_CO_XML);
        // Collects the names of lookups, roots, hierarchy relationships and network relationships
        // so that a duplicate anywhere among them is reported once by the check at the end.
        Collection<String> names = new ArrayList<String>();
        Collection<COLookup> coLookups = coConfig.getCoLookups();
        for (COLookup coLookup : coLookups) {
            names.add(coLookup.getDataObject().getName());
            validateLookup(context, coLookup);
        }
        Collection<CORoot> coRoots = coConfig.getCoRoots();
        for (CORoot coRoot : coRoots) {
            names.add(coRoot.getDataObject().getName());
            validateRoot(context, coRoot);
        }
        
        Collection<COHierarchy> coHierarchies = coConfig.getCoHierarchies();
        for (COHierarchy coHierarchy : coHierarchies) {
        	validateHierarchy(context, coHierarchy);
        	
        	// Hierarchy relationship names share the namespace with roots, lookups and network
        	// relationships.
        	List<String> hierarchyRelationshipNames = coHierarchy.getCoHierarchyRelationships().stream()
        														 .map(COSimple::getName)
        														 .collect(Collectors.toList());
        	
        	names.addAll(hierarchyRelationshipNames);
        	
        	Collection<COHierarchyRelationship> hierarchyRelationships = coHierarchy.getCoHierarchyRelationships();
            for (COHierarchyRelationship hierarchyRelationship : hierarchyRelationships) {
                validateHierarchyRelationship(context, hierarchyRelationship);
            }

            // Hierarchy relationships are compared against network relationships, so the same
            // logical link may not be configured in both places.
            CORelationshipDuplicatesValidator
                .validateLogicalDuplicates(coHierarchy.getCoHierarchyRelationships(), coConfig.getNetworkRelationships())
                .forEach(p -> {
                        ValidationError error = createError(
                            HIERARCHY_NETWORK_RELATIONSHIP_DUPLICATED,
                            coHierarchy.getName(),
                            p.getObject1(),
                            p.getObject2()
                        );
                    context.addError(error);
                });
            
            
            // check hierarchy relationship duplicates between all hierarchies
            for (COHierarchy coHierarchyOuter : coHierarchies) {
            	// Skips comparing a hierarchy with itself; duplicates inside one hierarchy are
            	// reported by validateHierarchy under separate codes.
            	if (coHierarchy == coHierarchyOuter) {
            		continue;
            	}
                // Every ordered pair of distinct hierarchies is visited, so one duplicate between
                // hierarchies A and B is reported once from A and once from B.
                CORelationshipDuplicatesValidator
                        .validateLogicalDuplicates(coHierarchy.getCoHierarchyRelationships(),
                                coHierarchyOuter.getCoHierarchyRelationships())
                        .forEach(p -> {
                            ValidationError error = createError(HIERARCHY_RELATIONSHIP_DUPLICATED,
                                    coHierarchy.getName(), p.getObject1(), coHierarchyOuter.getName(),
                                    p.getObject2());
                            context.addError(error);
                        });
		}
        }
        
        // Hierarchy names are checked for uniqueness among themselves only, apart from the shared
        // name collection.
        List<String> hierarchyNames = coConfig.getCoHierarchies().stream()
        	  .map(COHierarchy::getName).collect(Collectors.toList());
        	validateUniqueNames(context.getErrors(), hierarchyNames, null);

        Collection<CONetworkRelationship> coRelationships = coConfig.getNetworkRelationships();
        for (CORelationship<?> coRelationship : coRelationships) {
        	names.add(coRelationship.getDataObject().getName());
            
        	validateRelationship(context, coRelationship);
            
        }
        validateUniqueNames(context.getErrors(), names, null);
        
        crossValidateRelationships(context.getErrors(), coConfig);
    }

    /**
     * Validates relationships stored in the same base object against each other:<br>
     * 1. reports pairs of relationships which can access the same data records<br>
     * 2. for such pairs, reports vertices bound by the same constraint which can access
     * different data records.<br>
     * Only the static field filters are compared, not the actual records.
     *  
     * @param errors list of validation checks to append errors to
     * @param coConfig composite object configuration
     *   
     */
    private void crossValidateRelationships(Collection<ValidationError> errors, COConfig coConfig) {
        // Groups every relationship by its hub object, since only relationships stored in the same
        // base object can overlap; a null hub object forms its own group as a HashMap key.
        Map<String, List<CORelationship<?>>> bo2Rels = new HashMap<String, List<CORelationship<?>>>();
        coConfig.getAllCoRelationships().forEach(r -> {
            String hubObject = r.getHubObject();
            bo2Rels.computeIfAbsent(hubObject, k -> new ArrayList<CORelationship<?>>()).add(r);
        });
        for (List<CORelationship<?>> list : bo2Rels.values()) {
            // A single relationship in a group has nothing to be compared with.
            if (list.size() < 2) {
                continue;
            }
            // Visits each unordered pair once, so for n relationships there are n*(n-1)/2
            // comparisons, e.g. 3 give 3 pairs, and no pair is reported twice.
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    CORelationship<?> rel1 = list.get(i);
                    CORelationship<?> rel2 = list.get(j);
                    boolean canReadSameData = canAccessSameData(rel1, rel2);
                    if (canReadSameData) {
                        // check 1 
                        errors.add(createError(RELATIONSHIP_USE_SAME_DATA_RECORDS, rel1.getName(), rel2.getName()));

                        // check 2
                        Map<String, COSimple<?, ?>> constraint2referenced = new HashMap<String, COSimple<?, ?>>();
                        // Keyed by constraint name; if rel1 uses the same constraint on both
                        // nodes, the 'to' entry replaces the 'from' entry.
                        constraint2referenced.put(rel1.getFrom().getConstraint(),rel1.getFrom().getReferencedObject());
                        constraint2referenced.put(rel1.getTo().getConstraint(),rel1.getTo().getReferencedObject());
                        CORelationshipNode<?> nodes[] = new CORelationshipNode<?>[] {rel2.getFrom(), rel2.getTo()};
                        // Each node of rel2 is matched with the rel1 node bound by the same
                        // constraint; a node with no match, or with an unresolved referenced
                        // object, is skipped.
                        for (CORelationshipNode<?> node : nodes) {
                            COSimple<?,?> simple1 = constraint2referenced.get(node.getConstraint());
                            COSimple<?,?> simple2 = node.getReferencedObject();
                            if (simple1 != null && simple2 != null && canAccessDifferentData(simple1, simple2)) {
                                errors.add(createError(RELATIONSHIP_CAN_USE_SAME_DATA_RECORD_BUT_VERTICES_CAN_NOT, 
                                        rel1.getName(), rel2.getName(), simple1.getName(), simple2.getName()));
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Tells if two composite objects can or can not access same data from the same
     * Quanotro table.
     * 
     * @param simple1 first object
     * @param simple2 second object
     * @return true when two composite objects can access same records or
     * if can not determine whether they can not
     */
    private boolean canAccessSameData(COSimple<?,?> simple1, COSimple<?,?> simple2) {
        // Only columns with at least one static filter value take part; columns mapped to an empty
        // or null list are ignored on both sides.
        Set<String> cols1 = simple1.getColumnFilters().entrySet()
                .stream()
                .filter(e -> CollectionUtils.isNotEmpty(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        Set<String> cols2 = simple2.getColumnFilters().entrySet()
                .stream()
                .filter(e -> CollectionUtils.isNotEmpty(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        // Starts as true so that when nothing proves disjointness, the pair is reported as able to
        // read the same records.
        boolean canAccessSameData = true;

        Collection<String> columnNames = CollectionUtils.union(cols1, cols2);
        for (String columnName : columnNames) {
            Optional<COField> optional1 = simple1.findCoFieldByColumnName(columnName);
            Optional<COField> optional2 = simple2.findCoFieldByColumnName(columnName);
            // A column filtered on only one side gives no evidence of disjointness, so it is
            // skipped and the default answer stays true.
            if (!optional1.isPresent() || !optional2.isPresent()) {
                continue;
            }
            COField field1 = optional1.get();
            boolean in1 = field1.getFilterOperator() == FilterOperatorElement.IN;
            List<String> values1 = field1.getFilterValues();
            COField field2 = optional2.get();
            boolean in2 = field2.getFilterOperator() == FilterOperatorElement.IN;
            List<String> values2 = field2.getFilterValues();
            boolean sameOperators = in1 == in2;
            
            Collection<String> intersection = CollectionUtils.intersection(values1, values2);
            boolean noCommonValues = intersection.isEmpty();
            // Same operator kind with disjoint values means the two filters cannot both match a
            // row, e.g. IN [A,B] against IN [C] leaves no common record, so the pair is treated as
            // disjoint.
            if (sameOperators && noCommonValues) {
                canAccessSameData = false;
                break;
            }
            // An IN filter whose values are all contained in the other field's exclusion values is
            // treated as disjoint, e.g. IN [A] against NOT IN [A,B].
            if (!sameOperators && in1 && values2.containsAll(values1)) {
                canAccessSameData = false;
                break;
            } else if (!sameOperators && in2 && values1.containsAll(values2)) {
                canAccessSameData = false;
                break;
            }
        }
        return canAccessSameData;
    }
    
    /**
     * Tells if two composite objects can or can not access 
     * different data from the same Quanotro table.
     * 
     * @param simple1 first object
     * @param simple2 second object
     * @return true when two composite objects can access different records
     * or if can not determine that they can never access different records
     */
    private boolean canAccessDifferentData(COSimple<?,?> simple1, COSimple<?,?> simple2) {
        Set<String> cols1 = simple1.getColumnFilters().entrySet()
                .stream()
                .filter(e -> CollectionUtils.isNotEmpty(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        Set<String> cols2 = simple2.getColumnFilters().entrySet()
                .stream()
                .filter(e -> CollectionUtils.isNotEmpty(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        // Starts as false so that, unless a column proves a difference, the two vertices are
        // treated as always reading the same records.
        boolean canAccessDifferentData = false;

        Collection<String> columnNames = CollectionUtils.union(cols1, cols2);
        for (String columnName : columnNames) {
            Optional<COField> optional1 = simple1.findCoFieldByColumnName(columnName);
            Optional<COField> optional2 = simple2.findCoFieldByColumnName(columnName);
            // A column filtered on exactly one side means one object is restricted where the other
            // is not, so they can read different records.
            if (optional1.isPresent() ^ optional2.isPresent()) {
                canAccessDifferentData = true;
                break;
            }
            // Both absent after the XOR test above; nothing to compare for this column.
            if (!optional1.isPresent()) {
                continue;
            }
            COField field1 = optional1.get();
            boolean in1 = field1.getFilterOperator() == FilterOperatorElement.IN;
            List<String> values1 = field1.getFilterValues();
            COField field2 = optional2.get();
            boolean in2 = field2.getFilterOperator() == FilterOperatorElement.IN;
            List<String> values2 = field2.getFilterValues();
            boolean sameOperators = in1 == in2;
            // Compares as multisets, so order does not matter but duplicate counts do: [A,A] is
            // not equal to [A].
            boolean sameFilterValues = CollectionUtils.isEqualCollection(values1, values2);
            // Operators that differ, or values that differ, e.g. IN [A] against IN [B], are taken
            // as able to read different records. Equal operators with equal values leave the
            // column undecided.
            if (!(sameOperators && sameFilterValues)) {
                canAccessDifferentData = true;
                break;

            }

        }
        return canAccessDifferentData;        
    }

	/**
	 * Validates one hierarchy: name, at least one relationship, an existing root, a connected
	 * relationship graph starting at the root, and no duplicate relationships within it.
	 */
	public void validateHierarchy(ValidationContext context, COHierarchy coHierarchy) {
		COConfig coConfig = context.getMrmRepository().getCOConfig();
		
		if (StringUtils.isEmpty(coHierarchy.getName())) {
			context.addError(createError(HIERARCHY_NAME_EMPTY));
		}
		
		if (coHierarchy.getCoHierarchyRelationships().isEmpty()) {
			context.addError(createError(HIERARCHY_NO_RELATIONSHIP, coHierarchy.getName()));
		}
		
		final String coHierarchyRoot = coHierarchy.getRoot();
		// An empty root stops the method, because the graph and root-duplicate checks below need
		// the root name.
		if (StringUtils.isEmpty(coHierarchyRoot)) {
			context.addError(createError(HIERARCHY_ROOT_EMPTY));
			return;
		}
	     
		Collection<CORoot> coRoots = coConfig.findCoRootsByName(coHierarchyRoot);
		// An unknown root also stops the method; the graph validator is never built without an
		// existing root.
		if (coRoots.isEmpty()) {
			context.addError(createError(HIERARCHY_ROOT_INVALID, coHierarchy.getName(), coHierarchyRoot));
			return;
		} 
		
		CORelationshipGraphValidator<COHierarchyRelationship> graphValidator = 
			new CORelationshipGraphValidator<COHierarchyRelationship>(coHierarchy.getCoHierarchyRelationships(), 
					coHierarchyRoot);
		
		
		// Reports every node that cannot be reached from the root, and attaches those nodes to the
		// error as related root objects.
		if (!graphValidator.isValid()) {
			ValidationError error = createError(HIERARCHY_RELATIONSHIP_UNLINKED, coHierarchy.getName(), 
					graphValidator.getUnreachableNodesToString());
			context.addError(addRelatedObjectToError(error, QuanotroObjectType.CO_ROOT_OBJECT, 
					graphValidator.getUnreachableNodes().toArray(new String[] {})));
		}

		// check hierarchy relationship duplicates within the same hierarchy
		CORelationshipDuplicatesValidator
			.validateLogicalDuplicates(coHierarchy.getCoHierarchyRelationships())
		    .forEach(p -> {
		    	
		    	int id;
		    	
		    	// A duplicate that touches the hierarchy root at either end gets its own code,
		    	// apart from duplicates deeper in the tree.
		    	if (Arrays.asList(p.getObject1().getTo().getReferencedObject().getName(), 
		    			p.getObject1().getFrom().getReferencedObject().getName())
		    		.contains(coHierarchyRoot)) {
		    		
		    		id = HIERARCHY_RELATIONSHIP_ROOT_DUPLICATED;
		    		
		    	} else {
		    		
		    		id = HIERARCHY_RELATIONSHIP_THE_SAME_HIERARCHY_DUPLICATED;
		    		
				}
		    	
		    	ValidationError error = createError(id, coHierarchy.getName(), p.getObject1(), p.getObject2());
                context.addError(error);
		    });
		
	}

    /**
     * Hierarchy relationships go through every network relationship check, and must also have one
     * of the two entity-to-entity directions.
     */
    public void validateHierarchyRelationship(ValidationContext context, COHierarchyRelationship hierarchyRelationship) {
        validateRelationship(context, hierarchyRelationship);
        if (hierarchyRelationship.getDirection() != DirectionElement.ENTITY_1_TO_ENTITY_2 && 
                hierarchyRelationship.getDirection() != DirectionElement.ENTITY_2_TO_ENTITY_1) {
        	
        	context.addError(createError(HIERARCHY_RELATIONSHIP_DIRECTION_INVALID, 
        			hierarchyRelationship.getName(), hierarchyRelationship.getDirection().value()));
        }
    }

    
    /**
     * The relationship's own fields and children are validated first, then its from and to nodes,
     * constraints, direction against HM types, and the rel type field.
     */
    public void validateRelationship(ValidationContext context, CORelationship<?> coRelationship) {
        validateComposite(context, coRelationship);
    	validateStateManagementChild(coRelationship.isStateManagementEnabled(), coRelationship, context);

        // safely navigate relationship
        String fromObject = null;
        String fromConstraint = null;
        String toObject = null;
        String toConstraint = null;
        COFromNode from = coRelationship.getFrom();
        if (from != null) {
            fromObject = from.getObject();
            fromConstraint = from.getConstraint();
        }
        COToNode to = coRelationship.getTo();
        if (to != null) {
            toObject = to.getObject();
            toConstraint = to.getConstraint();
        }
        
        String thisPath = COUtil.buildPath(coRelationship);
        
        // validate from object
        CORoot fromRoot = validateRelationshipNodeObject(context, thisPath, 
                fromObject, RELATIONSHIP_FROM_OBJECT_NOT_SPECIFIED, RELATIONSHIP_FROM_OBJECT_NOT_FOUND);
        
        // validate to object
        CORoot toRoot = validateRelationshipNodeObject(context, thisPath, 
                toObject, RELATIONSHIP_TO_OBJECT_NOT_SPECIFIED, RELATIONSHIP_TO_OBJECT_NOT_FOUND);

        // validate that to and from nodes do not use the same constraint 
        if (StringUtils.isNotBlank(toConstraint) && StringUtils.equals(fromConstraint, toConstraint)) {
            context.addError(createError(RELATIONSHIP_TO_AND_FROM_USE_SAME_CONSTRAINT, thisPath, toConstraint));
        }
        
        // validate to constraint first it is harder to validate from
        MrmForeignKey toKey = validateRelationshipNodeConstraint(context, thisPath, 
                toConstraint, RELATIONSHIP_TO_CONSTRAINT_NOT_SPECIFIED, RELATIONSHIP_TO_CONSTRAINT_NOT_FOUND);
        
        // validate from constraint
        // note: we expect 'from' object to be specified correctly, otherwise we can't look up the data structure
        // to verify
        if (fromRoot != null && toRoot != null && toKey != null) {
            // With no 'from' constraint, the relationship counts as one-to-many stored in the
            // 'from' object, so the 'from' root must share its hub object.
            if (StringUtils.isBlank(fromConstraint)) {
                if (!StringUtils.equals(fromRoot.getHubObject(), coRelationship.getHubObject())) {
                    context.addError(createError(RELATIONSHIP_INVALID_FROM_OBJECT_IN_O2M, thisPath, fromObject));
                };
            } else {
                // -1 as notSpecified turns off the blank check, since a blank 'from' constraint
                // was handled above.
                validateRelationshipNodeConstraint(context, thisPath, 
                        fromConstraint, -1, RELATIONSHIP_FROM_CONSTRAINT_NOT_FOUND);
            }
        }
        validateDirection(context, coRelationship, thisPath);

        String relTypeField = coRelationship.getDataObject().getRelTypeField();
        if (StringUtils.isNotBlank(relTypeField)) {
            // The rel type field must name one of the relationship's own fields, looked up against
            // the repository.
            if(coRelationship.getFields(context.getMrmRepository()).stream().map(BEField::getName)
                    .noneMatch(relTypeField::equals)) {
                context.addError(createError(RELATIONSHIP_REL_TYPE_FIELD_NOT_FOUND, thisPath, relTypeField));
            }
        }
    }

    /**
     * Reports an error when a hierarchy relationship type associated with the relationship
     * has a direction different from the direction of the relationship.
     * 
     * @param context validation context
     * @param coRelationship relationship vertex to validate
     * @param thisPath vertex path
     */
    private void validateDirection(ValidationContext context, CORelationship coRelationship, String thisPath) {
        MetadataFinder metadataFinder = new MetadataFinder(context.getMrmRepository());

        Collection<HmRelationshipType> hmRelationshipTypes = metadataFinder.find(coRelationship);
        // A relationship with no matching HM relationship type has no direction to compare with.
        if (hmRelationshipTypes.isEmpty()) {
            return;
        }

        DirectionElement direction = coRelationship.getDirection();
        Optional<HmRelationshipType> wrongDirection = hmRelationshipTypes.stream()
                .filter(r -> {
                    RelDirection relDirection = RelDirection.getInstance(r.getRelationshipType().getDirectionIndicator());
                    return !direction.equals(HMRelationshipHelper.convert(relDirection));
                }).findAny();
        wrongDirection.ifPresent(hm -> {
            RelDirection relDirection = RelDirection.getInstance(hm.getRelationshipType().getDirectionIndicator());
            context.addError(createError(RELATIONSHIP_FOUND_HM_BUT_DIRECTION_INCORRECT,
                    hm.getName(), thisPath, HMRelationshipHelper.convert(relDirection).name(), direction.name()));
        });
    }

    /**
     * Lookups have no children, so only the simple checks and state management apply.
     */
    private void validateLookup(ValidationContext context, COLookup coLookup) {
        validateSimple(context, coLookup);
    	validateStateManagementChild(coLookup.isStateManagementEnabled(), coLookup, context);

    }
    
    private void validateRoot(ValidationContext context, CORoot coRoot) {    	
        // Note: use validateComposite instead of validateSimple to validate the children
         validateComposite(context, coRoot);
         validateStateManagementChild(coRoot.isStateManagementEnabled(), coRoot, context);
          
    }

    /**
     * Implements the logic for the {@link CheckCompositeObject#INCORRECT_STATE_MANAGEMENT_DISABLED_ERROR}.
     * 
     * @param rootSMEnabled - true if state management is enabled on the root, false if not
     * @param coSimple - current object we are examining
     * @param context - the validation context
     */
    private void validateStateManagementChild(boolean rootSMEnabled, COSimple<?, ?> coSimple, ValidationContext context) {
    	
    	if (rootSMEnabled) {
    		
    		SimpleElement simpleElement = (SimpleElement) coSimple.getDataObject();
    		
    		String hubObject = simpleElement.getHubObject();
    		// An empty or unknown hub object is skipped here, because validateSimple already
    		// reports it.
    		if (StringUtils.isNotEmpty(hubObject)) {
    			
    			MrmBaseObject mrmBaseObject = context.getMrmRepository().findBaseObjectByName(hubObject);
    			
	    		if (mrmBaseObject != null && !mrmBaseObject.isStateEnabled()) {
	    			
	    			XmlObject<?, ?> root = COUtil.getBEObject(coSimple);
	    			context.addError(createError(INCORRECT_STATE_MANAGEMENT_DISABLED_ERROR, COUtil.buildPath(coSimple), root.getName(), hubObject));
	    		}
    		}
    	    
    		if (coSimple instanceof COComposite) {
    			
    			List<XmlObject<?, ?>> children = ((COComposite) coSimple).getChildren();
    			validateStateManagementChildren(rootSMEnabled, children, context);
    		}
    		
		}	
	}

	private void validateStateManagementChildren(boolean rootSMEnabled, 
			List<XmlObject<?, ?>> children, ValidationContext context) {
		for (XmlObject<?, ?> child : children) {
            
			if (child instanceof COSimple<?, ?>) {
            	
				validateStateManagementChild(rootSMEnabled,
						(COSimple<?,?>) child, context);
            }
        }		
	}

	/**
	 * Field names and child names share one namespace inside a composite, so a child named like a
	 * field is reported as a duplicate.
	 */
	private void validateComposite(ValidationContext context, COComposite<?, ?> coComposite) {
        // The HashSet drops repeated field names before child names are added, so field duplicates
        // are reported only by validateSimple and not a second time here.
        Collection<String> fieldNames = new HashSet<String>(validateSimple(context, coComposite));
        Collection<String> names = new ArrayList<String>(fieldNames);
        List<XmlObject<?, ?>> children = coComposite.getChildren();
        for (XmlObject<?, ?> child : children) {
            names.add(child.getName());
            
            // Relationship nodes are references too, and validateReference returns early for them.
            if (child instanceof COReference) {
            
            	validateReference(context, (COReference<?>) child);
            
            } else if (child instanceof COChild) {
            
            	validateChild(context, (COChild<?>) child);
            
            } else {
            	
                LOG.error("Unknown composite object child: " + child);
            }
        }
        validateUniqueNames(context.getErrors(), names, coComposite);
    }

    /**
     * Children are validated recursively first, then the constraint that joins the child to its
     * parent; a many-child is validated as one-to-many.
     */
    private void validateChild(ValidationContext context, COChild<?> coChild){
        validateComposite(context, coChild);

        String thisPath = COUtil.buildPath(coChild);
        
        ConstraintValidator constraintValidator = new ConstraintValidator(context);
        constraintValidator.validate(thisPath, ((ChildElement) coChild.getDataObject()).getConstraint(), 
        		coChild.getParent(), coChild, coChild instanceof COChildMany, 
        		((ChildElement) coChild.getDataObject()).getLogicalConstraint());
    }

	private void validateReference(ValidationContext context, COReference<?> coReference) {
		
		// Relationship nodes are skipped here; validateRelationship checks their objects and
		// constraints.
		if (coReference instanceof CORelationshipNode) {
			
			// Note: use validateRelationship instead of validateReference to validate
			// the relationship node children
			return;
		}
		
		String thisPath = COUtil.buildPath(coReference);
        validateName(context.getErrors(), thisPath, ((ReferenceElement) coReference.getDataObject()).getName());

        ObjectContainer coConfig = COUtil.getRoot(coReference);
        String object = ((ReferenceElement) coReference.getDataObject()).getObject();
        if (StringUtil.isEmpty(object)) {
            context.addError(createError(C_OBJECT_REQUIRED, thisPath));
        } else {
            // The referenced object is resolved from the root container of this reference;
            // anything that does not resolve to a simple object is reported as not found.
            XmlObject<?, ?> referencedObject = COUtil.getNode(coConfig, object);
            if (referencedObject instanceof COSimple<?, ?>){
            	COSimple<?, ?> referencedSimple = (COSimple<?, ?>) referencedObject;
                ConstraintValidator constraintValidator = new ConstraintValidator(context);
                constraintValidator.validate(thisPath, ((ReferenceElement) coReference.getDataObject()).getConstraint(), 
                		coReference.getParent(), referencedSimple, false, 
                		((ReferenceElement) coReference.getDataObject()).getLogicalConstraint());
            } else {
                context.addError(createError(C_OBJECT_NOT_FOUND, thisPath, object));
            }
        }
        if (coReference instanceof COReferenceOne) {
        	validateReferenceOne(context, coReference, thisPath);
        }
	}

	/**
	 * Checks dependsOn, default values, the lookup display field and, for lookup references with a
	 * resolvable constraint, that the lookup exposes an id field.
	 */
	private void validateReferenceOne(ValidationContext context, COReference<?> coReference, String thisPath) {
		COReferenceOne referenceOne = (COReferenceOne)coReference;
    	MetaDependsOn dependsOn = referenceOne.getDependsOn();
    	MrmRepository mrmRepository = context.getMrmRepository();
    	// A missing dependsOn is allowed; one that is present without a target is reported as an
    	// empty master.
    	if (dependsOn != null) {
        	String target = dependsOn.getTarget();
        	if (target != null) {
                XmlObject<?, ?> node = COUtil.getNode(mrmRepository.getCOConfig(), target);
                if (node == null) {
            		context.addError(createError(MASTER_NOT_FOUND, target, thisPath));        			
            	}
        		
        	} else {
        		context.addError(createError(MASTER_IS_EMPTY, thisPath));        			
        	}    		
    	}
    	validateDefaultValues(context, thisPath, referenceOne);         		
        	
        String lookupDisplayField = referenceOne.getLookupDisplayField();
        if (StringUtils.isNotBlank(lookupDisplayField)) {
        	COSimple<?,?> referencedObject = coReference.getReferencedObject();
        	// An unresolved referenced object is reported elsewhere, so the display field is
        	// checked only when the object exists.
        	if (referencedObject != null) {
				COField coField = referencedObject.findCoField(lookupDisplayField);
				if (coField == null) {
					context.addError(createError(LOOKUP_DISPLAY_FIELD_NOT_FOUND, lookupDisplayField, thisPath));
				}
        	}
        }

        // Lookup information is built only when the reference names an object that is a lookup and
        // its constraint resolves; otherwise there is nothing to build it from.
        if (referenceOne.getObject() != null
                && referenceOne.getReferencedObject() instanceof COLookup
                && referenceOne.findConstraint(mrmRepository) != null) {
            LookupInfoFactory lookupInfoFactory = new LookupInfoFactory(mrmRepository);
            LookupInfo lookupInfo = lookupInfoFactory.buildLookupInfo(referenceOne);

            if (lookupInfo != null && lookupInfo.getIdField() == null) {
                context.addError(createError(
                        LOOKUP_FIELD_REQUIRES_ID,
                        referenceOne.getObject(), thisPath
                ));
            }
        }
	}

    /**
     * True when the object or any simple ancestor is a lookup; the walk stops at the first parent
     * that is not a simple object.
     */
    public static boolean isLookup(COSimple<?, ?> simple){
        Object current = simple;
        while (current instanceof COSimple<?, ?>){
            if (current instanceof COLookup){
                return true;
            }
            current = ((COSimple<?, ?>)current).getParent();
        }
        return false;
    }

    /**
     * Returns the field names so validateComposite can check them together with child names.
     * Fields are validated only when the hub object resolves, so an unknown hub object returns an
     * empty list.
     */
    private Collection<String> validateSimple(ValidationContext context, COSimple<?, ?> coSimple){
        Collection<String> names = new ArrayList<String>();
        String thisPath = COUtil.buildPath(coSimple);
        SimpleElement simpleElement = (SimpleElement) coSimple.getDataObject();
        validateName(context.getErrors(), thisPath, simpleElement.getName());
       
        String hubObject = simpleElement.getHubObject();
        if (StringUtil.isEmpty(hubObject)) {
            context.addError(createError(HUB_OBJECT_REQUIRED, thisPath));
        } else {
            MrmBaseObject mrmBaseObject = context.getMrmRepository().findBaseObjectByName(hubObject);
            if (mrmBaseObject == null) {
                context.addError(createError(HUB_OBJECT_NOT_FOUND, thisPath, hubObject));
            } else {
                List<COField> coFields = coSimple.getCoFields();
                for (COField coField : coFields) {
                    names.add(coField.getDataObject().getName());
                    validateField(context, coField, mrmBaseObject);
                }
                validateUniqueNames(context.getErrors(), names, coSimple);
                validateColumnUsedOnlyOnce(context, coSimple);
                ReposTableDataObject reposTableDataObject = (ReposTableDataObject) mrmBaseObject.getDataObject();
                Boolean lookupBO = reposTableDataObject.getLookupIndicator();
                boolean lookupCO = coSimple instanceof COLookup;
                // Reported when exactly one of the base object and the composite object is a
                // lookup; the Boolean is unboxed here, so a null lookup indicator would throw.
                if (lookupBO ^ lookupCO) {
                    context.addError(createError(lookupCO ? BO_IS_NOT_LOOKUP : BO_IS_LOOKUP, 
                            coSimple.getName(), mrmBaseObject.getName()));
                }
                // Only hierarchy-management tables get the entity and relationship filter checks.
                if (mrmBaseObject.isHmTable()){
                    validateHM(context, coSimple, mrmBaseObject);
                }
            }
        }
        // validate data filters
        List<String> fieldFilterNames = new ArrayList<String>();
        List<MetaFieldFilter> dataFilters = coSimple.getFieldFilters();
        for (MetaFieldFilter dataFilter : dataFilters) {

            String dataFilterName = dataFilter.getName();
            fieldFilterNames.add(dataFilterName);
            validateName(context.getErrors(), thisPath, dataFilterName);
            
            String filterField = dataFilter.getField();
            if (StringUtils.isBlank(filterField)) {
            	context.addError(createError(DATA_FILTER_FIELD_NOT_DEFINED, thisPath));
            } else {
            	List<String> staticFilterValues = Collections.emptyList();
                // A one-reference is accepted as a filter target but brings no static values, so
                // conflict checks against field filters are skipped for it.
                XmlObject<?,?> node = COUtil.getNode(coSimple, filterField);
                if (node instanceof COField) {
                	COField coField = (COField) node;
					staticFilterValues = coField.getFilterValues();
                } else if (!(node instanceof COReferenceOne)) {
               		context.addError(createError(DATA_FILTER_FIELD_NOT_FOUND, thisPath, filterField));
                }
                
				// Allow and deny sets are each checked against the field's static filter values.
				validateFilterSet(context, thisPath, dataFilter.getAllow(), staticFilterValues);
				validateFilterSet(context, thisPath, dataFilter.getDeny(), staticFilterValues);
            }
        }
        validateUniqueNames(context.getErrors(), fieldFilterNames, coSimple);
        
        // validate node filters
        List<String> nodeFilterNames = new ArrayList<String>();
        List<MetaNodeFilter> nodeFilters = coSimple.getNodeFilters();
        for (MetaNodeFilter dataFilter : nodeFilters) {

            String dataFilterName = dataFilter.getName();
            nodeFilterNames.add(dataFilterName);
            validateName(context.getErrors(), thisPath, dataFilterName);
            
            String filterNode = dataFilter.getNode();
            if (StringUtils.isBlank(filterNode)) {
            	context.addError(createError(DATA_FILTER_FIELD_NOT_DEFINED, thisPath));
            } else {
                // Node filters must point to a child node; fields and references are rejected.
                XmlObject<?,?> node = COUtil.getNode(coSimple, filterNode, true);
                
            	if (!(node instanceof COChild)) {
            		context.addError(createError(DATA_FILTER_FIELD_NOT_FOUND, thisPath, filterNode));
            	}
            }
            validateRoleSet(context, thisPath, dataFilter.getAllowNoRecords());
            validateRoleSet(context, thisPath, dataFilter.getDenyNoRecords());
        }
        validateUniqueNames(context.getErrors(), nodeFilterNames, coSimple);
        
        return names;
    }
	
        
    /**
     * Every security filter value must fall within the field's static filter values when the field
     * has any, e.g. security [A,C] against static [A,B] reports [C].
     */
    private void validateFilterSet(ValidationContext context, String thisPath, 
		AbstractFilterSet filterSet, List<String> staticFilterValues) {
		
		if (filterSet != null) {
			List<String> filterValueNames = new ArrayList<String>();
			List<String> securityFilterValues = new ArrayList<String>();
			List<MetaFilterValue> metaFilterValues = filterSet.getFilterValues();
			for (MetaFilterValue metaFilterValue : metaFilterValues) {
			    String filterValueName = metaFilterValue.getName();
			    filterValueNames.add(filterValueName);
			    validateName(context.getErrors(), thisPath, filterValueName);
			
			    validateRoleSet(context, thisPath,metaFilterValue);	
			    securityFilterValues.add(metaFilterValue.getValue());
			}
			validateUniqueNames(context.getErrors(), filterValueNames, filterSet);
			validateRoleSet(context, thisPath, filterSet.getOtherValues());
			
			// An empty static list means the field is unrestricted, so any security value is
			// accepted.
			if (!staticFilterValues.isEmpty()) {
				Set<String> copy = new HashSet<String>(securityFilterValues);
				copy.removeAll(staticFilterValues);
				
				if (!copy.isEmpty()) {
					context.addError(createError(DATA_FILTER_CONFLICTS_WITH_FIELD_FILTER, thisPath, copy, staticFilterValues));
				}
			}
		}
	}

	private void validateColumnUsedOnlyOnce(ValidationContext context,
            COSimple<?, ?> coSimple) {
		Map<String, List<String>> columns = new HashMap<String, List<String>>();
		List<COField> coFields = coSimple.getCoFields();
		for (COField coField : coFields) {
		    String fieldName = coField.getDataObject().getName();
		    MrmColumn column = coField.getColumn(context.getMrmRepository());
		    // Fields whose column does not resolve are left out; only the resolved column names
		    // are grouped.
		    if (column != null/* error COLUMN_NOT_FOUND already generated */) {
		        String columnName = column.getName();
		        List<String> fields = columns.get(columnName);
		        if (fields == null) {
		            fields = new ArrayList<String>();
		            columns.put(columnName, fields);
		        }
		        fields.add(fieldName);
		    }
		}
		for (Map.Entry<String, List<String>> entry : columns.entrySet()) {
		    // Two or more fields on one column report a single error listing all their names.
		    if (entry.getValue().size() > 1) {
		        context.addError(createError(SAME_COLUMN_IN_FIELDS, entry.getKey(), entry.getValue()));
		    }
		}
    }

    private void validateHM(ValidationContext context, COSimple<?, ?> coSimple, MrmBaseObject mrmBaseObject){
        validateHMEntity(context, coSimple, mrmBaseObject);
        validateHMRelationship(context, coSimple, mrmBaseObject);
    }

    private void validateHMRelationship(ValidationContext context, COSimple<?, ?> coSimple, MrmBaseObject mrmBaseObject){
        String thisPath = COUtil.buildPath(coSimple);

        MrmRepository repository = context.getMrmRepository();
        HmRelationshipObject hmRelationshipObject = repository.findHmRelationshipObjectByTableName(mrmBaseObject.getName());
        // FK relationship objects are not filtered by type or hierarchy, so neither check applies
        // to them.
        if (hmRelationshipObject == null || hmRelationshipObject.isFKRelationship()){
            return;
        }
        // Assumes the relationship object names both foreign keys and their first columns resolve;
        // a missing one would throw here.
        MrmForeignKey relTypeForeignKey = repository.findForeignKeyById(hmRelationshipObject.getRowidFkRelType());
        MrmColumn relTypeColumn = repository.findColumnById(relTypeForeignKey.getFirstColumn().getConstraintColumnRowId());
        MrmForeignKey hierarchyForeignKey = repository.findForeignKeyById(hmRelationshipObject.getRowidFkHierarchy());
        MrmColumn hierarchyColumn = repository.findColumnById(hierarchyForeignKey.getFirstColumn().getConstraintColumnRowId());

        // When a foreign key points to a rowid, filters must hold trimmed rowids; otherwise they
        // must hold codes. Valid ids are collected in that form.
        boolean isRelTypeFkToRowid = ProxyHelper.isFkToRowid(relTypeForeignKey, relTypeColumn.getName(), repository);
        boolean isHierarchyFkToRowid = ProxyHelper.isFkToRowid(hierarchyForeignKey, hierarchyColumn.getName(), repository);

        Map<String, List<String>> columnFilters = coSimple.getColumnFilters();
        List<String> relTypeColumnValues = columnFilters.get(relTypeColumn.getName());
        List<String> hierarchyColumnValues = columnFilters.get(hierarchyColumn.getName());

        Collection<String> relTypeIds = new HashSet<String>();
        Collection<String> hierarchyIds = new HashSet<String>();
        List<HmRelationshipType> hmRelationshipTypes = repository.findHmRelationshipTypesByRelationshipObject(hmRelationshipObject);
        for(HmRelationshipType hmRelationshipType : hmRelationshipTypes){
            relTypeIds.add(isRelTypeFkToRowid ? hmRelationshipType.getRowid().trim() : hmRelationshipType.getCode());
            List<ReposHmRelationshipDataObject> relationships = hmRelationshipType.getRelationships();
            for(ReposHmRelationshipDataObject relationship : relationships){
                if (isHierarchyFkToRowid){
                    hierarchyIds.add(relationship.getRowidHierarchy().trim());
                } else {
                    // Hierarchies that cannot be found are skipped, so they add no valid code.
                    HmHierarchy hmHierarchy = repository.findHmHierarchyById(relationship.getRowidHierarchy());
                    if (hmHierarchy != null) {
                        hierarchyIds.add(hmHierarchy.getCode());
                    }
                }
            }
        }

        // A one-reference bound to the lookup table lets the user pick the value, so no static
        // filter is required for that column.
        boolean hasRelTypeLookup = hasRboLookup(coSimple, relTypeColumn, "C_RBO_REL_TYPE");
        boolean hasHierarchyTypeLookup = hasRboLookup(coSimple, hierarchyColumn, "C_RBO_HIERARCHY");

        if (!hasRelTypeLookup) {
            // A missing filter is reported only when valid ids exist to suggest; with no ids, an
            // empty filter is accepted.
            if (CollectionUtil.safeEmpty(relTypeColumnValues) && !relTypeIds.isEmpty()){
                context.addError(createError(
                        NO_FILTERS_FOR_HM_RELATIONSHIP, 
                        thisPath, mrmBaseObject.getName(), relTypeColumn.getName(), relTypeIds));
            } else if (!CollectionUtil.safeEmpty(relTypeColumnValues) && !relTypeIds.containsAll(relTypeColumnValues)) {
                context.addError(createError(
                        INVALID_FILTERS_FOR_HM_REL, 
                        thisPath, mrmBaseObject.getName(), relTypeColumn.getName(), relTypeColumnValues, relTypeIds));
            }
        }
        if (!hasHierarchyTypeLookup) {
            if (CollectionUtil.safeEmpty(hierarchyColumnValues) && !hierarchyIds.isEmpty()){
                context.addError(createError(
                        NO_FILTERS_FOR_HM_HIERARCHY, 
                        thisPath, mrmBaseObject.getName(), hierarchyColumn.getName(), hierarchyIds));
            } else if (!CollectionUtil.safeEmpty(hierarchyColumnValues) && !hierarchyIds.containsAll(hierarchyColumnValues)) {
                context.addError(createError(
                        INVALID_FILTERS_FOR_HM_HIERARCHY, 
                        thisPath, mrmBaseObject.getName(), hierarchyColumn.getName(), hierarchyColumnValues, hierarchyIds));
            }
        }
    }

    /**
     * Takes element 2 of the parsed constraint as the parent table; the constraint format is
     * assumed to give at least three parts.
     */
    private boolean hasRboLookup(COSimple<?, ?> coSimple, MrmColumn fkColumn, String parentTableName) {
        if (coSimple instanceof COComposite<?, ?>) {
            COReferenceOne referenceOne = ((COComposite<?, ?>)coSimple).findCoReferenceOneByColumnName(fkColumn.getName());
            if (referenceOne != null) {
                String constraint = referenceOne.getConstraint();
                if (constraint != null) {
                    String strings[] = COUtil.parseConstrain(constraint);
                    return parentTableName.equals(strings[2]);
                }
            }
        }
        return false;
    }

    private void validateHMEntity(ValidationContext context, COSimple<?, ?> coSimple, MrmBaseObject mrmBaseObject){
        String thisPath = COUtil.buildPath(coSimple);

        MrmRepository repository = context.getMrmRepository();
        HmEntityObject hmEntityObject = repository.findHmEntityObjectByTableName(mrmBaseObject.getName());

        if (hmEntityObject != null){

            // Assumes the entity object's key constraint and its first column resolve.
            MrmForeignKey mrmForeignKey = repository.findForeignKeyById(hmEntityObject.getRowidKeyConstraint());
            MrmColumn constraintColumn = repository.findColumnById(mrmForeignKey.getFirstColumn().getConstraintColumnRowId());

            Map<String, List<String>> columnFilters = coSimple.getColumnFilters();
            List<String> columnValues = columnFilters.get(constraintColumn.getName());
            boolean isFkToRowid = ProxyHelper.isFkToRowid(mrmForeignKey, constraintColumn.getName(), repository);
            ArrayList<String> codes = new ArrayList<String>();
            List<HmEntityType> hmEntityTypes = repository.findHmEntityTypesByEntityObject(hmEntityObject);
            for(HmEntityType hmEntityType : hmEntityTypes){
                // Rowids are trimmed here, as in the relationship checks.
                codes.add(isFkToRowid ? hmEntityType.getRowid().trim() : hmEntityType.getCode());
            }

            // Unlike relationships, an entity table always needs a filter on the constraint
            // column, even when no entity types exist.
            if (columnValues == null || columnValues.isEmpty()){
                context.addError(createError(NO_FILTERS_FOR_HM_ENTITY, thisPath, mrmBaseObject.getName(), constraintColumn.getName(), codes));
            } else if (!codes.containsAll(columnValues)) {
                context.addError(createError(INVALID_FILTERS_FOR_HM_ENTITY, thisPath, mrmBaseObject.getName(), constraintColumn.getName(), columnValues, codes));
            }
        }
    }

    private void validateField(ValidationContext context, COField coField, MrmBaseObject parentObject){
        String thisPath = COUtil.buildPath(coField);
        FieldElement fieldElement = coField.getDataObject();
        Map<String, String> boSystemFields = CoSdoTypeHelper.getBoSystemFields();

        String fieldName = fieldElement.getName();
        String columnName = fieldElement.getColumn();
        validateName(context.getErrors(), thisPath, fieldName);
        validateColumn(context, thisPath, coField, parentObject);
        // A field named as a system field must map to its system column; any other field must not
        // use a system column.
        String systemColumn = boSystemFields.get(fieldName);
        if (systemColumn != null){
            if (!systemColumn.equals(columnName)){
            	context.addError(createError(INVALID_COLUMN_FOR_SYSTEM_FIELD, 
                        thisPath, columnName, systemColumn));
            }
        } else if (boSystemFields.containsValue(columnName)){
        	context.addError(createError(FIELD_USES_SYSTEM_COLUMN, thisPath, columnName));            
        }
        // Filter values with default values are rejected only for the IN operator.
        if(FilterOperatorElement.IN.equals(coField.getFilterOperator())
        		&& !coField.getFilterValues().isEmpty() && !coField.getDefaultValues().isEmpty()){
        	context.addError(createError(FIELD_DEFINES_FILTER_AND_DEFAULT_VALUES, 
                    thisPath, columnName));            
        }
        validateDefaultValues(context, thisPath, coField);         
    }

    private void validateColumn(ValidationContext context, String thisPath, 
            COField coField, MrmBaseObject parentObject) {

        FieldElement element = coField.getDataObject();
        String column = element.getColumn();
        if (StringUtil.isEmpty(column)) {
            context.addError(createError(COLUMN_REQUIRED, thisPath));
            return;
        }
        
        MrmRepository repository = context.getMrmRepository();
        MrmColumn mrmColumn = repository.findColumnByName(parentObject.getName(), column);
        
        // The column must belong to this base object's table, not just share its name.
        if (mrmColumn == null || !StringUtils.equals(mrmColumn.getTableId(), parentObject.getId())) { 
            context.addError(createError(COLUMN_NOT_FOUND, thisPath, column));
            return;
        }

        // Data type checking runs only once the column resolves.
        QName fieldType = createQName(element.getUri(), element.getType());
        QName columnType = COField.convertType(mrmColumn.getDataType());
        
        validateDataType(repository, fieldType, columnType, 
        		context.getErrors(), thisPath);
    }
    
    @Override
    public String getCheckletId() {
        return CHECKLET_ID;
    }

    private CORoot validateRelationshipNodeObject(ValidationContext context, String thisPath, 
            String object, int notSpecified, int notFound) {
        MrmRepository repository = context.getMrmRepository();
        CORoot coRoot = null;
        // A blank name is reported as not specified; a name that matches no root is reported as
        // not found.
        if (StringUtils.isBlank(object)) {
            context.addError(createError(notSpecified, thisPath));
        } else {
            Collection<CORoot> coRoots = repository.getCOConfig().findCoRootsByName(object);
            if (coRoots.isEmpty()) {
                context.addError(createError(notFound, thisPath, object));
            } else {
                // if there is more than one composite object with the
                // same name, take the first one
                coRoot = coRoots.iterator().next();
            }
        }
        return coRoot;
    }
    
    private MrmForeignKey validateRelationshipNodeConstraint(ValidationContext context, String thisPath, 
            String constraint, int notSpecified, int notFound) {
        MrmForeignKey foreignKey = null;
        // A non-positive notSpecified skips the blank check, so a blank constraint falls through
        // to the lookup and is reported as not found.
        if (notSpecified > 0 && StringUtils.isBlank(constraint)) {
            context.addError(createError(notSpecified, thisPath));
        } else {
            foreignKey = context.getMrmRepository().findForeignKeyByQuanotroObjectName(constraint);
            if (foreignKey == null) {
                context.addError(createError(notFound, thisPath, constraint));
            }
        }
        return foreignKey;
    }
}
