/*
 * Applies and validates an AddMatchPathComponent change. When a non-root component arrives without
 * a parent, apply finds the base object's root component, creates it if it is absent, and points
 * the change at it. apply then builds the component from the properties with a fresh row id and
 * attaches it to the base object's top-level list or to its parent's children. It updates the
 * MTIPs and commits when asked. validateObject checks the parent and child tables against the
 * foreign key and checks that a given parent belongs to the base object.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.util.I18N;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class AddMatchPathComponentExecution extends MatchPathComponentExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddMatchPathComponent c = (AddMatchPathComponent) change;
        String tableName = c.getTableName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        //Check if we are creating a FIRST DETAIL Record MPC. If so, we have to create the root
        if (!isRoot(c) && c.getProperty("parentComponentRowId") == null) {
            MrmMatchPathComponent root = getRoot(repos, c);
            if (root == null) {
                root = createRoot(context, tableName);
            }
            // Must run before createObject below, because the parent is read from the change
            // properties.
            fixParent(c, root);
        }

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

        ReposMatchPathComponentDataObject mpcObject = (ReposMatchPathComponentDataObject) MrmIntrospector
                .createObject("MatchPathComponent",
                        c.getProperties(),
                        repos);

        mpcObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        mpcObject.setOwningTableRowId(bo.getId());

        MrmMatchPathComponent mpc = new MrmMatchPathComponent();
        mpc.setMatchPathComponent(mpcObject);
        // A component without a parent becomes a top-level entry of the base object. Otherwise it
        // joins the children of its parent, found by row id within the base object.
        if (mpcObject.getParentComponentRowId() == null) {
            bo.getMatchPathComponents().add(mpc);
        } else {
            MrmMatchPathComponent parentComponent = bo.findMatchPathComponentById(mpcObject.getParentComponentRowId());
            parentComponent.getChildComponents().add(mpc);
        }

        // The MTIP update runs before the commit and receives the same database flag.
        MtipActionUtil.updateMtip(context, bo, mpc, applyToDatabase);

        if (applyToDatabase) {
            dam.commit(mpcObject);
        }

        return true;
    }


    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The inherited checks run first; a failure there stops validation before the foreign key
        // is read.
        if (!super.validateObject(context, change, proxy)) {
            return false;
        }

        MrmRepository repos = context.getRepository();
        AddMatchPathComponent c = (AddMatchPathComponent) change;

        ReposMatchPathComponentDataObject objMpc = (ReposMatchPathComponentDataObject) proxy;

        // The component's foreign key supplies the two tables a path step may connect: its
        // constraint table and its parent table.
        MrmForeignKey fk = repos.findForeignKeyById(objMpc.getForeignKeyConstraintRowId());

        MrmTable fkFrom = repos.findTableById(fk.getConstraintTableRowId());
        MrmTable fkTo = repos.findTableById(fk.getParentTableRowId());

        Set set = new HashSet<String>();
        set.add(fkFrom.getName());
        set.add(fkTo.getName());

        // These properties are read as table names and compared by name with the foreign key's two
        // tables.
        String parentTableName = (String) c.getProperty("parentTableRowId");

        String childTableName = (String) c.getProperty("childTableRowId");

        // parent table must be one of the tables of the foreign key
        if (!set.contains(parentTableName)) {
            ChangeError error = context.createError("mpc.tableNotFoundInFk"); //$NON-NLS-1$
            error.getParameters().add(fk.getQuanotroObjectName(repos));
            return false;
        }

        // child table must be one of the tables of the foreign key
        if (!set.contains(childTableName)) {
            ChangeError error = context.createError("mpc.tableNotFoundInFk"); //$NON-NLS-1$
            error.getParameters().add(fk.getQuanotroObjectName(repos));
            return false;
        }
        ReposMatchPathComponentDataObject mpcObject = (ReposMatchPathComponentDataObject) proxy;
        // A given parent must exist among the base object's path components. Otherwise the error
        // names the given parent and the table.
        if (mpcObject.getParentComponentRowId() != null) {
            String tableName = c.getTableName();
            MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
            MrmMatchPathComponent parentComponent =
                    bo.findMatchPathComponentById(mpcObject.getParentComponentRowId());
            if (parentComponent == null) {
                ChangeError error = context.createError("mpc.parentComponentNotBelongToBaseObject"); //$NON-NLS-1$
                error.getParameters().add(c.getProperty("parentComponentRowId"));
                error.getParameters().add(c.getTableName());
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the change's name with the root name derived from its table, using null-safe
     * equality.
     */
    private boolean isRoot(AddMatchPathComponent c) {
        String tableName = c.getTableName();
        String rootName = getRootName(tableName);
        return StringUtils.equals(rootName, c.getName());
    }

    /**
     * Replaces the first "C_" with "C_MT_" and appends "_R", so "C_PARTY" becomes "C_MT_PARTY_R".
     * A name without "C_", such as "PARTY", just becomes "PARTY_R".
     */
    private String getRootName(String tableName) {
        return StringUtils.replaceOnce(tableName, "C_", "C_MT_") + "_R";
    }

    /**
     * Looks the root up by its derived name across the repository; a null result makes apply
     * create it.
     */
    private MrmMatchPathComponent getRoot(MrmRepository repos, AddMatchPathComponent c) {
        return repos.findMatchPathComponentByName(getRootName(c.getTableName()));
    }

    /**
     * Builds a root whose owning, parent and child tables are all the base object. It uses the
     * foreign key on ROWID_OBJECT of the base object's "_XREF" table. The root is added to the
     * base object's top-level components and committed when the context's own database flag is
     * set.
     */
    private MrmMatchPathComponent createRoot(ExecutionContext context, String tableName)
            throws DataAccessException {
        MrmRepository repos = context.getRepository();
        MrmTable bo = repos.findTableByName(tableName);

        MrmForeignKey fk = findXrefForeignkey(repos, bo);

        MrmMatchPathComponent root = new MrmMatchPathComponent();
        root.setMatchPathComponent(new ReposMatchPathComponentDataAccessObject(ChangeUtil.generateNewRowId(context
                .getConnectionData(), 1)));
        root.getMatchPathComponent().setOwningTableRowId(bo.getId());
        root.getMatchPathComponent().setParentTableRowId(bo.getId());
        root.getMatchPathComponent().setChildTableRowId(bo.getId());
        root.getMatchPathComponent().setName(getRootName(tableName));
        // The display name is the localized "root_for" text followed by the table name.
        root.getMatchPathComponent().setDisplayName(I18N.string("root_for") + " " + tableName);
        root.getMatchPathComponent().setCheckForMissingChildrenIndicator(0);
        root.getMatchPathComponent().setForeignKeyConstraintRowId(fk.getRowid());

        ((MrmBaseObject) bo).getMatchPathComponents().add(root);
        if (context.isApplyToDatabase()) {
            context.getDam().commit(root.getMatchPathComponent());
        }
        return root;
    }

    /*
     * Helper method to find the foreign key on ROWID_OBJECT of the base object's _XREF table.
     */
    private MrmForeignKey findXrefForeignkey(MrmRepository repos, MrmTable bo) {
        String xrefTableName = bo.getName() + "_XREF";
        return repos.findForeignKey(xrefTableName, "ROWID_OBJECT");
    }

    /**
     * The root's name is stored as the change's parentComponentRowId property, which createObject
     * reads afterwards.
     */
    private void fixParent(AddMatchPathComponent c, MrmMatchPathComponent root) {
        c.setProperty("parentComponentRowId", root.getName());
    }

}
