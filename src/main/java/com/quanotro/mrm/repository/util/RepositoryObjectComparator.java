/*
 * Orders repository objects by column sequence where both have one, and otherwise by the names
 * given by GlobalUidUtil for the held repository.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.Comparator;

public class RepositoryObjectComparator implements Comparator {

    MrmRepository repos=null;

    public RepositoryObjectComparator( MrmRepository repos ) {
        super();
        this.repos = repos;
    }

    @Override
    public int compare( Object arg0, Object arg1 ) {
        Integer seq0=null;
        Integer seq1=null;

        seq0=getSequence(arg0);
        seq1=getSequence(arg1);
        // When either side lacks a sequence, because it is not an MrmColumn or its sequence is
        // null, both sides are ordered by name. For example, a column with sequence 2 compared
        // with a table is ordered by their names.
        if (seq0==null || seq1==null) {
            String name0=GlobalUidUtil.getName( arg0, repos );
            String name1=GlobalUidUtil.getName( arg1, repos );
            return name0.compareTo( name1 );
        }
        return seq0.compareTo( seq1 );
    }

    /**
     * Returns the repos.
     * @return MrmRepository
     */
    public MrmRepository getRepos() {
        return repos;
    }

    /**
     * Sets the repos.
     * @param repos The repos to set
     */
    public void setRepos( MrmRepository repos ) {
        this.repos = repos;
    }

    /**
     * Only MrmColumn objects have a sequence, taken from their underlying column, and every other
     * object gives null.
     */
    public Integer getSequence(Object obj)
    {
        if (obj instanceof MrmColumn) {
            return ((MrmColumn)obj).getColumn().getSequence();
        }
        return null;
    }
}
