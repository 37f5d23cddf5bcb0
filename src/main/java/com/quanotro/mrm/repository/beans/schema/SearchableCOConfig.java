/*
 * Keeps the searchable CO configuration in two matching forms: the JAXB element tree that gets
 * written out, and a list of SearchableRoot wrappers whose fields and children are wrapped in
 * turn. loadConfig swaps in a new element and rebuilds one wrapper per root element. It then fills
 * in any missing field analyzers from each field's language and fuzzy settings, and writes the
 * result back through generateConfig. addSearchableRoot and removeSearchableRoot change both forms
 * together so they stay in step. They also set each root's parent to this object, so global UIDs
 * can be built upward from it.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.co.jaxb.searchableco.ObjectFactory;
import com.valmeto.mdm.co.jaxb.searchableco.SearchableCoConfigurationElement;
import com.valmeto.mdm.co.jaxb.searchableco.SearchableRootElement;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/** This class maintains searchable COs contents. */
public class SearchableCOConfig extends XmlConfig<SearchableCoConfigurationElement> {

    private static final long serialVersionUID = 7929300262050501097L;

    private static final Logger LOGGER = Logger.getLogger(SearchableCOConfig.class);
    private static final String[] GLOBAL_UID = new String[] { "CO CS Configs", "SearchableCOConfiguration" }; //$NON-LS-1$
    private static final String XSD_SCHEMA_PATH = "/xsd/searchable-co-configuration.xsd"; //$NON-NLS-1$
    /**
     * Compiled once by getSchema and then shared by every instance; it stays null until the first
     * call succeeds.
     */
    private static Schema schema;
    private SearchableCoConfigurationElement searchableCoConfigurationElement = new SearchableCoConfigurationElement();
    private List<SearchableRoot> searchableRoots = new ArrayList<SearchableRoot>();

    /**
     * Built once when the class loads; a JAXBException here becomes an IllegalStateException,
     * which fails class initialization, so no instance can exist without a usable context.
     */
    public final static transient JAXBContext JAXB_CONTEXT;
    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    public enum LanguageType {
        JAPANESE, KOREAN, CHINESE, ENGLISH;

        private static final String SS_TEXT_ENGLISH = "text_general"; //$NON-NLS-1$
        private static final String SS_TEXT_FUZZY_ENGLISH = "text_fuzzy"; //$NON-NLS-1$
        private static final String SS_TEXT_CHINESE = "text_zh"; //$NON-NLS-1$
        private static final String SS_TEXT_FUZZY_CHINESE = "text_fuzzy_zh"; //$NON-NLS-1$
        private static final String SS_TEXT_KOREAN = "text_ko"; //$NON-NLS-1$
        private static final String SS_TEXT_FUZZY_KOREAN = "text_fuzzy_ko"; //$NON-NLS-1$
        private static final String SS_TEXT_JAPANESE = "text_ja"; //$NON-NLS-1$
        private static final String SS_TEXT_FUZZY_JAPANESE = "text_fuzzy_ja"; //$NON-NLS-1$

        /**
         * Utility method to get index type based on language and fuzzy fields.
         * 
         * @param language
         *            language type
         * @param fuzzy
         *            boolean true if fuzzy matching is enabled.
         * @return index type
         */
        public static String getIndexType(final LanguageType language, final boolean fuzzy) {
            final String indexType;
            // Maps a language and the fuzzy flag to an index type name; for example, KOREAN with
            // fuzzy true gives "text_fuzzy_ko". ENGLISH, and any value without its own case, takes
            // the default branch.
            switch (language) {
                case JAPANESE:
                    indexType = fuzzy ? SS_TEXT_FUZZY_JAPANESE : SS_TEXT_JAPANESE;
                    break;
                case KOREAN:
                    indexType = fuzzy ? SS_TEXT_FUZZY_KOREAN : SS_TEXT_KOREAN;
                    break;
                case CHINESE:
                    indexType = fuzzy ? SS_TEXT_FUZZY_CHINESE : SS_TEXT_CHINESE;
                    break;
                default:
                    indexType = fuzzy ? SS_TEXT_FUZZY_ENGLISH : SS_TEXT_ENGLISH;
                    break;
            }
            return indexType;
        }

        public static String getIndexType(final String language, final boolean fuzzy) {
            // The name is upper-cased before the enum lookup, so "korean" and "Korean" both match.
            // A name that is not one of the four constants makes valueOf throw
            // IllegalArgumentException, and a null name throws NullPointerException.
            return getIndexType(LanguageType.valueOf(language.toUpperCase()), fuzzy);
        }

        public static String toString(final String lanaguage, final boolean fuzzy) {
            return getIndexType(lanaguage, fuzzy).toLowerCase();
        }
    }

    /**
     * Constructor
     */
    public SearchableCOConfig() {
        super("SEARCHABLE_CO", JAXB_CONTEXT); //$NON-NLS-1$
    }

    @Override
    public String[] getGlobalUid(final MrmRepository repository) {
        return GLOBAL_UID;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(final MrmRepository repository) {
        return QuanotroObjectType.SEARCHABLE_CO_CONFIGURATION;
    }

    @Override
    public void loadConfig(final SearchableCoConfigurationElement rootElement) {
        if (rootElement != null) {
            this.searchableCoConfigurationElement = rootElement;
            // Wrappers from an earlier load are dropped before the new root elements are wrapped,
            // so reloading does not double the list.
            this.searchableRoots.clear();
            final List<SearchableRootElement> searchableCo = this.searchableCoConfigurationElement.getSearchableCo();
            for (final SearchableRootElement searchableRootElement : searchableCo) {
                // Analyzer filling happens here, outside the try block, so an unknown field
                // language throws out of loadConfig instead of being logged.
                this.searchableRoots.add(createSearchableRoot(searchableRootElement));
            }
            // Analyzers are filled in before this call, so the derived values reach the written
            // configuration; a failure here is only logged, and loadConfig returns normally.
            try {
                generateConfig();
            } catch (Exception e) {
                LOGGER.error("Exception while reading searchable co: " + e); //$NON-NLS-1$
            }
        } else {
            this.searchableCoConfigurationElement = new SearchableCoConfigurationElement();
        }
    }

    private SearchableRoot createSearchableRoot(final SearchableRootElement searchableRootElement) {
        final SearchableRoot searchableRoot = new SearchableRoot(searchableRootElement);
        setSearchableAnalyzers(searchableRoot);
        searchableRoot.setParent(this);
        return searchableRoot;
    }

    /**
     * Walks the composite depth-first through every child and its children, and only sets an
     * analyzer on fields that have none, so an explicit analyzer is kept. For a field with
     * language "chinese", fuzzy false and no analyzer, the result is "text_zh".
     */
    private void setSearchableAnalyzers(final SearchableComposite searchableComposite) {
        final List<SearchableField> fields = searchableComposite.getSearchableFields();
        for (final SearchableField searchableField : fields) {
            if (searchableField.getAnalyzer() == null) {
                searchableField.setAnalyzer(LanguageType.getIndexType(searchableField.getLanguage(),
                        searchableField.isFuzzy()));
            }
        }
        final List<SearchableChild> children = searchableComposite.getSearchableChildren();
        for (final SearchableChild searchableChild : children) {
            setSearchableAnalyzers(searchableChild);
        }
    }

    @Override
    protected String getSchemaPath() {
        return XSD_SCHEMA_PATH;
    }

    public static Schema getSchema() {
        // The XSD resource is compiled on the first call and cached. A SAXException is logged and
        // rethrown as SipRuntimeException, leaving the cache null so a later call tries again.
        if (SearchableCOConfig.schema == null) {
            try {
                final SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                SearchableCOConfig.schema = sf.newSchema(SearchableCOConfig.class.getResource(XSD_SCHEMA_PATH));
            } catch (SAXException e) {
                LOGGER.error("Error parsing Write CO xsd schema", e); //$NON-NLS-1$
                throw new SipRuntimeException("SIP-50116", e.getLocalizedMessage(), null); //$NON-NLS-1$

            }
        }
        return SearchableCOConfig.schema;
    }

    @Override
    public void generateConfig() throws DataAccessException {
        // Wraps the current element tree in its JAXB root element and passes it to the superclass
        // overload, so edits made through the wrappers are what gets written.
        generateConfig(new ObjectFactory().createSearchableCoConfiguration(this.searchableCoConfigurationElement));
    }

    public void addSearchableRoot(final SearchableRoot searchableRoot) {
        // The wrapper list is an ArrayList, whose add always returns true. The root is therefore
        // always attached and its element appended to the JAXB list, and adding the same root
        // twice puts it in both lists twice.
        if (this.searchableRoots.add(searchableRoot)) {
            searchableRoot.setParent(this);
            this.searchableCoConfigurationElement.getSearchableCo().add(searchableRoot.getDataObject());
        }
    }

    public void removeSearchableRoot(final SearchableRoot searchableRoot) {
        // Parent and element are detached only when the wrapper, matched by equals, was found in
        // the list.
        if (this.searchableRoots.remove(searchableRoot)) {
            searchableRoot.setParent(null);
            this.searchableCoConfigurationElement.getSearchableCo().remove(searchableRoot.getDataObject());
        }
    }

    public List<SearchableRoot> getSearchableRoots() {
        // Read-only view; changes must go through addSearchableRoot and removeSearchableRoot so
        // the element list follows.
        return Collections.unmodifiableList(this.searchableRoots);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Collection<Object> getChildObjects() {
        return new CompositeCollection(new Collection[] { this.searchableRoots });
    }

    public Collection<SearchableRoot> findRootsByName(final String name) {
        final Collection<SearchableRoot> roots = new ArrayList<SearchableRoot>();
        for (final SearchableRoot searchableRoot : this.searchableRoots) {
            // StringUtils.equals is null-safe, so a null name matches roots whose name is null;
            // the result is a new list, empty when nothing matches.
            if (StringUtils.equals(name, searchableRoot.getName())) {
                roots.add(searchableRoot);
            }
        }
        return roots;
    }
}
