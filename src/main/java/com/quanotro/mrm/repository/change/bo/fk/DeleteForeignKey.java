/*
 * Describes a delete-foreign-key change. setId stores the id and parses it into the referencing
 * and referenced table and column names, which the ForeignKeyChange getters return and
 * getDescriptionParameters joins into one display string.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class represents the 'Delete Foreign Key' action.
 */
public class DeleteForeignKey
    extends ChangeToDelete
    implements ForeignKeyChange {

    String toTableName;

    String toColumnName;

    String fromTableName;

    String fromColumnName;

    @Override
    public String[] getDescriptionParameters() {
        // Yields one parameter, for example "A(X) B(Y) " for from A.X to B.Y, with the trailing
        // space; null names appear as null.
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
        return null;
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
        parseId(id);
    }

    public void parseId(String id) {
        // If the parsed name is null or does not have four parts, all four fields stay unchanged;
        // otherwise the first entry of each column array is taken.
        Object[] s = QuanotroObjectType.parseRelationshipName(QuanotroObjectType.getQuanotroObjectName(id));
        if ((s != null) && (s.length == 4)) {
            fromTableName = (String) s[0];
            fromColumnName = ((String[]) s[1])[0];
            toTableName = (String) s[2];
            toColumnName = ((String[]) s[3])[0];
        }
    }
}
