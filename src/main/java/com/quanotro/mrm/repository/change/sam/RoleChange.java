/*
 * Exposes a role change's resource privilege records, read and replaced as a whole array.
 */
package com.quanotro.mrm.repository.change.sam;

public interface RoleChange {

    ResourcePrivileges[] getResources();

    void setResources(ResourcePrivileges[] resources);
}
