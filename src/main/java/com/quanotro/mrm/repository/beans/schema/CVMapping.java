/*
 * Resolves dot-separated source or target paths to nested groups of a transformation mapping, and
 * declares capability flags that answer false at this level. Each lookup splits the path on dots.
 * The first segment, with its index removed, must equal this mapping's own source or target. The
 * lookup then walks child groups one segment at a time. The "OrField" variants also let a segment
 * that names no child group pass when a transformation of the current group has a field starting
 * with that segment and a dot; the current group is then kept. A null result means the path did
 * not resolve.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVMappingElement;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for transformation mapping configurations.
 *
 * @param <T> root element type
 */
public abstract class CVMapping<T extends CVMappingElement>
        extends AbstractCVGroup<T, TransformationConfig> {

    private static final long serialVersionUID = -2020727225792235396L;

    protected CVMapping(T dataObject) {
        super(dataObject);
    }

    /**
     * Example: for path "A.B.C" where this mapping's source is "A" after removeIndex, the loop
     * finds child "B", then B's child "C". Any miss sets me to null, and null is returned. A null
     * path or a non-matching first segment also gives null.
     */
    public AbstractCVGroup<?, ?> findGroupBySourcePath(MrmRepository mrmRepository, String path) {
        if (path != null) {
            final String[] cs = path.split("\\.");
            AbstractCVGroup<?, ?> me = this;
            if (StringUtils.equals(cs[0], ViewTransformUtil.removeIndex(me.getSource(mrmRepository)))) {
                if (cs.length == 1) {
                    return me;
                }
                // Once me is null the remaining iterations do nothing, so the loop runs to the end
                // and null is returned.
                for (int i = 1; i < cs.length; i++) {
                    if (me != null) {
                        final String s = cs[i];
                        me = me.findGroupBySource(ViewTransformUtil.removeIndex(s));
                    }
                }
                return me;
            }
        }
        return null;
    }

    public AbstractCVGroup<?, ?> findGroupBySourcePathOrInputField(MrmRepository mrmRepository, String path) {
        if (path != null) {
            final String[] cs = path.split("\\.");
            AbstractCVGroup<?, ?> me = this;
            if (StringUtils.equals(cs[0], ViewTransformUtil.removeIndex(me.getSource(mrmRepository)))) {
                if (cs.length == 1) {
                    return me;
                }
                for (int i = 1; i < cs.length; i++) {
                    if (me != null) {
                        final String s = cs[i];
                        final CVGroup cvGroup = me.findGroupBySource(ViewTransformUtil.removeIndex(s));
                        // With no matching child group, the raw segment (index not removed) plus
                        // "." is tested as a field prefix. For example, segment "addr" passes when
                        // some input field is "addr.city", and me stays on the current group.
                        if (cvGroup == null) {
                            boolean found = false;
                            for (CVTransformation t : me.getTransformations()) {
                                if (t.hasInputFieldWithPrefix(s + ".")) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                me = null;
                            }
                        } else {
                            me = cvGroup;
                        }
                    }
                }
                return me;
            }
        }
        return null;
    }

    public AbstractCVGroup<?, ?> findGroupByTargetPath(MrmRepository mrmRepository, String path) {
        if (path != null) {
            final String[] cs = path.split("\\.");
            AbstractCVGroup<?, ?> me = this;
            if (StringUtils.equals(cs[0], ViewTransformUtil.removeIndex(me.getTarget(mrmRepository)))) {
                if (cs.length == 1) {
                    return me;
                }
                // advance by the number of path segments the matched group's target covers
                for (int i = 1; i < cs.length; ) {
                    if (me != null) {
                        // The whole segment array and the start index are passed, so a child whose
                        // target spans several segments can match.
                        me = me.findGroupByTarget(cs, i, cs.length);
                        if (me == null) {
                            // This break is required: with me null, nothing else advances i and
                            // the loop would never end.
                            break;
                        } else {
                            // Skips as many segments as the matched target contains. For example,
                            // a child target "X.Y" matched at i=1 moves i to 3.
                            i += me.getTarget(mrmRepository).split("\\.").length;
                        }
                    }
                }
                return me;
            }
        }
        return null;
    }

    public AbstractCVGroup<?, ?> findGroupByTargetPathOrOutputField(MrmRepository mrmRepository, String path) {
        if (path != null) {
            final String[] cs = path.split("\\.");
            AbstractCVGroup<?, ?> me = this;
            if (StringUtils.equals(cs[0], ViewTransformUtil.removeIndex(me.getTarget(mrmRepository)))) {
                if (cs.length == 1) {
                    return me;
                }
                for (int i = 1; i < cs.length; i++) {
                    if (me != null) {
                        final String s = cs[i];
                        // Unlike findGroupByTargetPath, this looks up one segment at a time
                        // through the single-name overload, advancing i by exactly one.
                        final CVGroup cvGroup = me.findGroupByTarget(ViewTransformUtil.removeIndex(s));
                        if (cvGroup == null) {
                            boolean found = false;
                            for (CVTransformation t : me.getTransformations()) {
                                // Same fallback as the source variant, but against output fields.
                                // A segment with no group and no matching output field ends the
                                // walk with null.
                                if (t.hasOutputFieldWithPrefix(s + ".")) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                me = null;
                            }
                        } else {
                            me = cvGroup;
                        }
                    }
                }
                return me;
            }
        }
        return null;
    }

    /**
     * The capability flags are constant false here; only an overriding subclass can report
     * support.
     */
    public boolean supportsTRUST() {
        return false;
    }

    public boolean supportsBVT() {
        return false;
    }

    public boolean supportsMERGE() {
        return false;
    }

    public boolean supportsMERGE_SOURCE() {
        return false;
    }

    public boolean supportsMATCH() {
        return false;
    }

    public boolean supportsImplicitRowId() {
        return false;
    }

    public boolean supportsPendingProtected() {
        return false;
    }

}
