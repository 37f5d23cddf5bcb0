package com.quanotro.mrm.match.cmxma.support;

/**
 * Just a simple exception class.
 */
public class Standard_abort extends Exception
{
}
