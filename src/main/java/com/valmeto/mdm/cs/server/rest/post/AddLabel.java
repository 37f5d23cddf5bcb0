/*
 * Decorator that fills a type's "label" property with text computed from the element path of the
 * request. handle first checks that the property exists. buildLabel derives the text only for data
 * objects of one composite-object type URI. A blank or missing result leaves the property
 * untouched.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.rest.Decorator;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.cs.steps.StepHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Add "label" property to Data Object if exists
 */
public class AddLabel implements Decorator {
    public static final String LABEL = "label";

    /**
     * Supplies both repositories: one resolves the path and the other formats the label.
     */
    private final StepContext stepContext;

    public AddLabel(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    @Override
    public void handle(DataObject sdo, List<CoPathItem> pathItems) {
        Property labelProperty = sdo.getType().getProperty(LABEL);
        if (labelProperty != null) {
            String label = buildLabel(sdo, pathItems);
            // Null or blank labels are skipped, so any value the property already holds is not
            // overwritten with an empty one.
            if (StringUtils.isNotBlank(label)) {
                sdo.setString(labelProperty, label);
            }
        }
    }

    private String buildLabel(DataObject sdo, List<CoPathItem> pathItems) {
        if (sdo != null && "urn:co-ors.informatica.mdm".equals(sdo.getType().getURI())) {
            // Element names are collected in path order. getSimpleBeOrView returns an Optional,
            // and an empty result turns into a null label.
            List<String> path = new ArrayList<>(pathItems.size());
            pathItems.stream().forEach(i -> path.add(i.getCoElementName()));
            return StepHelper.getSimpleBeOrView(stepContext.getRepository(), path).map(s -> {
                LabelFormatter lf = new LabelFormatter(stepContext.getMrmRepository());
                return lf.getExistsLabel(s, sdo);
            }).orElse(null);
        } else { // stub for other sdo except composite one
            return null;
        }
    }


    @Override
    public boolean isEnabled() {
        // Always enabled; whether anything is written is decided inside handle.
        return true;
    }
}
