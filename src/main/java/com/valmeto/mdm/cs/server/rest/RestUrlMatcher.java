/*
 * Resolves one REST path segment to a repository model type. With no parent, the segment is looked
 * up as a business entity. Under a parent, it is first compared with the fixed system child names
 * and then looked up as a child node of the parent. RestUrlUtil.getRestUrlMatch calls it segment
 * by segment, passing the previous match as the parent.
 */
package com.valmeto.mdm.cs.server.rest;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.Objects;

public class RestUrlMatcher {

    private MrmRepository mrmRepository;

    public RestUrlMatcher(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    public XmlObject<?, ?> getTypeForPathSegment(XmlObject<?, ?> parent, String pathSegment) {
        if (parent == null) {
            return COUtil.findBE(mrmRepository, pathSegment);
        } else {
            // System names are checked first with an exact, case-sensitive comparison, so a child
            // node sharing one of these names is never returned here.
            for (SystemChild systemChild : SystemChild.SYSTEM_CHILDREN) {
                if (Objects.equals(systemChild.getName(), pathSegment)) {
                    return systemChild;
                }
            }
            return COUtil.getNode(parent, pathSegment);
        }
    }

    /**
     * Facade for system children for which we don't have corresponding models
     */
    @SuppressWarnings("unchecked")
    static class SystemChild extends XmlObject<Serializable, ObjectContainer> {
        private final String name;

        /**
         * Shared fixed instances; matching relies only on the name, while the other overrides
         * return an empty uid array and a null object type.
         */
        static final SystemChild[] SYSTEM_CHILDREN = {
                new SystemChild("XREF"),
                new SystemChild("HISTORY"),
                new SystemChild("MERGE"),
                new SystemChild("MATCH"),
                new SystemChild("TRUST"),
                new SystemChild("BVT")
        };

        public SystemChild(String name) {
            this.name = name;
        }

        @Override
        public String[] getGlobalUid(MrmRepository mrmRepository) {
            return new String[0];
        }

        @Override
        public QuanotroObjectType getQuanotroObjectType(MrmRepository mrmRepository) {
            return null;
        }

        @Override
        public String getName() {
            return this.name;
        }
    }
}
