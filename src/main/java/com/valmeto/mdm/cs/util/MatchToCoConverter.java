/*
 * Turns one match-table record into a MatchedRecord data object, seen from the base object whose
 * rowid is passed to the constructor. It accepts every field and uses the match system field
 * names. It builds three values: a readable match rule label looked up in the MRM repository, the
 * interaction id as a string, and a Key holding the rowid of the other record in the matched pair.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.server.mrm.GetMatchedRecordsProcessor;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MatchToCoConverter extends BoSystemChildToCoConverter {
	
	/**
	 * Trimmed record rowids are compared to this value as given, so it must carry no padding for
	 * the pair side to be chosen correctly.
	 */
	private String rowidBO;
	private MrmRepository mrmRepository;

	protected MatchToCoConverter(Repository repository,
			MrmRepository mrmRepository, boolean convertSystemFields, Simple simple, String rowidBO) {
		super(repository, convertSystemFields, simple);
		this.mrmRepository = mrmRepository;
		this.rowidBO = rowidBO;
	}

	@Override
	public DataObject createDataObject(String typePostFix) {
		return repository.getCoBaseTypes().createObject("MatchedRecord");
	}

	@Override
	protected Map<String, String> getSystemFieldsNames() {
		return CoSdoTypeHelper.getMatchSystemFields();
	}

	@Override
	boolean shouldBeAdded(Field iField, Set<String> projection) {
		return true;
	}

	@Override
	protected void extraProcessing(Record record, Set<String> projection, DataObject object) {
	}

	@Override
	protected Map<String, com.quanotro.sif.message.Field> getFieldsToSet(final Record record, final Set<String> projection) {
		Map<String, com.quanotro.sif.message.Field> result = new HashMap<>();
		result.put("matchRule", getMatchRuleField(record));
		result.put("interactionId", getInteractionIdField(record));
		// The Key object itself, not a string, becomes the value of the field stored under "key".
		Key key = (Key)repository.getCsBaseTypes().createObject("Key");
		key.setRowid(getMatchedRowId(record));
		result.put("key", new com.quanotro.sif.message.Field() {
			private static final long serialVersionUID = 1L;
			@Override
			public String getName() {
				return "rowid";
			}
			@Override
			public Object getValue() {
				return key;
			}
		});
		return result;
	}

	private com.quanotro.sif.message.Field getMatchRuleField(final Record record) {
		com.quanotro.sif.message.Field matchRuleField = record.getField("ROWID_MATCH_RULE");
		// The rowid is trimmed before lookup, so the label fallback below also receives an
		// unpadded id.
		String matchRuleId = matchRuleField.getStringValue().trim();
		final String quanotroObjectName = getMatchRuleLabel(mrmRepository, matchRuleId);
		matchRuleField = new com.quanotro.sif.message.Field() {
			private static final long serialVersionUID = 1L;
			@Override
			public String getName() {
				return "matchRule";
			}
			@Override
			public Object getValue() {
				return quanotroObjectName;
			}
		};
		return matchRuleField;
	}
	
	public static String getMatchRuleLabel(MrmRepository mrmRepository,
			String matchRuleId) {
		String quanotroObjectName;
		MrmMatchRule matchRule = mrmRepository.findMatchRuleById(StringUtils.trim(matchRuleId));
		if (matchRule != null) {
			quanotroObjectName = matchRule.getQuanotroObjectName(mrmRepository);
			// Keeps only the text after the first '|'; with no '|' the index is -1, so it starts
			// at 0 and keeps the whole name, while "A|B" gives "B".
			quanotroObjectName = quanotroObjectName.substring(quanotroObjectName.indexOf('|') + 1);
		} else {
			// When no rule is found, ids listed as special pass through unchanged, and any other
			// id is prefixed with "DELETED: ".
			if (GetMatchedRecordsProcessor.SPECIAL_MATCH_RULES.contains(StringUtils.trim(matchRuleId))) {
				// exact matches (well this is internal MDM feature we expose ROWID_MATCH_RULEs)
				quanotroObjectName = matchRuleId;
			} else{
				// deleted
				quanotroObjectName = "DELETED: " + matchRuleId;				
			}
		}
		return quanotroObjectName;
	}

	private com.quanotro.sif.message.Field getInteractionIdField(final Record record) {
		com.quanotro.sif.message.Field interactionIdField = record.getField("INTERACTION_ID");
		final String value;
		// A null interaction id becomes an empty string, so the wrapped value is never null.
		if (interactionIdField.getValue() == null) {
			value = "";
		} else {
			value = interactionIdField.getValue().toString();
		}
		interactionIdField = new com.quanotro.sif.message.Field() {
			private static final long serialVersionUID = 1L;
			@Override
			public String getName() {
				return "interactionId";
			}
			@Override
			public Object getValue() {
				return value;
			}
		};
		return interactionIdField;
	}

	private String getMatchedRowId(Record record) {
		com.quanotro.sif.message.Field result = record.getField("ROWID_OBJECT_MATCHED");
		// The record may list the base object on either side: with rowidBO "7", ROWID_OBJECT "3"
		// and ROWID_OBJECT_MATCHED "7 ", the trimmed "7" matches, so "3" is returned; otherwise
		// the matched rowid is returned.
		if (result.getStringValue().trim().equals(rowidBO)) {
			result = record.getField("ROWID_OBJECT");
		}
		return result.getStringValue().trim();
	}

}
