package com.quanotro.sam.common.cache;

import com.torsanor.util.clock.ClockListener;
import com.quanotro.sam.UserProfile;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class manages the caching of {@link com.quanotro.sam.UserProfile} objects.  The cache is ors enabled and it stores a 
 * cache per ORS.
 *
 */
public class SamUserProfileCache implements ClockListener{
    private static final Logger log = Logger.getLogger(SamUserProfileCache.class);
    
    
    private static SamUserProfileCache instance;
    public static SamUserProfileCache getInstance(){
        // Lazy creation is unsynchronized, so concurrent first calls could create separate
        // instances.
        if(instance==null){
            instance=new SamUserProfileCache();
        }
        return instance;
    }

    protected boolean alarmRequested=false;

    protected Map <String, ExpirableCache> cacheMap = new HashMap <String, ExpirableCache>();

    private String normalizeOrsId(String orsId){
        return orsId == null ? "CMX_SYSTEM" : orsId;
    }

    private ExpirableCache getCache(String orsId){
        return cacheMap.get(normalizeOrsId(orsId));
    }

    /**
     * 
     * @param orsId  if is null means using <b>CMX_SYSTEM</b>.
     * @param profile 
     */
    public void addProfile(String orsId, UserProfile profile){
        ExpirableCache cache = null;
        // Lookup and creation happen under the map lock so two callers cannot install different
        // caches for one ORS.
        synchronized (cacheMap) {
            cache = getCache(orsId);
            if(cache == null){
                cache = new ExpirableCache();
                cacheMap.put(normalizeOrsId(orsId),  cache);
            }
        }
        cache.add(profile);
    }

    /**
     * Refresh the base time
     * @param orsId  if is null means using <b>CMX_SYSTEM</b>.
     * @param profile 
     */
    public void refreshProfile(String orsId, UserProfile profile){
        ExpirableCache cache = null;
        synchronized (cacheMap) {
            cache = getCache(orsId);
            if(cache == null){
                cache = new ExpirableCache();
                cacheMap.put(normalizeOrsId(orsId),  cache);
            }
        }
        // Fails with NullPointerException if the profile is not already in that ORS cache.
        cache.refresh(profile);
    }

    /**
     * @param keys a list key objects that are the cacheKeys of UserProfile objects
     */
    public void removeProfile( List<Object> keys ){
        // Removes matching keys from every ORS cache, not just one.
        for (Map.Entry<String, ExpirableCache> entry : cacheMap.entrySet()) {
            ExpirableCache cache = entry.getValue();
            if(cache!=null){
               for(Object key :keys){
                  UserProfile profile = (UserProfile)cache.get(key);
                  if ( profile != null){
                      cache.remove(profile);
                  }
               }
            }                    
        }
    }

    /**
     * @param orsId  if is null means using <b>CMX_SYSTEM</b>.
     * @param profile
     */
    public void removeProfile(String orsId, UserProfile profile){
        ExpirableCache cache = getCache(orsId);
        if(cache != null){
            cache.remove(profile);
        }
    }

    /**
     * 
     * @param orsId  if is null means using <b>CMX_SYSTEM</b>.
     * @param key
     * @return
     */
    public UserProfile getProfile(String orsId, Object key){
        ExpirableCache cache = getCache(orsId);
        if(cache == null){
            return null;
        }
        return (UserProfile)cache.get(key);
    }

    /*(non-Javadoc)
     * @see com.torsanor.util.clock.ClockListener#alarm()
     */
    public void alarm() {
        alarmRequested=false;
        // An expired-entry sweep that fails with ConcurrentModificationException is skipped and
        // retried on the next alarm.
        for(ExpirableCache cache : cacheMap.values()){
            try{
                cache.cleanExpired();
            }catch(ConcurrentModificationException e){
                //The cache is being used. It's not a exception, log just an information and clean the cache next time.
                log.info("The cache is busy. Delay the cache cleaning to the next alarm."); 
            }
            
        }
    }

    /*(non-Javadoc)
     * @see com.torsanor.util.clock.ClockListener#isAlarmRequested()
     */
    public boolean isAlarmRequested() {
        return alarmRequested;
    }

    /**
     * Only sets the flag; cleaning happens when the clock next calls alarm.
     */
    public void refresh(){
        alarmRequested=true;
    }
}
