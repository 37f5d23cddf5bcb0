/*
 * An ordered list of steps, each pairing a worker class with the process server type it targets.
 * RemoteWorker sends each request through the items in this order.
 */
package com.valmeto.mdm.loadbalance;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkerChain {

    public static class Item {
        private Class<? extends Worker<?>> workerClass;
        private ProcessServerType psType;

        public Item(Class<? extends Worker<?>> workerClass, ProcessServerType psType) {
            this.workerClass = workerClass;
            this.psType = psType;
        }

        public Class<? extends Worker<?>> getWorkerClass() {
            return workerClass;
        }

        public ProcessServerType getPsType() {
            return psType;
        }
    }

    private List<Item> items = Collections.emptyList();

    public WorkerChain(List<Item> items) {
        // The list is stored as passed, not copied, so later changes made by the caller show here.
        this.items = items;
    }

    public WorkerChain(Item item) {
        this(Collections.singletonList(item));
    }

    public WorkerChain(Class<? extends Worker<?>> batchWorker) {
        // A lone worker class defaults to the BATCH server type.
        this(new Item(batchWorker, ProcessServerType.BATCH));
    }

    public List<Item> getItems() {
        return items;
    }

    public Set<ProcessServerType> getProcessServerTypes() {
        // Duplicate types collapse into one entry.
        Set<ProcessServerType> serverTypes = new HashSet<>();
        for (Item item : items) {
            serverTypes.add(item.getPsType());
        }
        return serverTypes;
    }

    public Class<? extends Worker<?>> getWorkerClass(ProcessServerType serverType) {
        // The first matching item wins; a type absent from the chain throws
        // IllegalArgumentException.
        for (Item item : items) {
            if (item.getPsType() == serverType) {
                return item.getWorkerClass();
            }
        }
        throw new IllegalArgumentException("Can't find workerClass for " + serverType);
    }

}
