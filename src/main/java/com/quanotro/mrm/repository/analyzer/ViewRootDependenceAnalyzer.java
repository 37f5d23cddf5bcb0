/*
 * Extends the view node analysis for a view root with repository-wide searches for objects that
 * name the view. Dependents gain transformation mappings whose view or business entity name equals
 * the root's name, and queries in BES query groups whose JSON search query targets that name. They
 * also gain component layouts that show the view directly or through one of their components.
 * Supporters gain the first CO root matching the root's CO name. Each match becomes a global uid
 * string in the set the superclass method returns.
 */
package com.quanotro.mrm.repository.analyzer;

import com.google.gson.Gson;
import com.valmeto.mdm.searchquery.SearchQuery;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Finds the dependents and supporters for ViewRoot object.
 */
public class ViewRootDependenceAnalyzer
    extends ViewNodeDependenceAnalyzer<ViewRoot>
{
    @Override
    public Set<String> getDependents(final AnalyzerContext context, final ViewRoot value)
    {
        // Starts from the set ViewNodeDependenceAnalyzer builds, which holds the child objects and
        // transform dependents, and adds to it. This relies on that set being mutable.
        Set<String> dependents = super.getDependents(context, value);
        MrmRepository repository = context.getRepository();

        TransformationConfig transformationConfig = repository.getTransformationConfig();
        // Without a transformation config this search is skipped and no mapping is added.
        if (transformationConfig != null) {
            Collection<Object> childObjects = transformationConfig.getChildObjects();
            for (Object childObject : childObjects) {
                if (childObject instanceof CO2View) {
                    CO2View co2View = (CO2View) childObject;
                    // StringUtils.equals treats two nulls as equal, so a view root without a name
                    // would match every mapping whose view is also null.
                    if (StringUtils.equals(value.getName(), co2View.getView())) {
                        dependents.add(GlobalUidUtil.getUidString(repository, co2View));
                    }
                } else if (childObject instanceof View2CO) {
                    View2CO view2CO = (View2CO) childObject;
                    if (StringUtils.equals(value.getName(), view2CO.getView())) {
                        dependents.add(GlobalUidUtil.getUidString(repository, view2CO));
                    }
                } else if (childObject instanceof BE2XML) {
                    BE2XML be2XML = (BE2XML) childObject;
                    // For BE2XML and XML2BE mappings, the business entity name, not a view name,
                    // is compared with the view root's name.
                    if (StringUtils.equals(value.getName(), be2XML.getBeName())) {
                        dependents.add(GlobalUidUtil.getUidString(repository, be2XML));
                    }
                } else if (childObject instanceof XML2BE) {
                    XML2BE xml2BE = (XML2BE) childObject;
                    if (StringUtils.equals(value.getName(), xml2BE.getBeName())) {
                        dependents.add(GlobalUidUtil.getUidString(repository, xml2BE));
                    }
                }
            }
        }

        // One Gson instance is reused for all queries. A query string that is not valid JSON makes
        // fromJson throw JsonSyntaxException, which is not caught here and so ends the whole call.
        Gson gson = new Gson();
        List<MrmQueryGroup> queryGroups = repository.getQueryGroups();
        for (MrmQueryGroup queryGroup : queryGroups) {
            // Only BES query groups are parsed, and queries in other groups are never checked
            // against the view.
            if (queryGroup.isBesQueryGroup()) {
                List<MrmQuery> queries = queryGroup.getQueries();
                for (MrmQuery query : queries) {
                    // If the SQL string is null or empty, Gson returns null, and the query
                    // is skipped.
                    SearchQuery searchQuery = gson.fromJson(query.getSqlString(), SearchQuery.class);
                    if (searchQuery != null && StringUtils.equals(searchQuery.getBusinessEntity(), value.getName())) {
                        dependents.add(GlobalUidUtil.getUidString(repository, query));
                    }
                }
            }
        }

        Collection<MrmComponentInstance> componentInstances = repository.getComponentInstances();
        for (MrmComponentInstance mrmComponentInstance : componentInstances) {
            // Only component instances that are ComponentContainer are searched. Each layout
            // counts when its own view name matches.
            if (mrmComponentInstance instanceof ComponentContainer) {
                ComponentContainer componentContainer = (ComponentContainer) mrmComponentInstance;
                for (Layout layout : componentContainer.getLayouts()) {
                    layout.getViewName().ifPresent(vn -> {
                        if (StringUtils.equals(vn, value.getName())) {
                            dependents.add(GlobalUidUtil.getUidString(repository, layout));
                        }
                    });
                    // A component that shows the view makes its enclosing layout the dependent,
                    // not the component itself. Several matches in one layout add the same uid
                    // once.
                    for (Container container : layout.getContainers()) {
                        for (Component component : container.getComponents()) {
                            component.getView().ifPresent(vn -> {
                                if (StringUtils.equals(vn, value.getName())) {
                                    dependents.add(GlobalUidUtil.getUidString(repository, layout));
                                }
                            });
                        }
                    }
                }

            }
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(final AnalyzerContext context, final ViewRoot value) 
    {
        Set<String> supporters = super.getSupporters(context, value);

        // StringUtils.isEmpty covers both null and "", so a root with no CO name gets only its
        // parent as a supporter.
        String coName = value.getCoName();
        if (!StringUtils.isEmpty(coName)) {
            MrmRepository repository = context.getRepository();
            COConfig coConfig = repository.getCOConfig();
            if (coConfig != null) {
                Collection<CORoot> coRoots = coConfig.findCoRootsByName(coName);
                // When several CO roots share that name, only the first in iteration order is
                // added.
                if (!coRoots.isEmpty()) {
                    CORoot coRoot = coRoots.iterator().next();
                    supporters.add(GlobalUidUtil.getUidString(repository, coRoot));
                }
            }
        }

        return supporters;
    }

}
