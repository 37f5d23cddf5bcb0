package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Resolves SDO from WRITE_CO contents for children that are specified by business identifier */
public class ResolveChildren {
	private StepContext stepContext;

	public ResolveChildren(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/** Traverses SDO, finds children objects and resolves them to the physical records. */
	public DataObject resolve(DataObject inputSdo) throws StepException {
		final ChangeSummary changeSummary = inputSdo.getChangeSummary();
		// Logging stops before any unset or set below, so the resolution edits are not recorded as
		// client changes in the change summary.
		changeSummary.endLogging();
		final WriteCoStrategyProviderFactory strategiesFactory = createWriteCoStrategyProviderFactory(stepContext);
		traverseSdo(inputSdo, new Visitor<StepException>() {
			@Override
			public void visit(DataObject dataObject) throws StepException {
				// Only newly created BaseObjects are resolved; existing or non-BO objects are left
				// untouched, though their contents are still traversed.
				if (!SDOUtils.isCreated(dataObject) || !(dataObject instanceof BaseObject)) {
					return;
				}
				Simple simple = (Simple) stepContext.getRepository().getCoElement(CoSdoTypeHelper.getCoElementFullName(dataObject.getType()));
				WriteCoStrategyProvider strategies = strategiesFactory.getProvider(dataObject, changeSummary);
				List<DataObject> foundObjects = Collections.emptyList();
				// Strategies are tried in order, and the first one that finds any match wins.
				for (IdentifyingStrategy strategy : strategies.getIdentifyingStrategies()) {
					foundObjects = strategy.identify(dataObject, stepContext);
					if (!foundObjects.isEmpty()) {
						break;
					}
				}

				String rowIdFieldName = StepHelper.getRowIdFieldName(simple);

				if (foundObjects.isEmpty()) {
					switch (strategies.getIdentifyNoRows()) {
						case ERROR:
							throw new StepException("SIP-50112",
									new String[]{CoSdoTypeHelper.getCoElementFullName(dataObject.getType()), dataObject.getContainmentProperty().getName()});
						case CREATE:
							// Key parts are cleared so that creation does not target an existing
							// record.
							if (dataObject.isSet("key")) {
								// need to unset key if we are going to create object
								dataObject.unset("key/rowid");
								dataObject.unset("key/rowidXref");
								dataObject.unset("key/gbid");
								dataObject.unset("key/systemName");
							}
							dataObject.unset(rowIdFieldName);
						// CREATE falls through on purpose; every non-error outcome leaves the
						// object unresolved by returning.
						default:
							return;
					}
				}

				// Only the first match is used when several are found.
				DataObject foundObject = foundObjects.get(0);
				switch (strategies.getIdentifyOneRow()) {
					case ERROR:
						final String rowId = foundObject.getString(rowIdFieldName);
						throw new StepException("SIP-50111", new String[]{dataObject.getType().getName(), rowId});
					case ACCEPT:
						// copy the matched record's values; a missing key gets the rowid of the matched record
						acceptData(simple, foundObject, dataObject);
						break;
					// The identified record is ignored and a new one is created from the submitted
					// data.
					case CREATE:
						dataObject.unset("key");
						dataObject.unset(rowIdFieldName);
				}
			}
		});
		return inputSdo;
	}

	/** Creates {@link WriteCoStrategyProviderFactory} for ResolveChildren */
	WriteCoStrategyProviderFactory createWriteCoStrategyProviderFactory(StepContext stepContext) {
		return new WriteCoStrategyProviderFactory(stepContext.getMrmRepository());
	}

	/** Copies all set values of fields defined in coRoot from foundObject to dataObject and, if dataObject has no key, creates one with the rowid of foundObject */
	private static void acceptData(Simple coRoot, DataObject foundObject, DataObject dataObject) throws StepException {
		Collection<Field> fields = coRoot.getFields();
		for (Field field : fields) {
			String fieldName = field.getName();
			if (foundObject.isSet(fieldName)) {
				dataObject.set(fieldName, foundObject.get(fieldName));
			}
		}
		// An existing key is left as it is, so a client-supplied key takes precedence over the
		// matched rowid.
		if (!dataObject.isSet("key")) {
			Key key = (Key) dataObject.createDataObject("key");
			key.setRowid(foundObject.getString(StepHelper.getRowIdFieldName(coRoot)));
		}
	}

	/** Traverses the object/composition model of dataObject, visiting each contained data object */
	private static <E extends Exception> void traverseSdo(DataObject dataObject, Visitor<E> visitor) throws E {
		// Parent is visited before its children, so a child sees the parent's already resolved
		// state.
		visitor.visit(dataObject);
		List<Property> instanceProperties = dataObject.getInstanceProperties();
		for (Property property : instanceProperties) {
			// List properties are walked whether or not they are containment; single-valued ones
			// only when they are containment and set, which keeps non-containment references from
			// being visited through single properties.
			if (property.isMany()) {
				@SuppressWarnings("rawtypes")
				List list = dataObject.getList(property);
				for (Object o : list) {
					if (o instanceof DataObject) {
						traverseSdo((DataObject) o, visitor);
					}
				}
			} else if (property.isContainment()) {
				if (dataObject.isSet(property)) {
					traverseSdo(dataObject.getDataObject(property), visitor);
				}
			}
		}
	}

	/** Visitor contract */
	interface Visitor<E extends Exception> {
		void visit(DataObject dataObject) throws E;
	}
}
