/*
 * Tells the row-mapping layer that a BvtReferenceRow has a single one-to-one link to its base
 * object row, joined on ROWID_OBJECT. It also moves that BaseObjectRow into and out of the row's
 * m_bo field: setRows stores the first row fetched, and getRows returns it as a one-element list.
 * Any other child class raises an Error.
 */
package com.valmeto.mdm.batch.recalculate;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipSupport;
import com.valmeto.mdm.dba.deala.RelationshipType;
import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.List;

public class BvtReferenceRelationships extends
    RelationshipSupport<BvtReferenceRow>
{

    /**
     * Built once by the static block and shared by every instance.
     */
    static Relationship[] g_relationships;

    static
    {
        Relationship relBaseObject = new Relationship(TableType.BASE_OBJECT);
        relBaseObject.m_childColumns = new String[] { "ROWID_OBJECT" };
        relBaseObject.m_parentColumns = new String[] { "ROWID_OBJECT" };
        relBaseObject.m_classChild = BaseObjectRow.class;
        // Removing a reference row does not cascade to its base object row.
        relBaseObject.cascadeRemovable = false;
        relBaseObject.m_type = RelationshipType.ONE2ONE;

        g_relationships = new Relationship[] { relBaseObject };
    }

    @Override
    public Relationship[] getRelationships()
    {
        return g_relationships;
    }

    @Override
    public void setRows(Row rowParent, Class<? extends Row> klassChild,
        String childTable, List<Row> rows)
    {
        BvtReferenceRow rowBase = (BvtReferenceRow)rowParent;

        if (klassChild == BaseObjectRow.class)
        {
            // An empty result leaves m_bo unchanged. With several rows, only the first is kept.
            if (!rows.isEmpty())
            {
                rowBase.m_bo = (BaseObjectRow)rows.get(0);
            }
        }
        else
        {
            throw new Error();
        }
    }

    @Override
    public List<Row> getRows(Row rowParent, Class<? extends Row> klassChild,
        String childTable)
    {
        BvtReferenceRow rowBase = (BvtReferenceRow)rowParent;

        // An Error is also thrown when m_bo has not been set yet.
        if (klassChild == BaseObjectRow.class && rowBase.m_bo != null)
        {
            List<Row> rows = new ArrayList<Row>();
            rows.add(rowBase.m_bo);
            return rows;
        }
        else
        {
            throw new Error();
        }
    }

}
