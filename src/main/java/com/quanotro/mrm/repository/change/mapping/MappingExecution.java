/*
 * Shared base for mapping changes. validateObject checks an add or delete against the repository,
 * and the static udpateColumnMapping methods rebuild a mapping's column-to-parameter links.
 * Validation finds the mapping by name and checks the change's source and target tables by name
 * and type. On an add it also refuses a second mapping between the same two tables, and for any
 * proxy it checks that every function output exists in the target. Rebuilding calls
 * buildColumnMappings, which rewrites the in-memory map and prunes unmatched parameters and graph
 * links; when applying to the database it then deletes the matching rows and commits the new map
 * rows.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.cleanse.util.GraphUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MappingExecution extends ChangeExecution {

	@Override
	public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
		String mappingName = change.getObjectName();
		MrmRepository repository = context.getRepository();
		boolean isAdd = change instanceof ChangeToAdd;
		
		MrmMapping mapping = null;
		
		// The whole list is scanned and the last mapping with that name is kept; only whether one
		// exists matters below.
		for(MrmMapping currentMapp : repository.getMappings()) {
			if(currentMapp.getName().equals(mappingName)) {
				mapping = currentMapp;
			}
		}
		boolean foundObject = mapping != null;

		// An add needs the name to be free, and any other change needs it taken; either failure
		// records a level-3 error and stops.
		if (isAdd) {
			if (foundObject) {
				ChangeError error = new ChangeError();
				error.setActionId(change.getChangeId());
				error.setErrorId("mappingNameAlreadyExist");
				error.setLevel(3);
				error.getParameters().add(mappingName);
				context.getErrors().add(error);
				return false;
			}
		} else {
			if (!foundObject) {
				ChangeError error = new ChangeError();
				error.setActionId(change.getChangeId());
				error.setErrorId("mappingNotExists");
				error.setLevel(3);
				error.getParameters().add(mappingName);
				error.getParameters().add(change.getChangeId());
				context.getErrors().add(error);
				return false;
			}
		}
		
		// The sourceTableRowid and targetTableRowid properties hold table names, resolved with
		// findTableByName; if a property is absent, its name stays empty.
		Property[] props = ExecutionUtil.getProperties(change);
		String sourceTableName = "";
		String targetTableName = "";
		for (Property prop : props) {
			if(prop.getName().equals("sourceTableRowid")) {
				sourceTableName = (String) prop.getValue();
				MrmTable table = repository.findTableByName(sourceTableName);
				if(table == null) {
					ChangeError error = new ChangeError();
					error.setActionId(change.getChangeId());
					error.setErrorId("sourceTableNotExists");
					error.getParameters().add(sourceTableName);
					error.getParameters().add(mappingName);
					context.getErrors().add(error);
					return false;
				}
				// The source must be type 17, otherwise it is reported as not a landing table.
				if(!(table.getTableType() == 17)) {
					ChangeError error = new ChangeError();
					error.setActionId(change.getChangeId());
					error.setErrorId("sourceTableNotLandingTable");
					error.getParameters().add(sourceTableName);
					error.getParameters().add(mappingName);
					context.getErrors().add(error);
					return false;
				}
			}
			else if(prop.getName().equals("targetTableRowid")) {
				targetTableName = (String) prop.getValue();
				MrmTable table = repository.findTableByName(targetTableName);
				if(table == null) {
					ChangeError error = new ChangeError();
					error.setActionId(change.getChangeId());
					error.setErrorId("targetTableNotExists");
					error.getParameters().add(targetTableName);
					error.getParameters().add(mappingName);
					context.getErrors().add(error);
					return false;
				}
				// The target must be type 10, otherwise it is reported as not a staging table.
				if(!(table.getTableType() == 10)) {
					ChangeError error = new ChangeError();
					error.setActionId(change.getChangeId());
					error.setErrorId("targetTableNotStagingTable");
					error.getParameters().add(targetTableName);
					error.getParameters().add(mappingName);
					context.getErrors().add(error);
					return false;
				}
			}
		}
		
		// Compares each existing mapping's table names with the requested pair: a new mapping with
		// the same source and target as an existing one fails, while a different source to that
		// target passes.
		if(isAdd) {
			for(MrmMapping currentMapping : repository.getMappings()) {
				MrmTable sourceTable = repository.findTableById(currentMapping.getSourceTableId());
				MrmTable targetTable = repository.findTableById(currentMapping.getTargetTableId());
				
				if(sourceTable.getName().equals(sourceTableName) && 
				   targetTable.getName().equals(targetTableName)) {
					ChangeError error = context.createError("addMapping.mappingAlreadyExist");
					error.setLevel(3);
					error.getParameters().add(sourceTable.getName());
					error.getParameters().add(targetTable.getName());
					return false;
				}
			}
		}
		
		// Each output parameter of the proxy's function must name a column of the mapping's target
		// table; the first one missing fails with a level-2 error.
		if(proxy != null)
		{
			MappingProxy mappingProxy = (MappingProxy) proxy;
			if(mappingProxy.getFunction() != null)
			{
				MrmTable tableStaging = repository.findTableById(mappingProxy.getMapping().getTargetTableId());
				List<FunctionParameter> outputs = mappingProxy.getFunction().getOutputs();
				for(FunctionParameter outputParam : outputs)
				{
					if(tableStaging.findColumnByName(outputParam.getName()) == null)
					{
						ChangeError error = context.createError("mapping.columnNotFoundInStaging");
						error.setLevel(2);
						error.getParameters().add(mappingProxy.getMapping().getName());
						error.getParameters().add(tableStaging.getName());
						error.getParameters().add(outputParam.getName());
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Rebuilds the whole set of column mappings from the existing columns
	 * and drops the function parameters (and their graph links) that no
	 * longer match a column
	 * @return The function parameters and graph links that are not used anymore
	 */
	private static ObjectsToRemoveContainer buildColumnMappings(MrmMapping mapping, MrmRepository repos)
	{

		// The map is rebuilt from scratch: inputs match source columns by name and outputs match
		// target columns by name, each match giving an entry from column rowid to parameter rowid.
		MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
		MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
		mapping.getColumnMappings().clear();
		Function function = repos.findFunctionById(mapping.getFunctionId());
		DataGraph graph = function.getDataGraph();

		ArrayList<GraphLink> linksToRemove = new ArrayList<GraphLink>();
		List<FunctionParameter> inputs = function.getInputs();
		ArrayList<FunctionParameter> paramsToRemove = new ArrayList<FunctionParameter>(function.getInputs().size()); 
		for(FunctionParameter parameter : inputs)
		{
			MrmColumn column = sourceTable.findColumnByName(parameter.getName());
			if(column != null)
			{
				mapping.getColumnMappings().put(column.getRowid(), parameter.getRowid());
			}else
			{
				// An unmatched parameter is dropped along with the graph link found for its rowid,
				// if any, so an input named after a removed source column loses both.
				paramsToRemove.add(parameter);
				GraphLink gl = GraphUtil.findLinkByParameterId(graph, parameter.getRowid());
				if(gl!=null)linksToRemove.add(gl);
			}
		}

		List<FunctionParameter> outputs = function.getOutputs();
		for(FunctionParameter parameter : outputs)
		{
			MrmColumn column = targetTable.findColumnByName(parameter.getName());
			if(column != null)
			{
				mapping.getColumnMappings().put(column.getRowid(), parameter.getRowid());
			} else 
			{
				paramsToRemove.add(parameter);
				GraphLink gl = GraphUtil.findLinkByParameterId(graph, parameter.getRowid());
				if(gl!=null)linksToRemove.add(gl);
			}
		}

		// Pruning waits until both loops finish, so the parameter lists are not modified while
		// being iterated.
		function.getInputs().removeAll(paramsToRemove);
		function.getOutputs().removeAll(paramsToRemove);
		graph.getLinks().removeAll(linksToRemove);

		// The inner container needs an enclosing instance, so a throwaway MappingExecution is
		// created from this static context.
		return new MappingExecution().new ObjectsToRemoveContainer(paramsToRemove, linksToRemove);
	}

	private class ObjectsToRemoveContainer
	{
		public ObjectsToRemoveContainer(List<FunctionParameter> functionalParameters, List<GraphLink> graphLinks)
		{
			this.functionalParameters = functionalParameters;
			this.graphLinks = graphLinks;
		}
		List<FunctionParameter> functionalParameters;
		List<GraphLink> graphLinks;
	}

	/**
	 * Turns each map entry into one row object carrying the mapping id; an empty map gives an
	 * empty list.
	 */
	private static List<ReposCleanseColumnMappingDataObject> toColumnMappings(String mappingId, Map<String, String> map) {
		List<ReposCleanseColumnMappingDataObject> list = new ArrayList<ReposCleanseColumnMappingDataObject>();

		for(Map.Entry<String, String> entry : map.entrySet()) {
			ReposCleanseColumnMappingDataObject columnMapping = new ReposCleanseColumnMappingDataAccessObject();
			columnMapping.setMapRowid(mappingId);
			columnMapping.setColumnRowid(entry.getKey());
			columnMapping.setParameterRowid(entry.getValue());
			list.add(columnMapping);
		}

		return list;

	}

	/**
	 * Rebuilds every mapping whose source or target table id equals the table's id, comparing ids
	 * with UberUtil.trimEqual.
	 */
	public static void udpateColumnMapping(ExecutionContext context, MrmTable table) throws DataAccessException, SQLException{


		MrmRepository repos = context.getRepository();
		for(MrmMapping currentMapping : repos.getMappings()) {
			if(UberUtil.trimEqual(currentMapping.getSourceTableId(), table.getId())) {
				udpateColumnMapping(context, currentMapping);
			}
			if(UberUtil.trimEqual(currentMapping.getTargetTableId(), table.getId())) {
				udpateColumnMapping(context, currentMapping);
			}
		}


	}

	public static void udpateColumnMapping(ExecutionContext context, MrmMapping mapping) throws DataAccessException, SQLException {

		// The in-memory rebuild always runs; the database work below happens only when the context
		// applies to the database.
		ObjectsToRemoveContainer objectsToRemoveContainer = buildColumnMappings(mapping,  context.getRepository());

		List<FunctionParameter> paramsToRem = objectsToRemoveContainer.functionalParameters;
		List<GraphLink> linksToRem = objectsToRemoveContainer.graphLinks;

		if(context.isApplyToDatabase()) {

			Connection conn = context.getConnectionData().getDatabaseConnection();
			try {

				// All stored column links of the mapping are deleted first, because the commit
				// below writes the full rebuilt set.
				String sql = "DELETE FROM C_REPOS_CL_COL_PARAM WHERE ROWID_CL_TABLE_FUNCTION_MAP=?";
				executeDelete(conn, sql, mapping.getId());

				// Links are deleted by their own rowid and by source parameter before the
				// parameters themselves, so no link row still names a removed parameter.
				sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE ROWID_CL_GRAPH_LINK=?";
				for(GraphLink link : linksToRem) {
					executeDelete(conn, sql, link.getRowid());
				}

				sql = "DELETE FROM C_REPOS_CL_GRAPH_LINK WHERE SRC_ROWID_CL_PARAM=?";
				for(FunctionParameter fp : paramsToRem) {
					executeDelete(conn, sql, fp.getRowid());
				}

				sql = "DELETE FROM C_REPOS_CL_PARAM WHERE ROWID_CL_FUNCTION=? AND ROWID_CL_PARAM=?";
				for(FunctionParameter fp : paramsToRem) {
					executeDelete(conn, sql, mapping.getFunctionId(), fp.getRowid());
				}
			}finally {
				// The connection is ended in finally even when a delete throws; the commit after
				// it goes through the context's DataAccessManager.
				if (conn != null) {
					context.getConnectionData().endDatabaseConnectionQuietly(conn);
				}
			}
			context.getDam().commit(toColumnMappings(mapping.getId(), mapping.getColumnMappings()));

		}
	}

	/**
	 * Binds each value as a string to the placeholders in order, so two values fill the first and
	 * second ?, and closes the statement even on failure.
	 */
	private static void executeDelete(Connection conn, String sql, String... values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
