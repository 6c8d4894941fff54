package com.ibm.spw.utils;

import java.util.LinkedHashMap;

/**
 * A map that gives back its keys in the order they were first put in.
 */
public class OrderMap extends LinkedHashMap
{
}
