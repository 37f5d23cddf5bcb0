package com.quanotro.mrm.repository.change;

/**
 * Base class for all Change Definitions that modify objects.
 */
abstract public class ChangeToModify extends ChangeWithProperties {
}
