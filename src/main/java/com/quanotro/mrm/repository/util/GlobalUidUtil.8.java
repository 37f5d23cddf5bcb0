package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.log4j.Logger;

public class GlobalUidUtil {
    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(GlobalUidUtil.class);

    private static int g_key = 0;

    private static void removeSamResource(MrmRepository repos, HubObject ho) {
        MrmSamResource samRes = repos.findSamResourceByUid(ho.getQuanotroObjectUid(repos));

        // A HubObject without a SAM resource is skipped.
        if (samRes != null) {
            // remove associated SAM Resource for the HubObject
            try {
                // A failed removal is only logged, so the caller goes on even if the resource
                // remains.
                SamUtil.removeSamResource(repos, null, samRes);
            } catch (DataAccessException e) {
                // log and go on
                LOGGER.error("Cannot remove SAM Resource associated with " + ho.getQuanotroObjectUid(repos), e);
            }
        }
    }

    /**
     * Generate a key.
     * 
     * @return a new key of the form "WG.n"
     */
    public static String genKey() {
        // Keys count up from WG.1 for each load of this class and are never reused within it.
        g_key++;

        String key = "WG." + g_key; //$NON-NLS-N$

        return key;
    }

    public static boolean isContainer(Object object) {
        return object instanceof ListContainer;
    }

    /**
     * Returns a new list of the non-system libraries, which is empty when there are none.
     */
    private static List getUserCleanseLibraries(MrmRepository repos) {
        List libraries = new ArrayList();

        for (Iterator it = repos.getCleanseLibraries().iterator(); it.hasNext();) {
            MrmCleanseLibrary cl = (MrmCleanseLibrary) it.next();

            if (!ChangeUtil.isSystemObject(repos, cl)) {
                libraries.add(cl);
            }
        }

        return libraries;
    }

    /**
     * Check to see that the childUid lies below the parentUid.
     * 
     * @param parentUid
     * @param childUid
     * @return true if childUid is a child of parentUid
     */
    public static boolean isChild(String parentUid, String childUid) {
        // A uid equal to the parent is not counted as its own child.
        if (childUid.startsWith(parentUid) && !childUid.equals(parentUid)) {
            // a plain prefix match is not enough; the leading segments of the
            // child must form exactly the parent uid
            String[] pUid = toUid(parentUid);
            String[] cUid = toUid(childUid);
            String[] newParentUid = new String[pUid.length];

            // Takes as many leading child segments as the parent has, so they can be compared with
            // the parent uid.
            System.arraycopy(cUid, 0, newParentUid, 0, newParentUid.length);

            if (toString(newParentUid).equals(parentUid)) {
                return true;
            }
        }

        return false;
    }

}
