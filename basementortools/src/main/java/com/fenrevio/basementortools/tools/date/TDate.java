/*
 * Gives ToolDate's inherited helpers another name and adds no members.
 */
package com.fenrevio.basementortools.tools.date;

public class TDate extends ToolDate {

}
