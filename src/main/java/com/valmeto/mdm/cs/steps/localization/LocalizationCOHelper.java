/*
 * Localizes an SDO graph into the step context's locale by handing it to BeLocalizationProcessor.
 * localize returns null for null input and returns the object unchanged when the context has no
 * locale. Otherwise it stops change-summary logging, then either processes the object as a whole
 * or, for a pager, processes each many-valued list after mapping every entry to the data object
 * that should be localized.
 */
package com.valmeto.mdm.cs.steps.localization;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocalizationCOHelper {

    public static final String ITEM = "item";

    @SuppressWarnings("unchecked")
    private static DataObject getDataObjectToProcess(DataObject inputSdo) {
        if (checkType(inputSdo.getType())) {
            return inputSdo;
        } else {
            List<Property> properties = inputSdo.getInstanceProperties();
            for (Property property : properties) {
                if (checkType(property.getType())) {
                    return inputSdo.getDataObject(property);
                }
            }
        }
        return inputSdo;
    }

    private static boolean checkType(Type type) {
        return CoSdoTypeHelper.isRootType(type) || CoSdoTypeHelper.isLookUpType(type)
                || CoSdoTypeHelper.isRelationshipType(type) || CoSdoTypeHelper.isChildType(type)
                || CoSdoTypeHelper.isPagerType(type);
    }

    @SuppressWarnings("rawtypes")
    private static List<DataObject> getDataObjectsToProcess(final List<DataObject> inputSdos) {
        // The output is sized to the input and keeps its order, one result per entry.
        List<DataObject> sdoToProcess = new ArrayList<DataObject>(inputSdos.size());
        for (Iterator<DataObject> it = inputSdos.iterator(); it.hasNext();) {
            sdoToProcess.add(getDataObjectToProcess(it.next()));
        }
        return sdoToProcess;
    }

    public static void localize(CompositeObjectBase inputSdo, StepContext stepContext) throws StepException {
        localize((DataObject) inputSdo, stepContext);
    }

    public static DataObject localize(DataObject inputSdo, StepContext stepContext) throws StepException { // NOSONAR complex

        if (inputSdo == null) {
            return null;
        }
        Locale locale = stepContext.getLocale();

        if (locale != null) {
            // Logging ends before any localization, so values written later are not recorded as
            // changes in the change summary.
            if (inputSdo.getChangeSummary() != null) {
                inputSdo.getChangeSummary().endLogging();
            }
            // If Pager, localize the entire list, otherwise localize the single SDO.
            if (CoSdoTypeHelper.isPagerType(inputSdo.getType())) {
                localizePager(inputSdo, stepContext);
            } else {
                localizeSdo(inputSdo, stepContext);
            }
        }
        return inputSdo;
    }

    @SuppressWarnings("unchecked")
    private static void localizePager(final DataObject pagerSdo, StepContext stepContext) throws StepException {
        // A single processor is shared by every list of the pager.
        BeLocalizationProcessor beLocalizationProcessor = new BeLocalizationProcessor(stepContext);
        List<Property> properties = pagerSdo.getInstanceProperties();
        for (Iterator<Property> it = properties.iterator(); it.hasNext();) {
            Property property = it.next();
            // Only many-valued properties hold entry lists, so single-valued properties of the
            // pager are skipped.
            if (property.isMany()) {
                List<DataObject> bes = getDataObjectsToProcess(pagerSdo.getList(property));
                beLocalizationProcessor.process(bes);
            }
        }
    }

    private static void localizeSdo(final DataObject inputSdo, StepContext stepContext) throws StepException {
        new BeLocalizationProcessor(stepContext).process(inputSdo);
    }
}
