/*
 * Builds Elasticsearch index mappings as JSON from a loaded repository's searchable configuration
 * and registers one mapping per searchable root. generateBusinessEntityESMappings loads the
 * repository and walks the roots. For each root, generateBusinessEntityESMapping recurses through
 * the child composites, turning them into nested objects. Each searchable field becomes a text
 * property with optional "_cpy" filter and "_agg" facet sibling properties, filled through
 * copy_to. Fields marked as suggester also copy into a completion field. The shared ObjectMapper
 * serves only as a factory for the JSON nodes.
 */
package com.valmeto.mdm.sss.searchEngine.es;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DataType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.search.DateUtils;
import com.valmeto.search.ElasticSearchSchemaMap;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class SmartSearchESSchemaProcessor {

	private static final String ES_TYPE_COMPLETION = "completion";

	private static final String ES_FORMAT_ATTRIBUTE = "format";

	private static final String ES_COPY_TO_ATTRIBUTE = "copy_to";

	private static final String COPY_FIELD = "_cpy";

	private static final String FACET_FIELD = "_agg";

	private static final String ES_DOUBLE_TYPE = "double";

	private static final String ES_LONG_TYPE = "long";

	private static final String ES_INDEX = "index";

	private static final String ES_STORE = "store";

	private static final String ES_TYPE = "type";

	private static final String ES_FIELDDATA = "fielddata";
	
	private static final String ES_ANALYZER = "analyzer";

	private static final String ES_DATE_TYPE = "date";
	
	private static final String ES_TEXT_TYPE = "text";

	private static final String ES_KEYWORD_TYPE = "keyword";
	
	private static final boolean ROOT_ENTITY = true;

	private static final boolean CHILD_ENTITY = false;

	private static final boolean INDEXED = true;

	private static final boolean NO_INDEXED = false;

	private static final boolean STORE = true;
	
	private static final boolean NO_STORE = false;

	/**
	 * The logger is created for SmartSearchESIndexProcessor, not this class, so messages appear
	 * under that logger name.
	 */
	private static final Logger LOGGER = Logger.getLogger(SmartSearchESIndexProcessor.class);

	/**
	 * Every ObjectNode and ArrayNode built here comes from this mapper; the finished mapping is
	 * turned into text with the node's own toString.
	 */
	ObjectMapper mapper;

	public SmartSearchESSchemaProcessor() throws UnknownHostException {
		mapper = new ObjectMapper();
	}

	/**
	 * For each searchable root, builds a mapping and registers it with type "_doc" and the given
	 * settings under index name orsId + "-" + lowercased root name, e.g. "X-customer" for root
	 * "Customer". IOException and ReposException become SIP-52075 and URISyntaxException becomes
	 * SIP-52074.
	 */
	public void generateBusinessEntityESMappings(String databaseId, String[] hosts, String esIndexSettings) throws SipException {
		MrmRepository mrmRepository = getMrmRepository(databaseId);
		ArrayList<String> searchPropsList;
		String searchStaticProperties = AppProperties.getInstance().getProperty("search.index.static.properties");
		if (searchStaticProperties == null) {
			searchPropsList = new ArrayList<String>();
		} else {
			// The regex needs "\\|" because a bare | is alternation, so "a|b" gives [a, b].
			// Wrapping in ArrayList makes the fixed-size Arrays.asList result resizable. An absent
			// property yields an empty list.
			searchPropsList = new ArrayList<String>(Arrays.asList(searchStaticProperties.split("\\|")));
		}
		// Try-with-resources closes the schema map after all roots are registered, and also when
		// one of them fails partway.
		try (ElasticSearchSchemaMap elasticSearchSchemaMap = new ElasticSearchSchemaMap(databaseId, hosts, searchPropsList);) {
			SearchableCOConfig searchableCOConfig = mrmRepository.getSearchableCOConfig();
			String orsId = MetaDataUtils.getOrsRowidEncodedByOrsId(databaseId);
			List<SearchableRoot> searchableRoots = searchableCOConfig.getSearchableRoots();
			for (SearchableRoot searchableRoot : searchableRoots) {
				// A fresh node per root keeps each index's mapping separate.
				ObjectNode rootJsonNode = mapper.createObjectNode();
				generateBusinessEntityESMapping(mrmRepository, orsId, searchableRoot, rootJsonNode, ROOT_ENTITY, "");
				elasticSearchSchemaMap.registerMappings(orsId + "-" + searchableRoot.getName().toLowerCase(), "_doc",
						rootJsonNode.toString(), esIndexSettings);
			}
		} catch (IOException | ReposException e) {
			LOGGER.error("Error while uploading configs" + e.getLocalizedMessage(), e);
			throw new SipException("SIP-52075", e.getMessage(), e.getLocalizedMessage(), e);
		} catch (URISyntaxException e) {
			throw new SipException("SIP-52074", e.getMessage(), e.getLocalizedMessage(), e);
		}
	}

	private MrmRepository getMrmRepository(String databaseId) throws ReposException {
		ReposDatabase db = ReposDatabase.getDatabaseById(databaseId, true);
		ConnectionData connectionData = db.getConnection();
		ReposUser.createBogusUserIfUserEmpty(connectionData);
		return new RepositoryLoader().loadRepository(connectionData, true, true, false, false);
	}

	/**
	 * Writes one composite's mapping into rootJsonNode. A root goes under "_doc" and also gets the
	 * SUGGESTER_FIELD completion property. A child goes under its own name as a nested type with
	 * include_in_root, and its name is appended to path. The root's name never enters path: root R
	 * → child A → grandchild B gives path "A.B". Every level gets boid, url and lastUpdateDate,
	 * which are stored but not indexed.
	 */
	private void generateBusinessEntityESMapping(MrmRepository mrmRepository, String orsName,
			SearchableComposite<?, ?> root, ObjectNode rootJsonNode, boolean isRootEntity, String path)
			throws SipException {
		List<SearchableField> searchableFields = root.getSearchableFields();
		String businessEntityName = root.getName();
		ObjectNode businessEtityNode = mapper.createObjectNode();
		ObjectNode businessEtityPropertiesNode = mapper.createObjectNode();

		if (!isRootEntity) {
			rootJsonNode.set(businessEntityName, businessEtityNode);
			businessEtityNode.put(ES_TYPE, "nested");
			businessEtityNode.put("include_in_root", true);
			// Reassigning path only affects this call and the children it passes it to; sibling
			// children still receive the caller's unchanged path.
			if (path.isEmpty())
				path = businessEntityName;
			else
				path += "." + businessEntityName;
		} else {
			rootJsonNode.set("_doc", businessEtityNode);
			businessEtityPropertiesNode.set("SUGGESTER_FIELD",
					createSuggesterPropertyNode());
		}
		businessEtityNode.set("properties", businessEtityPropertiesNode);
		businessEtityPropertiesNode.set("boid", createFieldPropertyNode(ES_LONG_TYPE, STORE, NO_INDEXED));
		businessEtityPropertiesNode.set("url", createFieldPropertyNode(ES_TEXT_TYPE, STORE, NO_INDEXED));
		businessEtityPropertiesNode.set("lastUpdateDate", createFieldPropertyNode(ES_DATE_TYPE, STORE, NO_INDEXED));

		for (SearchableField searchableField : searchableFields) {
			// The "ors#Entity#field" form is used only to identify the field in error messages.
			String orsPrefixedFieldName = orsName + "#" + businessEntityName
					+ "#" + searchableField.getName();
			// The type is resolved before the fuzzy check, so a field without a CO field fails
			// with SIP-52019 first.
			DataType type = getFieldDataType(mrmRepository, searchableField, orsPrefixedFieldName);

			// a fuzzy field must also be filterable or searchable
			if (searchableField.isFuzzy() && !searchableField.isFilterable() && !searchableField.isSearchable()) {
				throw new SipException("SIP-52063", new Object[] { orsPrefixedFieldName }, null, null);
			}
			// The main property is always text. Its copy_to targets must match the "_cpy" and
			// "_agg" siblings added just below under the same conditions.
			businessEtityPropertiesNode.set(searchableField.getName(), createFieldPropertyNode(searchableField, path));
			if(searchableField.isFilterable()) {
				businessEtityPropertiesNode.set(searchableField.getName() + COPY_FIELD, createFilterFieldPropertyNode(type));
			}
			
			if (searchableField.isFacet()) {
				businessEtityPropertiesNode.set(searchableField.getName() + FACET_FIELD, createFacetFieldPropertyNode(type));
			}
		}
		// Children are written into this entity's properties node, so the mapping's nesting
		// mirrors the configuration tree.
		for (SearchableChild searchableChild : root.getSearchableChildren()) {
			generateBusinessEntityESMapping(mrmRepository, orsName, searchableChild, businessEtityPropertiesNode,
					CHILD_ENTITY, path);
		}
	}
	
	private boolean isSuggesterEnabled(SearchableField searchableField) {
		return searchableField.isSuggester();
	}

	/**
	 * Property for exact filtering, typed from the column: indexed, not stored. Text gets
	 * fielddata and the "text_filter" analyzer, and dates get the accepted formats from DateUtils.
	 */
	private ObjectNode createFilterFieldPropertyNode(DataType type) {
		String esType = getMdm2ESType(type.toString());
		ObjectNode fieldPropertyNode = createFieldPropertyNode(esType, NO_STORE, INDEXED);
		if(ES_TEXT_TYPE.equals(esType)) {
			fieldPropertyNode.put(ES_FIELDDATA, true);
			fieldPropertyNode.put(ES_ANALYZER, "text_filter");
		}else if(ES_DATE_TYPE.equals(esType)) {
			fieldPropertyNode.put(ES_FORMAT_ATTRIBUTE, DateUtils.getDateFormats());
		}
		return fieldPropertyNode;
	}

	/**
	 * Same construction as the filter property, used for the "_agg" sibling that backs
	 * aggregations.
	 */
	private ObjectNode createFacetFieldPropertyNode(DataType type) {
		String esType = getMdm2ESType(type.toString());
		ObjectNode fieldPropertyNode = createFieldPropertyNode(esType, NO_STORE, INDEXED);
		if(ES_TEXT_TYPE.equals(esType)) {
			fieldPropertyNode.put(ES_FIELDDATA, true);
			fieldPropertyNode.put(ES_ANALYZER, "text_filter");
		} else if(ES_DATE_TYPE.equals(esType)) {
			fieldPropertyNode.put(ES_FORMAT_ATTRIBUTE, DateUtils.getDateFormats());
		}
		return fieldPropertyNode;
	}

	/**
	 * copy_to entries are added in the order filter, facet, suggester. For field "name" at path
	 * "A" that is filterable and a suggester, the result is copy_to ["A.name_cpy",
	 * "SUGGESTER_FIELD"]. SUGGESTER_FIELD is never path-prefixed.
	 */
	private ObjectNode createFieldPropertyNode(SearchableField searchablefield, String path) {
		String esType = ES_TEXT_TYPE;
		ObjectNode fieldPropertyNode = createFieldPropertyNode(esType, NO_STORE, INDEXED);
		fieldPropertyNode.put(ES_ANALYZER, searchablefield.getAnalyzer());
		if(searchablefield.isFilterable()) {
			createCopyToAttribute(searchablefield, path, fieldPropertyNode, COPY_FIELD);
		}
		if(searchablefield.isFacet()) {
			createCopyToAttribute(searchablefield, path, fieldPropertyNode, FACET_FIELD);
		}			
		if(isSuggesterEnabled(searchablefield)) {
			ArrayNode  copyTo = (ArrayNode) fieldPropertyNode.get(ES_COPY_TO_ATTRIBUTE);
			if(copyTo == null) {
				copyTo = fieldPropertyNode.putArray(ES_COPY_TO_ATTRIBUTE).add("SUGGESTER_FIELD");
			}else {
				copyTo.add("SUGGESTER_FIELD");
			}
		}
		return fieldPropertyNode;
	}

	/**
	 * Appends one target, creating the copy_to array on first use. The target is the
	 * path-qualified field name plus the suffix, e.g. "name" at path "" with "_agg" gives
	 * "name_agg".
	 */
	private void createCopyToAttribute(SearchableField searchablefield, String path, ObjectNode fieldPropertyNode,
			String fieldType) {
		ArrayNode  copyTo = (ArrayNode) fieldPropertyNode.get(ES_COPY_TO_ATTRIBUTE);
		if(copyTo == null) {
			copyTo = fieldPropertyNode.putArray(ES_COPY_TO_ATTRIBUTE).add((path.isEmpty()?searchablefield.getName():path+"."+searchablefield.getName()) + fieldType);
		}else {
			copyTo.add((path.isEmpty()?searchablefield.getName():path+"."+searchablefield.getName()) + fieldType);
		}
	}

	/**
	 * Writes only non-default attributes: store appears only when true and index only when false.
	 * (long, STORE, NO_INDEXED) gives {"type":"long","store":true,"index":false}, while (text,
	 * NO_STORE, INDEXED) gives just {"type":"text"}.
	 */
	private ObjectNode createFieldPropertyNode(String type, boolean isStore, boolean isIndexed) {
		ObjectNode fieldPropertyNode = mapper.createObjectNode();
		fieldPropertyNode.put(ES_TYPE, type);
		if (isStore)
			fieldPropertyNode.put(ES_STORE, isStore);
		if (!isIndexed)
			fieldPropertyNode.put(ES_INDEX, isIndexed);
		return fieldPropertyNode;
	}

	/**
	 * Completion field that receives suggester copies, analyzed with "suggester_stop".
	 * max_input_length 50 makes Elasticsearch truncate longer inputs.
	 */
	private ObjectNode createSuggesterPropertyNode() {
		ObjectNode fieldPropertyNode = mapper.createObjectNode();
		fieldPropertyNode.put(ES_TYPE, ES_TYPE_COMPLETION);
		fieldPropertyNode.put(ES_ANALYZER, "suggester_stop");
		fieldPropertyNode.put("preserve_separators", true);
		fieldPropertyNode.put("preserve_position_increments", true);
		fieldPropertyNode.put("max_input_length", 50);
		return fieldPropertyNode;
	}

	/**
	 * Resolves the type through the field's CO field and its column. A missing CO field raises
	 * SIP-52019 with the prefixed name.
	 */
	private DataType getFieldDataType(MrmRepository mrmRepository, SearchableField searchableField,
			String orsPrefixedFieldName) throws SipException {
		COField coField = searchableField.getCOField(mrmRepository);
		if (null != coField) {
			MrmColumn mrmColumn = coField.getColumn(mrmRepository);
			return mrmColumn.getDataType();
		} else
			throw new SipException("SIP-52019", new Object[] { orsPrefixedFieldName }, null, null);
	}

	/**
	 * Matching ignores case, so "bigint" → long, "Number" → double and "timestamp" → date. Any
	 * other name falls to text.
	 */
	private String getMdm2ESType(String type) {
		String esType;
		switch (type.toUpperCase()) {
		case "INT":
		case "LONG":
		case "BIGINT":
			esType = ES_LONG_TYPE;
			break;
		case "FLOAT":
		case "DOUBLE":
		case "NUMBER":
			esType = ES_DOUBLE_TYPE;
			break;
		case "DATE":
		case "TIMESTAMP":
			esType = ES_DATE_TYPE;
			break;
		default:
			esType = ES_TEXT_TYPE;
			break;
		}
		return esType.toLowerCase();
	}
}
