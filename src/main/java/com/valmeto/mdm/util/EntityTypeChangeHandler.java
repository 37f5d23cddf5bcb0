/*
 * Detects when an update to an existing base object row takes it out of the filter of a searchable
 * CO root, and asks the smart search index to delete those entries. The constructor reads the
 * repository once: the HM entity key column for this base object and, for each CO root hubbed on
 * it, an IN or NOT IN operator per filtered field. Callers record which operators a row satisfies
 * with setValidCheckTypes and pass that map to handleEntityChange; each operator the row no longer
 * satisfies there yields one delete item.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.SmartReIndexRequest;
import com.valmeto.mdm.sss.SmartSearchClient;
import com.valmeto.mdm.sss.SmartSearchClientFactory;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EntityTypeChangeHandler {
	private static Logger LOG = Logger.getLogger(EntityTypeChangeHandler.class);
	private static final Object HM_ENTITY_TABLE = "C_RBO_BO_CLASS";
	private Deala deala;
	private MrmRepository repos;
	private MrmBaseObject bo;
	private String entityType;
	/**
	 * Physical name of the first column of the HM entity key constraint; it stays null when no HM
	 * entity object refers to this base object.
	 */
	private String entityTypeColumnName;
	private boolean isHmEBO = false;
	/**
	 * Maps a CO root name to its operators keyed by column name; roots with no filtered fields are
	 * left out.
	 */
	private Map<String, Map<String, FieldOperator>> operations = new HashMap<String, Map<String, FieldOperator>>();
	
	public EntityTypeChangeHandler(Deala deala, MrmRepository repos, MrmBaseObject bo) throws ReposException {
		this.deala = deala;
		this.repos = repos;
		this.bo = bo;
		findEntityType();
	}
	/**
	 * Only the first HM entity object whose table matches this base object is used, and its key
	 * constraint is loaded through a repository database connection.
	 */
	private void findEntityType() throws ReposException{
		for(HmEntityObject hm : repos.getHmEntityObjects()) {
			if(!hm.getRowidTable().equals(bo.getRowid())) {
				continue;
			}
			ReposKeyConstraint key = ReposKeyConstraint.getConstraint(ReposDatabase.getDatabase(deala.getDatabaseId()).getConnection(), hm.getRowidKeyConstraint());
			key.loadTablesIntoConstraint(ReposDatabase.getDatabase(deala.getDatabaseId()).getConnection());
			entityTypeColumnName = key.getConstraintColumns().get(0).getPhysicalName();
			isHmEBO = true;
			break;
		}
		if(repos.getCOConfig() != null &&
				repos.getCOConfig().getCoRoots() != null) {
			for(CORoot root: repos.getCOConfig().getCoRoots()) {
				Map<String,FieldOperator> op = new HashMap<String, FieldOperator>();
				if(root.getHubObject().equals(bo.getName())) {
					for(COField field : root.getCoFields()) {
						if(field.getFilterOperator() == null) {
							continue;
						}
						// Any filter operator other than IN is treated as NOT IN.
						if(field.getFilterOperator().value().equals("IN")) {
							op.put(field.getColumnName(), createInComparision(field.getFilterValues()));	
						} else {
							op.put(field.getColumnName(), createNotInComparision(field.getFilterValues()));
						}
					}
					if(!op.isEmpty()) {
						operations.put(root.getName(), op);
					}
				}
			}
		}
	}
	private List<String> checkSearchConfigurationExist() {
		List<String> searchableRoots = new ArrayList<String>(); 
		SearchableCOConfig searchableCOConfig = repos.getSearchableCOConfig();
		if(searchableCOConfig == null) {
			return searchableRoots;			
		}
		for(SearchableRoot root : searchableCOConfig.getSearchableRoots()){
			searchableRoots.add(root.getName());
		}
		return searchableRoots;
	}
	/**
	 * Keeps, per root, only the operators the given row satisfies now; e.g. an IN ('A','B') field
	 * is kept when the value is 'A' and dropped when it is 'C', and a root with nothing kept is
	 * left out.
	 */
	public Map<String, Map<String, FieldOperator>> setValidCheckTypes(BaseObjectRow row) {
		Map<String, Map<String, FieldOperator>> lOperations = new HashMap<String, Map<String, FieldOperator>>();

		for(Map.Entry<String, Map<String, FieldOperator>> entry  : operations.entrySet()) {
			Map<String, FieldOperator> lOp = new HashMap<String, FieldOperator>();
			for(Map.Entry<String, FieldOperator> en : entry.getValue().entrySet()){
				if(LOG.isDebugEnabled()) {
					LOG.debug("Checking change type enable or not " + entry.getKey()+ " : "+ en.getKey());
				}
				if(en.getValue().exist(row.get(en.getKey()))){
					lOp.put(en.getKey(),en.getValue());
				}
			}
			if(!lOp.isEmpty()) {
				lOperations.put(entry.getKey(), lOp);	
			}
		}
		return lOperations;
	}
	private String extractEntityType(BaseObjectRow row) {
		// A null entity type value is reported as an empty string.
		if(row.get(entityTypeColumnName) == null) {
			return "";
		}
		return row.get(entityTypeColumnName).toString();
	}
	
	public void handleEntityChange(BaseObjectRow row, Map<String, Map<String, FieldOperator>> changeDetectOperations) throws ReposException {
		// New rows and an empty operator map produce no index work.
		if(!isProcessingRequired(row)) {
			return;
		}
		if(changeDetectOperations.isEmpty()) {
			return;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Object  Entity Type change  processing " + bo.getName());
		}
		handleIndexDeletion(row, changeDetectOperations);
	}
	/**
	 * Only roots listed in the searchable CO configuration are considered, and each operator the
	 * row no longer satisfies adds one path item, so a root with two failing fields gets two
	 * items.
	 */
	private void handleIndexDeletion(BaseObjectRow row,  Map<String, Map<String, FieldOperator>> changeDetectOperations) throws ReposException {
		List<CoPathItem> path = new ArrayList<CoPathItem>(); 
		List<String> searchableRoots = checkSearchConfigurationExist();

		for(Map.Entry<String, Map<String, FieldOperator>> entry  : changeDetectOperations.entrySet()) {

			if(!searchableRoots.contains(entry.getKey())) {
				continue;
			}
			for(Map.Entry<String, FieldOperator> en : entry.getValue().entrySet()){
				if(LOG.isDebugEnabled()) {
					LOG.debug("Checking change type for" + entry.getKey()+ " : "+ en.getKey());
				}
				if(!en.getValue().exist(row.get(en.getKey()))){
					CoPathItem pathItem = new CoPathItem(entry.getKey(), row.getRowidObject().toString(), bo.getName());
					path.add(pathItem);
				}
			}
		}
		if(!path.isEmpty()) {
			createExecuteRequest(path);
		}
	}
	/**
	 * Sends one request covering all items for this ORS; a SipException is logged and not
	 * rethrown, so the caller carries on.
	 */
	private void createExecuteRequest(List<CoPathItem> paths) {
		SmartSearchClient ssClient = SmartSearchClientFactory.clientForIndex();
		SmartReIndexRequest deleteRequest = new SmartReIndexRequest();
		deleteRequest.setOrsId(deala.getDatabaseId());
		List<ReIndexItem> items = new ArrayList<ReIndexItem>();
		for(CoPathItem path : paths){
			ReIndexItem item = new ReIndexItem(Arrays.asList(path), null,true);
			items.add(item);
		}
		deleteRequest.setReIndexItems(items);
		try {
			ssClient.reIndex(deleteRequest);
		} catch (SipException e) {
			LOG.error("Exception on Index delete request", e);
		}
	}
	private boolean isProcessingRequired(BaseObjectRow row) {
		return !row.isNew();
	}
	/**
	 * Tests a row value against the configured filter values by its String.valueOf form; in the
	 * base test a null value never matches.
	 */
	public abstract class FieldOperator {
		protected List<String> values;
		FieldOperator(List<String> value) {
			values = value;
		}
		boolean exist(Object value) {
			return value == null? false: values.contains(String.valueOf(value));
		}
	}
	/**
	 * IN operator: the base membership test unchanged.
	 */
	private FieldOperator createInComparision(List<String> value) {
		return new FieldOperator(value) {
			@Override
			boolean exist(Object value) {
				return super.exist(value);
			}
		};
	}
	/**
	 * Inverts the membership test, so a null value counts as satisfying NOT IN.
	 */
	private FieldOperator createNotInComparision(List<String>value) {
		return new FieldOperator(value) {
			@Override
			boolean exist(Object value) {
				return !super.exist(value);
			}
		};
	}
}
