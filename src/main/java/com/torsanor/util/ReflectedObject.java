/*
 * Wraps a class, and optionally an instance of it, so that public constructors and methods can be
 * invoked by reflection. Either pass an existing object, or pass a class and then call a
 * createNewInstance overload, which stores the new instance for later callMethod calls. Every
 * reflection failure is rethrown as ReflectedObjectException with a short message.
 */
package com.torsanor.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectedObject {
  private Class objectClass;
  private Object object;

  public ReflectedObject(Class objectClass) {
    this.objectClass = objectClass;
    this.object = null;
  }

  public ReflectedObject(Object object) {
    this.objectClass = object.getClass();
    this.object = object;
  }

  /**
   * Each type is the argument's runtime class, and getConstructor/getMethod match declared types
   * exactly. So an Integer argument will not find a member declared with int or Object; use the
   * overloads that take a Class array for those. A null element throws NullPointerException, which
   * the callers' catch blocks wrap.
   */
  private Class[] getClassesFromParameters(Object[] parameters) {
    Class[] parameterClasses = new Class[parameters.length];
    for (int i = 0; i < parameterClasses.length; i++) {
      parameterClasses[i] = parameters[i].getClass();
    }
    return parameterClasses;
  }

  public void createNewInstance() throws ReflectedObjectException {
    try {
      // A null Class array means no parameters, so only a public no-argument constructor matches.
      Constructor constructor = this.objectClass.getConstructor((Class[]) null);
      this.object = constructor.newInstance();
    }
    catch (Exception e) {
      throw new ReflectedObjectException(e, "Couldn't call default constructor.");
    }
  }

  /**
   * The single-argument overloads wrap their value in one-element arrays and delegate, so they
   * follow the same type-matching rules.
   */
  public void createNewInstance(Object parameter) throws ReflectedObjectException {
    createNewInstance(new Object[] {parameter});
  }

  public void createNewInstance(Class objectClass, Object parameter) throws ReflectedObjectException {
    createNewInstance(new Class[] {objectClass}, new Object[] {parameter});
  }

  public void createNewInstance(Object[] parameters) throws ReflectedObjectException {
    try {
      Constructor constructor = this.objectClass.getConstructor(getClassesFromParameters(parameters));
      this.object = constructor.newInstance(parameters);
    }
    catch (Exception e) {
      throw new ReflectedObjectException(e, "Couldn't call constructor.");
    }
  }

  public void createNewInstance(Class[] parameterClasses, Object[] parameters) throws ReflectedObjectException {
    try {
      Constructor constructor = this.objectClass.getConstructor(parameterClasses);
      this.object = constructor.newInstance(parameters);
    }
    catch (Exception e) {
      throw new ReflectedObjectException(e, "Couldn't call constructor.");
    }
  }

  /**
   * When this wrapper was built from a Class and no instance has been created, object is null.
   * Then only static methods succeed; invoking an instance method fails and is wrapped.
   */
  public Object callMethod(String methodName) throws ReflectedObjectException {
    try {
      Method method = this.objectClass.getMethod(methodName, (Class[]) null);
      return method.invoke(this.object);
    }
    catch (Exception e) {
      throw new ReflectedObjectException(e, "Couldn't call the method " + methodName + ".");
    }
  }

  public Object callMethod(String methodName, Object parameter) throws ReflectedObjectException {
    return callMethod(methodName, new Object[] {parameter});
  }

  public Object callMethod(String methodName, Class objectClass, Object parameter) throws ReflectedObjectException {
    return callMethod(methodName, new Class[] {objectClass}, new Object[] {parameter});
  }

  public Object callMethod(String methodName, Object[] parameters) throws ReflectedObjectException {
    try {
      Method method = this.objectClass.getMethod(methodName, getClassesFromParameters(parameters));
      return method.invoke(this.object, parameters);
    }
    catch (Exception e) {
      throw new ReflectedObjectException(e, "Couldn't call the method " + methodName + ".");
    }
  }

  /**
   * The explicit Class array lets callers target primitive or supertype parameters. Its length
   * must match parameters, or invoke fails.
   */
  public Object callMethod(String methodName, Class[] parameterClasses, Object[] parameters) throws ReflectedObjectException{
    try {
      Method method = this.objectClass.getMethod(methodName, parameterClasses);
      return method.invoke(this.object, parameters);
    }
    catch (Exception e) {
      throw new ReflectedObjectException(e, "Couldn't call the method " + methodName + ".");
    }
  }

  public Class getObjectClass() {
    return this.objectClass;
  }

  public Object getObject() {
    return this.object;
  }
}
