/*
 * Declares an empty class with no fields or methods.
 */
package com.quanotro.mrm.repository.change;

public class ExecutionProgress {
}
