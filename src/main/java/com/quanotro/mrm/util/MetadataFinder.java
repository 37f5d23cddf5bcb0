package com.quanotro.mrm.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ProxyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Looks up hierarchy entity and relationship types that match the constraints of a composite
 * object, using one fixed MrmRepository.
 */
public class MetadataFinder {
    
    private final MrmRepository mrmRepository;

    public MetadataFinder(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    /**
     * Returns the relationship types whose class1 matches an entity type of the from side and
     * whose class2 matches one of the to side. Either side being empty gives an empty result.
     */
    public Collection<HmRelationshipType> find(CORelationship coRelationship) {
        Collection<HmEntityType> from = findEntityTypes(coRelationship.getFrom().getConstrainedObject());
        Collection<HmEntityType> to = findEntityTypes(coRelationship.getTo().getConstrainedObject());
        return findHmRelationshipTypes(from, to);
    }

    /**
     * Finds the list of {@link HmEntityType}-s for the very given {@link SimpleElement} from the given {@link MrmRepository} 
     * @param coSimple - {@link SimpleElement}
     * @return list of found HmEntityType-s (or an empty list) 
     */
    public Collection<HmEntityType> findEntityTypes(COSimple<?, ?> coSimple) {
        Optional<MrmBaseObject> bo = findBo(coSimple);
        // A base object with no hierarchy entity object leads to an empty result instead of an
        // error.
        HmEntityObject hmEntityObject = bo.isPresent() ? mrmRepository.findHmEntityObjectByTableName(bo.get().getName()) : null;
        return findEntityTypes(hmEntityObject, coSimple);
    }
    
    /**
     * Finds the list of {@link HmRelationshipType}-s for the given from- and to- lists  
     * @param from - from entity types
     * @param to - to entity types
     * @return list of found HmRelationshipType-s (or an empty list) 
     */
    public Collection<HmRelationshipType> findHmRelationshipTypes(Collection<HmEntityType> from, Collection<HmEntityType> to) {
        List<HmRelationshipType> rels = new ArrayList<>();
        for (HmEntityType fromHmType : from) {
            List<HmRelationshipType> relationshipTypes = mrmRepository.findParentRelationshipTypesForEntityType(fromHmType);
            for (HmRelationshipType rel : relationshipTypes) {
                // Row ids are compared after trimming, since ids read from the repository can
                // carry padding. For example, "ABC  " matches "ABC".
                if (fromHmType.getRowid().trim().equals(rel.getRelationshipType().getRowidBoClass1().trim())) {
                    for (HmEntityType toHmType : to) {
                        if (toHmType.getRowid().trim().equals(rel.getRelationshipType().getRowidBoClass2().trim())) {
                            // A relationship is added once for every matching to-type, so
                            // duplicate to-types also give duplicates here.
                            rels.add(rel);
                        }
                    }
                }
            }
        }
        return rels;
    }

    private Optional<MrmBaseObject> findBo(COSimple<?, ?> coSimple) {
        return Optional.ofNullable(mrmRepository.findBaseObjectByName(((SimpleElement) coSimple.getDataObject()).getHubObject()));
    }

   /**
     * Finds {@link HmEntityType} list for the given {@link HmEntityObject} and {@link SimpleElement}
     * @param hmEntityObject - HmEntityObject
     * @param coSimple - relevant SimpleElement
     */
    public Collection<HmEntityType> findEntityTypes(HmEntityObject hmEntityObject, COSimple<?,?> coSimple) {
        //if there is no entity object...return an empty list of hm entity types
        if (hmEntityObject == null) {
            return Collections.emptyList();
        }
        
        //get all of the hm types for the hub
        Collection<HmEntityType> hmEntityTypes = mrmRepository.findHmEntityTypesByEntityObject(hmEntityObject);
        
        //determine the name of the hub entity type column
        MrmForeignKey entityTypeForeignKey =
                mrmRepository.findForeignKeyById(hmEntityObject.getRowidKeyConstraint());
        // The entity type column is the first column of the entity object's key constraint foreign
        // key.
        final MrmColumn entityTypeColumn =
                mrmRepository.findColumnById(entityTypeForeignKey.getFirstColumn().getConstraintColumnRowId());
        //whether the foreign key to entity type is on rowid of entity type or not
        boolean isFkOnRowId = ProxyHelper.isFkToRowid(entityTypeForeignKey, entityTypeColumn.getName(), mrmRepository);
        
        //find all fields that have filters on the hub entity type code column
        List<COField> fieldsWithFilters = findFieldsWithFilters(hmEntityObject, coSimple, entityTypeColumn);
        
        //filter out all hub entity types that aren't in the entity type column filter list
        return hmEntityTypes.stream().filter(hmEntityType -> {
            // An entity type is kept only if some IN-filtered field lists it. With no such fields,
            // nothing is kept, not everything.
            for(COField coField : fieldsWithFilters) {
                if(coField.getFilterValues().contains(isFkOnRowId ? hmEntityType.getRowid() : hmEntityType.getCode())) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
    }

    /**
     * Returns the fields of coSimple that sit on the entity type column and use an IN filter. A
     * null column is first looked up from the entity object's foreign key. If that lookup also
     * finds no column, the result is an empty list.
     */
    public List<COField> findFieldsWithFilters(HmEntityObject hmEntityObject, COSimple<?, ?> coSimple, MrmColumn entityTypeColumn) {
        if(entityTypeColumn == null) {
            return getEntityTypeColumn(hmEntityObject).map(mrmColumn -> coSimple.findCoFieldsByColumnName(mrmColumn.getName()).stream()
                    .filter(coField -> FilterOperatorElement.IN.equals(coField.getFilterOperator()))
                    .collect(Collectors.toList())).orElse(Collections.emptyList());
        } else {
            return coSimple.findCoFieldsByColumnName(entityTypeColumn.getName()).stream()
                    .filter(coField -> FilterOperatorElement.IN.equals(coField.getFilterOperator()))
                    .collect(Collectors.toList());
        }
    }

    public List<COField> findFieldsWithFilters(HmEntityObject hmEntityObject, COSimple<?, ?> coSimple) {
        return findFieldsWithFilters(hmEntityObject, coSimple, null);
    }

    private Optional<MrmColumn> getEntityTypeColumn(HmEntityObject hmEntity) {
        MrmForeignKey entityTypeForeignKey = mrmRepository.findForeignKeyById(hmEntity.getRowidKeyConstraint());
        return Optional.ofNullable(mrmRepository.findColumnById(entityTypeForeignKey.getFirstColumn().getConstraintColumnRowId()));
    }

    /**
     * Returns the parent relationship types whose class1 is one of the given entity types. Row ids
     * are trimmed before they are compared.
     */
    public Collection<HmRelationshipType> findHmRelationshipTypes(Collection<HmEntityType> hmEntityTypes) {
        List<HmRelationshipType> rels = new ArrayList<>();
        for (HmEntityType hmEntityType : hmEntityTypes) {
            List<HmRelationshipType> relationshipTypes = mrmRepository.findParentRelationshipTypesForEntityType(hmEntityType);
            for (HmRelationshipType rel : relationshipTypes) {
                if (hmEntityType.getRowid().trim().equals(rel.getRelationshipType().getRowidBoClass1().trim())) {
                    rels.add(rel);
                }
            }
        }
        return rels;
    }
}
