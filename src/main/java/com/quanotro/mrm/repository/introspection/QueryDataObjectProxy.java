package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * QueryDataObjectProxy.java - Provides an interface to the ReposQuery2DataObject
 * 
 * We need a proxy because we display one SQL string and we get the SQL in sections so we need to present one string
 * when edith and display one string when the user changes the value. This class handles that.
 * 
 */
public class QueryDataObjectProxy implements MrmPropertyAccess, Serializable {
    /**
     * Default fields are new, empty objects; setRealDataObjets replaces both with the stored query
     * and its segments.
     */
    ReposQuery2DataObject m_query;
    List<ReposQuerySqlDataObject> m_querySqls;

    public QueryDataObjectProxy() {
        // New objects
        m_query = new ReposQuery2DataAccessObject();
        m_querySqls = new ArrayList<ReposQuerySqlDataObject>();
    }

    public ReposQuery2DataObject getQuery() {
        return m_query;
    }

    public List<ReposQuerySqlDataObject> getQuerySqlSegments() {
        return m_querySqls;
    }

    /**
     * Set the ReposQuery2DatObject and its SQL segments.
     */
    public void setRealDataObjets( ReposQuery2DataObject query, List<ReposQuerySqlDataObject> querySqls ) {
        m_query = query;
        m_querySqls = querySqls;
    }

    @Override
    public Object getProperty( MrmPropertyDescriptor propDef, MrmRepository repos ) {
        if( propDef.getName().equals( "sql" ) ) {
            // Segments are ordered by their sequence number, not by list order; a repeated
            // sequence number keeps only the last segment.
            TreeMap<Integer, String> sortedSqls = new TreeMap<Integer, String>();

            for( ReposQuerySqlDataObject reposSql : m_querySqls ) {
                sortedSqls.put( reposSql.getSqlSeq(), reposSql.getSqlDetail() );
            }

            StringBuilder sb = new StringBuilder();

            for( String sql : sortedSqls.values() ) { // Join the segments in sequence order
                sb.append( sql );
            }

            return sb.toString();
        } else {
            return propDef.get( m_query, repos );
        }

    }

    @Override
    public void setProperty( MrmPropertyDescriptor propDef, Object val, MrmRepository repos ) throws MrmIntrospectionException {
        if( propDef.getName().equals( "sql" ) ) {
            String sql = (String) val;
            String trailingComment = null;
            int commentStart = sql.indexOf( "/*--" );

            if( commentStart > 0 ) {
                trailingComment = sql.substring( commentStart );
                sql = sql.substring( 0, commentStart );
            }

            // Chop the string into segments of 4000
            m_querySqls.clear();
            // Each stored segment holds at most 4000 characters; for example, 9000 characters
            // become segments 1 to 3 with 4000, 4000 and 1000 characters.
            String[] tokens = StringUtil.breakUp( sql, 4000 );

            for( int i = 0; i < tokens.length; i++ ) {
                ReposQuerySqlDataObject sqlDataObject = new ReposQuerySqlDataAccessObject();
                sqlDataObject.setSqlDetail( tokens[ i ] );
                sqlDataObject.setSqlSeq( i + 1 );
                m_querySqls.add( sqlDataObject );
            }

            if( trailingComment != null ) {
                ReposQuerySqlDataObject sqlDataObject = new ReposQuerySqlDataAccessObject();
                sqlDataObject.setSqlDetail( trailingComment );
                // The trailing segment takes the next sequence number, so joining the segments in
                // order rebuilds the original string.
                sqlDataObject.setSqlSeq( m_querySqls.size() + 1 );
                m_querySqls.add( sqlDataObject );
            }
        } else {
            propDef.set( m_query, val, repos );
        }
    }
}
