/*
 * Names the archive kinds used by header detection, with UNKNOWN when no known signature matches.
 */
package com.fenrevio.basementortools.tools.zip;

public enum EnumConstCompressFileType {
    ZIP,
    GZIP,
    TAR_GZ,
    RAR,
    SEVEN_Z,
    UNKNOWN;
}
