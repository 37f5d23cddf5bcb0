package com.valmeto.mdm.userexit;

import java.util.List;
import java.util.Map;

/**
 * Java user exit called after records are merged.
 */
public interface PostMergeUserExit {

    /**
     * Called after records were merged.
     *
     * @param userExitContext
     *            the context of the merge
     * @param mergedRowids
     *            for each surviving record (rowid object), the rowids of the records merged into it
     * @throws Exception
     *             to fail the merge
     */
    void processUserExit(UserExitContext userExitContext, Map<String, List<String>> mergedRowids)
            throws Exception;
}
