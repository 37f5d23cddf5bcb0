package com.quanotro.mrm.repository.change;

/**
 * Base class for all Change Definitions that delete objects.
 */
abstract public class ChangeToDelete extends BasicChange {
}
