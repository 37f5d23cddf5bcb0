package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Proxy for cascade unmerge on parent indicator 
 */
public class CascadeUnmergeProxy
    extends HubObject
    implements MrmPropertyAccess
{ 
    /**
     * The three objects start out linked together: the constructor attaches keyDao and columnDao
     * to mrmFk. They stay consistent only if setMrmFk is used to replace them.
     */
    private MrmForeignKey mrmFk = new MrmForeignKey();
    private ReposKeyConstraintDataObject keyDao = 
        new ReposKeyConstraintDataAccessObject();
    private ReposKeyConstraintColumnDataObject columnDao = 
        new ReposKeyConstraintColumnDataAccessObject();

    /**
     * Creates a new instance of CascadeUnmergeProxy.
     */
    public CascadeUnmergeProxy()
    {
        // Without this wiring, a freshly created proxy would expose a foreign key with no
        // constraint and no column.
        mrmFk.setKeyConstraint(keyDao);
        mrmFk.getKeyConstraintColumns().add(columnDao);
    }
    
    /**
     * Overrides default.  Gets the value for the property described by propDef from the key constraint dataobject
     * @param propDef the property descriptor
     * @param repos the metadata repository 
     */
    public Object getProperty(MrmPropertyDescriptor propDef,MrmRepository repos)
    {
        if (propDef.getName().equals("cascadeUnmergeOnParentIndicator"))
        {
            // Any stored value that BooleanUtil does not treat as true reads as false, so this
            // never returns null for this property.
            return BooleanUtil.isTrue(keyDao.getCascadeUnmergeOnParentIndicator());
        }
        else return null;
    }

    public void setProperty(MrmPropertyDescriptor propDef,Object val,MrmRepository repos)
    throws MrmIntrospectionException
    {
        // Other property names are silently ignored, unlike the proxies that throw
        // PropertyNotFound.
        if (propDef.getName().equals("cascadeUnmergeOnParentIndicator"))
        {
            propDef.set(keyDao, val, repos);
        }
    }

    public void setMrmFk(MrmForeignKey fk_)
    {
        mrmFk = fk_;
        // Both data objects are taken from the new key, so the getters and setProperty act on that
        // key's constraint. The first column is used even when the key has several.
        keyDao = fk_.getKeyConstraint();
        columnDao = fk_.getFirstColumn();
    }
    
    public MrmForeignKey getMrmFk()
    {
        return mrmFk;
    }
    
    public ReposKeyConstraintDataObject getKeyDataObject()
    {
        return keyDao;
    }
    
    public ReposKeyConstraintColumnDataObject getKeyColumnDataObject()

    {
        return columnDao;
    }

    //--
    //HubObject overrides
    //--
    protected void attach( MrmRepository repos_ ){}
    
    /**
     * Nothing is registered with the repository, so attach and detach have no work to do.
     */
    protected void detach(){}

    public String getName()
    {
        return "cascadeUnmergeOnParent";
    }
    
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.CASCADE_UNMERGE;
    }

    public String getQuanotroObjectName(MrmRepository repository)
    {
        return mrmFk.getQuanotroObjectName(repository);
    }

    public String[] getGlobalUid(MrmRepository repository)
    {
        // start from the global uid of the table that owns the constraint
        String[] parentBO = getGlobalUid(repository, repository.findTableById(mrmFk.getConstraintTableRowId()));
        return appendGlobalUid(parentBO, "Match/Merge Setup", "Cascade Unmerge on Parent",
                QuanotroObjectType.getQuanotroObjectName(getQuanotroObjectUid(repository)));
    }

    /**
     * equals method that compares this proxy mrmFk to the passed in proxy mrmFk
     */
    public boolean equals(Object obj)
    {
        // A null argument also yields false here.
        if(!(obj instanceof CascadeUnmergeProxy)) {
            return false;
        }
        
        // Equality is the identity of the wrapped foreign key. Two proxies over equal but distinct
        // key objects are not equal.
        return mrmFk == ((CascadeUnmergeProxy)obj).mrmFk;
    }
    
    /**
     * hashCode implementation that returns a hashCode value for this class based on this proxy's mrmFk
     */
    public int hashCode() {
        // This is consistent with equals, because the same key instance always gives the same hash
        // code.
        return new HashCodeBuilder()
            .append(mrmFk)
            .toHashCode();
    }

    //----
    //DataAccess
    //----
    public DataObject getDataObject()
    {
        return keyDao;
    }

    public void setDataObject(DataObject dataObject)
    {
        // Only keyDao is replaced. mrmFk and columnDao keep their old objects, so the wrapped key
        // may no longer hold this constraint.
        keyDao = (ReposKeyConstraintDataObject)dataObject;
    }

    /**
     * @return null
     */
    protected String getRowid()
    {
        return null;
    }
}
