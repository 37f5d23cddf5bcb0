/*
 * Groups the boolean and null-check cleanse functions into one library. It describes the library
 * with a fixed descriptor and hands out a list of function instances.
 */
package com.quanotro.mrm.cleanse.internal.logic;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * createDescriptor ignores its properties argument and always reports version 1.0, not dynamic.
 * getFunctions builds a new raw ArrayList of 17 new instances on every call, so callers never
 * share function objects between calls. The function constructors are package-private, which is
 * why they are created here in the same package. Adding a function to this package means adding a
 * line here, or it will not be listed.
 */
public class LogicLibrary extends AbstractLibrary {public CleanseLibraryDescriptor createDescriptor(Properties properties){CleanseLibraryDescriptor descriptor=new CleanseLibraryDescriptor();descriptor.setName("Logic Functions");descriptor.setDescription("Built-in cleanse functions for boolean operations");descriptor.setMajorVersion(1);descriptor.setMinorVersion(0);descriptor.setDynamic(false);return descriptor;}public List getFunctions(){List functions=new ArrayList();functions.add(new AndFunction());functions.add(new ChooseDateFunction());functions.add(new ChooseFloatFunction());functions.add(new ChooseIntegerFunction());functions.add(new ChooseStringFunction());functions.add(new CompareDatesFunction());functions.add(new CompareFloatsFunction());functions.add(new CompareIntegersFunction());functions.add(new CompareStringsFunction());functions.add(new IsBooleanNullFunction());functions.add(new IsDateNullFunction());functions.add(new IsFloatNullFunction());functions.add(new IsIntegerNullFunction());functions.add(new IsStringNullFunction());functions.add(new IsStringEmptyFunction());functions.add(new NotFunction());functions.add(new OrFunction());return functions;}}
