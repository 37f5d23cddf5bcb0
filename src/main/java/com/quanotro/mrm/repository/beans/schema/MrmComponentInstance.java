package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Encapsulates the meta data for a single component instance. 
 */
public class MrmComponentInstance
    extends HubObject
{
    /**
     * Serialization ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Component name delimiter.
     */
    public static final char ID_DELIMITER = ':';

    /**
     * The data object from the data layer.
     */
    private ReposComponentInstanceDataObject dataObject;

    /**
     * Creates a new <code>MrmComponentInstance</code> instance.
     */
    public MrmComponentInstance()
    {
        // A fresh data object is created so the getters and setters work before setDataObject is
        // called.
        dataObject = new ReposComponentInstanceDataAccessObject();
    }

    /**
     * Returns the id component for this component instance.
     *
     * @return Component instance id.
     */
    public ComponentInstanceId getId()
    {
        // The id is built from the type name and the instance name.
        return ComponentInstanceId.create(getTypeName(), getInstanceName());
    }

    /**
     * Returns the component's instance name as its name.
     *
     * @return Unqualified component name.
     */
    @Override
    public String getName()
    {
        // The instance name doubles as the name, so getName and getInstanceName always return the
        // same value.
        return dataObject.getInstanceName();
    }

    /**
     * Returns the instance name.
     *
     * @return Instance name.
     */
    public String getInstanceName()
    {
        return dataObject.getInstanceName();
    }

    /**
     * Sets the instance name.
     *
     * @param name A <code>String</code> to be set.
     */
    public void setInstanceName(String name)
    {
        dataObject.setInstanceName(name);
    }

    /**
     * Returns the type name of the component instance.
     *
     * @return Type name.
     */
    public String getTypeName()
    {
        return dataObject.getTypeName();
    }

    /**
     * Sets the type name of the component instance.
     *
     * @param type A <code>String</code> specifying the type name.
     */
    public void setTypeName(String type)
    {
        dataObject.setTypeName(type);
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository)
    {
        // The global uid is a flat two-level path and does not include the type name.
        return new String[] {"Component Instances", getName()};
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.COMPONENT_INSTANCE;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#attach(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    protected void attach(MrmRepository repos)
    {
        // empty
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#detach()
     */
    @Override
    protected void detach()
    {
        // empty
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getRowid()
     */
    @Override
    protected String getRowid()
    {
        return dataObject.getRowId();
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.DataObjectProvider#getDataObject()
     */
    @Override
    public ReposComponentInstanceDataObject getDataObject()
    {
        return dataObject;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.DataObjectProvider#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    @Override
    public void setDataObject(DataObject dataObject)
    {
        // Objects of any other type are ignored silently and the current data object is kept.
        if (dataObject instanceof ReposComponentInstanceDataObject)
        {
            this.dataObject =
                ReposComponentInstanceDataObject.class.cast(dataObject);
        }
    }

    /**
     * Returns the component instance's configuration data block.
     *
     * @return Configuration data.
     */
    public byte[] getConfigData()
    {
        return dataObject.getConfigData();
    }

    /**
     * Sets the configuration data block.
     *
     * @param data Configuration data.
     */
    public void setConfigData(byte[] data)
    {
        dataObject.setConfigData(data);
    }
}
