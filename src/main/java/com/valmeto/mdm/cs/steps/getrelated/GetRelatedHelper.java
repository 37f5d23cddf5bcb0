package com.valmeto.mdm.cs.steps.getrelated;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.util.database.DatabaseType;
import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.CompositeRecordToCoConverter;
import com.valmeto.mdm.sdo.co.base.RelatedEntity;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPager;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPath;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SortOrder;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import commonj.sdo.DataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to operate with relationships
 */
public class GetRelatedHelper {


    public static final Pattern LABEL_FIELD_PATTERN = Pattern.compile("\\{(?<field>[^\\}]+)\\}");

    public static final String BES_GET_RELATED_PARAMS = "getRealtedTokensParams";

    private GetRelatedHelper() {
        // not for instantination
    }

    static class RelationshipMetadataHolder {
        private final CORelationship rel;
        private boolean reverted;

        RelationshipMetadataHolder(CORelationship rel, boolean reverted) {
            this.rel = rel;
            this.reverted = reverted;
        }

        public CORelationship getRel() {
            return rel;
        }

        public boolean isReverted() {
            return reverted;
        }
    }

    public static class LoadedRelMetadata implements Serializable {
        private static final long serialVersionUID = -111809980831608034L;

        String token;
        Integer recordsTotal;
        Integer firstRecord;
    }

    /**
     * Check if relationship is many to many
     *
     * @param rel - relationship
     * @return if relationship is many to many
     */
    public static boolean isM2M(CORelationship rel) {
        // A relationship counts as many to many only when its from side carries a constraint. A
        // missing from side means not many to many.
        return rel.getFrom() != null && rel.getFrom().getConstraint() != null;
    }

    /**
     * Get simple fields
     *
     * @param simple - simple object
     * @return simple fields indexed by name
     */
    public static Map<String, Field> getFields(Simple simple) {
        // uniqueIndex throws IllegalArgumentException if two fields share a name, and
        // NullPointerException on a null name.
        return Maps.uniqueIndex(simple.getFields(), new Function<Field, String>() {
            @Override
            public String apply(Field input) {
                return input.getName();
            }
        });
    }

    /**
     * @param simple - simple object
     * @param labelFormat - label format
     * @param alias - column prefix
     * @param databaseType - database type
     * @return sql logic to get label for specific simple object
     */
    public static String getDbFilter(Simple simple, String labelFormat, String alias, DatabaseType databaseType) {
        // The cast assumes every Simple passed here is a SimpleImpl. Any other implementation
        // throws ClassCastException.
        COSimple<?, ?> beNode = ((SimpleImpl) simple).getDelegate();
        if (StringUtils.isBlank(labelFormat)) {
            return getQuoted(getNotNullLabel(beNode));
        }

        Matcher matcher = LABEL_FIELD_PATTERN.matcher(labelFormat);
        StringBuffer sb = new StringBuffer()
                .append('\'');
        boolean hasFields = false;

        Map<String, Field> fields = getFields(simple);
        // The label is built as one SQL string literal that is closed and reopened around each
        // column, so "{firstName} x" with alias t on a database whose concat symbol is || gives
        // ''' || t.FIRST_NAME || ' x'.
        String concatSymbol = databaseType.getConcatSymbol();
        while (matcher.find()) {
            String field = matcher.group("field");
            String replacement;
            if ("label".equals(field)) {
                // "{label}" is inlined as text inside the open literal. Quotes in the label text
                // are doubled so they stay inside the SQL literal.
                replacement = StringUtils.replace(getNotNullLabel(beNode), "'", "''");
            } else {
                Field simpleField = fields.get(field);
                String columnName = null;
                if (simpleField != null) {
                    // Segment 1 of the column name is used as the column. It is qualified by the
                    // caller's alias and not by this segment's owner.
                    columnName = simpleField.getColumn().getNameSegment(1);
                }
                // The result is only kept when at least one placeholder resolved to a column.
                // Otherwise the plain node label is returned, so a format naming only unknown
                // fields never yields a constant made of literal text alone.
                hasFields |= columnName != null;
                replacement = columnName != null ?
                        "' " + concatSymbol + " " + alias + "." + columnName + " " + concatSymbol + " '"
                        : "";
            }

            // appendReplacement treats '$' and '\' in the replacement as group references and
            // escapes, so labels or column names holding them change the output or throw.
            matcher.appendReplacement(sb, replacement);
        }

        matcher.appendTail(sb);
        if (hasFields) {
            sb.append('\'');
            return sb.toString();
        } else {
            return getQuoted(getNotNullLabel(beNode));
        }
    }

    /**
     * Add quotes to the buffer object
     *
     * @param buffer any string
     * @return string in quotes
     */
    public static String getQuoted(String buffer) {
        // Single quotes inside the buffer are doubled so they stay inside the literal.
        return "'" + StringUtils.replace(buffer, "'", "''") + "'";
    }

    /**
     * @param beNode - search base node
     * @return not null label for business entity node
     */
    public static String getNotNullLabel(BENode beNode) {
        String label = beNode.getLabel();
        if (StringUtils.isBlank(label)) {
            // Falls back to the node name when the label is null, empty or whitespace, so a label
            // is present whenever the name is.
            label = beNode.getName();
        }
        return label;
    }

    /**
     * Put loaded relationship metadata into cache
     *
     * @param orsId    - orsId
     * @param token    - search token
     * @param metadata - loaded relationship metadata to cache
     */
    public static void cacheData(String orsId, String token, Map<String, LoadedRelMetadata> metadata) {
        // A null map is ignored and nothing is stored. An empty map is still cached.
        if (metadata != null) {
            ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.SEARCH_TOKENS, BES_GET_RELATED_PARAMS, orsId,
                    token, metadata);
        }
    }

    /**
     * Get loaded relationship metadata from cache
     *
     * @param orsId - orsId
     * @param token - search token
     * @return loaded relationship metadata from cache, or an empty map
     */
    public static Map<String, LoadedRelMetadata> getCachedData(String orsId, String token) {
        // A lookup is only attempted for a non-empty token with the database cache enabled for
        // this ORS. Every miss yields an immutable empty map, so callers must not add to the
        // result.
        if (StringUtils.isNotEmpty(token) && ServerCache.getServerCache().isDatabaseCacheEnabled(orsId)) {
            // Unchecked cast. Entries under this key are only written by cacheData, which always
            // stores this map type.
            Map<String, LoadedRelMetadata> metadata = (Map<String, LoadedRelMetadata>) ServerCache.getServerCache()
                    .get(ServerCache.CacheType.SEARCH_TOKENS, BES_GET_RELATED_PARAMS, orsId, token);

            if (metadata != null) {
                return metadata;
            }
        }

        return Collections.emptyMap();
    }

    /**
     * Get pager from GetRelatedParams or create new one if it was not set
     *
     * @param stepContext   - step context
     * @param params        - GetRelatedParams
     * @return pager to use in procedure
     * @throws StepException in case something unexpected happens
     */
    public static PagerWrapper getPager(StepContext stepContext, GetRelatedParams params) throws StepException {
        Pager pager = params.getPager();
        if (pager == null)  {
            pager = (Pager) stepContext.getRepository().getCsBaseTypes().createObject("Pager");
        }

        return new PagerWrapper(pager);
    }

    public static RelatedEntityPager createPagerObject(StepContext stepContext, List<RelatedEntity> dataObjects) {
        RelatedEntityPager pagerObject = stepContext.getRepository().getCoBaseTypes().create(RelatedEntityPager.class);
        pagerObject.setRelatedEntity(dataObjects);
        return pagerObject;
    }

    /**
     * Check if relationship was reverted
     * @param input start relationship
     * @param start rowid object
     * @return true if reverted
     */
    public static boolean isReverted(CORelationship input, String start) {
        // The start rowid is compared with the from side's object. Any mismatch, including a
        // different object type, is treated as reverted. A null start throws.
        return !start.equals(input.getFrom().getDataObject().getObject());
    }

    /**
     * Create reverted relationships holders
     *
     * @param holders       relationships metadata holders
     * @param honorDirection honor relationship direction
     * @return reverted relationships metadata holders
     */
    public static List<RelationshipMetadataHolder> generateReverted(Iterable<RelationshipMetadataHolder> holders, boolean honorDirection) {
        List<RelationshipMetadataHolder> revertedHolders = new ArrayList<>();
        for (RelationshipMetadataHolder holder : holders) {
            CORelationship rel = holder.getRel();

            // we generate only non directed loop relationship ownned
            if ((!honorDirection || !rel.isDirected()) && rel.getFrom().getDataObject()
                    .getObject().equals(rel.getTo().getDataObject().getObject())) {
                // The twin shares the same CORelationship instance and differs only in the
                // reverted flag.
                RelationshipMetadataHolder revertedHolder = new RelationshipMetadataHolder(holder.getRel(), true);
                revertedHolders.add(revertedHolder);
            }
        }

        return revertedHolders;
    }

    /**
     * Backfill current - read this object and fill first level of the composite
     *
     * @param currentPath entity to fill
     * @param initialRecord record for current anchor
     * @param params search params
     * @param stepContext step context
     * @return filled current anchor composite
     * @throws StepException in case processing fails
     */
    public static RelatedEntityPath backfillCurrent(RelatedEntityPath currentPath, IRecordStorage initialRecord, GetRelatedParams params, StepContext stepContext) throws StepException {

        // The business entity wrapper holds its payload under a property named after its own type
        // name.
        String name = ((DataObject) currentPath.getBusinessEntity()).getType().getName();
        DataObject currentEntity = ((DataObject) currentPath.getBusinessEntity()).getDataObject(name);

        Composite compositeEntity = (Composite) stepContext.getRepository().getCoElement(name);
        CoFilterNode node = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), compositeEntity.getName());

        CompositeRecordToCoConverter converter = (CompositeRecordToCoConverter) new CompositeRecordToCoConverter(stepContext, params.isReadSystemFields(), compositeEntity)
                .setCoFilterNode(node).setRecordType(ProjectionCOChecker.RecordType.BO);
        // Fills the entity in place from the BO record, so the returned path is the same object
        // that was passed in.
        converter.convert(currentEntity, initialRecord.getBoRecord());

        return currentPath;
    }


    public static String buildSqlSort(MrmBaseObject bo, Simple simple, SortOrder order, String alias) {
        // A null or UNSORTED order returns "" so callers can tell that no ORDER BY is needed.
        if (order == null || SortOrder.UNSORTED.equals(order)) {
            return "";
        }

        // Falls back to English when no context locale is set, so label lookup always has a
        // locale.
        Locale locale = Optional.ofNullable(BESContext.getContextLocale()).orElse(Locale.ENGLISH);
        Set<String> labelFields = LabelFormatter.getLabelFields(simple.getLabel(locale).getExistsFormat());
        if (labelFields.isEmpty()) {
            // When no label fields are present, sorting falls back to the row id. The column
            // lookup below falls back again when no field resolves.
            labelFields = Collections.singleton("rowidObject");
        }
        List<MrmColumn> columns = new ArrayList<>();
        for (String name : labelFields) {
            Field field = StepHelper.getFieldByName(simple, name);
            if (field != null) {
                String columnName = field.getColumn().getNameSegment(1);
                MrmColumn mrmColumn = bo.findColumnByName(columnName);
                if (mrmColumn != null)
                    columns.add(mrmColumn);
            }
        }
        if (columns.isEmpty()) {
            // Assumes every base object has ROWID_OBJECT. A null here would throw on getDataType
            // below.
            columns.add(bo.findColumnByName("ROWID_OBJECT"));
        }

        StringBuilder sb = new StringBuilder();

        for (MrmColumn mrmColumn : columns) {
            if (mrmColumn.getDataType().isString()) {
                // String columns are wrapped in upper() so the sort ignores case.
                sb.append("upper(");
            }
            if (StringUtils.isNotBlank(alias)) {
                sb.append(alias).append('.');
            }
            sb.append(mrmColumn.getName());
            if (mrmColumn.getDataType().isString()) {
                sb.append(")");
            }
            // When sqlSort is empty, only the column and a space remain, for example
            // "upper(t.NAME) , ".
            sb.append(' ').append(order.sqlSort().orElse("")).append(", ");
        }

        // Strips the trailing ", ". The list is never empty at this point, so the buffer always
        // has one.
        return sb.delete(sb.length() - 2, sb.length()).toString();
    }
}
