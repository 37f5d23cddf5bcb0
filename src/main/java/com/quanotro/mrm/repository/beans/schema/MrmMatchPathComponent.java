/*
 * Models one node in a tree of match path components. Each node holds its data object, a list of
 * direct child components and a list of filters. Lookups by id or name search depth-first: this
 * node first, then each child's subtree in list order. getAllChildComponents flattens the subtree
 * in the same pre-order. getChildObjects presents children and filters together as one composite
 * view. The global uid is built by following parent component ids through the repository up to the
 * root component.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Represents an entry from C_REPOS_MATCH_PATH_COMPONENT.
 */
public class MrmMatchPathComponent extends HubObject implements DataObjectProvider
{
    static final long serialVersionUID = 1L;
    ReposMatchPathComponentDataObject matchPathComponent;
    /**
     * Holds direct children only; callers fill it through getChildComponents.
     */
    List<MrmMatchPathComponent> childComponents = new ArrayList<MrmMatchPathComponent>();
    /**
     * Constructed with this component passed in; findFilterById and findFilterByName delegate to
     * it.
     */
    RepositoryList<MrmMatchPathComponentFilter> filters = new RepositoryList<MrmMatchPathComponentFilter>( this );
    /**
     * A live view over both lists rather than a copy, so later additions to either show up through
     * getChildObjects.
     */
    private transient CompositeCollection m_allChildren = new CompositeCollection( new Collection[] {childComponents, filters});

    @Override
    public DataObject getDataObject()
    {
        return matchPathComponent;
    }

    @Override
    public void setDataObject(DataObject dataObject)
    {
        this.matchPathComponent = (ReposMatchPathComponentDataObject) dataObject;
    }

    public ReposMatchPathComponentDataObject getMatchPathComponent() {
        return matchPathComponent;
    }

    public void setMatchPathComponent(ReposMatchPathComponentDataObject matchPathComponent) {
        this.matchPathComponent = matchPathComponent;
    }

    public String getOwnerTableId()
    {
        return matchPathComponent.getOwningTableRowId().trim();
    }

    public String getId()
    {
        return matchPathComponent.getMatchPathComponentRowId().trim();
    }
    
    public List<MrmMatchPathComponentFilter> getFilters() {
        return filters;
    }
    
    public List<MrmMatchPathComponent> getChildComponents() {
        return childComponents;
    }

    public List<MrmMatchPathComponent> getAllChildComponents() {
        List<MrmMatchPathComponent> list = new ArrayList<MrmMatchPathComponent>();
        for (MrmMatchPathComponent childComponent : this.childComponents) {
            list.add(childComponent);
            // Pre-order: each child is followed by all its descendants before the next sibling.
            // For example, children A (with child A1) and B give [A, A1, B].
            list.addAll(childComponent.getAllChildComponents());
        }
        
        return list;
    }

    public MrmMatchPathComponent findMatchPathComponentById(String id) {
        // Compares against the trimmed rowid, so the argument must be trimmed too. The first match
        // in depth-first order wins.
        if (id.equals(this.getId())) {
            return this;
        }
        
        for (int i = 0; i < this.childComponents.size(); i++) {
            MrmMatchPathComponent childComponent = this.childComponents.get(i);
            MrmMatchPathComponent component = childComponent.findMatchPathComponentById(id);
            if (component != null) return component;
        }
        
        return null;
    }

    public MrmMatchPathComponent findMatchPathComponentByName(String name) {
        // getName trims, so the argument must be trimmed too. If names repeat, the first node in
        // depth-first order wins.
        if (name.equals(this.getName())) {
            return this;
        }
        
        for (int i = 0; i < this.childComponents.size(); i++) {
            MrmMatchPathComponent childComponent = this.childComponents.get(i);
            MrmMatchPathComponent component = childComponent.findMatchPathComponentByName(name);
            if (component != null) return component;
        }
        
        return null;
    }

    public String getParentTableId()
    {
        return matchPathComponent.getParentTableRowId().trim();
    }

    public String getParentPathComponentId() {
        String id = matchPathComponent.getParentComponentRowId();
        return id != null ? id.trim() : null;
    }

    public String getChildTableId()
    {
        return matchPathComponent.getChildTableRowId().trim();
    }

    public String getForeignKeyId()
    {
        return matchPathComponent.getForeignKeyConstraintRowId().trim();
    }

    public String getPackageId()
    {
        String id = matchPathComponent.getMtipRowId();
        return id != null ? id.trim() : null;
    }

    @Override
    public Collection getChildObjects()
    {
        // A transient field is null after deserialization, because field initializers do not run
        // then, so the view is rebuilt on first use.
        if (m_allChildren == null) {
            m_allChildren = new CompositeCollection( new Collection[] {childComponents, filters});
        }
        return m_allChildren;
    }

    @Override
    public String getName()
    {
        return matchPathComponent.getName().trim();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository)
    {
        String[] parentPath = getGlobalUid( repository, repository.findTableById( getOwnerTableId() ) );
        // If no uid path can be built for the owning table, this component has none either.
        if( parentPath == null )
            return null;

        String[] path = GlobalUidUtil.makeUid( parentPath, "Match/Merge Setup" );

        // append a "Match Path Components" folder
        path = GlobalUidUtil.makeUid( path, "Match Path Components" );

        String name = getName();
        MrmMatchPathComponent pathComp = this;
        // Prefixes each ancestor's name and a "Match Path Components" segment until a component
        // with no parent is reached. For example, C under B under root A yields "A\Match Path
        // Components\B\Match Path Components\C", and that whole string becomes the last uid entry.
        while( pathComp.getParentPathComponentId() != null )
        {
            MrmMatchPathComponent parent = repository.findMatchPathComponentById( pathComp.getParentPathComponentId() );
            name = parent.getName() + "\\" + "Match Path Components" + "\\" + name;
            pathComp = parent;
        }

        path = GlobalUidUtil.makeUid( path, GlobalUidUtil.toUid(name) );
        return path;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository){
        return QuanotroObjectType.MATCH_PATH_COMPONENT;
    }

    @Override
    public String getQuanotroObjectName( MrmRepository repository )
    {
        // The object name combines the owning table's name with this component's trimmed name.
        return QuanotroObjectType.makeQuanotroObjectName( findTableById(repository, getOwnerTableId()).getName(), getName() );
    }

    public String getDisplayName()
    {
        return matchPathComponent.getDisplayName();
    }

    public boolean isCheckForMissingChildren() {
        return BooleanUtil.isTrue( matchPathComponent.getCheckForMissingChildrenIndicator());
    }

    public MrmMatchPathComponentFilter findFilterById(String id) {
        return filters.findById(id);
    }

    public MrmMatchPathComponentFilter findFilterByName(String name) {
        return filters.findByName(name);
    }


    @Override
    protected String getRowid()
    {
        // Reads the data object's primary key, trimmed in a null-tolerant way, rather than the
        // component rowid that getId reads.
        return StringUtils.trim( matchPathComponent.getPrimaryKey() );
    }

    @Override
    protected void attach(MrmRepository repos) {
        //noop
    }

    @Override
    protected void detach() {
        //noop
    }

}
