/*
 * Keeps a pool of SsaBase objects built from one fixed set of key and search settings, so callers
 * borrow an instance, use it and return it instead of constructing one each time. initPool() must
 * run before any borrow, since the pool field is only assigned there. The inner factory creates
 * instances from the stored settings and closes each one when the pool destroys it.
 */
package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

public class SsaBasePool {
	private GenericObjectPool pool;
	protected final static Logger log = Logger.getLogger(SsaBasePool.class);

    public synchronized void initPool(String keyColumn, String keyWidth, String searchLevel, String population, String nm3KeywordsRangeGen)
      {
   	   pool=new GenericObjectPool(new SsaBasePoolFactory(keyColumn, keyWidth, searchLevel, population, nm3KeywordsRangeGen));
   	   // Negative limits leave the number of active and idle objects unbounded in commons-pool.
   	   pool.setMaxActive(-1);
   	   pool.setMaxIdle(-1);
   	   pool.setMaxWait(60000);
   	   // Objects idle for a minute become eligible for eviction, which is checked every three
   	   // minutes.
   	   pool.setMinEvictableIdleTimeMillis(60000);
   	   pool.setTimeBetweenEvictionRunsMillis(180000);
   	  }

    public SsaBase borrowSsaObj()
	  throws Exception
	  { 
       SsaBase temp = (SsaBase)pool.borrowObject();
       return(temp);
	  }
	
	/**
	 * Every borrowed object should come back here so the pool can reuse or evict it.
	 */
	public void returnSsaObj(SsaBase client)
	  throws Exception
	  { 
	   pool.returnObject(client);
	  }
	
	public void closePool()
	  throws Exception
	  { 
	   pool.close();
	  }
	
	private class SsaBasePoolFactory extends BasePoolableObjectFactory
	  {
		String keyColumn;
	    String keyWidth;
	    String searchLevel;
	    String population;
	    String nm3KeywordsRangeGen;
		
	    SsaBasePoolFactory(String keyColumn,
                           String keyWidth,
                           String searchLevel,
                           String population,
				     	   String nm3KeywordsRangeGen)
          {
            this.keyColumn=keyColumn;
            this.keyWidth=keyWidth;
            this.searchLevel=searchLevel;
            this.population=population;
            this.nm3KeywordsRangeGen=nm3KeywordsRangeGen;	    	
          }
		
		public Object makeObject() throws SipException
	      {
		   SsaBase temp = new SsaBase( keyColumn, keyWidth, searchLevel, population, nm3KeywordsRangeGen);
		   return(temp);
	      }
		
		public void destroyObject(Object object) throws SipException
	      {
		   ((SsaBase)object).close();
	      }
	 }
}
