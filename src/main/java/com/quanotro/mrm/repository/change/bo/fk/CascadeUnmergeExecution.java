package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Sets the cascade unmerge properties of an existing ForeignKey.
 * 
 */
public class CascadeUnmergeExecution
    extends ChangeExecution {

    /**
     * Override ChangeExecution.validateObject to ensure the foreign key exists; report an error if it doesn't.
     */
    @Override
    public boolean validateObject(
        ExecutionContext context,
        BasicChange change,
        Object proxy)
        throws Exception {

        MrmRepository repos = context.getRepository();

        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(change.getId());
        // The last segment of the id is taken as the foreign key name.
        String fkName = segments[segments.length - 1];

        MrmForeignKey fk = repos.findForeignKeyByQuanotroObjectName(fkName);
        if (fk == null) {
            // This assumes the name parses; a null result would throw here.
            Object[] s = QuanotroObjectType.parseRelationshipName(fkName);
            ChangeError error = new ChangeError();
            error.setErrorId("fk.fkNotFound");
            // The level is reported with the "fk.fkNotFound" error.
            error.setLevel(3);
            error.getParameters().add((String) s[0]);
            error.getParameters().add(((String[]) s[1])[0]);
            error.getParameters().add((String) s[2]);
            context.getErrors().add(error);
            return false;
        }

        return true;
    }

    /**
     * Accepts every property.
     */
    private static boolean checkProperty(
        ExecutionContext ctx,
        String changeId,
        String queryName,
        Property prop) {
        return true;
    }

    /**
     * Apply this change to the repository.
     * 
     * @param context
     *            - ExecutionContext of change
     * @param props
     *            - the properties to set
     * @param id
     *            - the change id (identifying the foreign key)
     * @param applyToDatabase
     *            - true if the schema/data change is to be applied to the
     *            database. If true, the method will perform the
     *            actual database update. Otherwise, no database update will
     *            take place.
     * @return true
     * @throws Exception - the exception
     */
    public boolean apply(
        ExecutionContext context,
        Property[] props,
        String id,
        boolean applyToDatabase)
        throws Exception {
        MrmRepository repos = context.getRepository();
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        String fkName = segments[segments.length - 1];
        // validateObject is expected to run first; when the key is missing, fk is null and
        // setMrmFk or the commit may fail.
        MrmForeignKey fk = repos.findForeignKeyByQuanotroObjectName(fkName);

        // Apply the properties to a proxy
        CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
        proxy.setMrmFk(fk);
        
        // Only the key constraint is committed, so the properties must all land on it.
        MrmIntrospector.setProperties("CascadeUnmerge", proxy, props, null);
        
        if (applyToDatabase) {
            AbstractConnectionData connd = context.getConnectionData();
            DataAccessManager dam = new DataAccessManager(connd);
            dam.commit(fk.getKeyConstraint());
        }
        
        return true;
    }

}
