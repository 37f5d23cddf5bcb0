/*
 * Wraps one match rule component data object, exposing its matching options as typed accessors and
 * persisting it in two ways: through a DataAccessManager, or by mirroring it into an in-memory
 * MrmRepository. createMatchRuleComponent builds a component with a provisional row id from a
 * static counter and flags it as new. commit(ConnectionData) then nulls that id for new objects
 * before writing. The repository-based commit and delete both start from getMrmObject, which for a
 * data object still marked new assigns a generated primary key and attaches the wrapper to its
 * parent rule.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMatchRuleComponent extends ReposObjectControlAdapter implements
		ReposObject, Serializable, ConvertableDataObject {

	/**
	 * Provisional row id source: starts at the class-load time in milliseconds and grows by one
	 * per createMatchRuleComponent call, so ids handed out in one run differ.
	 */
	private static long nextId = System.currentTimeMillis();

	/**
	 * Every accessor reads or writes through this object. The public no-argument constructor
	 * leaves it null, so it must come from the package constructor, the factory or duplicate
	 * before any accessor is used.
	 */
	private ReposMatchRuleComponentDataObject matchRuleComponentDataObject;

	/**
	 * Parent rule, kept only in this field and never written to the data object; set by the
	 * factory, setMatchRule or resetMatchRule.
	 */
	private ReposMatchRule matchRule;

	// Logging object
	private static Category log = Category
			.getInstance(ReposMatchRuleComponent.class);

	public ReposMatchRuleComponent() {

	}
	
	ReposMatchRuleComponent(ReposMatchRuleComponentDataObject dataObject) {
		this.matchRuleComponentDataObject = dataObject;
	}

	protected ReposMatchRuleComponentDataObject getMetaData() {
		return this.matchRuleComponentDataObject;
	}
	
	public void setMetadataAsNew() {
		// Later commits and accessors act on the object returned by duplicateAsNew, not on the
		// data object held before.
		this.matchRuleComponentDataObject = (ReposMatchRuleComponentDataObject) this.matchRuleComponentDataObject.duplicateAsNew();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {
		String primaryKey = getMetaData().getPrimaryKey();
		// Falls back to the component row id when no primary key is set, such as the counter value
		// the factory stores.
		if (primaryKey == null) {
			return getMetaData().getMatchRuleComponentRowId();
		}
		return primaryKey;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		// The copy shares the same ReposMatchRule reference but gets its own duplicated data
		// object; this method does not copy the new-object flag kept by the adapter.
		ReposMatchRuleComponent matchRuleCopy = new ReposMatchRuleComponent();
		matchRuleCopy.matchRule = this.matchRule;
		matchRuleCopy.matchRuleComponentDataObject = (ReposMatchRuleComponentDataObject) this.matchRuleComponentDataObject
				.duplicate();

		return matchRuleCopy;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException {

		log.debug("Committing match rule");

		oldCommitWarning(connectionData);

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(
					connectionData);
			// For a new object the counter-based row id is nulled before the write, so it is never
			// stored as the row id. The new flag is cleared only after the commit returns, so a
			// failed insert leaves the object still marked new.
			if (isNewObject()) {
				this.matchRuleComponentDataObject.setMatchRuleComponentRowId(null);
				dataAccessManager
						.commit(this.matchRuleComponentDataObject);
				clearNewObjectFlag();
			} else {
				dataAccessManager.commit(this.matchRuleComponentDataObject);
			}
		} catch (DataAccessException e) {
			throw new ReposException(e,
					"Unable to commit match rule component due to data access exception.", log);
		}
	}
	
	/**
	 * Builds a fresh wrapper around the shared data object on each call. Only when the data object
	 * reports isNew does it get a generated primary key and get added to the component list of the
	 * rule found by the trimmed rule row id.
	 */
	public MrmMatchRuleComponent getMrmObject(MrmRepository repository) {
		MrmMatchRuleComponent matchRuleComponent = new MrmMatchRuleComponent();
		matchRuleComponent.setDataObject(this.matchRuleComponentDataObject);
		if (this.matchRuleComponentDataObject.isNew()) {
			this.matchRuleComponentDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
			MrmMatchRule matchRule = repository.findMatchRuleById(this.matchRuleComponentDataObject.getMatchRuleRowId().trim());
			matchRule.getComponents().add(matchRuleComponent);
		}
		return matchRuleComponent;
	}
	
	public void commit(ConnectionData connectionData,
			MrmRepository repository) throws ReposException {
		log.debug("Committing match rule component");
		
		MrmMatchRuleComponent changedHubObject = getMrmObject(repository);
		
		// This tests the adapter's new flag, not the data object's isNew. For an existing
		// component, the repository entry is looked up by rule row id and match column name, and
		// its data object is replaced; if no entry is found, nothing changes. This method never
		// touches the database.
		if (!isNewObject()) {
			String matchColumnName = repository.findMatchColumnById(changedHubObject.getMatchColumnId()).getName();
			MrmMatchRuleComponent oldHubObject = repository.findMatchRuleComponentById(this.matchRuleComponentDataObject.getMatchRuleRowId().trim(), matchColumnName);
			if (oldHubObject != null) {
				oldHubObject.setDataObject(changedHubObject.getDataObject());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void delete(ConnectionData connectionData)
			throws ReposException {

		log.debug("Deleting match rule");

		oldCommitWarning(connectionData);

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(
					connectionData);
			// Deletion is expressed by marking the data object deleted and committing it, so the
			// same commit call handles insert, update and delete.
			this.matchRuleComponentDataObject.markAsDeleted();
			dataAccessManager
					.commit(this.matchRuleComponentDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(
					"Unable to delete match rule due to data access exception.", log);
		}
	}

	public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
		log.debug("Deleting match rule component");

		MrmMatchRuleComponent changedHubObject = getMrmObject(repository);
		
		// Removes every component of the parent rule whose match column id equals this one's,
		// including any wrapper that getMrmObject just attached for a new data object.
		// Iterator.remove keeps the list walk valid while removing.
		MrmMatchRule mrmMatchRule = repository.findMatchRuleById(this.matchRuleComponentDataObject.getMatchRuleRowId().trim());
		Iterator<MrmMatchRuleComponent> componentIt = mrmMatchRule.getComponents().iterator();
		while (componentIt.hasNext()) {
			MrmMatchRuleComponent component = componentIt.next();
			if (component.getMatchColumnId().equals(changedHubObject.getMatchColumnId())) {
				componentIt.remove();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
	 */
	public void fromXml(Element xmlElement) {
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ReposMatchRuleComponent))
			return false;
		ReposMatchRuleComponent matchRule = (ReposMatchRuleComponent) obj;
		// Components without a primary key are equal only to themselves; otherwise two instances
		// with equal keys are equal even if they are distinct objects.
		if (matchRule.getPrimaryKey() == null || getPrimaryKey() == null)
			return matchRule == this;
		return matchRule.getPrimaryKey().equals(getPrimaryKey());
	}

	public ReposMatchRule getMatchRule() {
		return matchRule;
	}

	public void setMatchRule(ReposMatchRule matchRule) {
		this.matchRule = matchRule;
	}

	public void setNullMatchingIndicator(int nullMatchIndicator) throws ReposException {
		getMetaData().setNullMatchIndicator(nullMatchIndicator);
	}

	public int getNullMatchingIndicator() throws ReposException {
		return getMetaData().getNullMatchIndicator();
	}

	public void enableNonEqualMatching(boolean enable) throws ReposException {
		// Boolean options are stored as the integers 1 and 0; the readers treat only 1 as enabled,
		// so a stored 2 reads as false.
		getMetaData().setAntiMatchIndicator(enable ? 1 : 0);
	}

	public boolean isNonEqualMatchingEnabled() throws ReposException {
		return getMetaData().getAntiMatchIndicator().intValue() == 1;
	}

	public void enableSubstringMatching(boolean enable) throws ReposException {
		getMetaData().setSubstringMatchIndicator(enable ? 1 : 0);
	}

	public boolean isSubstringMatchingEnabled() throws ReposException {
		return getMetaData().getSubstringMatchIndicator().intValue() == 1;
	}

	public void setSegmentMatchingValue(String segmentMatchValue, boolean segmentMatchWithFullDataIndicator) throws ReposException {
		// Supplying a segment value always switches segment matching on as well. The full-data
		// choice is stored as 1 or 0.
		getMetaData().setSegmentMatchIndicator(1);
		getMetaData().setSegmentMatchValue(segmentMatchValue);
		getMetaData().setSegmentMatchWithFullDataIndicator(
				segmentMatchWithFullDataIndicator ? 1 : 0);
	}

	public String getSegmentMatchingValue() throws ReposException {
		String sTemp = getMetaData().getSegmentMatchValue();
		if (sTemp == null) {
			return null;
		}
		// An empty stored value counts as unset, so the empty string written by
		// disableSegmentMatching reads back as null.
		if (sTemp.length() == 0) {
			return null;
		}
		return sTemp;
	}

	public boolean isSegmentMatchingAgainstFullDataSet() throws ReposException {
		return getMetaData().getSegmentMatchWithFullDataIndicator().intValue() == 1;
	}
	
	public void disableSegmentMatching() throws ReposException {
		getMetaData().setSegmentMatchIndicator(0);
		getMetaData().setSegmentMatchValue("");
		getMetaData().setSegmentMatchWithFullDataIndicator(0);
	}

	public String getMatchColumnRowId() {
		return getMetaData().getMatchColumnRowId();
	}

	public void setMatchColumnRowId(String matchColumnRowId) {
		getMetaData().setMatchColumnRowId(matchColumnRowId);
	}

	public String getMatchWeightAdjustment() {
		return getMetaData().getMatchWeightAdjustment();
	}

	public void setMatchWeightAdjustment(String adjustment) {
		getMetaData().setMatchWeightAdjustment(adjustment);
	}

	public boolean isSubType() {
		return getMetaData().getSubType();
	}

	public void setSubType(boolean isSubType) {
		getMetaData().setSubType(isSubType);
	}

	public void resetMatchRule(ReposMatchRule matchRule) throws ReposException {
		// Trims both the rule key and the stored row id before comparing, since row ids may
		// carry padding.
		String primaryKey = matchRule.getPrimaryKey().trim();
		String currentKey = getMetaData().getMatchRuleRowId();

		// A null stored rule row id always throws. Otherwise both keys are trimmed, so "12 " and
		// "12" match.
		if (currentKey == null || !primaryKey.equals(currentKey.trim())) {
			throw new ReposException(
					"Cannot reset match rule to " + primaryKey + " as it is not the rule for this component.");
		}
		
		this.matchRule = matchRule;
	}
	
	public String getMatchRuleRowId() {
		return getMetaData().getMatchRuleRowId();
	}
	
	public void setMatchRuleRowId(String matchRuleRowId) {
		getMetaData().setMatchRuleRowId(matchRuleRowId);
	}
	

	/**
	 * Creates a new repository level match rule component object. It is up to the caller
	 * to add metadata objects and to commit the object.
	 * 
	 * @return ReposMatchRuleComponent New repository level match rule component object.
	 * @throws DataAccessException
	 */
	public static ReposMatchRuleComponent createMatchRuleComponent(ReposMatchRule matchRule, String matchColumnRowId) throws DataAccessException  {
		// The manager here only creates the data object; nothing is written until the caller
		// commits.
		DataAccessManager dataAccessManager = new DataAccessManager();
		ReposMatchRuleComponentDataObject dataObject = dataAccessManager
				.createDataObject(DataObjectType.MATCH_RULE_COMPONENT);
		dataObject.setToInitialValues();
		// Post-increment: the first call in a run uses the class-load time itself, the next uses
		// that value plus one.
		dataObject.setMatchRuleComponentRowId(String.valueOf(nextId++));
		dataObject.setMatchRuleRowId(matchRule.getPrimaryKey());
		dataObject.setMatchColumnRowId(matchColumnRowId);
		
		ReposMatchRuleComponent component = new ReposMatchRuleComponent(dataObject);
		// The new flag makes commit take the branch that nulls the provisional row id before
		// writing.
		component.flagAsNewObject();
		component.setMatchRule(matchRule);
		
		return component;
	}

	
}
