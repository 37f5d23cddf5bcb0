/*
 * JAXB view of live Server state: marshalling reads the capacities, the usage count and the worker
 * slot array at that moment through Server's static members.
 */
package com.valmeto.mdm.batchserver;

import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "state")
class ServerState {

    @XmlJavaTypeAdapter(value = MapAdapter.class)
    Map<String, Integer> getCapacities() {

        return Server.getCapacities();
    }

    @XmlAttribute
    int getWorkercount() {

        return Server.getUsage();
    }

    @XmlElement(name = "worker")
    SuperVisor[] getWorkers() {

        return Server.g_workers;
    }

}
