/*
 * Looks up localized labels for a compound-object element through LocalizationHelper. Lookups are
 * keyed by the element's path, which COUtil.buildPath computes once in the constructor. Each
 * format getter appends a dot and the matching Label key to the path and passes it together with
 * the element's own configured format.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Locale;

public class LabelImpl<T extends COSimple<?, ?>> implements Label {

    private static final String DOT = ".";

    private Locale locale;
    private T coSimple;
    private LocalizationHelper i18n;
    private String path;

    public LabelImpl(Locale locale, T coSimple, LocalizationHelper localizationHelper) {
    	this.locale = locale;
        this.coSimple = coSimple;
        this.i18n = localizationHelper;
        this.path = COUtil.buildPath(coSimple);
    }

    @Override
    public String getBELabel() {
        // The root label uses its own helper method, given the path and the element's configured
        // label.
        return i18n.getRootLabel(path, coSimple.getLabel());
    }

    @Override
    public String getExistsFormat() {
        // For a path p this looks up p.label.existsFormat.
        String fullPath = path + DOT + Label.EXISTS_FORMAT;
        return i18n.getValue(fullPath, coSimple.getLabelExistsFormat());
    }

    @Override
    public String getNewFormat() {
        String fullPath = path + DOT + Label.NEW_FORMAT;
        return i18n.getValue(fullPath, coSimple.getLabelNewFormat());
    }

    @Override
    public String getTaskFormat() {
        String fullPath = path + DOT + Label.TASK_FORMAT;
        return i18n.getValue(fullPath, coSimple.getLabelTaskFormat());
    }

    @Override
    public String getNoFieldsFormat() {
        String fullPath = path + DOT + Label.NO_FIELDS_FORMAT;
        return i18n.getValue(fullPath, coSimple.getLabelNoFieldsFormat());
    }
}
