package com.quanotro.mrm.server;

import com.quanotro.mrm.repository.beans.schema.DSDataSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all of the {@link DSDataSecurityFilter Data Security Filters} associated with an {@link MrmRepository
 * MDM Repository}
 */
class DataSecurityFilters {

    private final MrmRepository repository;
    /**
     * Keys are trimmed rowids, so padded and unpadded values of the same subject area land in one
     * list.
     */
    private final Map<String, List<DSDataSecurityFilter>> rowidSubjectAreaToDataSecurityFilters = new HashMap<String, List<DSDataSecurityFilter>>();

    /**
     * Groups the repository's data security filters by subject area.
     *
     * @param aRepository
     */
    DataSecurityFilters(MrmRepository aRepository) {
        repository = aRepository;

        // Filters keep their repository order within each subject-area list.
        for (DSDataSecurityFilter dataSecurityFilter : aRepository.getReposDataSecurityFilters()) {
            String key = getKey(dataSecurityFilter);
            List<DSDataSecurityFilter> dataSecurityFilters = rowidSubjectAreaToDataSecurityFilters.get(key);

            if (dataSecurityFilters == null) {
                dataSecurityFilters = new ArrayList<DSDataSecurityFilter>();
                rowidSubjectAreaToDataSecurityFilters.put(key, dataSecurityFilters);
            }

            dataSecurityFilters.add(dataSecurityFilter);
        }
    }

    private String getKey(DSDataSecurityFilter dataSecurityFilter) {
        return getKey(dataSecurityFilter.getDataSecurityFilterDataObject().getRowidSubjectArea());
    }

    private String getKey(String rowidSubjectArea) {
        return rowidSubjectArea.trim();
    }

    /**
     * Returns a list of {@link DSDataSecurityFilter data security filters} based on their association with
     * the subject area specified by <code>rowidSubjectArea</code> and the user associated with the incoming
     * <code>user</code> object.
     *
     * @param rowidSubjectArea
     * @param user
     */
    List<DSDataSecurityFilter> getFilters(String rowidSubjectArea, MrmUser user) {
        List<DSDataSecurityFilter> filtersForSubjectAreaAndUser = new ArrayList<DSDataSecurityFilter>();

        // Each filter's role is looked up in the repository, and the filter is kept only if that
        // role contains the user.
        for (DSDataSecurityFilter filter : getFilters(rowidSubjectArea)) {
            String rowidSamRole = filter.getDataSecurityFilterDataObject().getRowidSamRole();
            MrmSamRole role = repository.findSamRoleById(rowidSamRole);

            if (role.hasUser(user)) {
                filtersForSubjectAreaAndUser.add(filter);
            }
        }

        // A new list is built on every call, so callers may modify it without touching the cached
        // grouping.
        return filtersForSubjectAreaAndUser;
    }

    /**
     * Returns a list of {@link DSDataSecurityFilter data security filters} based on their association with the
     * subject area specified by <code>rowidSubjectArea</code>. If no data security filters were found for the
     * subject area, an empty list is returned.
     *
     * @param rowidSubjectArea
     */
    private List<DSDataSecurityFilter> getFilters(String rowidSubjectArea) {
        String key = getKey(rowidSubjectArea);
        List<DSDataSecurityFilter> list = rowidSubjectAreaToDataSecurityFilters.get(key);

        // Unknown subject areas get a new empty list instead of null. A known area returns the
        // cached list itself, so it must not be modified.
        return list == null ? new ArrayList<DSDataSecurityFilter>() : list;
    }
}
