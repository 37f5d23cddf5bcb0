/*
 * Turns a parsed stream query into a tree of SQL queries, one node per one-to-many step from the
 * root entity. analyze seeds a stack of entities with the root and walks the relationship metadata
 * depth-first. One-to-one children are joined into the current query. One-to-many children get
 * their own query, rebuilt with joins from the root and hung under the parent node. The stack is
 * pushed before each descent and popped after it, so it always holds the chain from the root to
 * the entity being visited.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.EntityMetadata;
import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipSupport;
import com.valmeto.mdm.dba.deala.RelationshipType;
import com.valmeto.mdm.util.Tree;

import java.util.HashMap;
import java.util.Stack;

public class SqlTranslator {
	QueryStatement m_query;
	public SqlTranslator( QueryStatement query ) {
		m_query = query;
	}
	
	public Tree<SqlQuery> analyze() {
		// Child specs are keyed only by entity name, so a spec applies wherever that entity
		// appears as a child at any depth.
		HashMap<String,ChildSpec> specByName = new HashMap<String,ChildSpec>(); 
		if (m_query.m_root.m_childSpec != null)
			for (ChildSpec spec : m_query.m_root.m_childSpec)
				specByName.put(spec.m_entity.m_name, spec);
		Stack<Entity> path = new Stack<Entity>();
		Tree<SqlQuery> queries = new Tree<SqlQuery>(new SqlQuery());
		path.push( m_query.m_root.m_entity );
		analyzeQuery(queries, path, specByName);
		// the placeholder root is dropped; its single child holds the root query
		queries = queries.getChildTrees().iterator().next();
		// Every query in the tree gets the same where and order-by as the parsed statement.
		for (SqlQuery sqlQuery : queries) {
			sqlQuery.m_where = m_query.m_where;
			sqlQuery.m_orderBy = m_query.m_orderBy;
		}
		return queries;
	}
	
	void addJoins( SqlQuery query, Stack<Entity> path ) {
		EntityMetadata lastMeta = null;
		for (int index=0; index<path.size(); index++) {
			Entity entity = path.get(index);
			EntityMetadata entityMeta = Deala.getEntityMetadata(entity.m_name);
			Relationship rel = null;
			// Only the last entity on the path contributes selected fields; earlier ones are
			// joined just to link it to the root. For path [A, B, C], A and B are joined without
			// fields and C with fields.
			boolean includeFields = index == path.size()-1;
			String parentAlias = null;
			if (lastMeta != null) {
				parentAlias = lastMeta.getName();
				// The relationship whose child name matches this entity becomes the join
				// condition; the first path entry has no parent, so its alias and relationship
				// stay null.
				for (Relationship candidate : lastMeta.getRelationshipSupport().getRelationships()) {
					if ( candidate.getChildName().equals(entity.m_name) ) {
						rel = candidate;
						break;
					}
				}
			}
			query.addJoin(parentAlias, entity.m_tableName, entity.m_name, rel, includeFields);
			lastMeta = entityMeta;
		}
	}
	SqlQuery analyzeQuery( Tree<SqlQuery> queries, Stack<Entity> path, HashMap<String,ChildSpec> specByName ) {
		SqlQuery query = new SqlQuery();
		// Only the root query is added here; child queries are attached under their parent by
		// traverse after this returns.
		if (path.size()==1)
			queries.addNode(query);
		addJoins(query,path);
		traverse(queries,query,path,specByName);
		return query;
	}
	void traverse( Tree<SqlQuery> queries, SqlQuery query, Stack<Entity> path, HashMap<String,ChildSpec> specByName ) {
		Entity entity = path.peek();
		EntityMetadata entityMeta = Deala.getEntityMetadata(entity.m_name);
		RelationshipSupport relSupport = entityMeta.getRelationshipSupport();
		if (relSupport == null)
			return;
		for (Relationship rel : relSupport.getRelationships()) {
			ChildSpec specChild = specByName.get(rel.getChildName());
			if (specChild == null) {
				specChild = new ChildSpec();
				specChild.m_entity = new Entity();
				specChild.m_entity.m_name = rel.getChildName();
			}
			// Fills in a missing table name from the relationship, which also stores it on a
			// shared spec for later visits.
			if (specChild.m_entity.m_tableName == null)
				specChild.m_entity.m_tableName = rel.getChildTable(entity.m_tableName);
			// A one-to-one child is skipped entirely when marked to stop at the start; when marked
			// to stop at the end it is joined but its own children are not followed.
			if (rel.m_type == RelationshipType.ONE2ONE) {
				if (specChild.m_stopAtTheStart)
					continue;
				query.addJoin(entity.m_name, specChild.m_entity.m_tableName, rel.getChildName(), rel, true);
				if (specChild.m_stopAtTheEnd)
					continue;
				path.push(specChild.m_entity);
				traverse(queries,query,path,specByName);
				path.pop();
			} else if ( rel.m_type == RelationshipType.ONE2MANY ) {
				if (specChild.m_stopAtTheStart)
					continue;
				path.push(specChild.m_entity);
				// The child query is built with the pushed path, so addJoins gives it the whole
				// chain from the root down to this child.
				SqlQuery childQuery = analyzeQuery(queries,path,specByName);
				queries.addNode(query, childQuery);
				path.pop();
			} else
				throw new Error("relationship type is not specified");
		}
	}
}
