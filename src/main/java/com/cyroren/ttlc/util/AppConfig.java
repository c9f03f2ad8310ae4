/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cyroren.ttlc.util;

public class AppConfig {
}
