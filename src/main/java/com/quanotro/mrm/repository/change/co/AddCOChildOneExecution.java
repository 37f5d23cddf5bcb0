/*
 * Binds the shared add-child execution to AddCOChildOne changes, adding nothing.
 */
package com.quanotro.mrm.repository.change.co;

public class AddCOChildOneExecution extends AddCOChildExecution<AddCOChildOne> {
}
