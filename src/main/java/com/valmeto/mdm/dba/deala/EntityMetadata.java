/*
 * Builds the mapping metadata of an entity class once, in the constructor, from annotations. The
 * entity name comes from @Entity, falling back to the simple class name, and the lock column comes
 * from @OptimisticLock. Field columns and primary key getters come from @Field and @PrimaryKey on
 * the read methods of bean properties found by java.beans introspection. The getters only return
 * what the constructor collected.
 */
package com.valmeto.mdm.dba.deala;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains metadata for entities to map the entity to table.
 */
public class EntityMetadata
{

    String m_name;
    List<FieldMetadata> m_fields = new ArrayList<>();
    String m_lockColumn;
    Class m_klass;
    List<Method> m_keyColumns = new ArrayList<>();
    RelationshipSupport m_relSupport;

    EntityMetadata(Class klass, RelationshipSupport handler)
    {
        m_klass = klass;
        m_relSupport = handler;

        Entity entityAnno = (Entity) klass.getAnnotation(Entity.class);
        if (entityAnno != null) {
            m_name = entityAnno.name();
        } else {
            m_name = klass.getSimpleName();
        }

        OptimisticLock lock = (OptimisticLock) klass.getAnnotation(OptimisticLock.class);
        if (lock != null) {
            m_lockColumn = lock.value();
        }

        BeanInfo beanInfo = null;
        // If introspection fails the exception is swallowed, and the entity ends up with no fields
        // and no key columns.
        try {
            beanInfo = Introspector.getBeanInfo(klass);
        } catch (IntrospectionException ex) {
        }
        if (beanInfo != null) {
            for (PropertyDescriptor i : beanInfo.getPropertyDescriptors()) {
                Method read = i.getReadMethod();
                if (read == null) {
                    continue;
                }

                // Only annotations on a property's getter count, and a property without a getter
                // is skipped. One getter may carry both @Field and @PrimaryKey.
                Field fieldAnno = read.getAnnotation(Field.class);
                if (fieldAnno != null) {
                    FieldMetadata fieldMeta = new FieldMetadata();
                    m_fields.add(fieldMeta);
                    fieldMeta.m_columnName = fieldAnno.columnName();
                }

                PrimaryKey key = read.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    m_keyColumns.add(i.getReadMethod());
                }
            }
        }

        // The list is wrapped only after the loop, so the constructor can fill it while
        // getFieldMetadata hands out a read-only view.
        m_fields = Collections.unmodifiableList(m_fields);
    }

    public RelationshipSupport getRelationshipSupport()
    {
        return m_relSupport;
    }

    public List<FieldMetadata> getFieldMetadata()
    {
        return m_fields;
    }

    public String getName()
    {
        return m_name;
    }

    public Class getEntityClass()
    {
        return m_klass;
    }

    public String getOptimisticLockColumn()
    {
        return m_lockColumn;
    }

    public boolean isOptimisticLockEnabled()
    {
        if (m_lockColumn != null) {
            return true;
        } else {
            return false;
        }
    }

    public List<Method> getKeyFields()
    {
        return m_keyColumns;
    }

}
