/*
 * Binds the shared add-child execution to AddCOChildMany changes, adding nothing.
 */
package com.quanotro.mrm.repository.change.co;

public class AddCOChildManyExecution extends AddCOChildExecution<AddCOChildMany> {
}
