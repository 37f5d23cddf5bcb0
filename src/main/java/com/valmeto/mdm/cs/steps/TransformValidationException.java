/*
 * Rewrites the field paths of validation errors from composite-object form into the form of the
 * view the request used, then passes the exception on to the default handling. handleException
 * takes the view name from the request's object type or from its filter and picks the first
 * matching view root. For each error field not already under the view name, it asks
 * findIndexedViewPathForIndexedCOPath for a view path and keeps the original path when that gives
 * null. The lookup walks the path segments up to the last indexed one and maps each group source
 * to its target path. It then maps the rest through the group's direct transformations or
 * subgroups.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.DefaultExceptionHandler;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.sdo.cs.base.ValidationErrors;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Transform field paths in validation exceptions from CO to view context. Looks
 * up view using the type of object from object filter or request. If the object
 * filter or the object type is not found then no fields are transformed.
 */
public class TransformValidationException extends DefaultExceptionHandler {

    /**
     * Matches a single path segment of the form name[index]; for example "lines[2]" gives name
     * "lines" and index "2". The name may hold no brackets, and the index must be digits only.
     */
    private static final Pattern INDEXED = Pattern.compile("(?<name>[^\\[\\]]+)\\[(?<index>\\d+)\\]");

    @Override
    public void handleException(Exception e, DataObject csRequest, StepContext stepContext) throws StepException {

        // Only step exceptions whose details are validation errors are rewritten, but every
        // exception still reaches the parent handler at the end.
        if (e instanceof StepException) {
            StepException stepException = (StepException) e;
            DataObject details = stepException.getDetails();
            if (details instanceof ValidationErrors) {
                DataObject object = csRequest.getDataObject("object");
                String viewName = null;
                if (object != null) {
                    // The request object's type name serves as the view name; with no object, the
                    // name in the CO filter parameter is used instead.
                    viewName = object.getType().getName();
                } else {
                    viewName = csRequest.getString("parameters/coFilter/object/name");
                }
                MrmRepository repository = getRepository(stepContext);
                // An ORS without views has no view configuration, and then no path changes.
                if (viewName != null && repository.getViewConfig() != null) {
                    Collection<ViewRoot> viewRootsByName = repository.getViewConfig().findViewRootsByName(viewName);
                    ValidationErrors validationErrors = (ValidationErrors) details;
                    List<ValidationError> errors = validationErrors.getError();
                    // When several view roots share the name, only the first one returned is used.
                    if (errors != null && !viewRootsByName.isEmpty()) {
                        ViewRoot viewRoot = viewRootsByName.iterator().next();
                        for (ValidationError error : errors) {
                            List<String> coFields = error.getField();
                            List<String> viewFields = new ArrayList<>();
                            for (String coPath : coFields) {
                                // A path equal to the view name, or starting with it followed by a
                                // dot, is taken to be a view path already and is kept as it is.
                                boolean isViewField = coPath.startsWith(viewName + ".") || coPath.equals(viewName);
                                String viewPath = isViewField ? coPath
                                        : findIndexedViewPathForIndexedCOPath(repository, viewRoot, coPath);
                                if (viewPath != null) {
                                    viewFields.add(viewPath);
                                } else {
                                    viewFields.add(coPath);
                                }
                            }
                            // The new list holds one entry per original path, in the same order,
                            // so the count of fields does not change.
                            error.setField(viewFields);
                        }
                    }
                }
            }
        }
        super.handleException(e, csRequest, stepContext);
    }

    /**
     * Returns the view path for a CO path with its index values carried over. It returns null when
     * there is no transformation configuration, when the view has no CO-to-view mapping, or when
     * an ungrouped prefix has no dot.
     */
    public static String findIndexedViewPathForIndexedCOPath(
            MrmRepository mrmRepository, ViewRoot viewRoot, String coPath) {

        String viewName = viewRoot.getName();

        TransformationConfig transformationConfig = mrmRepository.getTransformationConfig();
        if (transformationConfig == null) {
            return null;
        }
        CO2View co2View = transformationConfig.findCo2View(viewName);
        if (co2View == null) {
            return null;
        }

        String[] srcPathItems = COUtil.splitCoPath(coPath);
        // Scans from the end for the last indexed segment. If the split gives [a, b[1], c[2], d],
        // lastIndexed is 2; if no segment has an index it stays 0, so only the first segment is
        // walked below.
        int lastIndexed = 0;
        for (int i = srcPathItems.length - 1; i >= 0; i--) {
            String srcPathItem = srcPathItems[i];
            Matcher matcher = INDEXED.matcher(srcPathItem);
            if (matcher.matches()) {
                lastIndexed = i;
                break;
            }
        }

        // The groups are keyed by their unindexed source path, which is what currPathBuilder
        // builds.
        Map<String, AbstractCVGroup<?, ?>> groupMap = TransformationUtil.groupsBySource(mrmRepository, co2View);

        // currPathBuilder collects the CO prefix with indexes removed, while viewPathBuilder
        // collects the matching view path with indexes put back.
        StringBuilder currPathBuilder = new StringBuilder();
        StringBuilder viewPathBuilder = new StringBuilder();

        top:
        for (int i = 0; i <= lastIndexed; i++) {
            String srcPathItem = srcPathItems[i];
            boolean first = i == 0;
            Matcher matcher = INDEXED.matcher(srcPathItem);
            String name;
            String index;
            if (matcher.matches()) {
                name = matcher.group("name");
                index = matcher.group("index");
            } else {
                name = srcPathItem;
                index = null;
            }
            if (!first) {
                currPathBuilder.append('.');
            }
            currPathBuilder.append(name);
            String groupSrc = currPathBuilder.toString();

            // Only a prefix that is a group source extends the view path; other segments still
            // grow the CO prefix but add nothing to the view path.
            boolean isGroupRoot = groupMap.containsKey(currPathBuilder.toString());
            if (isGroupRoot) {
                for (Map.Entry<String, AbstractCVGroup<?, ?>> entry : groupMap.entrySet()) {
                    AbstractCVGroup<?, ?> group = entry.getValue();
                    String source = entry.getKey();
                    if (StringUtils.equals(source, groupSrc)) {
                        String target = group.getTargetPath(mrmRepository);
                        // The group's target is a full path, so the part already built, with
                        // removeIndex applied, is cut from its start and only the remainder is
                        // appended. Example: built "V.a[1]" gives "V.a", target "V.a.b" adds ".b",
                        // then "[2]" if the segment carried index 2.
                        String viewGroup = ViewTransformUtil.removeIndex(viewPathBuilder.toString());
                        String substring = target.substring(viewGroup.length());
                        viewPathBuilder.append(substring);
                        if (index != null) {
                            viewPathBuilder.append('[').append(index).append(']');
                        }
                        // After the first matching group, the walk goes on with the next segment.
                        continue top;
                    }
                }
            }
        }

        // groupPath is the unindexed CO prefix through the last indexed segment, and fieldPath is
        // the whole CO path with removeIndex applied.
        String groupPath = currPathBuilder.toString();
        String fieldPath = ViewTransformUtil.removeIndex(coPath);
        // Only a path reaching past that prefix has a field inside the group to map; otherwise the
        // view path built so far is returned. For prefix "a.b" and field "a.b.c.d", fieldInGroup
        // is "c.d".
        if (fieldPath.length() > groupPath.length()) {
            String fieldInGroup = fieldPath.substring(groupPath.length() + 1);
            AbstractCVGroup<?, ?> group = groupMap.get(groupPath);
            // Set when the parent group stands in for a missing one, so that a field with no
            // mapping is still appended under its own name.
            boolean isCorrectionRequiredForCo2ViewTransformation = false;
            if (group == null) {
                // check that the group was excluded due to co2view transformation functions
                isCorrectionRequiredForCo2ViewTransformation = true;
                // If the last prefix is no group, its parent group is tried; a path with no dot
                // here has no parent group and so no view path.
                int lastDot = groupPath.lastIndexOf(".");
                if (lastDot < 0) {
                    return null;
                }
                group = groupMap.get(groupPath.substring(0, lastDot));
            }
            if (group != null) {
                List<CVTransformation> transformations = group.getTransformations();
                // Only "direct" transformations are searched. An input whose field equals
                // fieldInGroup is paired by name with an output, and that output's field ends the
                // path at once.
                for (CVTransformation transformation : transformations) {
                    if ("direct".equals(transformation.getType())) {
                        List<? extends InOut> inputs = transformation.getInputs();
                        for (InOut input : inputs) {
                            String field = input.getField();
                            if (field.equals(fieldInGroup)) {
                                // return the output field paired with the matching input
                                for (InOut out : transformation.getOutputs()) {
                                    if (StringUtils.equals(out.getName(), input.getName())) {
                                        viewPathBuilder.append('.').append(out.getField());
                                        return viewPathBuilder.toString();
                                    }
                                }
                            }
                        }
                    }
                }
                // Failing a direct match, a subgroup whose source is the field supplies its
                // target. If there is none, the field is appended unchanged only when the parent
                // group was used; otherwise nothing is added.
                CVGroup groupBySource = group.findGroupBySource(fieldInGroup);
                if (groupBySource != null) {
                    viewPathBuilder.append('.').append(groupBySource.getTarget());
                } else if ( isCorrectionRequiredForCo2ViewTransformation ) {
                    viewPathBuilder.append('.').append(fieldInGroup);
                }
            }
        }

        return viewPathBuilder.toString();
    }

    /**
     * handleException reaches the repository only through this method, which delegates to
     * StepHelper.
     */
    protected MrmRepository getRepository(StepContext stepContext) throws StepException {
        return StepHelper.getRepository(stepContext);
    }
}
