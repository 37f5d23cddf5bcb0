/*
 * Presents one system's part in a message trigger rule as two boolean flags plus the system name.
 * A flag is on when the rule holds a rule-system record for this system with usage type 1
 * (inMessage) or 0 (triggering). Setting a flag true adds such a record, and setting it false
 * removes it. getProxies builds one proxy per distinct system rowid among the rule's records. The
 * global uid places the system's name under a "Systems" entry derived from the rule's own uid.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleSystemDataObject;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MessageTriggerSystemProxy implements MrmPropertyAccess,GlobalUidProvider,Serializable {

    MrmMqRule m_mqRule;
    /**
     * Rowid of the system this proxy covers. Every flag lookup is keyed by it, so it must be set
     * through getProxies or systemRowId before the flags are used.
     */
    String m_systemId;

    public MessageTriggerSystemProxy(MrmMqRule mqRule) {
        m_mqRule = mqRule;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        Object val = null;
        // the int argument is the system usage type indicator
        if (propDef.getName().equals("inMessage")) {
            val = isSet(1);
        }
        else if (propDef.getName().equals("triggering")) {
            val = isSet(0);
        }
        else if (propDef.getName().equals("systemRowId")) {
            MrmSystem system = repos.findSystemById(m_systemId);
            // The system must exist, since its name is read without a null check.
            val = system.getName();
        }
        return val;
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("inMessage")) {
            set(1, (Boolean)val);
        }
        else if (propDef.getName().equals("triggering")) {
            set(0, (Boolean)val);
        }
        else if (propDef.getName().equals("systemRowId")) {
            String systemName = ((String)val).trim();
            // The trimmed value is passed to findSystemById, and the found system's id becomes the
            // key for later flag changes.
            MrmSystem system = repos.findSystemById(systemName);
            m_systemId = system.getId();
        }
    }

    private void set(int type, boolean val) {
        ReposMessageQueueRuleSystemDataObject ruleSystem = m_mqRule.getSystem(m_systemId, type);
        if (val) {
            // A record is added only if none exists, so setting a flag true twice leaves one
            // record. The new record takes the rule's id as its primary key.
            if (ruleSystem == null) {
                ruleSystem = new ReposMessageQueueRuleSystemDataAccessObject();
                ruleSystem.setPrimaryKey(m_mqRule.getId());
                ruleSystem.setSystemRowId(m_systemId);
                ruleSystem.setSystemUsageTypeIndicator(type);
                m_mqRule.addSystem(ruleSystem);
            }
        }
        else {
            // Clearing a flag that is already off does nothing.
            if (ruleSystem != null) {
                m_mqRule.removeSystem(ruleSystem);
            }
        }
    }

    private boolean isSet(int type) {
        ReposMessageQueueRuleSystemDataObject ruleSystem = m_mqRule.getSystem(m_systemId, type);
        return ruleSystem != null;
    }

    public static List<MessageTriggerSystemProxy> getProxies(MrmMqRule mqRule) {
        // Rowids are trimmed and collected in a set, so a system listed with both usage types 0
        // and 1 yields one proxy.
        HashSet<String> systems = new HashSet<String>();
        for (ReposMessageQueueRuleSystemDataObject i : mqRule.getSystems()) {
            systems.add(i.getSystemRowId().trim());
        }
        ArrayList<MessageTriggerSystemProxy> proxies = new ArrayList<MessageTriggerSystemProxy>();
        // HashSet iteration has no fixed order, so the order of the returned proxies is
        // unspecified.
        for (String i : systems) {
            MessageTriggerSystemProxy proxy = new MessageTriggerSystemProxy(mqRule);
            proxy.m_systemId = i;
            proxies.add(proxy);
        }
        return proxies;
    }

    public MrmMqRule getMessageTrigger() {
        return m_mqRule;
    }

    public String getSystemId() {
        return m_systemId;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] grandParentUid =  m_mqRule.getGlobalUid(repository);
        MrmSystem system = repository.findSystemById(m_systemId);
        // The uid is built from the rule's uid in two steps, first with "Systems" and then with
        // the system's name; the system must exist.
        String[] uid = GlobalUidUtil.makeUid(grandParentUid, "Systems");
        uid = GlobalUidUtil.makeUid(uid, system.getName());
        return uid;
    }

}
