package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Label;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Formatter {@link BaseObject} label using {@link Label} specifications or metadata label.
 */
public class LabelFormatter {
    
    /**
     * A placeholder is any non-empty run of characters other than a closing brace inside braces,
     * such as "{name}"; the run is captured as the named group "field".
     */
    public static final String LABEL_FIELD = "\\{(?<field>[^\\}]+)\\}";
    private static final Logger LOGGER = Logger.getLogger(LabelFormatter.class);
    public static final Pattern PATTERN = Pattern.compile(LABEL_FIELD);
    private static final String FIELD = "field";
    private final MrmRepository mrmRepository;

    
    public LabelFormatter(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }
    
    /**
     * Each label variant reads its format from the label for the current context locale and falls
     * back to the no-fields format when every field in it resolves to blank.
     */
    String getNewLabel(Simple simple, DataObject object) {
        Label label = simple.getLabel(getContextLocale());
        return getFormattedLabel(object, simple, label.getNewFormat(), label);
    }

    public String getExistsLabel(Simple simple, DataObject object) {
        Label label = simple.getLabel(getContextLocale());
        return getFormattedLabel(object, simple, label.getExistsFormat(), label);
    }

    /**
     * The locale is null when no BES context is bound to the thread, and the null is passed
     * straight to Simple.getLabel.
     */
    private static Locale getContextLocale() {
        BESContext besCtx = BESContext.getContext();
        return besCtx != null ? besCtx.getLocale() : null;
    }

    public String getTaskLabel(Simple simple, DataObject object) {
        com.valmeto.mdm.cs.server.invoker.Label label = simple.getLabel(getContextLocale());
        return getFormattedLabel(object, simple, label.getTaskFormat(), label);
    }

    private String getFormattedLabel(final DataObject object, Simple simple, String labelFormat, 
            final com.valmeto.mdm.cs.server.invoker.Label label) {
        // The cast to SimpleImpl requires every Simple passed here to be that implementation, or a
        // ClassCastException is thrown.
        final COSimple<?, ?> coSimple = ((SimpleImpl) simple).getDelegate();
        return createFormattedLabel(object, coSimple, label, 
                labelFormat, new Callable<String>() {
                @Override
                public String call() {
                    return createFormattedLabel(object, coSimple, label, 
                            label.getNoFieldsFormat(), null);
                }
            });
    }

    /**
     * Generates label from provided label format, object and callback function.
     * 
     * The callback is used when the format has fields and all of them are resolved into blank values.
     * 
     * @param object    with field values
     * @param beNode    current {@code object}'s representation
     * @param label     BEJ label support object
     * @param labelFormat BE's {@code labelXXX} attribute
     * @param getNoFields optional callback function
     * @return formatted label, provided {@code getNoFields} {@link Callable#call()} result or 
     *      the BE label if it is not blank. 
     *      If the BE label is blank then returns {@code name} attribute
     */
    String createFormattedLabel(DataObject object, BENode beNode, Label label, 
            String labelFormat, Callable<String> getNoFields) {
        // Objects that are not BaseObject, and blank formats, skip substitution and return the BE
        // label or node name.
        if (object instanceof BaseObject && StringUtils.isNotBlank(labelFormat)) {
            Matcher matcher = PATTERN.matcher(labelFormat);
            StringBuffer sb = new StringBuffer();

            boolean hasFieldValues = false;
            boolean hasFields = false;
            while (matcher.find()) {
                hasFields = true;
                String field = matcher.group(FIELD);
                String replacement;
                // The reserved placeholder "{label}" takes the BE label, not a field value.
                if ("label".equals(field)) {
                    replacement = getNotNullLabel(label, beNode);
                } else {
                    final String sdoXPath = COUtil.coPath2SdoXPath(field);
                    Object value = object.get(sdoXPath);
                    // A lookup value arrives as a nested DataObject; its label field is shown if
                    // set, else its id field, else the DataObject's own string form.
                    if (value instanceof DataObject) {
                        DataObject dataObject = (DataObject) value;
                        Optional<LookupInfo> lookupInfoOptional = beNode.getFields(mrmRepository).stream()
                                .filter(f -> f.getName().equals(field))
                                .map(f -> f.getMetadata(mrmRepository))
                                .map(BEFieldMeta::getLookupInfo)
                                .filter(Objects::nonNull)
                                .findAny();
                        
                        if (lookupInfoOptional.isPresent()) {
                            LookupInfo lookupInfo = lookupInfoOptional.get();
                            if (dataObject.isSet(lookupInfo.getLabelField())) {
                                value = dataObject.get(lookupInfo.getLabelField());
                            } else if (dataObject.isSet(lookupInfo.getIdField())) {
                                value = dataObject.get(lookupInfo.getIdField());
                            }
                        }
                    }
                    // A missing value becomes an empty string, so "{a} {b}" with both unset yields
                    // " ", which counts as blank.
                    replacement = value != null ? String.valueOf(value) : "";
                }
                hasFieldValues |= StringUtils.isNotBlank(replacement);
                // quoteReplacement keeps '$' and '\' in field values from being read as group
                // references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
            matcher.appendTail(sb);
            // The fallback applies only when the format has placeholders and all of them are
            // blank; a format with no placeholders is returned as written.
            boolean needNoLabelFormat = hasFields && !hasFieldValues;
            if (!needNoLabelFormat) { 
                return sb.toString();
            } else if (getNoFields != null) {
                try {
                    return getNoFields.call();
                } catch (Exception e) { 
                    LOGGER.debug(e.getMessage(), e);
                }
            }
        }
        return getNotNullLabel(label, beNode);
    }

    /**
     * Gets all {@code field} names from {@code labelFormat} string.
     * 
     * @param labelFormat Label format
     * @return Set with field names. Returns an empty set if {@code labelFormat} has no fields
     */
    public static Set<String> getLabelFields(String labelFormat) {
        if (StringUtils.isBlank(labelFormat)) {
            return Collections.emptySet();
        }
        // LinkedHashSet drops repeated fields and keeps the order of first appearance, so
        // "{b}{a}{b}" gives [b, a].
        Set<String> fields = new LinkedHashSet<>();
        Matcher matcher = PATTERN.matcher(labelFormat);
        while (matcher.find()) {
            fields.add(matcher.group(FIELD));
        }
        return Collections.unmodifiableSet(fields);
    }

    /**
     * @param label supports default label for BE metadata    
     * @param beNode current DataObject representation
     * @return {@code label} if it is not blank or {@code beNode} {@code name} attribute
     */
    private static String getNotNullLabel(com.valmeto.mdm.cs.server.invoker.Label label, BENode beNode) {
        // A blank BE label falls back to the node name, so a label is never blank unless the name
        // is too.
        String sLabel = label.getBELabel();
        if (StringUtils.isBlank(sLabel)) {
            sLabel = beNode.getName();
        }
        return sLabel;
    }
}
