/*
 * Runs one reflective method call on a pool thread and carries over the submitting thread's
 * timeline granularity and, when one is given, its transaction. The constructor resolves the
 * method once. call() then sets up the versioning context, suspends the worker's current
 * transaction, resumes the passed one and invokes the method.
 */
package com.valmeto.mdm.common.multiThread;

import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.reflect.Reflection;
import com.quanotro.common.vers.TimelineGranularity;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class BatchCallable implements Callable {

  private Object classObject = null;
  private Method method;
  private Object args[];
  private Transaction tx;
  private TimelineGranularity granularity;

  public BatchCallable (Object classObjectValue, String methodName, Object args[], Transaction tx) {
    super();
    Class cl;
    // A Class argument leaves classObject null, so the method is invoked with a null target, which
    // reflection accepts only for static methods.
    if (classObjectValue instanceof java.lang.Class) {
      cl = (Class) classObjectValue;
    }
    else {
      cl = classObjectValue.getClass();
      classObject = classObjectValue;
    }
    method = Reflection.di().findMethod(cl, methodName, args); 
    this.args = args;
    this.tx = tx;
    // Captured on the submitting thread so that call() can restore it on the worker thread.
    this.granularity = VersioningUtil.getTimelineGranularity();
  }

  @Override
  public Object call() throws Exception {
    Object res = null;
    VersioningUtil.setupContext(granularity);
    TransactionManager tm = GenericTransactionManagerLookup.getTransactionManager();
    // Detaches whatever transaction the pooled thread holds before tx is resumed on it.
    tm.suspend();

    if (tx != null) {
      try {
        tm.resume(tx);
        res = method.invoke(classObject, args);
      }
      catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
    }
    else {
      res = method.invoke(classObject,args);
    }
    return res;
  }
}
