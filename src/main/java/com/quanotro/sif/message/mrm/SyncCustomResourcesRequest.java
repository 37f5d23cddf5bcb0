package com.quanotro.sif.message.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * Request to make the custom resources of a set exactly those given: resources of the set that
 * are not given are deleted and given ones that are missing are added.
 */
public class SyncCustomResourcesRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** The name of the set of custom resources. */
    private String customResourceSetName;

    /** The UIDs of the custom resources of the set. */
    private ArrayList<String> uids = new ArrayList<String>();

    /**
     * Creates an empty instance.
     */
    public SyncCustomResourcesRequest() {
    }

    /**
     * Returns the name of the set of custom resources.
     *
     * @return the name of the set of custom resources
     */
    public String getCustomResourceSetName() {
        return customResourceSetName;
    }

    /**
     * Sets the name of the set of custom resources.
     *
     * @param customResourceSetName
     *            the name of the set of custom resources
     */
    public void setCustomResourceSetName(String customResourceSetName) {
        this.customResourceSetName = customResourceSetName;
    }

    /**
     * Returns the UIDs of the custom resources of the set.
     *
     * @return the UIDs of the custom resources of the set
     */
    public ArrayList<String> getUids() {
        return uids;
    }

    /**
     * Sets the UIDs of the custom resources of the set.
     *
     * @param uids
     *            the UIDs of the custom resources of the set
     */
    public void setUids(ArrayList<String> uids) {
        this.uids = uids;
    }

    /**
     * Checks that the request names a set and that every UID is the UID of a custom resource of
     * that set.
     *
     * @throws SipRuntimeException
     *             if the request is not valid
     */
    public void validate() {
        // Checked first because the prefix below is built from the set name; isBlank also rejects
        // null and whitespace-only names.
        if (StringUtils.isBlank(customResourceSetName)) {
            throw SipRuntimeException.createNotExternalized("Required field is missing: customResourceSetName", this,
                    null);
        }
        // The UID of a resource with an empty name in this set, used as the prefix that every UID
        // of the set must start with.
        String setPrefix = QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(customResourceSetName, "");
        for (String uid : uids) {
            // Rejects null, any UID outside this set, and a UID equal to the prefix alone, which
            // names no resource. An empty list passes.
            if (uid == null || !uid.startsWith(setPrefix) || uid.length() == setPrefix.length()) {
                // The offending UID, possibly null, is passed to the exception.
                throw new SipRuntimeException("SIP-14155", uid, null);
            }
        }
    }
}
