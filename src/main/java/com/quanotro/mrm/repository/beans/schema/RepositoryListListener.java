package com.quanotro.mrm.repository.beans.schema;

/**
 * Callback for changes to a RepositoryList.
 */
public interface RepositoryListListener 
{
    /**
     * Method called after a change has occured to the list.
     */
    void listChanged();
}
