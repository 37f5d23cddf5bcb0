/*
 * Renders SDO data objects as text in two ways. printCo serializes through the helper context's
 * XML helper, using the object's type URI and name as the root element. printDataObject walks the
 * set instance properties recursively into an indented tree: many-valued properties become
 * bracketed lists of braced items, contained single objects nest one level deeper, and other
 * properties print as name=value.
 */
package com.valmeto.mdm.cs.server;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CoPrintHelper {

    public static String printCo(DataObject dataObject, HelperContext helperContext) {
        return helperContext.getXMLHelper().save(dataObject, dataObject.getType().getURI(), dataObject.getType().getName());
    }

    public static String printDataObject(DataObject sdo) {
        return printDataObject(sdo, 0);
    }

    private static String printDataObject(DataObject sdo, int level) {
        // Indent grows by two spaces per level, plus the one space added below, so level 0 indents
        // properties by one space and level 1 by three.
        String indent = (level > 0) ? StringUtils.repeat(" ", 2 * level) : "";
        StringBuilder sb = new StringBuilder("Type: ").append(sdo.getType().getName()).append("\n");
        indent += " ";
        List<Property> properties = sdo.getInstanceProperties();
        for(Property property : properties) {
            // Unset properties are skipped, so default values do not appear in the output.
            if (sdo.isSet(property)) {
                sb.append(indent).append(property.getName());
                if (property.isMany()) {
                    sb.append(" [\n");
                    // Items of a many-valued property that are data objects are printed recursively;
                    // plain values are printed with their toString.
                    for(Object item : sdo.getList(property)) {
                        sb.append(indent).append(" { ");
						sb.append(item instanceof DataObject ? printDataObject((DataObject)item, level+1) : item + "\n");			
                        sb.append(indent).append(" }\n");
                    }
                    sb.append(indent).append("]\n");
                } else if (property.isContainment()) {
                    sb.append(" { ");
                    sb.append(printDataObject(sdo.getDataObject(property), level+1));
                    sb.append(indent).append("}\n");	
                } else {
                    // Single-valued properties that are not containments, including references to
                    // other data objects, print with the value's toString instead of being walked.
                    sb.append("=").append(sdo.get(property)).append("\n");
                }
	}
        }
        return sb.toString();
    }
}
