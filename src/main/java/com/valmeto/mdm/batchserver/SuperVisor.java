/*
 * Wraps one allocated Worker with its database id and timing counters. Server.process updates
 * them, and RecyclerThread and the XML state report read them.
 */
package com.valmeto.mdm.batchserver;

import com.valmeto.mdm.loadbalance.Worker;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "worker")
class SuperVisor {

    Worker m_worker;

    long m_lastVisit;

    long m_lastExecution;

    /**
     * Counts requests other than ping and force-release.
     */
    int m_count = 0;

    String m_databaseId;

    SuperVisor() {

        // definition only for JAXB marshaling/unmarshaling
    }

    SuperVisor(String databaseId, Worker worker) {

        m_databaseId = databaseId;
        m_worker = worker;
        long now = System.currentTimeMillis();
        m_lastVisit = now;
        // Both times start equal, so a new slot is not idle until its first request completes.
        m_lastExecution = now;
    }

    @XmlAttribute
    String getDatabaseId() {

        return m_databaseId;
    }

    @XmlAttribute
    String getWorkerClass() {

        return m_worker.getClass().getName();
    }

    /**
     * is Idling
     */
    @XmlAttribute
    boolean isIdling() {

        // For example, a visit at t=100 and an execution end at t=150 is idle; while a request
        // runs, the visit time is later, so the slot is busy.
        return m_lastExecution > m_lastVisit;
    }

    /**
     * get last visit
     */
    @XmlAttribute
    long getLastVisit() {

        return m_lastVisit;
    }

    /**
     * get last execution
     */
    @XmlAttribute
    long getLastExecution() {

        return m_lastExecution;
    }

    /**
     * visit count
     */
    @XmlAttribute
    int getVisitCount() {

        return m_count;
    }
}
