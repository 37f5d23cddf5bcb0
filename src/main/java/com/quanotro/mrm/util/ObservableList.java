/*
 * Hides an ArrayList behind a dynamic List proxy so that changes made through getList() send
 * Observers a ListChangedEvent with the parent, list type, kind of change and affected element.
 * ListHandler intercepts add, addAll, clear, remove, removeAll and retainAll and passes every
 * other method straight through. Observers are kept in the class's own set as well as in the
 * superclass, and notifyObservers is overridden to read that set. Each element gets its own
 * setChanged and notification, so a bulk call produces one event per element.
 */
package com.quanotro.mrm.util;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class ObservableList extends Observable implements Serializable {
    static final long serialVersionUID = -8362617241230182134L;

    public enum ListChangeEventType {
        OBJECT_ADDED,
        OBJECT_REMOVED
    }
    /**
     * The backing store, reached by callers only through the proxy that getList returns.
     */
    private List internalList = new ArrayList();
    private List proxyList;
    private Object parent;
    private Object listType;
    /**
     * Set of registered observers read by notifyObservers; the add and delete overrides keep it in
     * step with the superclass registry.
     */
    private Set<Observer> observers = new HashSet<Observer>();

    public ObservableList(Object parent, Object listType) {
        this.parent = parent;
        this.listType = listType;
        proxyList =
                (List) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{List.class}, new ListHandler());
    }

    public List getList() {
        return proxyList;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        // Registering an observer that is already present does nothing, so it is never notified
        // twice.
        if (!observers.contains(o)) {
            observers.add(o);
            super.addObserver(o);
        }
    }

    @Override
    public void notifyObservers(Object arg) {
        /*
         * a temporary array buffer, used as a snapshot of the state of current Observers.
         */
        Object[] arrLocal;

        synchronized (this) {
            /* We don't want the Observer doing callbacks into
             * arbitrary code while holding its own Monitor.
             * The code where we extract each Observable from
             * the Vector and store the state of the Observer
             * needs synchronization, but notifying observers
             * does not (should not).  The worst result of any
             * potential race-condition here is that:
             * 1) a newly-added Observer will miss a
             *   notification in progress
             * 2) a recently unregistered Observer will be wrongly
             *   notified when it doesn't care
             */
            if (!hasChanged())
                return;
            // The snapshot is taken under the lock and follows HashSet order, so observers are not
            // called in the order they registered.
            arrLocal = observers.toArray();
            clearChanged();
        }

        // Observers are called outside the lock, from the last snapshot entry to the first.
        for (int i = arrLocal.length - 1; i >= 0; i--)
            ((Observer) arrLocal[i]).update(this, arg);
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        observers.remove(o);
        super.deleteObserver(o);
    }

    @Override
    public synchronized void deleteObservers() {
        observers.clear();
        super.deleteObservers();
    }

    /**
     * setChanged must come first, because notifyObservers returns without notifying while
     * hasChanged is false.
     */
    private void notifyForAdding(Object o) {
        setChanged();
        notifyObservers(new ListChangedEvent(parent, listType, ListChangeEventType.OBJECT_ADDED, o));
    }

    private void notifyForRemoving(Object o) {
        setChanged();
        notifyObservers(new ListChangedEvent(parent, listType, ListChangeEventType.OBJECT_REMOVED, o));
    }

    public class ListChangedEvent extends EventObject implements Serializable {

        private final ListChangeEventType eventType;
        private Object payload;
        private Object listType;

        public ListChangedEvent(Object source, Object listType, ListChangeEventType eventType, Object payload) {
            super(source);
            this.payload = payload;
            this.eventType = eventType;
            this.listType = listType;
        }

        public Object getPayload() {
            return payload;
        }

        public ListChangeEventType getEventType() {
            return eventType;
        }

        public Object getListType() {
            return listType;
        }
    }

    private class ListHandler implements InvocationHandler, Serializable {
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;

            List myList = (List) proxy;
            // Matching is by method name, so both add(E) and add(int, E) land here; in the indexed
            // form the element is args[1]. The event is sent after the delegate call, so observers
            // see the element already in the list.
            if (method.getName().equals("add")) {
                result = method.invoke(internalList, args);
                if (args.length == 1) {
                    notifyForAdding(args[0]);
                } else {
                    notifyForAdding(args[1]);
                }

            } else if (method.getName().equals("addAll")) {
                // One add event is sent per element of the argument collection, after the whole
                // collection has been inserted.
                result = method.invoke(internalList, args);
                Collection addedCollection = null;
                if (args.length == 1) {
                    addedCollection = (Collection) args[0];
                } else {
                    addedCollection = (Collection) args[1];
                }
                for (Object o : addedCollection) {
                    notifyForAdding(o);
                }

            } else if (method.getName().equals("clear")) {
                // Removal events are sent before the list is cleared, while the elements can still
                // be read through the proxy.
                for (Object o : myList) {
                    notifyForRemoving(o);
                }
                result = method.invoke(internalList, args);

            } else if (method.getName().equals("remove")) {
                // Tells remove(int) apart from remove(Object). For the index form the element is
                // looked up before it is removed; for the object form the argument itself is
                // reported, whether or not it is in the list.
                if (method.getParameterTypes()[0].isAssignableFrom(Integer.TYPE)) {
                    notifyForRemoving(myList.get((Integer) args[0]));
                } else {
                    notifyForRemoving(args[0]);
                }
                result = method.invoke(internalList, args);
            } else if (method.getName().equals("removeAll")) {
                // Reports every element of the argument collection before delegating, without
                // checking membership.
                Collection removedCollection = (Collection) args[0];
                for (Object o : removedCollection) {
                    notifyForRemoving(o);
                }
                result = method.invoke(internalList, args);
            } else if (method.getName().equals("retainAll")) {
                Collection retainCollection = (Collection) args[0];
                // Reports each current element that is absent from the retained collection, before
                // the delegate removes it.
                for (Object o : myList) {
                    if (!retainCollection.contains(o)) {
                        notifyForRemoving(o);
                    }
                }
                result = method.invoke(internalList, args);
            } else {
                // Every other call, such as get, size or iterator, goes straight to the backing
                // list without any event.
                result = method.invoke(internalList, args);
            }

            return result;
        }
    }


}
