/*
 * Maps a match path component's foreign key rowid to and from text of the form "table|column". set
 * resolves the text to a foreign key through the repository and stores that key's rowid. check
 * runs set on a throwaway match path component, testing a value without changing the real one. get
 * walks from the stored rowid to the key's single constraint column and returns the name
 * getObjectName gives for it.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Gets/sets either the target column of a match path linking to a child table via a FK, as well as 
 * a way to inspect/verify that the link is really possible beforehand.
 */
public class ColumnRefOnForeignKeyPropertyImpl extends RefProperty {

    public ColumnRefOnForeignKeyPropertyImpl(String name) {
        super(name);
    }

    //
    // RefProperty implementation
    // 
    /** {@inheritDoc} */
    @Override
    public boolean check(Object val, MrmRepository repos) {
        try {
            // True for null and for any text that resolves to a foreign key; every failure is
            // swallowed and reported as false.
            ReposMatchPathComponentDataObject mpc = new ReposMatchPathComponentDataAccessObject();
            set(mpc, val, repos);
            return true;
        } catch (Exception x) {
            /* leave empty */
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object get(Object obj, MrmRepository repos) {
        // A missing rowid, key or column, or any exception along the way, yields null instead of
        // an error.
        try {
            ReposMatchPathComponentDataObject mpc = (ReposMatchPathComponentDataObject) obj;
            String foreignKeyId = mpc.getForeignKeyConstraintRowId();
            if (foreignKeyId == null) {
                return null;
            }
            MrmForeignKey fk = repos.findForeignKeyById(foreignKeyId);
            if (fk == null) {
                return null;
            }
            // Only single-column keys map back to one column; keys over several columns read as
            // null.
            if (fk.getKeyConstraintColumns().size() != 1) {
                return null;
            }
            ReposKeyConstraintColumnDataObject keyCol = fk
                    .getKeyConstraintColumns().get(0);
            MrmColumn col = repos.findColumnById(keyCol.getConstraintColumnRowId());
            if (col == null) {
                return null;
            }
            return getObjectName(repos, col);
        } catch (Exception x) {
            /* leave empty */
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Class getPropertyType() {
        return String.class;
    }

    /** {@inheritDoc} */
    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        try {
            ReposMatchPathComponentDataObject mpc = (ReposMatchPathComponentDataObject) obj;
            if (val == null) {
                // A null value clears the foreign key rowid that the non-null branch sets.
                mpc.setForeignKeyConstraintRowId(null);
            } else if (!(val instanceof String)) {
                throw new IllegalArgumentException();
            } else {
                // The bar is escaped because split takes a regular expression. Trailing empty
                // parts are dropped, so "T|" yields one part and fails just like "T|C|X" with
                // three; "T|C" gives table T and column C.
                String[] path = ((String) val).split("\\|");
                if (path.length != 2) {
                    throw new IllegalArgumentException();
                }
                String tableName = path[0];
                String columnName = path[1];
                MrmForeignKey fk = repos.findForeignKey(tableName, columnName);
                if (fk == null) {
                    throw new IllegalArgumentException();
                }
                mpc.setForeignKeyConstraintRowId(fk.getRowid());
            }
        } catch (Exception x) {
            // Every failure, including the ones thrown above, becomes a plain
            // IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
    }
}
