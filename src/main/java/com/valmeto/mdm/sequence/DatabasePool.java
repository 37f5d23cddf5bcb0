/*
 * Holds one database's sequence pools keyed by sequence name. A null name is stored and looked up
 * as the empty string, since Hashtable rejects null keys. Each pool added is tagged with this
 * database's name.
 */
package com.valmeto.mdm.sequence;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

class DatabasePool {

    Map<String,SequencePool> m_poolByName = new Hashtable<>();
    String m_dbname;

    DatabasePool(String name) {
        m_dbname=name;
    }

    SequencePool addSequence(ReposSequenceRow row) {
        SequencePool pool = new SequencePool(row);
        pool.m_databaseId=m_dbname;
        String keyname = row.getSequenceName();
        if(keyname==null) keyname = "";
        m_poolByName.put(keyname,pool);
        return pool;
    }

    void deleteSequence(String name) {
        if(name==null) name="";
        m_poolByName.remove(name);
    }

    Set<String> getSequenceNames() {
        // A live key view, so later adds and deletes show through it.
        return m_poolByName.keySet();
    }

    SequencePool get(String name) {
        if(name==null) name="";
        return m_poolByName.get(name);
    }
}
