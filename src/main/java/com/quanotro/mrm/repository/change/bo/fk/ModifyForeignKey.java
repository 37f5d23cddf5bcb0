/*
 * A modify change for a single-column foreign key. It exposes the from and to table and column
 * names through ForeignKeyChange so that ForeignKeyExecution can validate it. Those names are
 * filled only by parsing the id, which setId triggers, so they stay null until an id is set.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyForeignKey
    extends ChangeToModify implements ForeignKeyChange
{
    protected String toTableName;
    protected String toColumnName;
    protected String fromTableName;
    protected String fromColumnName;

    public ModifyForeignKey()
    {
    }

    /**
     * The result is one string of the form "FROM(COL) TO(COL) " with a trailing space; names A, B,
     * C, D give "A(B) C(D) ".
     */
    public String[] getDescriptionParameters()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(fromTableName);
        buf.append('(');
        buf.append(fromColumnName);
        buf.append(") ");
        buf.append(toTableName);
        buf.append('(');
        buf.append(toColumnName);
        buf.append(") ");
        return new String[] {
            buf.toString()
        };
    }

    public String getObjectName()
    {
        return null;
    }

    public String getObjectType()
    {
        return "ForeignKey";
    }

    public String getToTableName()
    {
        return toTableName;
    }

    public String getToColumnName()
    {
        return toColumnName;
    }

    public String getFromTableName()
    {
        return fromTableName;
    }

    public String getFromColumnName()
    {
        return fromColumnName;
    }

    public void setId(String id)
    {
        super.setId(id);
        parseId(id);
    }

    /**
     * The parsed name is used only when it has exactly four entries; otherwise the fields keep
     * their earlier values.
     */
    public void parseId(String id)
    {
        Object s[] = QuanotroObjectType.parseRelationshipName(QuanotroObjectType.getQuanotroObjectName(id));
        if(s != null && s.length == 4)
        {
            fromTableName = (String)s[0];
            // Entries 1 and 3 are arrays of column names, and only their first element is kept, so
            // just one column per side is stored.
            fromColumnName = ((String[])s[1])[0];
            toTableName = (String)s[2];
            toColumnName = ((String[])s[3])[0];
        }
    }

    public Property[] getProperties()
    {
        Property props[] = super.getProperties();
        return props;
    }
}
