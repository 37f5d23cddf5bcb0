/*
 * Exposes a column's primary key indicator only when the column counts as custom: it has no owning
 * table, or its owning package belongs to a query flagged custom. get returns the stored indicator
 * in that case and 0 otherwise; set writes only in that case and otherwise returns without a
 * change. Both cast the target object to ReposColumnDataObject.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * PrimaryKeyIndicatorPropertyImpl exposes the primary key indicator of a
 *   column; it is only readable and writable for columns of custom queries.
 */
@SuppressWarnings("javadoc")
public class PrimaryKeyIndicatorPropertyImpl extends CustomProperty {

    public PrimaryKeyIndicatorPropertyImpl() {
        super("primaryKeyIndicator");
    }

    @Override
    public boolean check(Object val, MrmRepository repos) {
        // Every value passes, so a value of the wrong type only shows up when set casts it to
        // Integer.
        return true;
    }
    
    @Override
    public Object get(Object obj, MrmRepository repos) {
        ReposColumnDataObject col = (ReposColumnDataObject) obj;
        if ((isCustom(repos, col))) {
            return col.getPrimaryKeyIndicator();
        }
        else {
            // A column that is not custom reads as 0 whatever it stores.
            return 0;
        }
    }
    
    @Override
    public Class getPropertyType() { return Integer.class; }
    
    @Override
    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException {
        ReposColumnDataObject col = (ReposColumnDataObject) obj;
        if ((isCustom(repos, col))) {
            col.setPrimaryKeyIndicator((Integer) val);
        }
    }
    
    private boolean isCustom(MrmRepository repos, ReposColumnDataObject col) {
        if (col.getOwningTableRowId() == null) {
            // no owning table, so the primary key indicator may be edited
            return true;
        }
        // The trimmed owning table id finds a package, the package's query id finds a query, and
        // that query's custom flag decides; a missing package or query gives false.
        MrmPackage pkg = repos.findPackageById(col.getOwningTableRowId().trim());
        if (pkg == null) {
            return false;
        }
        MrmQuery query = repos.findQueryById(pkg.getQueryId());
        if (query == null) {
            return false;
        }

        return query.isCustom();
    }
}
