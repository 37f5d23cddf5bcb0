/*
 * Builds one sorted map from metadata paths to labels in the given locale. generate creates a
 * LocalizationHelper and fills a single TreeMap in a fixed order: entity roots, view roots,
 * lookups, relationships, then task types. Each node adds its five label keys and one key per
 * field, then recurses into its child nodes. The helper's value wins, with the metadata label as
 * the default. Order matters because a view root takes its defaults from map entries keyed by its
 * CO name, which processEntities writes earlier.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class ListMetadataLabels {

    private MrmRepository mrmRepository;

    public ListMetadataLabels(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    public Map<String, String> generate(Locale locale) throws StepException {
        // TreeMap keeps the keys sorted, and a later put under the same key overwrites the earlier
        // value.
        Map<String, String> result = new TreeMap<>();
        LocalizationHelper localizationHelper = new LocalizationHelper(locale, mrmRepository);

        processEntities(result, localizationHelper);

        processBEViews(result, localizationHelper);

        processLookups(result, localizationHelper);

        processRelationships(result, localizationHelper);

        processTasks(result, localizationHelper);

        return result;
    }

    private void processTasks(Map<String, String> result, LocalizationHelper i18n) {
        TaskConfig taskConfig = mrmRepository.getTaskConfig();
        // Each task type is stored under the helper's task-type key, with the type's own label as
        // the default.
        for (TaskType type: taskConfig.getTaskTypes()) {
            String taskTypeKey = i18n.getTaskTypeKey(type.getName());
            result.put(taskTypeKey, i18n.getValue(taskTypeKey, type.getLabel()));
        }
    }


    private void processEntities(Map<String, String> bundle, LocalizationHelper localizationHelper) {
        COConfig coConfig = mrmRepository.getCOConfig();
        for (CORoot entity : coConfig.getCoRoots()) {
            buildLocalizationEntries(entity, MetadataHelper.ObjectType.ENTITY, bundle, localizationHelper);
        }
    }

    private void processBEViews(Map<String, String> bundle, LocalizationHelper localizationHelper) {
        ViewConfig coConfig = mrmRepository.getViewConfig();
        for (ViewRoot entity : coConfig.getViewRoots()) {
            buildLocalizationEntries(entity, MetadataHelper.ObjectType.ENTITY, bundle, localizationHelper);
        }
    }
    
    private void processLookups(Map<String, String> bundle, LocalizationHelper localizationHelper) {
        COConfig coConfig = mrmRepository.getCOConfig();
        for (COLookup lookup : coConfig.getCoLookups()) {
            buildLocalizationEntries(lookup, MetadataHelper.ObjectType.LOOKUP, bundle, localizationHelper);
        }
    }

    private void processRelationships(Map<String, String> bundle, LocalizationHelper localizationHelper) {
        COConfig coConfig = mrmRepository.getCOConfig();
        coConfig.getAllCoRelationships()
                .forEach(r -> buildLocalizationEntries(r, MetadataHelper.ObjectType.RELATIONSHIP, bundle, localizationHelper));
    }

    /**
     * Each suffix is appended to the node path; for a node path "Person" this gives
     * "Person.label", "Person.label.newFormat" and so on, five keys per node.
     */
    private static String[] BE_LABELS = new String[]{
            "label", "label.newFormat", "label.existsFormat", "label.taskFormat",
            "label.noFieldsFormat"};

    private static final String DOT = ".";

    public void buildLocalizationEntries(BENode beNode, MetadataHelper.ObjectType type, Map<String, String> bundle,
                                   LocalizationHelper localizationHelper) {
        List<? extends BEField> fields = beNode.getFields(mrmRepository);
        List<? extends BENode> childNodes = beNode.getChildNodes();
        // The conversion runs before either loop reads the field or child lists.
        MetadataHelper.convertRefsToFields(fields, childNodes);
        String nodePath = COUtil.buildPath((XmlObject) beNode);
        for (String labelSuffix : BE_LABELS) {
            String labelPath = nodePath + "." + labelSuffix;
            String defaultValue = getBELabelValue(beNode, labelSuffix, bundle);
            String label = localizationHelper.getValue(labelPath, defaultValue);
            bundle.put(labelPath, label);
        }
        //Fields
        for (BEField beField : fields) {
            // In relationship nodes, fields that MetadataHelper marks as CO relationship fields
            // get no entry.
            if (type.equals(MetadataHelper.ObjectType.RELATIONSHIP) &&
                    MetadataHelper.isCoRelationshipField(beField)) {
                continue;
            }
            //Field
            String fieldName = beField.getName();
            String fieldPath = nodePath + DOT + fieldName;
            String label = localizationHelper.getValue(fieldPath, getDefaultFieldValue(beField, fieldName));
            bundle.put(fieldPath, label);
        }
        //Elements
        for (BENode childNode : childNodes) {
            // Child nodes inherit the parent's object type, so children of a relationship also
            // skip relationship fields.
            buildLocalizationEntries(childNode, type, bundle, localizationHelper);
        }
    }

    /**
     * The default is chosen in this order: the field's own label if non-null (even if blank), then
     * the metadata label if not blank, then the field name. Example: field label null and metadata
     * label "" give fieldName.
     */
    private String getDefaultFieldValue(BEField beField, String fieldName) {
        BEFieldMeta metadata = beField.getMetadata(mrmRepository);
        String label = metadata.getLabel();
        if (StringUtils.isBlank(label)) {
            label = fieldName;
        }
        return beField.getLabel() == null ? label : beField.getLabel();
    }

    private String getBELabelValue(BENode beNode, String labelSuffix, Map<String, String> bundle) {
        // COSimple nodes take the four format suffixes from their format attributes and "label"
        // from getLabel. View roots take every suffix, "label" included, from the bundle. Other
        // nodes use getLabel for all five suffixes.
        String label = beNode.getLabel();
        if (beNode instanceof COSimple) {
            COSimple<?, ?> coSimple = (COSimple<?,?>) beNode;
            switch (labelSuffix) {
                case "label.newFormat":
                    label = coSimple.getLabelNewFormat();
                    break;
                case "label.existsFormat":
                    label = coSimple.getLabelExistsFormat();
                    break;
                case "label.taskFormat":
                    label = coSimple.getLabelTaskFormat();
                    break;
                case "label.noFieldsFormat":
                    label = coSimple.getLabelNoFieldsFormat();
                    break;
                default:
                    break;
            }
        } else if (beNode instanceof ViewRoot) {
            String key = ((ViewRoot) beNode).getCoName();
            label = bundle.get(key + "." + labelSuffix);
        }
        // Only null falls back to the node name; an empty or blank string is kept as it is.
        if (null == label) {
            label = beNode.getName();
        }
        return label;
    }

}
