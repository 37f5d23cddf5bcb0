/*
 * Builds a repository stub that knows one view and its composite-object mapping, then checks that
 * findIndexedViewPathForIndexedCOPath returns null for a composite-object path outside the view's
 * groups. The stub's two config objects answer only for the names set on viewRoot and co2View, so
 * any lookup by view name resolves either to those objects or to an empty list or null.
 */
package com.valmeto.mdm.cs.steps;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;

import java.util.Collection;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Maps validation error field paths of a composite object onto the paths of a view built on it.
 */
class TransformValidationExceptionTest {

    @Test
    void pathOutsideTheViewGroupsHasNoViewPath() {
        // The view name set here is what findViewRootsByName matches, and co2View must carry the
        // same name for findCo2View to find the mapping.
        ViewRoot viewRoot = new ViewRoot();
        viewRoot.setName("PersonView");
        viewRoot.setCoName("Person");
        CO2View co2View = new CO2View();
        co2View.setView("PersonView");
        MrmRepository repository = repository(viewRoot, co2View);

        // The path is on Organization while the view is built on Person, and no view groups are
        // added to viewRoot, so nothing maps it.
        assertNull(TransformValidationException.findIndexedViewPathForIndexedCOPath(repository, viewRoot,
                "Organization.name"));
    }

    /**
     * A repository whose only view is viewRoot, mapped from its composite object by co2View.
     */
    private static MrmRepository repository(ViewRoot viewRoot, CO2View co2View) {
        // Lookups compare with equals on the view's own name, so an unknown name gives an empty
        // list, not null.
        ViewConfig viewConfig = new ViewConfig() {
            @Override
            public Collection<ViewRoot> findViewRootsByName(String name) {
                return viewRoot.getName().equals(name) ? Collections.singletonList(viewRoot)
                        : Collections.<ViewRoot>emptyList();
            }
        };
        TransformationConfig transformationConfig = new TransformationConfig() {
            @Override
            public CO2View findCo2View(String viewName) {
                // Any other view name gives null, as a missing mapping.
                return co2View.getView().equals(viewName) ? co2View : null;
            }
        };
        return new MrmRepository() {
            @Override
            public ViewConfig getViewConfig() {
                return viewConfig;
            }

            @Override
            public TransformationConfig getTransformationConfig() {
                return transformationConfig;
            }
        };
    }
}
