/*
 * Declares an empty package-private class with no members.
 */
package com.fenrevio.basementortools.tools.zip.old.rar;

class AuxExtractFile {

}
