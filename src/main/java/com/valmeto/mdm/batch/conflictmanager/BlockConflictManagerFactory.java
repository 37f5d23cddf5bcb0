package com.valmeto.mdm.batch.conflictmanager;

import com.valmeto.mdm.batch.automerge.AutomergeWorker;
import com.valmeto.mdm.batch.load.LoadWorker;
import com.valmeto.mdm.batch.unmerge.BatchUnmergeWorker;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/**
 * Factory for creation of instance implementing {@link BlockConflictManager}.
 */
public final class BlockConflictManagerFactory
{
    /**
     * This private constructor throws an {@link IllegalAccessError}.
     */
    private BlockConflictManagerFactory()
    {
        // Throwing here prevents instantiation even through reflection; the class only exposes
        // static factory methods.
        throw new IllegalAccessError();
    }

    /**
     * Static method to create the {@link BlockConflictManager} implementation instance.
     *
     * @param caller The calling worker.
     * @param repos The {@link MrmRepository} instance.
     * @param bo The {@link MrmBaseObject} instance.
     * @return An instance of {@link BlockConflictManager}.
     */
    public static BlockConflictManager getInstance(Object caller, MrmRepository repos, MrmBaseObject bo)
    {
        // All three arguments are required; a null value is treated as a programming error.
        if( caller == null || repos == null || bo == null )
        {
            throw new IllegalArgumentException("Coding error: Passed parameter is null");
        }
        // The implementation is chosen from the runtime type of the caller; a caller that is none
        // of the three worker types is rejected.
        if( caller instanceof LoadWorker )
        {
            return new BlockConflictManagerLoad(repos, bo);
        }
        else if( caller instanceof AutomergeWorker )
        {
            return new BlockConflictManagerAutomerge(repos, bo);
        }
        else if( caller instanceof BatchUnmergeWorker )
        {
            return new BlockConflictManagerUnmerge(repos, bo);
        }
        throw new IllegalArgumentException("Coding error: caller does not have a block conflict manager");
    }

}
