package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterable;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueMap;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper methods for state enforcement constraints, HM foreign keys, HM filter value conversion and CO field proxies.
 * 
 */
public class ProxyHelper {
    private ProxyHelper() {
    }

    private static final Logger LOG = Logger.getLogger( ProxyHelper.class );

    public static final String CONSTRAINT_COLUMN_ROW_ID = "constraintColumnRowId";
    public static final String PARENT_COLUMN_ROW_ID = "parentColumnRowId";
    public static final String PARENT_TABLE_ROW_ID = "parentTableRowId";
    public static final String STATE_INTEGRITY = "stateIntegrity";
    public static final String ONE_TO_ONE = "oneToOneEnforcement";

    private enum ConvertDirection {
        RowidToCode, CodeToRowid
    }

    /**
     * Creates the virtual 'stateIntegrity' property.
     * 
     * @return the property descriptor of type ValueMap
     */
    public static MrmPropertyDescriptor getStateEnforcementProperty() {
        // The property is virtual, with the type ValueMap, and holds the state enforcement map of
        // a foreign key.
        return MrmIntrospector.createVirtualProperty( STATE_INTEGRITY, ValueMap.class );
    }

    /**
     * @param foreignKey to find stateEnforcementConstraints
     * @return a ValueMap of the state enforcement constraints
     */
    public static ValueMap getStateEnforcementValueMap( MrmForeignKey foreignKey ) {
        Map<String, String> stateEnforcements = foreignKey.getStateEnforcementConstraints();
        // The map is always non-null; it is empty when the foreign key has no state enforcement
        // constraints.
        ValueMap valueMap = new ValueMap( new HashMap<String, Value>() );

        if( stateEnforcements != null && !stateEnforcements.isEmpty() ) {
            for( Map.Entry<String, String> stateEnforcement : stateEnforcements.entrySet() ) {
                valueMap.getMapValues().put( stateEnforcement.getKey(), new Value( stateEnforcement.getValue() ) );
            }
        }

        return valueMap;
    }

    /**
     * Replaces the logical constraints of the foreign key with state integrity constraints built from the value map.
     * 
     * @param valueMap the data change events and their enforcement actions
     * @param foreignKey the foreign key to add the constraints to
     */
    public static void addStateEnforcementDataObjects( ValueMap valueMap, MrmForeignKey foreignKey ) {
        // A null or empty map leaves the existing logical constraints untouched; otherwise every
        // existing constraint, not only state integrity ones, is cleared first.
        if( valueMap != null && !valueMap.getMapValues().isEmpty() ) {
            foreignKey.getLogicalConstraints().clear();

            for( Map.Entry<String, Value> entry : valueMap.getMapValues().entrySet() ) {
                // Construct a new stateEnforcementon object.
                ReposLogicalConstraintDataObject stateEnforcementElement = new ReposLogicalConstraintDataAccessObject();

                stateEnforcementElement.setDataChangeEvent( entry.getKey() );
                stateEnforcementElement.setEnforcementAction( entry.getValue().getStringValue() );
                // Each constraint is tied back to this foreign key through its rowid and marked as
                // the state integrity type.
                stateEnforcementElement.setRowidKeyConstraint( foreignKey.getRowid() );
                stateEnforcementElement.setLogicalConstraintType(
                    LogicalConstraintTypeElement.STATE_INTEGRITY.value() );

                foreignKey.getLogicalConstraints().add( stateEnforcementElement );
            }
        }
    }

    /**
     * This method gets the uids of the HM types (and hierarchies) referenced by the HM foreign key of a field.
     * 
     * @param coField - the coField on which to find the mapped source.
     * @param repos - the repos on which to obtain the foreign key.
     * 
     * @return the list of uids, or an empty list if the field has no HM foreign key
     */
    public static List<String> getHmFkQuanotroUids( COField coField, MrmRepository repos ) {
        // The result has the form TYPE;uid, and the type before the semicolon chooses which list
        // of uids is collected.
        String parentTypeAndUid = getHmFkQuanotroUid( coField, repos, false );
        if( StringUtils.isNotBlank( parentTypeAndUid ) ) {
            QuanotroObjectType quanotroObjectType = getQuanotroObjectType( parentTypeAndUid );
            String name = QuanotroObjectType.getQuanotroObjectName( getQuanotroObjectUid( parentTypeAndUid ) );

            if( QuanotroObjectType.HM_ENTITY_OBJECT.equals( quanotroObjectType ) ) {
                return getHmEntityTypesUids( repos, repos.findHmEntityObjectByQuanotroObjectName( name ) );
            } else if( QuanotroObjectType.HM_RELATIONSHIP_TYPE.equals( quanotroObjectType ) ) {
                return getRelationshipTypesUids( repos, repos.findHmRelationshipObjectByQuanotroObjectName( name ) );
            } else if( QuanotroObjectType.HM_HIERARCHY.equals( quanotroObjectType ) ) {
                // For a hierarchy, the relationship type uids come first, followed by the uids of
                // the hierarchies referenced by those types' relationships.
                List<String> uids = getRelationshipTypesUids( repos,
                    repos.findHmRelationshipObjectByQuanotroObjectName( name ) );
                uids.addAll( getHierarchiesUids( repos, repos.findHmRelationshipObjectByQuanotroObjectName( name ) ) );
                return uids;
            }
        }
        // This immutable empty list is returned for a blank key or for a type other than the three
        // HM types; callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * This method gets the list of HM sources that support HM_FK type, either entity, relationship or hierarchy, base on
     * the required field composite objects. There could be multiple HM FK type of required fields
     * 
     * @param coSimple - the CO table or element
     * @param repos - the repos on which to obtain the foreign key.
     * 
     * @return the uids of the fields that have an HM foreign key, or an empty list
     */
    public static List<String> getRequiredHmCoFieldSupporters( COSimple<?, ?> coSimple, MrmRepository repos ) {
        // The null and HM table checks only run when HM is configured; otherwise coSimple is used
        // directly, and every field then yields a blank key, so the list stays empty.
        if( repos.isHmConfigured() ) {
            if( coSimple == null ) {
                return Collections.emptyList();
            }
            MrmBaseObject mrmBaseObject = coSimple.findHubObject( repos );
            // findHubObject is assumed to return non-null here.
            if( !mrmBaseObject.isHmTable() ) { // This is not the HM table,
                                               // nothing to do in this
                                               // situation
                return Collections.emptyList();
            }
        }
        List<String> uids = new ArrayList<String>();
        for( COField field : coSimple.getCoFields() ) {
            String parentTypeAndUid = getHmFkQuanotroUid( field, repos, false );
            if( StringUtils.isNotBlank( parentTypeAndUid ) ) { // this is an HM
                                                               // field that
                                                               // supports HM
                                                               // entry such as
                                                               // HM type
                uids.add( GlobalUidUtil.getUidString( repos, field ) ); // add
                                                                        // the
                                                                        // field
            }
        }

        return uids;
    }

    /**
     * This method gets the formatted name like Type;uid for the constraint for a field.
     * 
     * @param filterable - the filterable whose coField is used to find the mapped source.
     * @param repos - the repos on which to obtain the foreign key.
     * @param onlyFksToRowid - whether only to get rowid foreign keys, or to get all "HM" foreign keys (including ones to
     * "CODE")
     * 
     * @return A String with the type and uid of the HM object if it is configured, or null if not - e.g.
     * HM_ENTITY_OBJECT;Person
     */
    public static String getHmFkQuanotroUid( AbstractFilterable<?, ?> filterable, MrmRepository repos,
        boolean onlyFksToRowid ) {
        if( repos.isHmConfigured() ) {
            COField coField = filterable.getCoField();

            // A field that has no parent cannot be resolved to a hub table, so the result is null.
            if( coField == null || coField.getParent() == null ) {
                return null;
            }
            // The parent is cast to COSimple and is expected to be one whenever it is non-null.
            MrmBaseObject mrmBaseObject = ( (COSimple<?, ?>) coField.getParent() ).findHubObject( repos );

            if( mrmBaseObject.isHmTable() ) { // Look for HM foreign key.
                return getHmFkType( mrmBaseObject, coField.getDataObject().getColumn(), repos, onlyFksToRowid );
            }
        }

        return null;
    }

    /**
     * This method gets the formatted name like Type;uid for the constraint for a field. Only returns ones mapped to
     * "ROWID"
     * 
     * @param coField - the coField on which to find the mapped source.
     * @param repos - the repos on which to obtain the foreign key.
     * 
     * @return A String with the type and uid of the HM object if it is configured, or null if not - e.g.
     * HM_ENTITY_OBJECT;Person
     */
    public static String getHmFkToRowidQuanotroUid( AbstractFilterable<?, ?> coField, MrmRepository repos ) {
        return getHmFkQuanotroUid( coField, repos, true );
    }

    /**
     * Relationship keys are checked before entity keys; within a relationship, the relationship
     * type key is checked before the hierarchy key, and the first match decides the returned type.
     */
    private static String getHmFkType( MrmBaseObject mrmBaseObject, String columnName, MrmRepository repos,
        boolean onlyFksToRowid ) { // Look for HM foreign key.
        HmRelationshipObject hmRelationshipObject = repos.findHmRelationshipObjectByTableName( mrmBaseObject.getName() );

        // Relationships that are FK relationships skip the relationship type and hierarchy checks
        // and fall through to the entity lookup.
        if( hmRelationshipObject != null && !hmRelationshipObject.isFKRelationship() ) {
            MrmForeignKey relTypeForeignKey = repos.findForeignKeyById( hmRelationshipObject.getRowidFkRelType() );

            if( relTypeForeignKey != null && isNeededFk( relTypeForeignKey, columnName, repos, onlyFksToRowid ) ) {
                return QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName() + ";" +
                    hmRelationshipObject.getQuanotroObjectUid( repos );
            } else {
                MrmForeignKey hierarchyForeignKey = repos.findForeignKeyById( hmRelationshipObject
                    .getRowidFkHierarchy() );

                if( hierarchyForeignKey != null &&
                    isNeededFk( hierarchyForeignKey, columnName, repos, onlyFksToRowid ) ) {
                    return QuanotroObjectType.HM_HIERARCHY.getTypeName() + ";" +
                        hmRelationshipObject.getQuanotroObjectUid( repos );
                }
            }
        }

        // No relationship foreign key found, could be an entity object
        HmEntityObject hmEntityObject = repos.findHmEntityObjectByTableName( mrmBaseObject.getName() );

        if( hmEntityObject != null ) {
            MrmForeignKey mrmForeignKey = repos.findForeignKeyById( hmEntityObject.getRowidKeyConstraint() );

            // Unlike the relationship branch, the key found here is not null-checked before it is
            // used.
            if( isNeededFk( mrmForeignKey, columnName, repos, onlyFksToRowid ) ) {
                return QuanotroObjectType.HM_ENTITY_OBJECT.getTypeName() + ";" +
                    hmEntityObject.getQuanotroObjectUid( repos );
            }
        }

        return null;
    }

    /**
     * Check if the given MrmForeignKey is on the given column and maps to the parent column ROWID_OBJECT
     */
    public static boolean isFkToRowid( MrmForeignKey mrmForeignKey, String columnName, MrmRepository repos ) {
        return isNeededFk( mrmForeignKey, columnName, repos, true );
    }

    /**
     * Check if the given MrmForeignKey is on the given column and has a parent column; if onlyFksToRowid is set, the
     * parent column must be ROWID_OBJECT
     */
    public static boolean isNeededFk( MrmForeignKey mrmForeignKey, String columnName, MrmRepository repos,
        boolean onlyFksToRowid ) {
        // Only the first column of the foreign key is compared, so keys with several columns are
        // matched by their first column alone.
        MrmColumn constraintColumn = repos.findColumnById( mrmForeignKey.getFirstColumn().getConstraintColumnRowId() );

        if( constraintColumn.getName().equals( columnName ) ) {
            MrmColumn parentColumn = repos.findColumnById( mrmForeignKey.getFirstColumn().getParentColumnRowId() );

            // With onlyFksToRowid set to false, any resolvable parent column counts; with it set
            // to true, the parent column must be named ROWID_OBJECT.
            if( parentColumn != null &&
                ( !onlyFksToRowid || "ROWID_OBJECT".equals( parentColumn.getName() ) ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the given values between rowids and codes of the entity object's types.
     */
    private static List<String> getEntityConvertedHmFilterValues( List<String> values, MrmRepository repos,
        HmEntityObject hmEntityObject, ConvertDirection convertDirection ) {
        // The output follows the repository's type order, not the order of the input values;
        // values that match no type are dropped.
        List<String> transformedValues = new ArrayList<String>( values.size() );

        // All the Types map to the fk object.
        List<HmEntityType> hmEntityTypes = repos.findHmEntityTypesByEntityObject( hmEntityObject );

        for( HmEntityType hmEntityType : hmEntityTypes ) {
            addTransformedValue( transformedValues, getTransformedValue( hmEntityType.getRowid(),
                hmEntityType.getCode(), values, convertDirection ) );
        }

        return transformedValues;
    }

    /**
     * Get the uids of the entity types
     */
    private static List<String> getHmEntityTypesUids( MrmRepository repos, HmEntityObject hmEntityObject ) {
        List<String> uids = new ArrayList<String>();

        // All the Types map to the fk object.
        List<HmEntityType> hmEntityTypes = repos.findHmEntityTypesByEntityObject( hmEntityObject );

        for( HmEntityType hmEntityType : hmEntityTypes ) {
            uids.add( hmEntityType.getQuanotroObjectUid( repos ) );
        }

        return uids;
    }

    /**
     * Get the uids of the relationship types
     */
    private static List<String> getRelationshipTypesUids( MrmRepository repos,
        HmRelationshipObject hmRelationshipObject ) {
        List<String> uids = new ArrayList<String>();

        // All the Types map to the fk object.
        List<HmRelationshipType> hmRelationshipTypes = repos.findHmRelationshipTypesByRelationshipObject( hmRelationshipObject );

        for( HmRelationshipType hmRelationshipType : hmRelationshipTypes ) {
            uids.add( hmRelationshipType.getQuanotroObjectUid( repos ) );
        }

        return uids;
    }

    /**
     * Get the uids of the hierarchies of the relationship types
     */
    private static List<String> getHierarchiesUids( MrmRepository repos, HmRelationshipObject hmRelationshipObject ) {
        List<String> uids = new ArrayList<String>();

        // All the Types map to the fk object.
        List<HmRelationshipType> hmRelationshipTypes = repos.findHmRelationshipTypesByRelationshipObject( hmRelationshipObject );

        for( HmRelationshipType hmRelationshipType : hmRelationshipTypes ) {
            List<ReposHmRelationshipDataObject> relationships = hmRelationshipType.getRelationships();

            for( ReposHmRelationshipDataObject relationship : relationships ) {
                // As in the filter conversion below, trimmed rowids are tried when the exact lookup
                // fails; relationships whose hierarchy is not found are skipped.
                HmHierarchy hmHierarchy = repos.findHmHierarchyById( relationship.getRowidHierarchy() );
                if( hmHierarchy == null ) {
                    hmHierarchy = getHmHierarchyByRowId( relationship.getRowidHierarchy(), repos );
                }
                if( hmHierarchy != null ) {
                    uids.add( hmHierarchy.getQuanotroObjectUid( repos ) );
                }
            }
        }

        return uids;
    }

    /**
     * Get row id or code based on the given values
     * 
     * @param rowid
     * @param code
     * @param values
     * @param convertDirection
     * @return the converted value to either rowid or code, or an empty String if not in values
     */
    private static String getTransformedValue( String rowid, String code, List<String> values,
        ConvertDirection convertDirection ) {
        // A rowid or code that is not among the values gives an empty string, which
        // addTransformedValue then skips.
        if( ConvertDirection.RowidToCode.equals( convertDirection ) ) {
            if( values.contains( rowid ) ) {
                return code;
            } else {
                return StringUtils.EMPTY;
            }
        } else {
            if( values.contains( code ) ) {
                return rowid;
            } else {
                return StringUtils.EMPTY;
            }
        }
    }

    private static boolean addTransformedValue( List<String> transformedValues, String transformedValue ) {
        // Blank results and duplicates are skipped, so the output holds each converted value only
        // once.
        if( StringUtils.isNotBlank( transformedValue ) && !transformedValues.contains( transformedValue ) ) {
            transformedValues.add( transformedValue );

            return true;
        }

        return false;
    }

    /**
     * Converts the given values between rowids and codes of the relationship types.
     * 
     * @return the converted list of values
     */
    private static List<String> getRelationshipTypeConvertedHmFilterValues( List<String> values, MrmRepository repos,
        HmRelationshipObject hmRelationshipObject, ConvertDirection convertDirection ) {
        List<String> transformedValues = new ArrayList<String>( values.size() );

        List<HmRelationshipType> hmRelationshipTypes = repos.findHmRelationshipTypesByRelationshipObject( hmRelationshipObject );

        for( HmRelationshipType hmRelationshipType : hmRelationshipTypes ) {
            addTransformedValue( transformedValues, getTransformedValue( hmRelationshipType.getRowid(),
                hmRelationshipType.getCode(), values, convertDirection ) );
        }

        return transformedValues;
    }

    private static List<String> getHierarchyConvertedHmFilterValues( List<String> values, MrmRepository repos,
        HmRelationshipObject hmRelationshipObject, ConvertDirection convertDirection ) {
        List<String> transformedValues = new ArrayList<String>( values.size() );

        List<HmRelationshipType> hmRelationshipTypes = repos.findHmRelationshipTypesByRelationshipObject( hmRelationshipObject );

        for( HmRelationshipType hmRelationshipType : hmRelationshipTypes ) {

            // Gather all the hierarchies in relationship

            List<ReposHmRelationshipDataObject> relationships = hmRelationshipType.getRelationships();

            for( ReposHmRelationshipDataObject relationship : relationships ) {
                // find hierarchy by Id

                HmHierarchy hmHierarchy = repos.findHmHierarchyById( relationship.getRowidHierarchy() );

                // Fall back to comparing trimmed rowids
                if( hmHierarchy == null ) {
                    // Stored rowids can differ by surrounding whitespace, so when the exact lookup
                    // fails, the match is retried on trimmed values.
                    hmHierarchy = getHmHierarchyByRowId( relationship.getRowidHierarchy(), repos );
                }

                // Relationships whose hierarchy neither lookup finds are skipped.
                if( hmHierarchy != null ) {
                    addTransformedValue( transformedValues, getTransformedValue( hmHierarchy.getRowid(),
                        hmHierarchy.getCode(), values, convertDirection ) );
                }
            }
        }

        return transformedValues;
    }

    private static HmHierarchy getHmHierarchyByRowId( String rowId, MrmRepository repos ) {
        for( HmHierarchy hmHierarchy : repos.getHmHierarchies() ) {
            if( hmHierarchy.getRowid().trim().equals( rowId.trim() ) ) {
                return hmHierarchy;
            }
        }

        return null;
    }

    /**
     * Parse the type;Uid to get the type e.g. HM_ENTITY_TYPE;egBJ6Mf69F3BPwVXrA0BrQ==
     */
    private static QuanotroObjectType getQuanotroObjectType( String typeAndUid ) {
        // The input must contain a semicolon; the part before it must be an exact constant name of
        // QuanotroObjectType, or valueOf throws.
        String type = typeAndUid.substring( 0, typeAndUid.indexOf( ';' ) );
        return QuanotroObjectType.valueOf( type );
    }

    /**
     * Parse the type;Uid to get the uid e.g. HM_ENTITY_TYPE;egBJ6Mf69F3BPwVXrA0BrQ==
     */
    private static String getQuanotroObjectUid( String typeAndUid ) {
        // Everything after the first semicolon is the uid, so uids that contain semicolons are
        // kept intact.
        String name = typeAndUid.substring( typeAndUid.indexOf( ';' ) + 1 );
        return name;
    }

    /**
     * Used to parse the given quanotroObjectType;uid string and convert the values in the given direction
     * 
     * @return the converted values or the given values if it doesn't support type codes
     */
    private static List<String> getConvertedHmFilterValuesToRowids( String typeAndUid, MrmRepository repos,
        List<String> values, ConvertDirection convertDirection ) {
        QuanotroObjectType quanotroObjectType = getQuanotroObjectType( typeAndUid );
        String name = QuanotroObjectType.getQuanotroObjectName( getQuanotroObjectUid( typeAndUid ) );

        if( QuanotroObjectType.HM_ENTITY_OBJECT.equals( quanotroObjectType ) ) {
            return getEntityConvertedHmFilterValues( values, repos, repos.findHmEntityObjectByQuanotroObjectName( name ),
                convertDirection );
        } else if( QuanotroObjectType.HM_RELATIONSHIP_TYPE.equals( quanotroObjectType ) ) {
            return getRelationshipTypeConvertedHmFilterValues( values, repos,
                repos.findHmRelationshipObjectByQuanotroObjectName( name ), convertDirection );
        } else if( QuanotroObjectType.HM_HIERARCHY.equals( quanotroObjectType ) ) {
            return getHierarchyConvertedHmFilterValues( values, repos,
                repos.findHmRelationshipObjectByQuanotroObjectName( name ), convertDirection );
        } else {
            // Types that have no type codes return the same list instance, unconverted.
            return values;
        }
    }

    /**
     * Convert a list of rowid values to codes
     */
    public static List<String> getConvertedHmFilterValuesToCodes( String typeAndUid, MrmRepository repos,
        List<String> values ) {
        return getConvertedHmFilterValuesToRowids( typeAndUid, repos, values, ConvertDirection.RowidToCode );
    }

    /**
     * Convert a list of codes to rowid values
     */
    public static List<String> getConvertedHmFilterValuesToRowids( String typeAndUid, MrmRepository repos,
        List<String> values ) {
        return getConvertedHmFilterValuesToRowids( typeAndUid, repos, values, ConvertDirection.CodeToRowid );
    }

    /**
     * This is a common routine used when creating a proxy. It validates the properties such that it only allows set of
     * valid properties for Field.
     * 
     * @param props the array of Property
     * @param parent the parent object
     * @param repos the repository
     * 
     * @throws MrmIntrospectionException
     */
    public static COFieldProxy createCOFieledProxy( Property[] props, COSimple<?, ?> parent, MrmRepository repos ) throws MrmIntrospectionException {
        COFieldProxy proxy = new COFieldProxy();
        COField proxyCoField = proxy.getCoField();
        // proxy is never null at this point; when props is null, the field is neither added to the
        // parent nor configured.
        if( props != null && proxy != null && proxyCoField != null ) {
            try {
                // The field is added to the parent before its properties are set; a failure to add
                // is only logged.
                parent.addCoField( proxyCoField );
            } catch( Exception ex ) {
                LOG.info( "Error in initialize object with the properties for proxyCoField" + proxyCoField + " : " +
                    ex.getMessage() );
            }

            for( Property prop : props ) {
                try {
                    MrmIntrospector.setProperty( "Field", proxy, prop, repos, true );
                } catch( MrmIntrospectionException e ) {
                    // A rejected property detaches the partly built field from the parent before
                    // the exception propagates, so the parent is not left holding it.
                    parent.removeCoField( proxy.getCoField() );

                    throw e;
                }
            }

            // The returned array is not kept, so the defaults computed here do not reach the
            // proxy.
            props = PropertyUtil.setDefault( "Field", props );

        }
        return proxy;
    }
}
