/*
 * A List that keeps its elements in an ArrayList, plus two HashMaps keyed by trimmed row id and by
 * an adapter-derived name. This lets elements be found by id or by name as well as by position.
 * Adds and removes update the list and both maps, then the attached MrmRepository (onAddObject or
 * onRemoveObject, and attach for HubObject elements on add), and finally the registered listeners.
 * The Adapter chosen at construction decides whether names are indexed and how each name is
 * derived. Iterators from listIterator are read-only, while iterator() supports remove through the
 * same bookkeeping.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class RepositoryList<T> implements List<T>, Serializable
{
    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());
    static final long serialVersionUID = 1L;
    
    // Repository that is notified of adds and removes and passed to the adapter. It is set from
    // the owner when the owner is an MrmRepository, otherwise only by attach, and detach resets it
    // to null.
    MrmRepository m_repos = null;
    // Keys are trimmed row ids from getRowid; a second element with the same id replaces the first
    // here, while both stay in m_list.
    Map<String, T> m_objById = new HashMap<String, T>();
    // Filled only when the adapter's indexName is true; the keys are whatever the adapter's
    // getName returns, which the adapters here trim.
    Map<String, T> m_objByName = new HashMap<String, T>();
    List<T> m_list = new ArrayList<T>();
    Adapter<T> m_adapter;
    // Checked by clear and remove(int) to tell lists owned by the repository itself apart from
    // other lists.
    Object m_owner;

    // Held in registration order without duplicates, and notified after each change.
    private List<RepositoryListListener> listeners = new ArrayList<RepositoryListListener>();
    
    // Strategy for the name index: indexName switches m_objByName on or off, and getName supplies
    // the key, receiving the list's repository as its second argument (null while detached).
    public interface Adapter<T> extends Serializable
    {
        String getName(T obj, MrmRepository param);
        
        boolean indexName();
    }
    
    // Turns name indexing off; findByName then logs an error and returns null.
    private static class NoNameAdapter implements Adapter
    {
        public String getName(Object obj, MrmRepository param)
        {
            return null;
        }
        
        public boolean indexName()
        {
            return false;
        }
    }
    
    // Derives the name key from the element's type; a non-null element that is neither a
    // DataObject nor a HubObject gets null, which is logged.
    private static class IndexAllAdpater implements Adapter
    {
        public String getName(Object obj, MrmRepository param)
        {
            String name = null;
            if (obj instanceof DataObject)
            {
                name = ((DataObject) obj).getPrimaryKey();
            }
            else if ((obj instanceof DSSubjectArea) || (obj instanceof DSTaskAssignmentConfig))
            {
                // Checked before the general HubObject branch so these two types are keyed by
                // getQuanotroObjectName rather than getName; the cast treats both as HubObjects.
                name = ((HubObject) obj).getQuanotroObjectName(param);
            }
            else if (obj instanceof HubObject)
            {
                name = ((HubObject) obj).getName();
            }
            if (name != null)
            {
                name = name.trim();
            }
            else
            {
                if (obj != null)
                {
                    g_log.error("name cannot be null for class:" + obj.getClass().getName());
                }
            }
            return name;
        }
        
        public boolean indexName()
        {
            return true;
        }
    }

    // Keys every element by getQuanotroObjectName; the cast requires each element to be a
    // HubObject, otherwise adding it throws ClassCastException.
    private static class IndexHubObjectAdpater implements Adapter
    {
        public String getName(Object obj, MrmRepository param)
        {
            String name = ((HubObject) obj).getQuanotroObjectName(param);
            if (name != null)
            {
                name = name.trim();
            }
            else
            {
                if (obj != null)
                {
                    g_log.error("name cannot be null for class:" + obj.getClass().getName());
                }
            }
            return name;
        }
        
        public boolean indexName()
        {
            return true;
        }
    }
    
    public static NoNameAdapter ADAPTER_NO_NAME = new NoNameAdapter();
    public static IndexAllAdpater ADAPTER_INDEX_ALL = new IndexAllAdpater();
    public static IndexHubObjectAdpater ADAPTER_INDEX_HUB_OBJECT = new IndexHubObjectAdpater();

    // Wraps m_list's iterator so that remove also cleans the indexes; m_curObject holds the
    // element last returned by next for that purpose.
    class MyIterator implements Iterator<T>
    {
        Iterator<T> m_listIterator;
        T m_curObject;
        
        public MyIterator()
        {
            m_listIterator = m_list.iterator();
        }
        
        public boolean hasNext()
        {
            return m_listIterator.hasNext();
        }
        
        public T next()
        {
            m_curObject = m_listIterator.next();
            return m_curObject;
            
        }
        
        public void remove()
        {
            m_listIterator.remove();
            // the element is already gone from m_list, so only the indexes and listeners remain
            onRemoved(m_curObject);
        }
        
    }
    
    public RepositoryList(Object owner)
    {
        this(owner, ADAPTER_INDEX_ALL);
    }
    
    public RepositoryList(Object owner, boolean indexName)
    {
        this(owner, indexName ? ADAPTER_INDEX_ALL : ADAPTER_NO_NAME);
    }
    
    // m_repos is taken from the owner only when the owner is a repository. Any other owner leaves
    // the list detached, so adds neither notify a repository nor attach elements until attach is
    // called.
    public RepositoryList(Object owner, Adapter<T> adapter)
    {
        m_adapter = adapter;
        m_owner = owner;
        if (m_owner instanceof MrmRepository)
        {
            m_repos = (MrmRepository) m_owner;
        }
    }
    
    // Binds the list to a repository and attaches every HubObject element it already holds;
    // elements added afterwards are attached by add.
    public void attach(MrmRepository repos)
    {
        m_repos = repos;
        // attach all objects
        for (T i : m_list)
        {
            if (i instanceof HubObject)
            {
                HubObject obj = (HubObject) i;
                obj.attach(repos);
            }
        }
    }
    
    // Detaches the elements while m_repos is still set, then clears it so that later adds and
    // removes no longer reach the repository.
    public void detach()
    {
        // detach all objects
        for (T i : m_list)
        {
            if (i instanceof HubObject)
            {
                HubObject obj = (HubObject) i;
                obj.detach();
            }
        }
        m_repos = null;
    }
    
    // The id is trimmed to match the trimmed keys from getRowid, so " 42 " finds an element stored
    // under "42"; a null id gives null.
    public T findById(String id)
    {
        if (id == null)
        {
            return null;
        }
        id = id.trim();
        return m_objById.get(id);
    }
    
    public T findByName(String name)
    {
        if (name == null)
        {
            return null;
        }
        // Without a name index there is nothing to search, so an error is logged and null is
        // returned.
        if (m_adapter.indexName())
        {
            name = name.trim();
            return m_objByName.get(name);
        }
        else
        {
            g_log.error("name is not indexed");
            return null;
        }
    }
    
    // The row id is a DataObject's primary key or a HubObject's getRowid, trimmed; for other
    // non-null types it stays null and an error is logged.
    static String getRowid(Object obj)
    {
        if (obj == null)
        {
            g_log.error("object cant be null");
        }
        String rowid = null;
        if (obj instanceof DataObject)
        {
            rowid = ((DataObject) obj).getPrimaryKey();
        }
        else if (obj instanceof HubObject)
        {
            rowid = ((HubObject) obj).getRowid();
        }
        if (rowid != null)
        {
            rowid = rowid.trim();
        }
        else
        {
            g_log.error("rowid cant be null for class : " + obj.getClass().getName());
        }
        return rowid;
    }
    
    // Delegates to the adapter with the current repository, which is null while the list is
    // detached.
    String getName(T obj)
    {
        return m_adapter.getName(obj, m_repos);
    }
    
    // Every insertion ends here. The element goes into m_list, then the id map and, when names are
    // indexed, the name map, then to the repository, and last to the listeners. A duplicate id or
    // name replaces the earlier map entry and is only logged; the earlier element stays in the
    // list.
    public void add(int index, T element)
    {
        String id = getRowid(element);
        m_list.add(index, element);
        
        Object prevObj = m_objById.put(id, element);
        if (prevObj != null)
        {
            g_log.error("duplicate id:" + id);
        }
        if (m_adapter.indexName())
        {
            String name = m_adapter.getName(element, m_repos);
            prevObj = m_objByName.put(name, element);
            if (prevObj != null)
            {
                g_log.error("duplicate name:" + name);
            }
        }
        // Only an attached list reports the new element to the repository and attaches HubObject
        // elements to it.
        if (m_repos != null)
        {
            m_repos.onAddObject(element);
            if (element instanceof HubObject)
            {
                HubObject obj = (HubObject) element;
                obj.attach(m_repos);
            }
        }
        
        //we've changed the list
        fireListChanged();
    }
    
    public boolean add(T o)
    {
        int index = m_list.size();
        add(index, o);
        return true;
    }
    
    public boolean addAll(Collection<? extends T> c)
    {
        for (T i : c)
        {
            add(i);
        }
        return true;
    }
    
    // The index advances per element so the collection keeps its order: inserting [a, b] at 2 puts
    // a at 2 and b at 3.
    public boolean addAll(int index, Collection<? extends T> c)
    {
        for (T i : c)
        {
            add(index++, i);
        }
        return true;
    }
    
    public void clear()
    {
        for (Iterator<T> it = m_list.iterator(); it.hasNext();)
        {
            if (m_owner instanceof MrmRepository)
            {
                return;
            }
            T obj = it.next();
            if (m_repos != null)
            {
                m_repos.onRemoveObject(obj);
            }
        }
        // The list and both maps are emptied together, followed by a single change event for the
        // whole clear.
        m_list.clear();
        m_objById.clear();
        m_objByName.clear();
        
        //we've changed the list so we fire an event
        fireListChanged();
    }
    
    // Membership and position queries use m_list and equals, not the id or name maps.
    public boolean contains(Object o)
    {
        return m_list.contains(o);
    }
    
    public boolean containsAll(Collection<?> c)
    {
        return m_list.containsAll(c);
    }
    
    public T get(int index)
    {
        return m_list.get(index);
    }
    
    public int indexOf(Object o)
    {
        return m_list.indexOf(o);
    }
    
    public boolean isEmpty()
    {
        return m_list.isEmpty();
    }
    
    // Returns MyIterator so that removal through the iterator keeps the maps, the repository and
    // the listeners in step.
    public Iterator<T> iterator()
    {
        return new MyIterator();
    }
    
    public int lastIndexOf(Object o)
    {
        return m_list.lastIndexOf(o);
    }
    
    /**
     * Returns an unmodifiable listIterator of the list
     */
    public ListIterator<T> listIterator()
    {
        return Collections.<T> unmodifiableList(m_list).listIterator();
    }
    
    /**
     * Returns an unmodifiable listIterator of the list at the given index
     */
    public ListIterator<T> listIterator(int index)
    {
        return Collections.<T> unmodifiableList(m_list).listIterator(index);
    }
    
    // Index entries are dropped by recomputing the removed element's row id and adapter name, so
    // these must be the same as when the element was added.
    public T remove(int index)
    {
        T obj = m_list.remove(index);
        m_objById.remove(getRowid(obj));
        m_objByName.remove(getName(obj));
        
        // A list owned by the repository itself stops here, after updating its maps, without a
        // repository callback or a change event.
        if (m_owner instanceof MrmRepository)
        {
            return obj;
        }
        if (m_repos != null)
        {
            m_repos.onRemoveObject(obj);
        }
        
        //we have made a change so fire an event
        fireListChanged();
        
        return obj;
    }
    
    public boolean remove(Object o)
    {
        if (o == null)
        {
            return false;
        }
        T obj = (T) o;
        // m_list.remove matches by equals, while onRemoved then searches the maps by identity for
        // that removed instance.
        boolean success = m_list.remove(obj);
        if (success)
        {
            onRemoved(obj);
        }
        return success;
    }
    
    /**
     * Drops an element already taken out of m_list from the indexes and notifies about it.
     */
    private void onRemoved(T obj)
    {
        // The maps are searched by identity instead of recomputing keys, so the entry is found
        // even if the element's name has changed since it was added. Only the first match per map
        // is removed. The break right after each removal is needed, because continuing the
        // entrySet loop over a HashMap that was just modified would throw
        // ConcurrentModificationException.
        for (Map.Entry<String, T> i : m_objById.entrySet())
        {
            if (i.getValue() == obj)
            {
                m_objById.remove(i.getKey());
                break;
            }
        }
        for (Map.Entry<String, T> i : m_objByName.entrySet())
        {
            if (i.getValue() == obj)
            {
                m_objByName.remove(i.getKey());
                break;
            }
        }
        
        if (m_repos != null)
        {
            m_repos.onRemoveObject(obj);
        }
        
        //we've made a change so fire an event
        fireListChanged();
    }
    
    // Each element goes through remove(Object), so every successful removal fires its own change
    // event; true is returned whatever was removed.
    public boolean removeAll(Collection<?> c)
    {
        for (Object i : c)
        {
            remove(i);
        }
        return true;
    }
    
    public boolean retainAll(Collection<?> c)
    {
        assert (false) : "not implemented";
        return false;
    }
    
    public T set(int index, T element)
    {
        assert (false) : "not implemented";
        return null;
    }
    
    public int size()
    {
        return m_list.size();
    }
    
    public List<T> subList(int fromIndex, int toIndex)
    {
        // This is a view of m_list, so changes made through it bypass the maps, the repository
        // callbacks and the listeners.
        return m_list.subList(fromIndex, toIndex);
    }
    
    public Object[] toArray()
    {
        return m_list.toArray();
    }
    
    public <T> T[] toArray(T[] a)
    {
        return m_list.<T> toArray(a);
    }
    
    /**
     * Adds a listener to this RepositoryList.
     *
     * @param listener
     */
    public void addListener(RepositoryListListener listener) 
    {
        // Duplicates are detected by equals, so a listener registered twice is notified only once.
        if (!listeners.contains(listener)) 
        {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener to this RepositoryList.
     *
     * @param listener
     */
    public void removeListener(RepositoryListListener listener) 
    {
        listeners.remove(listener);
    }

    /**
     * Actually notifies all the listeners that this list has changed.
     */
    private void fireListChanged()
    {
        // Listeners are called synchronously in registration order. A listener that adds or
        // removes listeners inside listChanged would modify this ArrayList during the loop and
        // cause ConcurrentModificationException.
        for (RepositoryListListener listener : listeners) 
        {
            listener.listChanged();
        }
    }
}
