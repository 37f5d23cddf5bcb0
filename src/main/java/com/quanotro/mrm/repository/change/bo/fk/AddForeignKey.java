/*
 * Describes an add-foreign-key change. Setting the id parses it into the referencing table and
 * column and the referenced table and column, which the ForeignKeyChange getters then return.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddForeignKey extends ChangeToAdd implements ForeignKeyChange {
    protected String toTableName;

    protected String toColumnName;

    protected String fromTableName;

    protected String fromColumnName;

    @Override
    public String[] getDescriptionParameters() {
        // Builds a single parameter, for example "A(X) B(Y) " for from table A, column X to table
        // B, column Y, with the trailing space; unset names print as null.
        StringBuffer buf = new StringBuffer();

        buf.append(fromTableName);
        buf.append('(');
        buf.append(fromColumnName);
        buf.append(") ");
        buf.append(toTableName);
        buf.append('(');
        buf.append(toColumnName);
        buf.append(") ");

        return new String[] { buf.toString() };
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public String getObjectType() {
        return "ForeignKey";
    }

    @Override
    public String getToTableName() {
        return toTableName;
    }

    @Override
    public String getToColumnName() {
        return toColumnName;
    }

    @Override
    public String getFromTableName() {
        return fromTableName;
    }

    @Override
    public String getFromColumnName() {
        return fromColumnName;
    }

    public void setId(String id) {
        super.setId(id);
        // Parsing runs after the superclass stores the id; if parsing fails, the fields keep their
        // earlier values.
        parseId(id);
    }

    public void parseId(String id) {
        Object[] s = QuanotroObjectType.parseRelationshipName(QuanotroObjectType.getQuanotroObjectName(id));
        // Only a four-part result is used, and only the first name of each column array is kept.
        if ((s != null) && (s.length == 4)) {
            fromTableName = (String) s[0];
            fromColumnName = ((String[]) s[1])[0];
            toTableName = (String) s[2];
            toColumnName = ((String[]) s[3])[0];
        }
    }

    public Property[] getProperties() {
        return super.getProperties();
    }

}
