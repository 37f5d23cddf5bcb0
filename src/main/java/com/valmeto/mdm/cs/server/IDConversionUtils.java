/*
 * Translates between business entity names, subject area UIDs, table UIDs and business entity node
 * paths of an ORS. It reads the MRM repository through MetaDataUtils and walks the CO
 * configuration through COUtil. Subject area lookups keep only subject areas whose application
 * IDDTaskDefReader reports as active. A business entity name is either the DSI name followed by
 * the subject area name or the subject area name alone. Which form applies depends on a boolean
 * preference read from the master database and cached in hasPrefix once it has been computed.
 */
package com.valmeto.mdm.cs.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposPreference;
import com.torsanor.cmx.server.datalayer.repository.security.ReposPreferenceDetails;
import com.valmeto.mdm.bpm.BPMAdapterException;
import com.valmeto.mdm.task.IDDTaskDefReader;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Conversion between IDD identifiers (subject areas, table UIDs) and business entity names.
 */
public class IDConversionUtils {

    /**
     * Value pair of a DSI name and a subject area name that can be parsed from, or rendered as, a
     * subject area UID. Both fields are final, so an instance never changes after construction.
     */
    public static class SubjectArea {
        /**
         * Both groups are greedy, so the name group is whatever follows the last '|'. For example,
         * "SUBJECT_AREA.A|B|C" gives DSI name "A|B" and subject area name "C".
         */
        private static final Pattern UID_PATTERN = Pattern.compile("SUBJECT_AREA\\.(.+)\\|(.+)");
        private final String dsiName;
        private final String subjectAreaName;

        /**
         * SubjectArea UID convertor constructor
         *
         * @param uid SubjectArea UID in the form: SUBJECT_AREA.ProductHierarchy|Brands
         */
        public SubjectArea(String uid) {
            // matches() requires the whole UID to fit the pattern, so any leading or trailing text
            // is rejected.
            Matcher matcher = UID_PATTERN.matcher(uid);
            if (matcher.matches()) {
                this.dsiName = matcher.group(1);
                this.subjectAreaName = matcher.group(2);
            } else throw new IllegalArgumentException();
        }

        /**
         * Takes both parts as given, with no checks, so getUid simply concatenates whatever was
         * passed in.
         */
        public SubjectArea(String dsiName, String subjectAreaName) {
            this.dsiName = dsiName;
            this.subjectAreaName = subjectAreaName;
        }

        public String getDsiName() {
            return dsiName;
        }

        public String getSubjectAreaName() {
            return subjectAreaName;
        }

        /**
         * Inverse of the parsing constructor. For example, ("ProductHierarchy", "Brands") gives
         * "SUBJECT_AREA.ProductHierarchy|Brands".
         */
        public String getUid() {
            return "SUBJECT_AREA." + dsiName + "|" + subjectAreaName;
        }
    }
    /**
     * Shared instance returned by getDefault, so the cached prefix flag is computed once for all
     * of its callers.
     */
    private static final IDConversionUtils DEFAULT = new IDConversionUtils();
    private static final String XREF = QuanotroObjectType.XREF.getTypeName();
    private static final String BASE_OBJECT = QuanotroObjectType.BASE_OBJECT.getTypeName();
    /**
     * Orders paths by how many '.' separators they contain. Collections.min with this comparator
     * therefore picks the shallowest node path.
     */
    private static final Comparator<String> MATCH_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int i1 = StringUtils.countMatches(o1, ".");
            int i2 = StringUtils.countMatches(o2, ".");
            return i1 - i2;
        }
    };
    private static final ReposPreference REPOS_PREFERENCE_INSTANCE = new ReposPreference();
    private static final ReposPreferenceDetails REPOS_PREFERENCE_DETAILS_INSTANCE = new ReposPreferenceDetails();

    static final String SYSTEM_ROOT_NAME = "___SYSTEM_PREFERENCES_ROOT___";
    static final String PREFIX = "IDD2COCSConverter.prefixCoNames";
    /**
     * Cache for hasPrefix(), where null means not yet computed. It is volatile so the unlocked
     * fast-path read sees a value published by another thread.
     */
    volatile Boolean hasPrefix = null;
    private final Object lock = new Object();
    public static IDConversionUtils getDefault() {

        return DEFAULT;
    }

    /**
     * @param businessEntity cross-application top node
     */
    public SubjectArea getSubjectArea(String orsId, String businessEntity) {
        DSSubjectArea target = null;
        iterate_subjectAreas:
        for (DSSubjectArea subjectArea : subjectAreas(orsId)) {
            ReposSubjectAreaDataObject object = subjectArea.getDataObject();
            try {
                if (isActiveApplication(object))
                {
                    // With the prefix on, DSI "ProductHierarchy" and subject area "Brands" give
                    // "ProductHierarchyBrands"; with it off, they give just "Brands".
                    String expectedName = hasPrefix() ? object.getDSIName() + object.getName() : object.getName();

                    if (expectedName.equals(businessEntity)) {
                        // the first matching subject area wins
                        target = subjectArea;
                        break iterate_subjectAreas;
                    }
                }
            } catch (DataAccessException | ReposException e) {
                throw new IllegalArgumentException("Can't find SubjectArea by BE '" + businessEntity + "'", e);
            }
        }
        // Reached when no active subject area produced the requested name, including when the
        // repository has no subject areas at all.
        if (target == null) {
            throw new IllegalArgumentException("can't find SubjectArea by BE '" + businessEntity + "'");
        }
        return new SubjectArea(target.getDataObject().getDSIName(), target.getDataObject().getName());
    }

    /**
     * Whether the application owning the subject area is active.
     *
     * @param object ReposSubjectAreaDataObject with info
     * @return true if the application is active
     * @throws DataAccessException
     */
    boolean isActiveApplication(ReposSubjectAreaDataObject object) throws DataAccessException, ReposException {
        // Asks the task definition reader whether the subject area's DSI name belongs to an active
        // application.
        return IDDTaskDefReader.getInstance().isActiveApplication(object.getDSIName());
    }

    public String getSubjectAreaUid(String orsId, String businessEntity) {
        return getSubjectArea(orsId, businessEntity).getUid();
    }

    /**
     * @param subjectAreaUid SubjectArea UID in the form: SUBJECT_AREA.ProductHierarchy|Brands
     */
    public String getBusinessEntity(String orsId, String subjectAreaUid) {
        // An invalid UID makes the SubjectArea constructor throw IllegalArgumentException. The
        // name is rebuilt with the same prefix rule that getSubjectArea uses, without consulting
        // the repository.
        SubjectArea area = new SubjectArea(subjectAreaUid);
        if (hasPrefix()) {
            return area.getDsiName() + area.getSubjectAreaName();
        }
        return area.getSubjectAreaName();
    }

    /**
     * Resolves a business entity node path to "<XREF or BASE_OBJECT type>.<hub object>". A
     * trailing ".<XREF>" selects the XREF form, and a reference node is followed to the object it
     * references. Any failure, including the unresolved case, is rethrown wrapped in
     * IllegalArgumentException.
     */
    public String getTableUid(String orsId, String businessEntityNode) {
        try {
            String beNode = businessEntityNode;
            boolean isXref = businessEntityNode.endsWith("." + XREF);
            if (isXref) {
                // Only the final XREF suffix is removed, so the remaining path names the node
                // itself in the CO configuration.
                beNode = StringUtils.removeEnd(businessEntityNode, "." + XREF);
            }
            XmlObject<?, ?> node = beNode(orsId, beNode);
            COSimple simple = null;
            if (node instanceof COSimple) {
                simple = (COSimple) node;
            } else if (node instanceof COReference) {
                simple = ((COReference) node).getReferencedObject();
            }
            if (simple == null) {
                throw new IllegalArgumentException("can't resolve TableUID by businessEntityNode '" + businessEntityNode + "'");
            }
            return toTableUID(isXref, simple);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Qualifies a bare child name with the root name. For example, ("Person", "Address") gives
     * "Person.Address", while "Person" and "Person.Address" are returned unchanged.
     */
    private String getBeFullName(String rootName, String childName) {
        if (childName.contains(".")) {
            return childName;
        }
        return childName.equals(rootName) ? childName : rootName + "." +childName;
    }

    public String getBusinessEntityNode(String orsId, String businessEntity, String tableUid) {
        try {
            // If the table UID already resolves to a node of the business entity, reuse it
            boolean isBeXref = tableUid.endsWith(".XREF");
            // replace removes every ".XREF" in the UID, not just the suffix. For example, BE
            // "Person" with "Address.XREF" is tried as "Person.Address" and, if that node exists,
            // returned as "Person.Address.XREF".
            String beFullName = getBeFullName(businessEntity, tableUid.replace(".XREF", ""));
            boolean nodeFound = this.beNode(orsId, beFullName) != null;
            if (nodeFound) {
                return isBeXref ? beFullName + ".XREF" : beFullName;
            }
        } catch (BPMAdapterException e) {
            throw new IllegalArgumentException(e);
        }
        // A bare table name such as "C_PARTY" is treated as a base object UID,
        // "<BASE_OBJECT>.C_PARTY", before the search.
        if (!tableUid.contains(".")) {
            tableUid = BASE_OBJECT + "." + tableUid;
        }
        // The XREF form is recognised here by a leading type name, whereas the first attempt above
        // looked for a trailing ".XREF".
        boolean isXref = tableUid.startsWith(XREF);
        try {
            XmlObject<?, ?> node = getBeNode(orsId, businessEntity);
            // Collects every node under the entity's root whose computed table UID equals the one
            // requested. Several nodes can match when the same hub object appears at different
            // depths.
            List<XmlObject<?, ?>> matches = lookupMatches(node, tableUid, isXref, new ArrayList<XmlObject<?, ?>>());
            List<String> paths = new ArrayList<>();
            for (XmlObject<?, ?> match : matches) {
                paths.add(COUtil.buildPath(match));
            }
            if (paths.isEmpty()) {
                throw new IllegalStateException("fail to resolve BENode by TableUID '" + tableUid + "' and BE '" + businessEntity + "'");
            }
            // the shallowest matching path wins
            return Collections.min(paths, MATCH_COMPARATOR) + (isXref ? "." + XREF : "");
        } catch (BPMAdapterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private XmlObject<?, ?> getBeNode(String orsId, String businessEntity) throws BPMAdapterException {
        XmlObject<?, ?> node = beNode(orsId, businessEntity);
        // Tries the plain name first, then the names with 2 to 9 appended. If none of them
        // resolve, the result is null.
        int i = 2;
        // fall back to numbered variants of the name (businessEntity2 .. businessEntity9)
        while (node == null && i < 10) {
            node = beNode(orsId, businessEntity + i++);
        }
        return node;
    }

    /**
     * Appends matches to the caller's list and returns that list. The starting node is tested
     * separately from the COSimple nodes that COUtil.getNodes yields for it.
     */
    List<XmlObject<?, ?>> lookupMatches(XmlObject<?, ?> node, String tableUid, boolean isXref, List<XmlObject<?, ?>> result) {
        Iterable<COSimple> nodes = COUtil.getNodes(node, COSimple.class);
        if (node instanceof COSimple && toTableUID(isXref, (COSimple) node).equals(tableUid)) {
            result.add(node);
        }
        for (COSimple<?, ?> coSimple : nodes) {
            if (toTableUID(isXref, coSimple).equals(tableUid)) {
                result.add(coSimple);
            }
        }
        return result;
    }

    List<DSSubjectArea> subjectAreas(String orsId) {
        try {
            return MetaDataUtils.getMrmRepository(orsId).getSubjectAreas();
        } catch (ReposException e) {
            throw new IllegalArgumentException("can't get MrmRepository by '" + orsId + "'", e);
        }
    }

    /**
     * Looks the dotted name up in the ORS's CO configuration. A repository failure is converted
     * into BPMAdapterException.
     */
    public XmlObject<?, ?> beNode(String orsId, String businessEntity) throws BPMAdapterException {
        try {
            COConfig coConfig = getCoConfig(orsId);
            return COUtil.getNode(coConfig, businessEntity, true);
        } catch (ReposException e) {
            throw new BPMAdapterException("fail getting mrm-repository", e);
        }
    }

    /**
     * Non-private, so a subclass can supply the CO configuration without a repository lookup.
     */
    protected COConfig getCoConfig(String orsId) throws ReposException {
        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(orsId);
        return mrmRepository.getCOConfig();
    }

    /**
     * Get value from master({@value #SYSTEM_ROOT_NAME}) preference details
     * NAME = {@value #PREFIX}
     * @return true if prefix is in use, false if it is not set
     */
    boolean hasPrefix() {
        if (hasPrefix != null) return hasPrefix;
        // Avoid taking the lock once hasPrefix has been calculated
        synchronized (lock) {
            // one more null check under a lock to avoid second attempt to calculate if it was done while we waited for the lock
            if (hasPrefix == null) {
                try {
                    // The preferences and their details are both read through this one connection.
                    ConnectionData data = connection();
                    ReposPreference preference = null;
                    for (ReposPreference pref : prefs(data)) {
                        if (SYSTEM_ROOT_NAME.equals(pref.getName())) {
                            preference = pref;
                            break;
                        }
                    }
                    if (preference != null) {
                        search:
                        for (ReposPreferenceDetails detail : prefDetails(data)) {
                            // Identifiers are trimmed before comparing, so padded values in either
                            // row still match. A null detail preference id would make equals
                            // throw.
                            if (StringUtils.trim(detail.getPrefId()).equals(StringUtils.trim(preference.getPrefId()))
                                    && PREFIX.equals(detail.getName())) {
                                // Boolean.valueOf yields true only for "true" in any letter case.
                                // Any other value, including null, yields false.
                                hasPrefix = Boolean.valueOf(detail.getValue());
                                break search;
                            }
                        }
                    }
                } catch (ReposException e) {
                    // hasPrefix is left null on this path, so the next call tries the master
                    // database again.
                    throw new IllegalArgumentException("can't get master database or connection to master database", e);
                }
                // A missing root preference or a missing detail row means no prefix, and that
                // answer is cached as well.
                if (hasPrefix == null) {
                    hasPrefix = false;
                }
            }
        }
        return hasPrefix;
    }


    /**
     * Get all preference details
     * @throws ReposException
     */
    List<ReposPreferenceDetails> prefDetails(ConnectionData data) throws ReposException {
        return REPOS_PREFERENCE_DETAILS_INSTANCE.getAllPrefDetails(data);
    }

    /**
     * Get all preferences
     * @throws ReposException
     */
    List<ReposPreference>  prefs(ConnectionData data) throws ReposException {
        return REPOS_PREFERENCE_INSTANCE.getAllPreferences(data);
    }

    /**
     * Get connection to master database
     * @throws ReposException
     */
    ConnectionData connection() throws ReposException {
        ConnectionData connection = ReposDatabase.getMasterDatabase().getConnection();
        connection.setUseDBTx(false);
        return connection;
    }

    /**
     * Builds the table UID from the node's hub object. For example, hub "C_PARTY" gives "<XREF
     * type>.C_PARTY" or "<BASE_OBJECT type>.C_PARTY".
     */
    private String toTableUID(boolean isXref, COSimple<?, ?> simple) {
        return (isXref ? XREF : BASE_OBJECT) + "." + simple.getHubObject();
    }
}
