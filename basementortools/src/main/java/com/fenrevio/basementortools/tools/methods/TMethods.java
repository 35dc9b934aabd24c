/*
 * Declares an empty subclass of ToolMethods that inherits its members under a shorter name.
 */
package com.fenrevio.basementortools.tools.methods;

public class TMethods extends ToolMethods {

}
