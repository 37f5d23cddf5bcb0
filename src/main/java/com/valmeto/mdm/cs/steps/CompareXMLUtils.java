package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.List;

public class CompareXMLUtils {

    public static final String KEY_SYSTEM_NAME = "key/systemName";

    private CompareXMLUtils() {
    }

    //removing system name from the keys of created objects
    public static void removeSystemForCreated(DataObject inputSdo) throws StepException {
        traverseSdo(inputSdo, new Visitor<StepException>() {
            @Override
            public void visit(DataObject dataObject) {
                // Only base objects marked created in the change summary are touched.
                if (dataObject instanceof BaseObject && SDOUtils.isCreated(dataObject)) {
                    List<Property> properties = dataObject.getInstanceProperties();
                    for (Property property : properties) {
                        if (dataObject.get(property) instanceof Key) {
                            ((Key)dataObject.get(property)).setSystemName(null);
                        }
                    }
                }
            }
        });
    }

    //Setting default system name into system field if system was not set
    //@param systemName default system name
    public static void populateSystemName(DataObject inputSdo, final String systemName) throws StepException {
        traverseSdo(inputSdo, new Visitor<StepException>() {
            @Override
            public void visit(DataObject dataObject) {
                //not checking that system is part of input xml
                if (dataObject instanceof Key && !dataObject.isSet("systemName")) {
                    dataObject.set("systemName", systemName);
                }
            }
        });
    }

    interface Visitor<E extends Exception> {
        /**
         * Visit and perform specific action with a data object
         * 
         * @param dataObject involved
         * @throws E if something goes wrong
         */
        void visit(DataObject dataObject) throws E;
    }

    /**
     * Visits in pre-order; multi-valued properties are walked for every data object in them,
     * single-valued ones only when they are containment and set.
     */
    private static <E extends Exception> void traverseSdo(DataObject dataObject, Visitor<E> visitor) throws E {
        visitor.visit(dataObject);
        List<Property> instanceProperties = dataObject.getInstanceProperties();
        for (Property instanceProperty : instanceProperties) {
            if (instanceProperty.isMany()) {
                List list = dataObject.getList(instanceProperty);
                for (Object o : list) {
                    if (o instanceof DataObject) {
                        traverseSdo((DataObject) o, visitor);
                    }
                }
            } else if (instanceProperty.isContainment() && dataObject.isSet(instanceProperty)) {
                traverseSdo(dataObject.getDataObject(instanceProperty), visitor);
            }
        }
    }
}
