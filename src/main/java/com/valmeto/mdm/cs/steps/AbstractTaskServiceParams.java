package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.task.base.ApplicationContext;

/**
 * Base of the parameters of the task steps: the application context the task service is called
 * in.
 */
public abstract class AbstractTaskServiceParams {
  /**
   * Null until the setter gives one; the getter returns it exactly as set, with no default.
   */
  private ApplicationContext applicationContext;

  /**
   * Returns the application context of the call.
   *
   * @return the application context, or null when none was given
   */
  public ApplicationContext getApplicationContext() {
    return applicationContext;
  }

  /**
   * Sets the application context of the call.
   *
   * @param applicationContext the application context
   */
  public void setApplicationContext(ApplicationContext applicationContext) {
    this.applicationContext = applicationContext;
  }
}
