/*
 * Builds the PathsAndNames prefixes for a CV group from the CO paths that its mapping touches. The
 * parent mapping decides the side: for a CO2View it reads transformation inputs and group sources,
 * otherwise outputs and targets. Each collected path becomes one PathsAndNames over the group's
 * source path, after a first entry for the group root.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Returns list of PathsAndNames object for an AbstractCVGroup object
 */
public class PathsAndNamesFactory {

    private static final Pattern INDEX = Pattern.compile("\\[\\d+\\]");
    private static final Pattern DOT_OR_BRACKET = Pattern.compile("(\\[)|(\\]\\.)|(\\.)");

    public static final String ROWID_OBJECT = "rowidObject";

    private MrmRepository mrmRepository;

    public PathsAndNamesFactory(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    public List<PathsAndNames> getPathsAndNames(AbstractCVGroup<?, ?> cvGroup) {

        boolean co2View = cvGroup.getParentMapping() instanceof CO2View;

        // A set, so a prefix shared by several fields gives one entry; the list order after the
        // root entry follows set iteration and is not fixed.
        Collection<String> coPaths = new HashSet<>();

        // First step - find all paths to CO
        List<CVTransformation> transformations = cvGroup.getTransformations();
        for (CVTransformation transformation : transformations) {
            List<? extends InOut> mapping = co2View ? transformation.getInputs() : transformation.getOutputs();
            for (InOut inOut : mapping) {
                String path = inOut.getField();
                // Fields without a dot add no path, and fields starting with .. are skipped.
                if (path.contains(".") && !path.startsWith("..")) {
                    // Add every prefix of the parent path
                    String[] paths = COUtil.getParentPath(path).split("\\.");
                    String fullPath = "";
                    for (String elem : paths) {
                        // Example: if the parent path is a.b.c, the loop adds a, then a.b, then
                        // a.b.c, each built by appending one segment.
                        fullPath = fullPath + (StringUtils.isEmpty(fullPath) ? elem : "." + elem);
                        coPaths.add(fullPath);
                    }
                }
            }
        }

        List<CVGroup> groups = cvGroup.getGroups();
        for (CVGroup group : groups) {
            String gPath = co2View ? group.getSource(mrmRepository) : group.getTarget(mrmRepository);
            // A nested group adds only its own parent path, not each shorter prefix of it.
            if (gPath.contains(".")) {
                coPaths.add(COUtil.getParentPath(gPath));
            }
        }

        // Second step - construct PathsAndNames for the group root and each path
        String sourcePath = cvGroup.getSourcePath(mrmRepository);

        List<PathsAndNames> list = new ArrayList<>();
        // An empty CO node gives an empty name prefix, which PathsAndNames.isGroupRoot reports as
        // the root entry; this entry always comes first.
        list.add(new PathsAndNames(sourcePath, ""));
        for (String coPath : coPaths) {
            list.add(new PathsAndNames(sourcePath, coPath));
        }

        return list;
    }

}
