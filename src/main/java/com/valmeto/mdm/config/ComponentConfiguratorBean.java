package com.valmeto.mdm.config;

import com.quanotro.mrm.repository.beans.schema.e360.ComponentInstance;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;

import javax.ejb.Stateless;

/**
 * Bean that hands out the stored models of component instances (C_REPOS_COMPONENT_INSTANCE). The
 * components of an entity are stored under the entity's name, one instance per component type
 * (e.g. its {@link ComponentInstance#ROOT_CO} or its view, {@link ComponentInstance#CONTAINER_CO_VIEW}).
 */
@Stateless(name = "ComponentConfiguratorBean")
public class ComponentConfiguratorBean extends AbstractSipSessionBean implements ComponentConfigurator {

    /**
     * Returns the stored model of the component of the given type for the base object.
     *
     * @param instanceName the component type, e.g. {@link ComponentInstance#ROOT_CO}
     * @throws ComponentInstanceNotFoundExeption when the base object has no such component
     */
    @Override
    public byte[] getComponent(ConnectionData cd, String instanceName, String BOName)
        throws ComponentInstanceNotFoundExeption, SystemException
    {
        // Loads the one instance whose type name and instance name both match. A null result means
        // no such component.
        ReposComponentInstanceDataObject component = loadComponent(cd, instanceName, BOName);
        // A stored row without config data counts as missing, so callers never get null back.
        if (component == null || component.getConfigData() == null) {
            throw new ComponentInstanceNotFoundExeption("There is no component " + instanceName + " of " + BOName + ".");
        }
        return component.getConfigData();
    }

    /**
     * Tells whether the base object has a view.
     */
    @Override
    public boolean isDefaultViewExists(ConnectionData cd, String BOName) throws SystemException {
        // Only the row's presence is checked: unlike getComponent, a view row without config data
        // still counts as existing.
        return loadComponent(cd, ComponentInstance.CONTAINER_CO_VIEW, BOName) != null;
    }

    private ReposComponentInstanceDataObject loadComponent(ConnectionData cd, String typeName, String name)
        throws SystemException
    {
        try {
            // The access check is inside the try, so a refused access reaches the caller as a
            // SystemException too.
            checkOrsAccess(cd);
            return new DataAccessManager(cd).loadDataObject(DataObjectType.COMPONENT_INSTANCE,
                    new QueryCriteriaCompound(LogicalOperator.AND,
                            new QueryCriteriaSimple("TYPE_NAME", ComparisonOperator.EQUALS, typeName),
                            new QueryCriteriaSimple("INSTANCE_NAME", ComparisonOperator.EQUALS, name)));
        } catch (Exception e) {
            // Every failure, checked or not, is wrapped with its message and cause, so callers
            // only ever see SystemException.
            throw new SystemException(e.getMessage(), e);
        }
    }
}
