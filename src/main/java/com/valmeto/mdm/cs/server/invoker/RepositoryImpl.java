/*
 * Turns paths into wrapper objects over the repository's composite-object and view configurations,
 * and holds one SDO type factory per fixed namespace plus one for custom types. getCoElement tries
 * a direct path lookup first, then falls back to hierarchy and relationship lookups, and memoises
 * each wrapper in an instance map. createCoElement is the shared factory that picks the wrapper
 * class from the node's runtime type; ReferenceImpl also uses it. getEntityElement puts a
 * server-side cache in front of getCoElement and falls back to views when no element matches.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.ServerCache;
import com.valmeto.mdm.cs.util.CacheHelper;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CustomCosXsd;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.helper.HelperContext;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class RepositoryImpl implements Repository {
    private MrmRepository mrmRepository;

    private SdoTypes csBaseTypes;
    private SdoTypes coBaseTypes;
    private SdoTypes csOrsTypes;
    private SdoTypes coOrsTypes;
    private SdoTypes taskBaseTypes;
    private SdoTypes csRestTypes;
    private SdoTypes coMetaTypes;
    private SdoTypes customTypes;
    private HelperContext helperContext;

    /**
     * The memo is keyed by repository object name, not by the requested path, so different paths
     * reaching the same node share one wrapper. Entries are never removed.
     */
    private final Map<String, Element> cache = new HashMap<>();

    public RepositoryImpl(MrmRepository mrmRepository, HelperContext helperContext) {
        this.mrmRepository = mrmRepository;
        this.helperContext = helperContext;

        coBaseTypes = new SdoTypesImpl(helperContext, "urn:co-base.informatica.mdm");
        csBaseTypes = new SdoTypesImpl(helperContext, "urn:cs-base.informatica.mdm");
        coOrsTypes = new SdoTypesImpl(helperContext, "urn:co-ors.informatica.mdm");
        csOrsTypes = new SdoTypesImpl(helperContext, "urn:cs-ors.informatica.mdm");
        taskBaseTypes = new SdoTypesImpl(helperContext, "urn:task-base.informatica.mdm");
        csRestTypes = new SdoTypesImpl(helperContext, "urn:cs-rest.informatica.mdm");
        coMetaTypes = new SdoTypesImpl(helperContext, "urn:co-meta.informatica.mdm");

        // Without a custom XSD, the custom types field holds the shared empty instance instead of
        // null.
        CustomCosXsd customCosXsd = mrmRepository.getCustomCosXsd();
        customTypes = customCosXsd != null ? new SdoTypesImpl(helperContext, customCosXsd.getNamespace()) : EmptySdoTypes.INSTANCE;
    }

    public MrmRepository getMrmRepository() {
        return mrmRepository;
    }

    public HelperContext getHelperContext() {
        return helperContext;
    }

    public <T extends Element> T getCoElement(String path) {
        XmlObject<?, ?> node = (XmlObject<?, ?>) COUtil.getNode(mrmRepository.getCOConfig(), path, true);
        if (node == null) {
            // A path that names no configuration node directly may still name a relationship,
            // reached either through its hierarchy or by relationship name.
            node = getHiearchyRelationship(path);
        }

        if (node != null) {
            // A node is wrapped only once per object name. An unknown path returns null and
            // nothing is stored.
            String key = node.getQuanotroObjectName(mrmRepository);
            Element element = cache.get(key);
            if (element == null) {
                element = createCoElement(node, mrmRepository);
                cache.put(key, element);
            }
            //noinspection unchecked
            return (T) element;
        }
        return null;
    }

    private XmlObject<?, ?> getHiearchyRelationship(String path) {
        XmlObject<?, ?> node = null;
        String[] paths = COUtil.splitCoPath(path);
        // For a multi-part path, the first segment is taken as a relationship name. The owning
        // hierarchy's name is then prepended and the lookup retried; for example, segments [R, x]
        // become [H, R, x] when hierarchy H owns R.
        if (paths.length > 1) {
            Optional<COHierarchy> coHierarchy = mrmRepository.getCOConfig().findHierarchyByRelName(paths[0]);
            if (coHierarchy.isPresent()) {
                String[] fullPath = new String[paths.length + 1];
                fullPath[0] = coHierarchy.get().getName();
                System.arraycopy(paths, 0, fullPath, 1, paths.length);
                node = (XmlObject<?, ?>) COUtil.getNode(mrmRepository.getCOConfig(), COUtil.buildCoPath(fullPath), true);
            }
            if (node == null) {
                // If the hierarchy route finds nothing, a relationship named by the first segment
                // is accepted only when it has a relationship-type field. The remaining segments
                // are then ignored and the relationship itself is returned.
                CORelationship<?> dataDriven = (CORelationship<?>) mrmRepository.getCOConfig().findAnyRelationship(paths[0]).orElse(null);
                if (dataDriven != null && dataDriven.getRelTypeField(mrmRepository) != null) {
                    node = dataDriven;
                }
            }
        } else {
            // A single-segment path is matched directly against relationship names.
            node = (XmlObject<?, ?>) mrmRepository.getCOConfig().findAnyRelationship(path).orElse(null);
        }
        return node;
    }

    public static <T extends Element> T createCoElement(XmlObject<?, ?> node, MrmRepository mrmRepository) {
        // The branch order decides the wrapper: COHierarchyRelationship is tested before
        // CORelationship, any other CORelationship is cast to CONetworkRelationship, and a node
        // matching none of the listed types is cast to COSimple.
        if (node instanceof CORoot) {
            //noinspection unchecked
            return (T) new CoRootImpl((CORoot) node, mrmRepository);
        } else if (node instanceof COChild) {
            //noinspection unchecked
            return (T) new ChildImpl((COChild) node, mrmRepository);
        } else if (node instanceof COReference) {
            //noinspection unchecked
            return (T) new ReferenceImpl((COReference<?>) node, mrmRepository);
        } else if (node instanceof COLookup) {
            //noinspection unchecked
            return (T) new LookupImpl((COLookup) node, mrmRepository);
        } else if (node instanceof COHierarchyRelationship) {
            //noinspection unchecked
            return (T) new RelationshipImpl((COHierarchyRelationship) node, mrmRepository);
        } else if (node instanceof CORelationship) {
            //noinspection unchecked
            return (T) new RelationshipImpl((CONetworkRelationship) node, mrmRepository);
        } else {
            //noinspection unchecked
            return (T) new SimpleImpl<>((COSimple<?, ?>) node, mrmRepository);
        }
    }

    public <T extends View> T getViewElement(String path) {
        // Field nodes get no wrapper. Unlike getCoElement, nothing is memoised here, so each call
        // builds a new view wrapper.
        XmlObject<?, ?> node = (XmlObject<?, ?>) COUtil.getNode(mrmRepository.getViewConfig(), path, true);
        if (node == null || node instanceof com.quanotro.mrm.repository.beans.schema.ViewField) {
            return null;
        } else {
            return createViewElement(node, mrmRepository);
        }
    }

    static <T extends View> T createViewElement(XmlObject<?, ?> node, MrmRepository mrmRepository) {
        if (node instanceof com.quanotro.mrm.repository.beans.schema.ViewRoot) {
            //noinspection unchecked
            return (T) new ViewRootImpl((com.quanotro.mrm.repository.beans.schema.ViewRoot) node, mrmRepository);
        } else {
            //noinspection unchecked
            return (T) new ViewImpl<>((ViewNode) node, mrmRepository);
        }
    }

    public Entity getEntityElement(String path) {
        // The server cache is keyed by the path's UTF-8 bytes under the repository's database id,
        // in the same BE_FIELD_META component that SimpleImpl fills with field metadata keyed by
        // field UID bytes. On a miss it calls getCoElement, which keeps its own per-instance memo.
        Element element = new CacheHelper<Element>(ServerCache.CacheType.BES_METADATA, CacheHelper.ComponentName.BE_FIELD_META, mrmRepository.getReposSettings().getDatabaseId())
                .computeIfAbsent(path.getBytes(StandardCharsets.UTF_8), () -> getCoElement(path));
        if (element != null) {
            return new CoEntityImpl(element);
        } else {
            // The path is tried as a view only when no configuration element is found; when
            // neither matches, null is returned.
            View view = getViewElement(path);
            if (view != null) {
                return new ViewEntityImpl(view);
            }
        }
        return null;
    }

    @Override
    public SdoTypes getCoOrsTypes() {
        return coOrsTypes;
    }

    @Override
    public SdoTypes getCsOrsTypes() {
        return csOrsTypes;
    }

    @Override
    public SdoTypes getCoBaseTypes() {
        return coBaseTypes;
    }

    @Override
    public SdoTypes getCsBaseTypes() {
        return csBaseTypes;
    }

    @Override
    public SdoTypes getTaskBaseTypes() {
        return taskBaseTypes;
    }

    @Override
    public SdoTypes getCsRestTypes() {
        return csRestTypes;
    }

    @Override
    public SdoTypes getCoMetaTypes() {
        return coMetaTypes;
    }

    @Override
    public SdoTypes getCustomTypes() {
        return customTypes;
    }
}
