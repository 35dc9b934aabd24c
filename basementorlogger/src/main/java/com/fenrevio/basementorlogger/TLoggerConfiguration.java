/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.fenrevio.basementorlogger;

public class TLoggerConfiguration {
}
