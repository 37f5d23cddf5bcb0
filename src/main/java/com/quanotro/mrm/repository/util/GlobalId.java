package com.quanotro.mrm.repository.util;

import com.torsanor.util.I18N;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to hold a global identifier. It can be converted to and
 * from a GlobalUid string.
 */
public class GlobalId implements Serializable {
    private static final long serialVersionUID = 1L;
    /** This is the path from root to leaf */
    List<String>              m_path           = new ArrayList<String>();

    public GlobalId() {
    }

    /**
     * @param uid
     *            -- a GlobalUid string
     */
    public GlobalId(String uid) {
        // Parses the GlobalUid string into its parts and reuses the array constructor, so a null
        // parse result also becomes the single part "NULL".
        this(GlobalUidUtil.toUid(uid));
    }

    public GlobalId(String[] array) {
        if(array != null) {
            for(String i: array) {
                m_path.add(i);
            }
        } else {
            // A null array gives a one-part id whose short name is the literal "NULL", not an
            // empty id.
            m_path.add("NULL");
        }
    }

    /**
     * The name to add to the Id
     */
    public void appendName(String name) {
        m_path.add(name);
    }

    /**
     * The part is 0 for root,...and (nbParts - 1) for short name
     */
    public String getName(int i) {
        // Valid indexes are 0 to getLength() - 1; anything else throws IndexOutOfBoundsException.
        return m_path.get(i);
    }

    /**
     * Get number of parts in id
     */
    public int getLength() {
        return m_path.size();
    }

    /**
     * Get Id as array
     */
    public String[] toArray() {
        String[] array = new String[m_path.size()];
        m_path.toArray(array);
        return array;
    }

    public String getShortName() {
        String shortName = "";
        if(m_path.size() > 0) {
            // An empty id has the short name "", rather than throwing.
            shortName = m_path.get(m_path.size() - 1);
        }
        return shortName;
    }

    public static String getLocalizedString(String s) {
        // Spaces become underscores, so "Base Object" is looked up as
        // "server_global_id_Base_Object". If the lookup returns the key itself, the input string
        // is returned unchanged.
        String key = "server_global_id_" + s.replaceAll(" ", "_");
        String value = I18N.getInstance().getString(key);
        if(key.equals(value))
            return s;
        return value;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Copies the path list, so appending to the clone leaves the original unchanged. The part
        // strings are shared.
        GlobalId gid = new GlobalId();
        gid.m_path.addAll(m_path);
        return gid;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof GlobalId))
            return false;
        GlobalId gid = (GlobalId) obj;
        return m_path.equals(gid.m_path);
    }

    /**
     * Return a GlobalUid
     */
    @Override
    public String toString() {
        return GlobalUidUtil.toString(toArray());
    }

    /**
     * Get the parent
     */
    public GlobalId getParent() {
        return getAncestor(1);
    }

    /**
     * Get the grand parent
     */
    public GlobalId getGrandParent() {
        return getAncestor(2);
    }

    /**
     * Get the parent having n parts
     * 
     * @param depth
     *            -- number of parts in parent id
     * @return a GlobalId
     */
    public GlobalId getFromRoot(int depth) {
        // depth must not exceed getLength(), otherwise IndexOutOfBoundsException is thrown. A
        // depth of 0 gives an empty id.
        GlobalId gid = new GlobalId();
        for(int i = 0; i < depth; i++) {
            gid.m_path.add(m_path.get(i));
        }
        return gid;
    }

    /**
     * Get a parent at specified level
     * 
     * @param level
     *            1=parent, 2=grand parent,...,length - 1 is root
     */
    public GlobalId getAncestor(int level) {
        // For a/b/c, level 1 gives a/b and level 3 gives an empty id. Only a level above the
        // length returns null.
        if(m_path.size() < level)
            return null;
        GlobalId gid = new GlobalId();
        for(int i = 0; i < m_path.size() - level; i++) {
            gid.m_path.add(m_path.get(i));
        }
        return gid;
    }

    @Override
    public int hashCode() {
    	// Hashes only the last part. This agrees with equals, because equal paths have equal short
    	// names, but ids differing only in ancestors collide.
    	if (m_path.size() == 0)
    		return 0;
        return getShortName().hashCode();
    }
}
