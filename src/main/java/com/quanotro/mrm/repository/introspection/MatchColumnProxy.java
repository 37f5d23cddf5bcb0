/*
 * Wraps a match column so that its ordered source columns can be read and written as one
 * comma-separated string of column object names. Every other property goes to the descriptor
 * against the underlying data object. Reading resolves each stored column rowid through the
 * repository. Writing resolves each name through its column uid and replaces the whole source
 * column list only after every name has resolved.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bean that wraps {@link MrmMatchColumn} that makes property accessor provide read/write access of composite properties.
 * In particular, 'sourceColumns' property provides access to the comma separated list of the match column's source columns. 
 */
public class MatchColumnProxy implements MrmPropertyAccess,Serializable {

    /**
     * Starts as an empty match column; setData swaps in the one to expose.
     */
    private MrmMatchColumn m_matchColumn;

    public MatchColumnProxy() {
        m_matchColumn = new MrmMatchColumn();
        m_matchColumn.setMatchColumn(new ReposMatchColumnDataAccessObject());
    }

    public void setData(MrmMatchColumn matchColumn) {
        m_matchColumn = matchColumn;
    }

    public MrmMatchColumn getData() {
        return m_matchColumn;
    }
    
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals("sourceColumns")) {
            StringBuffer buf = new StringBuffer();
            for (Iterator iterator = m_matchColumn.getMatchSourceColumns().iterator(); iterator.hasNext();) {
                MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn) iterator.next();
                // Each source column rowid must resolve, since the found column is used without a
                // null check.
                MrmColumn column = repos.findColumnById(sourceColumn.getColumnRowid());
                buf.append(column.getQuanotroObjectName(repos));
                // Commas go only between names, so two columns give "a,b" and none gives an empty
                // string.
                if (iterator.hasNext()) {
                    buf.append(',');
                }
            }
            return buf.toString();
        }
        return propDef.get(m_matchColumn.getMatchColumn(), repos);
    }
 
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("sourceColumns")) {
            // String.split drops trailing empty parts, so a lone "," yields no names and is
            // rejected. An empty string yields one empty name, which must then resolve as a
            // column.
            String[] names = ((String) val).split(",");
            if (names.length == 0) {
                throw new IllegalArgumentException();
            }
            ArrayList sourceColumns = new ArrayList();
            for (int i = 0; i < names.length; i++) {
                MrmMatchColumnSourceColumn sourceCol = new MrmMatchColumnSourceColumn();
                ReposMatchColumnSourceColumnDataObject sourceColObj = new ReposMatchColumnSourceColumnDataAccessObject(); 
                sourceCol.setMatchSourceColumn(sourceColObj);
                // Each name is turned into a column uid and looked up, and an unknown name throws
                // before anything is changed.
                String uid = QuanotroObjectType.COLUMN.makeUid(names[i]);
                MrmColumn col = (MrmColumn) repos.findObjectByQuanotroObjectUid(uid);
                if (col == null)
                    throw new IllegalArgumentException();
                sourceColObj.setContainedColumnRowId(col.getRowid());
                // Sequences are 1-based in the order given, so "a,b" stores a as 1 and b as 2.
                sourceColObj.setSequence(i + 1);
                sourceColumns.add(sourceCol);
            }
            // Because the list is replaced only after all names resolve, a failed set leaves the
            // old list intact.
            m_matchColumn.getMatchSourceColumns().clear();
            m_matchColumn.getMatchSourceColumns().addAll(sourceColumns);
        }
        else {
            propDef.set(m_matchColumn.getMatchColumn(), val, repos);
        }
    }
}
