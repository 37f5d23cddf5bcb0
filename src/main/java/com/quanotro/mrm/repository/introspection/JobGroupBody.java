/*
 * Holds the job group items of one job group and compares two bodies by content. equals sends both
 * objects to areObjectsEqual, which checks the runtime class and then calls an equals_ overload
 * for bodies, items or lists. Two bodies match when they have the same number of items and every
 * item of the first finds an item in the second with the same table object row id, level and exec
 * parameter. JobGroupItemsOrderComparator orders items by level and then by row id.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JobGroupBody implements Serializable {
    
    private List<ReposJobGroupItemDataObject> jobGroupItems = new ArrayList<ReposJobGroupItemDataObject>();
    
    public JobGroupBody(List jobGroupItems) {
        this.jobGroupItems = jobGroupItems;
    }
    
    public JobGroupBody() {
    }
    
    @Override
    public String toString() {
        return "[JobGroup Body]";
    }
    
    public List<ReposJobGroupItemDataObject> getJobGroupItems() {
        return jobGroupItems;
    }
    
    public void setJobGroupItems(List items) {
        jobGroupItems = items;
    }
    
    /**
     * Objects of different runtime classes are never equal, so a body never equals a subclass
     * instance or a plain list.
     */
    private boolean areObjectsEqual(Object o1, Object o2) {
        if (o1 == o2)
            return true;
        if (o1 == null)
            return false;
        if (o2 == null)
            return false;
        if (o1.getClass() != o2.getClass())
            return false;
        
        if (o1 instanceof JobGroupBody) {
            return equals_((JobGroupBody) o1, (JobGroupBody) o2);
        }
        if (o1 instanceof ReposJobGroupItemDataObject) {
            return equals_((ReposJobGroupItemDataObject) o1, (ReposJobGroupItemDataObject) o2);
        }
        if (o1 instanceof List) {
            return equals_((List) o1, (List) o2);
        }
        return o1.equals(o2);
    }
    
    public boolean equals_(JobGroupBody jgb1, JobGroupBody jgb2) {
        return equals_job_items(jgb1.getJobGroupItems(), jgb2.getJobGroupItems());
    }
    
    public boolean equals_(ReposJobGroupItemDataObject jg1, ReposJobGroupItemDataObject jg2) {
        if (jg1 == jg2)
            return true;
        if (jg1 == null || jg2 == null)
            return false;
        
        if (!UberUtil.safeEqual(jg1.getRowidTableObject(), jg2.getRowidTableObject())) {
            return false;
        }
        if (!UberUtil.safeEqual(jg1.getLevel(), jg2.getLevel())) {
            return false;
        }
        if (!UberUtil.safeEqual(jg1.getExecParam(), jg2.getExecParam())) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Matching is keyed on table object row id, so item order does not matter. If the second list
     * repeats a row id, only the last item with that id stays in the map.
     */
    private boolean equals_job_items(List s1, List s2) {
        if (s1.size() != s2.size())
            return false;
        
        // The map is built from the second list so each item of the first list needs only one
        // lookup.
        HashMap<String, ReposJobGroupItemDataObject> map = new HashMap<String, ReposJobGroupItemDataObject>();
        for (ReposJobGroupItemDataObject i : (List<ReposJobGroupItemDataObject>) s2) {
            map.put(i.getRowidTableObject(), i);
        }
        
        for (ReposJobGroupItemDataObject i : (List<ReposJobGroupItemDataObject>) s1) {
            ReposJobGroupItemDataObject j = map.get(i.getRowidTableObject());
            if (j == null)
                return false;
            
            if (!equals_(i, j))
                return false;
        }
        
        return true;
    }
    
    public boolean equals_(List s1, List s2) {
        if (s1.size() != s2.size())
            return false;
        
        // The lists are copied before sorting so that the caller's lists keep their order.
        ArrayList<ReposJobGroupItemDataObject> sportedS1 = new ArrayList<ReposJobGroupItemDataObject>(s1);
        Collections.sort(sportedS1, new JobGroupItemsOrderComparator());
        
        ArrayList<ReposJobGroupItemDataObject> sportedS2 = new ArrayList<ReposJobGroupItemDataObject>(s2);
        Collections.sort(sportedS2, new JobGroupItemsOrderComparator());
        
        boolean eq;
        Iterator iterator = sportedS1.iterator();
        while (iterator.hasNext()) {
            Object o1 = iterator.next();
            eq = false;
            Iterator iterator2 = sportedS2.iterator();
            while (iterator2.hasNext()) {
                Object o2 = iterator2.next();
                eq = areObjectsEqual(o1, o2);
                if (!eq)
                    return false;
            }
        }
        
        return true;
    }
    
    @Override
    public boolean equals(Object obj) {
        return areObjectsEqual(this, obj);
    }
    
    public static class JobGroupItemsOrderComparator implements Comparator<ReposJobGroupItemDataObject> {
        public int compare(ReposJobGroupItemDataObject o1, ReposJobGroupItemDataObject o2) {
            // Level decides first, and row id only breaks ties.
            int comp = o1.getLevel().compareTo(o2.getLevel());
            if (comp == 0) {
                // numeric row ids compare by value, others as text
                try {
                    // Both row ids are trimmed and compared as integers when both parse. This
                    // orders "9" before "10", whereas text order would put "10" first.
                    Integer o1int = Integer.valueOf(o1.getRowid().trim());
                    Integer o2int = Integer.valueOf(o2.getRowid().trim());
                    comp = o1int.compareTo(o2int);
                } catch (NumberFormatException e) {
                    // If either row id is not numeric, both are compared as text without trimming.
                    comp = o1.getRowid().compareTo(o2.getRowid());
                }
            }
            return comp;
        }
    }
}
