package com.valmeto.mdm.sss.searchEngine.es;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.search.DateUtils;
import com.valmeto.search.ElasticSearchFacet;
import com.valmeto.search.FacetRange;
import com.valmeto.search.FieldedQuery;
import com.quanotro.common.SipException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.sam.common.SAManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.apache.commons.lang.WordUtils;

/**
 * Resolves the searchable fields of a business entity and its child entities, validates search, filter and facet
 * fields, converts field values to typed objects and builds facet ranges.
 */
public class SmartSearchSearchableCOHelper {

    private static final String ERROR_SIP_52061 = "SIP-52061";
    private static final String CHILD_BE_PATH_SEPARATOR = ".";
    private static final String ROOT_BE = "";
    private static final int NOT_FOUND = -1;
    private static final String FILTER_RANGE_END = "]";
    private static final String MULTI_RANGE_FILTER_START = "['[";
    private static final String MULTI_RANGE_FILTER_DELIMITER = " TO ";
    public static final boolean DONT_INCLUDE_ROOT_BE_MARKER = false;
    public static final String ROOT_BE_MARKER = ROOT_BE + CHILD_BE_PATH_SEPARATOR;
    private MrmRepository mrmRepository;
    ReposUser reposUser;
    private String orsId;
    private Map<String, List<SearchableField>> businessEntityToSearchFields;

    public SmartSearchSearchableCOHelper(String orsId, String beName, String userName) throws SipException {
    	mrmRepository = MetaDataUtils.getMrmRepository(orsId);
    	reposUser = ReposUser.getUser(userName);
        this.orsId = orsId;
        // The map is built once, for this user, when the object is created. Later changes to
        // privileges or configuration are not seen by this instance.
        businessEntityToSearchFields = getBusinessEntityToSearchFieldMap(mrmRepository, beName);
    }

    /**
     * Get Business Entity paths for given root business Entity
     * 
     * @return List of BE paths
     */
    public List<String> getBusinessEntityPaths() {
        return getBusinessEntityPaths(this.businessEntityToSearchFields, DONT_INCLUDE_ROOT_BE_MARKER);
    }

    /**
     * Creates query for all searchable fields of all business entities using provided query string
     * <p>
     * Field names of child business entities are prepended with the path of business entity to which they belong to
     * <p>
     * For example, consider root be, ROOT with searchable attributes attr1 and attr2 and it has one child be CHILD1
     * with attributes attr1 and attr2 then this method will return {attr1 Terms(query)}, {attr2 Terms(query)}, {CHILD1.attr1,
     * Terms(query)}, {CHILD1.attr2 Terms(query)}
     * 
     * @param query Query string provided by user
     * @return List of fielded queries
     * @throws ReposException 
     */
    public List<FieldedQuery> getSearchableFields(String query) throws ReposException {
        List<FieldedQuery> fieldedQueries = new ArrayList<>();
        for (Map.Entry<String, List<SearchableField>> bePathToSearchField : businessEntityToSearchFields.entrySet()) {
            String childBEPath = ROOT_BE;
            // The root entry is stored under ROOT_BE_MARKER ("."), but root field names are
            // emitted without any prefix.
            if (!bePathToSearchField.getKey().equals(ROOT_BE_MARKER)) {
                childBEPath = bePathToSearchField.getKey();
            }

            List<SearchableField> searchableFields = bePathToSearchField.getValue();
            for (SearchableField searchableField : searchableFields) {
                // Only fields flagged as searchable are queried. Filter-only and facet-only fields
                // stay in the map for validation.
                if (searchableField.isSearchable()) {
                    FieldedQuery fieldedQuery = new FieldedQuery(childBEPath.equals(ROOT_BE) ? searchableField.getName()
                            : childBEPath + CHILD_BE_PATH_SEPARATOR + searchableField.getName(), query);
                    fieldedQueries.add(fieldedQuery);
                }
            }
        }

        return fieldedQueries;
    }

    /**
     * @param fieldName FieldName where the child BE path is separated by '.'
     * @return Data type of BO field
     */
    public DataType getMdmFieldTypeOfBusinessEntity(String fieldName) {
        SearchableField searchableField = getSearchFieldOfBusinessEntity(fieldName);
        if (searchableField != null) {
            return getFieldDataType(searchableField);
        } else {
            throw new NoSuchElementException(fieldName);
        }
    }

    /**
     * Get the searchable field for given fieldName
     * 
     * @param fieldName FieldName where the child BE path is separated by '.'
     * @return Searchable Field
     */
    public SearchableField getSearchFieldOfBusinessEntity(String fieldName) {
        String beName = ROOT_BE_MARKER;
        String boField = fieldName;

        // The text before the last dot is treated as the child BE path and the text after it as
        // the field name. For example, "A.B.city" looks up key "A.B" and field "city". A name
        // without a dot is looked up under ROOT_BE_MARKER.
        if (isFieldOfChildBE(fieldName)) {
            beName = parseBEPathFromFieldName(fieldName);
            boField = parseBOFieldName(fieldName);
        }

        List<SearchableField> searchableFields = businessEntityToSearchFields.get(beName);
        if (searchableFields != null) {
            for (SearchableField searchableField : searchableFields) {
                if (searchableField.getName().equals(boField)) {
                    return searchableField;
                }
            }
        }

        // Unknown paths, unknown fields and fields the user may not read all end here, because the
        // map only holds readable fields.
        throw new NoSuchElementException(fieldName);
    }

    private String parseBOFieldName(String fieldName) {
        return fieldName.substring(fieldName.lastIndexOf('.') + 1, fieldName.length());
    }

    private boolean isFieldOfChildBE(String fieldName) {
        return fieldName.indexOf('.') != -1;
    }

    private String parseBEPathFromFieldName(String fieldName) {
        return fieldName.substring(0, fieldName.lastIndexOf('.'));
    }

    /**
     * Get data type of field
     * 
     * @param field Searchable Field
     * @return Data type of field
     */
    public DataType getFieldDataType(SearchableField field) {
        COField coField = field.getCOField(mrmRepository);
        if (null != coField) {
            MrmColumn mrmColumn = coField.getColumn(mrmRepository);
            return mrmColumn.getDataType();
        } else {
            throw new NoSuchElementException(field.getName());
        }
    }

    public boolean hasReadPrivilegeForSmartSearchField(SearchableField searchableField) throws ReposException {
        SAManager sam = SAManager.getInstance();
        return sam.hasReadPrivilegeForSmartSearchField(mrmRepository, orsId, searchableField, reposUser);
    }

    /**
     * Takes a String value, and converts it to a typed object for a given field
     * 
     * @param fieldName Field name of Business Object.
     * @param value field value as string that is input by user. These string values are converted to appropriate data
     *            types to search against date/numeric fields of Business Object
     */
    public Object convertFieldValueToObject(String fieldName, String value) throws SipException {
        // Lower-case the value and remove a leading and a trailing single quote.
        String cleanedValue = value.toLowerCase().replaceAll("^'|'$", "");
        // convert query value to appropriate type as indexed
        DataType type = getMdmFieldTypeOfBusinessEntity(fieldName);
        switch (type) {
        // Converts the string value to a data type
        // expected by ElasticSearch indexes.
        case INT:
            // INT fields are indexed as long values and NUMBER fields as BigDecimal. Numbers are
            // parsed with English locale rules, so "." is the decimal separator.
            return NumUtil.longValue(cleanedValue);
        case NUMBER:
            return NumUtil.parseBigDecimal(cleanedValue, Locale.ENGLISH);
        case DATE:
        case TIMESTAMP:
            // Dates are only validated; the cleaned string is returned.
            try {
                DateUtils.convertToDate(cleanedValue);
            } catch (ParseException e) {
                throw new SipException("SIP-52065", new Object[] { cleanedValue, DateUtils.getDateFormats(), "" }, null, e);
            }
        default:
            break;
        }
        return cleanedValue;
    }

    /**
     * Validate search field.
     * <p>
     * 
     * @param fieldName fieldName is a string that represents a child BE's BO field like ParentBe.childBe.field where
     *            field is the element of childBE that is of interest
     * @throws SipException thrown when field is not allowed for search
     */
    public void validateSearchField(String fieldName) throws SipException {
        try {
            getSearchFieldOfBusinessEntity(fieldName);
        } catch (NoSuchElementException e) {
            throw new SipException("SIP-52072", new Object[] { fieldName }, null, e);
        }
    }

    /**
     * Validate filter field.
     * <p>
     * 
     * @param fieldName fieldName is a string that represents a child BE's BO field like ParentBe.childBe.field where
     *            field is the element of childBE that is of interest
     * @throws SipException throws exception when a filter field is not allowed for search
     */
    public void validateFilterField(String fieldName) throws SipException {
        try {
            SearchableField searchableField = getSearchFieldOfBusinessEntity(fieldName);
            if (!searchableField.isFilterable()) {
                // A field that exists but is not filterable is reported with the same SIP-52056
                // error as a missing field.
                throw new NoSuchElementException(fieldName);
            }
        } catch (NoSuchElementException e) {
            throw new SipException("SIP-52056", new Object[] { fieldName }, null, e);
        }
    }

    /**
     * Validate facet field.
     * <p>
     * 
     * @param fieldName fieldName is a string that represents a child BE's BO field like ParentBe.childBe.field where
     *            field is the element of childBE that is of interest
     * @return instance of {@link ElasticSearchFacet}
     * @throws SipException thrown when a field is not allowed for facet search
     */
    public ElasticSearchFacet getFacetField(String fieldName) throws SipException {
        try {
            SearchableField searchableField = getSearchFieldOfBusinessEntity(fieldName);
            // A field that exists but is not a facet is reported with the same SIP-52057 error as
            // a missing field.
            if (!searchableField.isFacet()) {
                throw new NoSuchElementException(fieldName);
            }
            ElasticSearchFacet elasticSearchFacet = new ElasticSearchFacet(fieldName);
            // set the facet ranges
            String facetRange = searchableField.getFacetRange();
            // A facet with no range configuration gets no ranges and keeps its default data type.
            if (facetRange != null && !facetRange.isEmpty()) {
                constructFacetRanges(fieldName, elasticSearchFacet, facetRange, getFieldDataType(searchableField));
            }
            return elasticSearchFacet;
        } catch (NoSuchElementException e) {
            throw new SipException("SIP-52057", new Object[] { fieldName }, null, e);
        }

    }

    static final Integer MIN_RANGE = 0;
    static final Integer MAX_RANGE = 1;
    static final Integer INTERVAL = 2;
    private static final String END_RANGE_DOUBLE = "1";
    private static final String END_RANGE_LONG = "1";
    private static final char YEAR = 'Y'; // time interval duration of 10 years can be represented as 10Y
    private static final char MONTH = 'M'; // time interval duration of 1 month can be represented as 1M
    private static final char DAYS = 'D'; // time interval duration of 50 days can be represented as 50D

    private void constructFacetRanges(String fieldName, ElasticSearchFacet elasticSearchFacet, String fieldRange, DataType fieldType)
            throws SipException {
        ArrayList<FacetRange> facetRanges = new ArrayList<FacetRange>();
        String rangeInfo[] = fieldRange.split(",");
        // The facet range must be exactly three comma-separated parts: "from,to,interval". The
        // positions are MIN_RANGE, MAX_RANGE and INTERVAL.
        if (rangeInfo.length != (INTERVAL + 1)) {
            throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName, "" }, null, null);
        }
        rangeInfo[MIN_RANGE] = rangeInfo[MIN_RANGE].trim();
        rangeInfo[MAX_RANGE] = rangeInfo[MAX_RANGE].trim();
        rangeInfo[INTERVAL] = rangeInfo[INTERVAL].trim().toUpperCase();
        // Only INT, NUMBER and DATE get facet ranges. TIMESTAMP and every other type are rejected
        // with SIP-52061.
        switch (fieldType) {
        case INT:
            constructLongFacetRanges(fieldName, fieldRange, facetRanges, rangeInfo);
            elasticSearchFacet.setDataType(ElasticSearchFacet.ES_DATA_TYPE.INT);
            break;
        case NUMBER:
            constructDoubleFacetRanges(fieldName, fieldRange, facetRanges, rangeInfo);
            elasticSearchFacet.setDataType(ElasticSearchFacet.ES_DATA_TYPE.NUMBER);
            break;
        case DATE:
            constructDateFacetRanges(fieldName, fieldRange, facetRanges, rangeInfo);
            elasticSearchFacet.setDataType(ElasticSearchFacet.ES_DATA_TYPE.DATE);
            break;
        default:
            throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName + ", Invalid field type (Internal error)" },
                    null, null);
        }
        elasticSearchFacet.setRanges(facetRanges);
    }

    private void constructLongFacetRanges(String fieldName, String fieldRange, ArrayList<FacetRange> facetRanges, String rangeInfo[])
            throws SipException {
        try {
            Long lFromValue;
            Long lToValue;
            Long interval;
            lFromValue = Long.parseLong(rangeInfo[MIN_RANGE]);
            lToValue = Long.parseLong(rangeInfo[MAX_RANGE]);
            interval = Long.parseLong(rangeInfo[INTERVAL]);
            if (lFromValue > lToValue) {
                throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName + ", FROM value is greater than TO value" },
                        null, null);
            }
            if (interval <= 0) {
                throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName + ", interval must be greater than zero" },
                        null, null);
            }
            // With "0,25,10" the buckets are [0 TO 9], [10 TO 19] and [20 TO 24]. The ends passed
            // are 10, 20 and 25, because the last end is clamped to TO. FROM equal to TO produces
            // no buckets. An interval of zero or less is rejected above.
            while (lFromValue < lToValue) {
                Long nextValue = lFromValue + interval;
                Long endValue = (Long) Math.min(nextValue, lToValue);
                /*
                 * The range end is exclusive, so the label shows the end value minus one.*/
                String displayLable = "[" + lFromValue + " TO " + (endValue - Long.parseLong(END_RANGE_LONG)) + "]";
                FacetRange range = new FacetRange(fieldName, displayLable, lFromValue, endValue);
                facetRanges.add(range);
                lFromValue = nextValue;
            }
        } catch (NumberFormatException e) {
            throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName + ", invalid integer range value" }, null, null);
        }
    }

    private void constructDoubleFacetRanges(String fieldName, String fieldRange, ArrayList<FacetRange> facetRanges, String rangeInfo[])
            throws SipException {
        try {
            Double dFromValue;
            Double dToValue;
            Double dInterval;
            dFromValue = Double.parseDouble(rangeInfo[MIN_RANGE]);
            dToValue = Double.parseDouble(rangeInfo[MAX_RANGE]);
            dInterval = Double.parseDouble(rangeInfo[INTERVAL]);
            if (dFromValue > dToValue) {
                throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName, ", FROM value is greater than TO value" },
                        null, null);
            }
            if (dInterval <= 0) {
                throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName, ", interval must be greater than zero" },
                        null, null);
            }
            // With "0,1,0.25" the labels show ends 0.25 minus 1, for example [0.0 TO -0.75],
            // because the same fixed 1 is subtracted as for integers. Steps of zero or less are
            // rejected above.
            while (dFromValue < dToValue) {
                Double nextValue = dFromValue + dInterval;
                Double endValue = (Double) Math.min(nextValue, dToValue);
                /*
                 * The range end is exclusive, so the label shows the end value minus one.*/
                String displayLable = "[" + dFromValue + " TO " + (endValue - Double.parseDouble(END_RANGE_DOUBLE)) + "]";
                FacetRange range = new FacetRange(fieldName, displayLable, dFromValue, endValue);
                facetRanges.add(range);
                dFromValue = nextValue;
            }
        } catch (NumberFormatException e) {
            throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName + ", invalid float range value" }, null, null);
        }
    }

    private void constructDateFacetRanges(String fieldName, String fieldRange, ArrayList<FacetRange> facetRanges, String rangeInfo[])
            throws SipException {
        // FROM and TO must be given as dd-MM-yyyy. Parsing uses the default time zone and lenient
        // SimpleDateFormat rules.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        try {
            fromCalendar.setTime(formatter.parse(rangeInfo[MIN_RANGE]));
            toCalendar.setTime(formatter.parse(rangeInfo[MAX_RANGE]));
            if (fromCalendar.after(toCalendar)) {
                throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName, ", FROM date is greater than TO date" },
                        null, null);
            }
            // The interval is a count followed by a one-letter unit, for example "10Y", "1M" or
            // "50D". It was upper-cased earlier, so a lower-case unit letter is also accepted. An
            // empty interval makes charAt throw StringIndexOutOfBoundsException, and a non-numeric
            // count throws NumberFormatException. Neither is caught here.
            char cDateRangeType = rangeInfo[INTERVAL].charAt(rangeInfo[INTERVAL].length() - 1); // Expect Y for Years, M for Months and D
                                                                                                // for Days
            Integer dateRangeInterval = Integer.parseInt(rangeInfo[INTERVAL].substring(0, rangeInfo[INTERVAL].length() - 1));
            if (dateRangeInterval <= 0) {
                throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName, ", interval must be greater than zero" },
                        null, null);
            }
            Integer dateOffsetType = null;
            switch (cDateRangeType) {
            case YEAR:
                dateOffsetType = Calendar.YEAR;
                break;
            case MONTH:
                dateOffsetType = Calendar.MONTH;
                break;
            case DAYS:
                dateOffsetType = Calendar.DAY_OF_MONTH;
                break;
            default:
                throw new SipException(ERROR_SIP_52061,
                        new Object[] { fieldRange, fieldName,
                                ", step interval must be suffix by Y for Years, M for Months and D for Days" },
                        null, null);
            }
            Date startDate = fromCalendar.getTime();
            // The loop stops once the cursor reaches the TO date, so FROM equal to TO yields no
            // ranges. The last step is clamped to the TO date, so the final bucket can be shorter
            // than the interval.
            while (fromCalendar.before(toCalendar) && !fromCalendar.equals(toCalendar)) {
                fromCalendar.add(dateOffsetType, dateRangeInterval);
                if (fromCalendar.after(toCalendar)) {
                    fromCalendar.setTime(toCalendar.getTime());
                }
                String utcFromDate = DateUtils.convertToUTCDateString(startDate);
                Calendar toLabel = Calendar.getInstance(); // clone calendar
                toLabel.setTime(fromCalendar.getTime());
                // A bucket such as 01-01-2020 to 01-01-2021 is labelled with the end date
                // 31-12-2020, while the range end passed to FacetRange keeps the unshifted date.
                toLabel.add(Calendar.HOUR, -24);
                String utcToDate = DateUtils.convertToUTCDateString(fromCalendar.getTime());
                /*
                 * The range end is exclusive, so the label shows the end date minus 24 hours.*/
                String displayLable = "[" + utcFromDate + " TO " + DateUtils.convertToUTCDateString(toLabel.getTime()) + "]";
                FacetRange range = new FacetRange(fieldName, displayLable, utcFromDate, utcToDate);
                facetRanges.add(range);
                // The next bucket starts exactly where this one ended, so consecutive buckets
                // share a boundary value that the label excludes.
                startDate = fromCalendar.getTime();
            }
        } catch (ParseException e) {
            throw new SipException(ERROR_SIP_52061, new Object[] { fieldRange, fieldName, ", To and From dates must be in dd-mm-yyyy format" },
                    null, e);
        }
    }

    /**
     * Search for Searchable configurations.
     * <p>
     * Maps the root BE (as {@link #ROOT_BE_MARKER}) and every child BE path to the searchable fields the user may read.
     */
    public Map<String, List<SearchableField>> getBusinessEntityToSearchFieldMap(MrmRepository mrmRepository, String coName) throws SipException {
        SearchableCOConfig coConfig = mrmRepository.getSearchableCOConfig();
        // Map which will be returned by the method
        // map with children BE's fully qualified path. ROOT_BE_MARKER is reserved for the Root BE path
        Map<String, List<SearchableField>> bePaths = new HashMap<>();
        // Sanity check if coName is null
        if (null == coName) {
            return bePaths;
        }

        List<SearchableRoot> roots = coConfig.getSearchableRoots();
        for (SearchableRoot root : roots) {
            // Only the first root whose name matches is used. If no root matches, the map stays
            // empty.
            if (!root.getName().equals(coName)) {
                continue;
            }

            // Setting the root BE's searchable fields
            bePaths.put(ROOT_BE_MARKER, getAllowedSearchableFields(root.getSearchableFields()));

            // Retrieve children BEs
            for (SearchableChild searchableChild : root.getSearchableChildren()) {
                // Setting the child BE with it's fully qualified path
                bePaths.put(searchableChild.getName(), getAllowedSearchableFields(searchableChild.getSearchableFields()));
                // Child keys are dotted paths from the root's direct child downward, such as
                // "Child" and "Child.Grand". They match the prefix parsed from field names by
                // getSearchFieldOfBusinessEntity.
                addChildEntityPaths(searchableChild.getName(), searchableChild, bePaths);
            }
            break;
        }

        return bePaths;
    }

    private List<SearchableField> getAllowedSearchableFields(List<SearchableField> searchableFields) throws SipException {
        List<SearchableField> allowedSearchableFields = new ArrayList<>();
        for (SearchableField searchableField : searchableFields) {
            // Fields without read privilege are left out here, so they look exactly like unknown
            // fields to every lookup.
            if (!hasReadPrivilegeForSmartSearchField(searchableField)) {
                continue;
            }
            allowedSearchableFields.add(searchableField);
        }
        return allowedSearchableFields;
    }

    /*
     * Recursive function to add all searchable fields of child Business Entity with its fully qualified path.
     */
    private void addChildEntityPaths(String parent, SearchableChild child, Map<String, List<SearchableField>> allChildSearchPaths)
            throws SipException {
        // Recursively finding all Child BE based on every child's BE SearchableCO class's getSearchableChildren call
        for (SearchableChild searchableChild : child.getSearchableChildren()) {
            // Each child path will now include its full path.
            final String path = parent + CHILD_BE_PATH_SEPARATOR + searchableChild.getName();
            // Add searching fields to the list based on the new child BE path
            allChildSearchPaths.put(path, getAllowedSearchableFields(searchableChild.getSearchableFields()));
            // The recursion goes as deep as the configured child tree. A path that appears twice
            // overwrites the earlier entry.
            addChildEntityPaths(path, searchableChild, allChildSearchPaths);
        }
    }

    private List<String> getBusinessEntityPaths(Map<String, List<SearchableField>> businessEntityToSearchFieldMap,
            boolean includeRoot) {
        List<String> businessEntities = new ArrayList<>();
        for (Map.Entry<String, List<SearchableField>> bePathToSearchField : businessEntityToSearchFieldMap.entrySet()) {
            // When includeRoot is false, the root marker is skipped. The order follows HashMap
            // iteration and is not guaranteed.
            if (bePathToSearchField.getKey().equals(ROOT_BE_MARKER) && includeRoot == DONT_INCLUDE_ROOT_BE_MARKER) {
                continue;
            }

            businessEntities.add(bePathToSearchField.getKey());
        }
        return businessEntities;

    }

    /**
     * Check range values for filter field and return associated object array
     * 
     * @param filterField Field name of Business Object.
     * @param rangeMap multi-valued range values(more than one range value)
     * @return object array if range is true and null otherwise
     * @throws SipException throws exception when type to be converted not found
     */
    public Object[] checkProcessMultiValueRangeFilter(String filterField, String[] rangeMap) throws SipException {
        // Every range contributes exactly two converted values, so the array holds rangeMap.length
        // * 2 entries in order from1, to1, from2, to2.
        Object[] objects = new Object[rangeMap.length * 2];
        int i = 0;
        // Each range is expected in the form '[from TO to]'
        for (String range : rangeMap) {
            // a range not wrapped in '[ and ]' or without exactly two values is invalid
            if (!range.startsWith("'[") || !range.endsWith(FILTER_RANGE_END + "'") || !validToken(range)) {
                // Any malformed range rejects the whole set, and the caller gets null rather than
                // the values converted so far.
                return null;
            } else {
                // The two characters at each end, "'[" and "]'", are stripped. The text is
                // upper-cased so that a lower-case "to" also splits on " TO ".
                String[] values = range.substring(2, range.length() - 2)
                        .toUpperCase().split(MULTI_RANGE_FILTER_DELIMITER);
                for (String value : values) {
                    // valid range
                    objects[i] = convertFieldValueToObject(filterField, value);
                    i++;
                }
            }
        }
        return objects;
    }

    private boolean validToken(String range) {
        return range.substring(2,
                range.length() - 2).toUpperCase()
                        .split(MULTI_RANGE_FILTER_DELIMITER).length == 2;

    }

    boolean isMultRange(String queryValue) {
        // A multi-range value starts with "['[" and ends with "]", for example ['[1 TO 5]','[7 TO
        // 9]'].
        return queryValue.startsWith(MULTI_RANGE_FILTER_START) && queryValue.endsWith(FILTER_RANGE_END);
    }

    /**
     * Unlike the lookups above, this method reads the full configuration without privilege
     * filtering and throws RuntimeException when an entry is missing.
     */
    public String getFormatPreference(String beName, String fieldName) {
        // Get the root node
        SearchableRoot root = mrmRepository.getSearchableCOConfig().findRootsByName(beName)
            .stream()
            .findFirst()
            .orElseThrow(() -> new RuntimeException("No Searchable Configuration found for " + beName));

        // A name without dots is read directly from the root. Otherwise every segment except the
        // last names a nested child, resolved in turn by findChild.
        String[] path = fieldName.split("\\.");
        if (path.length == 1 ) {
            return getLabelFormat(beName, fieldName, root);
        }

        // Split the string and lookup the child chain
        String[] copy = Arrays.copyOf(path, path.length - 1);
        SearchableComposite child = findChild(root, copy);
        return getLabelFormat(beName, path[path.length - 1], child);
    }

    private SearchableComposite findChild(SearchableComposite node, String[] path) {
        List<SearchableChild> children = node.getSearchableChildren();

        SearchableComposite child = (SearchableComposite) children
            .stream()
            .filter(c -> c.getName().equals(path[0]))
            .findFirst()
            .orElseThrow(() -> new RuntimeException("No Searchable Configuration found for " + path[0]));

        if (path.length == 1) {
            return child;
        }

        // Splice the array
        String[] copy = Arrays.copyOfRange(path, 1, path.length);

        return findChild(child, copy);
    }

    private String getLabelFormat(String beName, String fieldName, SearchableComposite object) {

        SearchableField sField = null;
        try {
            sField = (SearchableField) object.getSearchableFields()
                    .stream()
                    .filter(field -> ((SearchableField) field).getName().equals(fieldName))
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException("No Searchable Configuration found for field " + fieldName + " in Be " + beName));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        // A null or empty label format falls back to "titlecase". Any other value is lower-cased
        // to match the cases in format.
        return Optional.ofNullable(sField.getFacetLabelFormat())
                .map(label -> label.isEmpty() ? "titlecase" : label.toLowerCase())
                .orElseGet(() -> "titlecase");
    }

    public String format(String formatType, String name) {
        switch (formatType) {
            case "lowercase":
                return name.toLowerCase();
            case "uppercase":
                return name.toUpperCase();
            case "titlecase":
            default:
                // Unknown format names fall through to title case, and capitalizeFully also
                // lower-cases the rest of each word.
                return WordUtils.capitalizeFully(name);

        }
    }
}
