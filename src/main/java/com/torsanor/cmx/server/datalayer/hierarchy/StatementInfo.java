/*
 * Holds the SQL of one hierarchy query with its query type and two lists of entity filter
 * parameters, and binds the values for one entity into it. It can bind in two ways: into the SQL
 * text, using a ConnectionData, with the result kept for getBindingSql; or onto a
 * PreparedStatement. The query type picks the first parameter set, the second, or both. For both,
 * the first set is bound before the second. Each set is the entity id, one value per relationship
 * type, padding values up to totalRelTypes, and then the filter parameters.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * SQL of a cached hierarchy query together with its query type and the entity filter
 * parameters that are bound into it.
 */
public class StatementInfo {
    
	private String sql = null;
    private EntityGraph.QueryType queryType;
    private List<Parameter> entityFilterCriteriaParameters1;
    private List<Parameter> entityFilterCriteriaParameters2;
    private String bindingSql;
    
    StatementInfo(String sqlString, EntityGraph.QueryType queryType, 
    		List<Parameter> entityFilterCriteriaParameters1, List<Parameter> entityFilterCriteriaParameters2) {
        
    	sql = sqlString;
        this.queryType = queryType;   
        this.entityFilterCriteriaParameters1 = entityFilterCriteriaParameters1;
        this.entityFilterCriteriaParameters2 = entityFilterCriteriaParameters2;
    }
    
    /**
     * Builds the text form of the bound query and stores it in bindingSql, replacing any earlier
     * result; getBindingSql returns null until this has run.
     */
    void bindParameters(String entityId, Set<ReposRelationshipType> relTypes1, Set<ReposRelationshipType> relTypes2, 
    		int totalRelTypes, ConnectionData connectionData) 
    	throws SQLException {
    	String sql = getSqlString();
    	
    	switch (queryType) {
    	case PS_BOTH_BO: 
    		sql = fillParams(sql, entityId, relTypes1, totalRelTypes, entityFilterCriteriaParameters1, connectionData);
    		// Receives the SQL already filled by the first set, so the second set fills the
    		// placeholders that remain after it.
    		sql = fillParams(sql, entityId, relTypes2, totalRelTypes, entityFilterCriteriaParameters2, connectionData);
    		break;
    	case PS_JUST_BO1:
    		sql = fillParams(sql, entityId, relTypes1, totalRelTypes, entityFilterCriteriaParameters1, connectionData);
    		break;
    	case PS_JUST_BO2:
    		sql = fillParams(sql, entityId, relTypes2, totalRelTypes, entityFilterCriteriaParameters2, connectionData);
    		break;
    	}
    	bindingSql = sql;
    }
    
    void bindParameters(PreparedStatement statement, String entityId, Set<ReposRelationshipType> relTypes1, 
    		Set<ReposRelationshipType> relTypes2, 
    		int totalRelTypes) 
    	throws SQLException {
    	// Number of statement parameters already bound; the first set always starts at zero.
    	int offset = 0;
    	switch (queryType) {
    	case PS_BOTH_BO: 
    		// The returned size becomes the starting offset of the second set. For example, an
    		// entity id, 3 relationship-type slots and 2 filters give 6, so the second set starts
    		// after those 6.
    		offset = fillParams(
    				statement, entityId, relTypes1, totalRelTypes, entityFilterCriteriaParameters1, offset);
    		fillParams(
    				statement, entityId, relTypes2, totalRelTypes, entityFilterCriteriaParameters2, offset);
    		break;
    	case PS_JUST_BO1:
    		fillParams(
    				statement, entityId, relTypes1, totalRelTypes, entityFilterCriteriaParameters1, offset);
    		break;
    	case PS_JUST_BO2:
    		fillParams(
    				statement, entityId, relTypes2, totalRelTypes, entityFilterCriteriaParameters2, offset);
    		break;
    	}
    }
    
    public String getBindingSql() {
    	return bindingSql;
    }
    
    /**
     * Returns the sql with the entity id, relationship type and filter parameters bound into it.
     */
    private String fillParams(String sql, String entityId, 
    		Set<ReposRelationshipType> relTypes, int totalRelTypes, 
    		List<Parameter> entityFilterCriteriaParameters, ConnectionData connectionData) 
    	throws SQLException {
    	
    	List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter(entityId));
        
        // A relationship type is bound by its code when it uses the code column; otherwise its
        // primary key is right-padded with spaces to 14 characters, so "123" gets 11 trailing
        // spaces.
        for (ReposRelationshipType relType : relTypes) {
        	if(relType.usesCodeColumnForRelType()) {
        		parameters.add(new Parameter(relType.getCode()));
        	} else {
            	parameters.add(new Parameter(
                    	StringUtils.rightPad(relType.getPrimaryKey(), 14)));
        	}
        }
        
        //fill in missing rel-type-s
        for (int counter = 0; counter < totalRelTypes - relTypes.size(); counter++) {
        	// Pads the relationship-type values up to exactly totalRelTypes. For example, 2 types
        	// with a total of 5 add 3 padding values; if there are at least totalRelTypes types,
        	// nothing is added.
        	parameters.add(new Parameter("0             "));
        }
        
        // Filters come after the relationship values, so the filter placeholders in the SQL must
        // come after the relationship-type placeholders.
        parameters.addAll(entityFilterCriteriaParameters);
        
        return SearchQueryProcessor.bindParameters(sql, parameters, null, connectionData);
    }
    
    
    /**
     * Builds the same parameter list as the string variant, in the same order, but binds it onto
     * the statement starting at offset.
     */
    public static int fillParams(PreparedStatement statement, String entityId, 
    		Set<ReposRelationshipType> relTypes, int totalRelTypes, 
    		List<Parameter> entityFilterCriteriaParameters, 
    		int offset) 
    		throws SQLException {

        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter(entityId));
        
        for (ReposRelationshipType relType : relTypes) {
        	if(relType.usesCodeColumnForRelType()) {
        		parameters.add(new Parameter(relType.getCode()));
        	} else {
            	parameters.add(new Parameter(
                    	StringUtils.rightPad(relType.getPrimaryKey(), 14)));
        	}
        }
        
        //fill in missing rel-type-s
        for (int counter = 0; counter < totalRelTypes - relTypes.size(); counter++) {
        	parameters.add(new Parameter("0             "));
        }
        parameters.addAll(entityFilterCriteriaParameters);
        
        SearchQueryProcessor.bindParameters(statement, parameters, null, offset);
        
        // Returns only this set's count, not offset plus count; the caller uses it as the next
        // offset.
        return parameters.size();
    }
    
    String getSqlString() {
    	return sql;
    }
    
    EntityGraph.QueryType getQueryType() {
		return queryType;
	}
    
}
