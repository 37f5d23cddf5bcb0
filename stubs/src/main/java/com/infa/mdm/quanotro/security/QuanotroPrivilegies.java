/*
 * Stand-in for a class of the maker's separate data-director application, which can't be had here:
 * the task privileges of a user, made from the names of the privileges the user holds.
 */
package com.infa.mdm.quanotro.security;

import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;

import java.util.Locale;
import java.util.Set;

/**
 * Task privileges made from privilege names: each of CREATE, UPDATE, DELETE, MERGE, READ and
 * EXECUTE is granted when the set holds that name, in any case.
 */
public class QuanotroPrivilegies implements IPrivilege {

    private final boolean create;
    private final boolean update;
    private final boolean delete;
    private final boolean merge;
    private final boolean read;
    private final boolean execute;

    /**
     * Creates the privileges from the names of the privileges held.
     *
     * @param privileges the privilege names, e.g. READ; null or empty grants nothing
     */
    public QuanotroPrivilegies(Set<String> privileges) {
        boolean c = false;
        boolean u = false;
        boolean d = false;
        boolean m = false;
        boolean r = false;
        boolean e = false;
        if (privileges != null) {
            for (String privilege : privileges) {
                if (privilege == null) {
                    continue;
                }
                String name = privilege.trim().toUpperCase(Locale.ROOT);
                c |= "CREATE".equals(name);
                u |= "UPDATE".equals(name);
                d |= "DELETE".equals(name);
                m |= "MERGE".equals(name);
                r |= "READ".equals(name);
                e |= "EXECUTE".equals(name);
            }
        }
        this.create = c;
        this.update = u;
        this.delete = d;
        this.merge = m;
        this.read = r;
        this.execute = e;
    }

    /**
     * Tells whether tasks may be created.
     *
     * @return true if CREATE is held
     */
    @Override
    public boolean isCreate() {
        return create;
    }

    /**
     * Tells whether tasks may be updated.
     *
     * @return true if UPDATE is held
     */
    @Override
    public boolean isUpdate() {
        return update;
    }

    /**
     * Tells whether tasks may be deleted.
     *
     * @return true if DELETE is held
     */
    @Override
    public boolean isDelete() {
        return delete;
    }

    /**
     * Tells whether tasks may be merged.
     *
     * @return true if MERGE is held
     */
    @Override
    public boolean isMerge() {
        return merge;
    }

    /**
     * Tells whether tasks may be read.
     *
     * @return true if READ is held
     */
    @Override
    public boolean isRead() {
        return read;
    }

    /**
     * Tells whether tasks may be executed.
     *
     * @return true if EXECUTE is held
     */
    @Override
    public boolean isExecute() {
        return execute;
    }
}
