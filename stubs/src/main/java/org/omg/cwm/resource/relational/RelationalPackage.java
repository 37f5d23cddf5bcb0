/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the relational package of a CWM extent. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefPackage;

import org.omg.cwm.foundation.datatypes.DataTypesPackage;
import org.omg.cwm.objectmodel.core.CorePackage;

/**
 * The relational package of a CWM extent: the class proxies of its relational objects and its nested packages.
 */
public interface RelationalPackage extends RefPackage {

    /**
     * Returns the class proxy of schemas.
     *
     * @return the class proxy
     */
    SchemaClass getSchema();

    /**
     * Returns the class proxy of tables.
     *
     * @return the class proxy
     */
    TableClass getTable();

    /**
     * Returns the class proxy of views.
     *
     * @return the class proxy
     */
    ViewClass getView();

    /**
     * Returns the class proxy of columns.
     *
     * @return the class proxy
     */
    ColumnClass getColumn();

    /**
     * Returns the class proxy of primary keys.
     *
     * @return the class proxy
     */
    PrimaryKeyClass getPrimaryKey();

    /**
     * Returns the class proxy of unique constraints.
     *
     * @return the class proxy
     */
    UniqueConstraintClass getUniqueConstraint();

    /**
     * Returns the class proxy of foreign keys.
     *
     * @return the class proxy
     */
    ForeignKeyClass getForeignKey();

    /**
     * Returns the class proxy of SQL indexes.
     *
     * @return the class proxy
     */
    SqlindexClass getSqlindex();

    /**
     * Returns the class proxy of SQL index column entries.
     *
     * @return the class proxy
     */
    SqlindexColumnClass getSqlindexColumn();

    /**
     * Returns the class proxy of simple SQL types.
     *
     * @return the class proxy
     */
    SqlsimpleTypeClass getSqlsimpleType();

    /**
     * Returns the data types package.
     *
     * @return the package
     */
    DataTypesPackage getDataTypes();

    /**
     * Returns the core package.
     *
     * @return the package
     */
    CorePackage getCore();
}
