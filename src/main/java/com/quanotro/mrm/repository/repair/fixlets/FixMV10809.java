/*
 * Implements the change-list hook of the hub state indicator base class for one query. It wraps a
 * single modifyQuery change, carrying the query's regenerated SQL, in a changeList/changes
 * envelope. Any failure while looking up the query or building the change is logged and rethrown.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;

import org.apache.log4j.Logger;

public class FixMV10809 extends FixMVHsi {

    static final Logger log = Logger.getLogger( FixMV10809.class );

    @Override
    protected String createChangeList( String queryName, ConnectionData connectionData ) throws Exception {
        StringBuilder changeXmlSb = new StringBuilder( "<changeList><changes>" );
        try {
            // The repository field is set by the base class fix before this hook is called.
            MrmQuery query = repository.findQueryByName( queryName );
            changeXmlSb.append( modifyQueryChange( query, connectionData) );
        } catch( Exception e ) {
            log.error( "Unable to create changelist.", e );
            throw e;
        }
        // The closing tags are appended only when the change was built without error.
        changeXmlSb.append( "</changes></changeList>" );
        return changeXmlSb.toString();
    }
}
