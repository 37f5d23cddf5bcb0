package com.quanotro.mrm.repository.change.mrmpackage;

/**
 * Adds a system package.
 */
public class AddSystemPackage extends AddPackage {

}
