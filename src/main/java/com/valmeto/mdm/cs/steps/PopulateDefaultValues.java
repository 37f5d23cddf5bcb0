/*
 * Walks an SDO tree and fills unset fields of newly created objects with default values taken from
 * the repository node that matches each object's path. populate builds one OperationsHelper and
 * hands it, with the step context, to a recursive traversal. The traversal unwraps pagers into
 * their items and descends into every property that is not a data type. For each created object of
 * a writable type, the node is looked up by the index-free path and its fields and single
 * references are gathered into a DefaultValueCollector. Each collected default is then applied
 * only where the field is unset and its create operation is allowed.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.OperationsHelper;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.sdo.co.base.Relationship;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Step which fills unset fields of newly created objects with their default values.
 */
public class PopulateDefaultValues {
	private static final Logger LOGGER = Logger.getLogger(PopulateDefaultValues.class);

	private StepContext stepContext;

	public PopulateDefaultValues(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * The helper is built once per call, so every object in the tree shares it. Defaults are
	 * written into the input SDO itself and nothing is returned.
	 */
	public void populate(DataObject inputSdo) throws StepException {
		final OperationsHelper operationsHelper = new OperationsHelper(stepContext, stepContext.getMrmRepository());
		traverseSdo(stepContext, operationsHelper, inputSdo);
	}

	private void traverseSdo(StepContext stepContext, OperationsHelper operationsHelper, DataObject inputSdo)
			throws StepException {
		// Recursion ends at null, which is what getDataObject yields for an unset child property.
		if (inputSdo == null) {
			return;
		}
		// A pager only holds items: each item is visited, and the pager itself never receives
		// defaults.
		if (CoSdoTypeHelper.isPagerType(inputSdo.getType())) {
			final Property itemsProperty = CoSdoTypeHelper.getItemsProperty(inputSdo.getType());
			final List<DataObject> items = inputSdo.getList(itemsProperty);
			for (DataObject item : items) {
				traverseSdo(stepContext, operationsHelper, item);
			}
		} else {
			if (WriteCOHelper.isWritableType(inputSdo.getType())) {
				// Only objects that SDOUtils reports as created get defaults, and existing records
				// keep their unset fields. Children are visited whether or not their parent was
				// filled, so a new child under an existing parent is still handled.
				if (SDOUtils.isCreated(inputSdo)) {// new DataObject  
					populateFieldsWithDefaultValuesIfNecessary(stepContext, operationsHelper, inputSdo);
				}
			}
			// Relationship 'from' and 'to' ends are skipped so the walk does not follow a
			// relationship into the objects it links. Data-type properties hold plain values, not
			// objects to descend into.
			for (Property property : (List<Property>) inputSdo.getInstanceProperties()) {
				// skip relationship ends and simple properties
				if (    (inputSdo instanceof Relationship && Arrays.asList("from", "to").contains(property.getName()))
						|| property.getType().isDataType()) {
					continue;
				}
				final DataObject sdoOfProperty = inputSdo.getDataObject(property);
				traverseSdo(stepContext, operationsHelper, sdoOfProperty);
			}
		}
	}

	private void populateFieldsWithDefaultValuesIfNecessary(
			StepContext stepContext, 
			OperationsHelper operationsHelper, 
			DataObject inputSdo) throws StepException {
		// The steps run in order: the path gives the node name, the node gives the collector, and
		// the collector drives the writes into the SDO.
		final String nodeName = getNodeName(inputSdo);
		final XmlObject<?, ?> node = getNode(stepContext, nodeName);
		final DefaultValueCollector defaultValueCollector = collectFieldsWithDefaultValues(stepContext, node);
		applyDefaultValuesToSdo(stepContext, operationsHelper, defaultValueCollector, inputSdo);
	}


	/**
	 * Calculate node name based on sdo's xpath. Node name can be used to find {@link COSimple} or {@link ViewNode}.
	 *
	 * @param inputSdo   input SDO
	 * @return node name
	 */
	private String getNodeName(DataObject inputSdo) {
		String sdoPath = StepHelper.buildPath(inputSdo);
		// The trailing '.' from buildPath is cut before indexes are removed, so the name used for
		// the repository lookup does not end in a separator.
		if (sdoPath.endsWith(".")) {
			sdoPath = sdoPath.substring(0, sdoPath.length() - 1);
		}
		return ViewTransformUtil.removeIndex(sdoPath);
	}

	/**
	 * Find {@link COSimple} or {@link ViewNode} using its BE name.
	 */
	private XmlObject<?, ?> getNode(StepContext stepContext, String bePath) {
		final MrmRepository mrmRepository = stepContext.getMrmRepository();
		// Whatever findBE returns is passed on unchecked. If it is neither a COSimple nor a
		// ViewNode, including null, the collector stays empty and no defaults are applied.
		return COUtil.findBE(mrmRepository, bePath);
	}

	/**
	 * Find all {@link BEField}s with specified default values in {@link COSimple}/{@link ViewNode}.
	 */
	private DefaultValueCollector collectFieldsWithDefaultValues(StepContext stepContext, XmlObject<?, ?> xmlObject) {
		final DefaultValueCollector defaultValueCollector = new DefaultValueCollector(stepContext);

		// A collector is returned in every branch, so callers never need a null check.
		if (xmlObject instanceof COSimple) {
			collectFieldsWithDefaultValuesForCoNode(defaultValueCollector, (COSimple) xmlObject);
		} else if (xmlObject instanceof ViewNode) {
			collectFieldsWithDefaultValuesForViewNode(defaultValueCollector, (ViewNode) xmlObject);
		} else {
			LOGGER.debug("No default values for " + xmlObject);
		}

		return defaultValueCollector;
	}

	private void collectFieldsWithDefaultValuesForCoNode(DefaultValueCollector defaultValueCollector, COSimple coSimple) {
		for (Object o : coSimple.getCoFields()) {
			defaultValueCollector.add((BEField) o);
		}
		// Besides plain fields, only single references are added, wrapped as COLookupField so they
		// can carry a default. Other child object types are ignored.
		for (Object o : coSimple.getChildObjects()) {
			if (o instanceof COReferenceOne) {
				defaultValueCollector.add(new COLookupField((COReferenceOne) o));
			}
		}
	}

	private void collectFieldsWithDefaultValuesForViewNode(DefaultValueCollector defaultValueCollector, ViewNode viewNode) {
		for (Object o : viewNode.getViewFields()) {
			defaultValueCollector.add((BEField) o);
		}
		for (Object o : viewNode.getChildObjects()) {
			if (o instanceof COReferenceOne) {
				defaultValueCollector.add(new COLookupField((COReferenceOne) o));
			}
		}
	}

	private void applyDefaultValuesToSdo(
			StepContext stepContext, 
			OperationsHelper operationsHelper, 
			DefaultValueCollector defaultValueCollector,
			DataObject inputSdo) throws StepException {
		// For each field, an already set value always wins. A field whose create operation is not
		// allowed stays unset even if it has a default.
		for (String fieldName : defaultValueCollector.getFieldNamesWithDefaultValues()) {
			if (inputSdo.isSet(fieldName)) {
				continue;
			}

			final BEField beField = defaultValueCollector.getCoField(fieldName);
			if (!operationsHelper.buildFieldOperations(beField).getCreate().isAllowed()) {
				continue;
			}

			final String defaultValue = defaultValueCollector.getDefaultValue(fieldName);
			// A lookup default becomes a new child object: the same default string is written into
			// every lookup field mapped to the referenced parent column, then the child is
			// attached. For example, a default of 'US' on a reference whose foreign key points at
			// a CODE column sets each lookup field on CODE to 'US'.
			if (beField instanceof COLookupField) {
				final DataObject defaultLookupSdo = inputSdo.createDataObject(fieldName);
				Collection<COField> lookupFields = getLookupFieldsUsingBeField(stepContext, (COLookupField) beField);
				for (COField lookupField : lookupFields) {
					defaultLookupSdo.setString(lookupField.getName(), defaultValue);
				}
				inputSdo.set(fieldName, defaultLookupSdo);
			} else {
				inputSdo.set(fieldName, defaultValue);
			}
		}
	}

	/**
	 * The referenced object name gives the lookup COSimple. The reference constraint is parsed as
	 * a foreign key, and its parent column selects the lookup fields to fill. The cast requires
	 * the node found to be a COSimple.
	 */
	private static Collection<COField> getLookupFieldsUsingBeField(StepContext stepContext, COLookupField coLookupField) throws StepException {
		final String lookupName = coLookupField.getCoReferenceOne().getObject();

		final COConfig coConfig = StepHelper.getRepository(stepContext).getCOConfig();
		final COSimple<?, ?> coLookup = (COSimple<?, ?>) COUtil.getNode(coConfig, lookupName);
		final ForeignKey foreignKey = new ForeignKey(coLookupField.getCoReferenceOne().getConstraint());
		final String referencedColumnNameOfCoLookupField = foreignKey.getParentColumn();
		return coLookup.findCoFieldsByColumnName(referencedColumnNameOfCoLookupField);
	}

}
