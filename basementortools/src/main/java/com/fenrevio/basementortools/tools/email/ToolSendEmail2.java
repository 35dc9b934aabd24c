/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrevio.basementortools.tools.email;

public class ToolSendEmail2 {

}
