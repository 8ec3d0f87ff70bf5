package com.ralsafen.model;

/**
 * Enumeration for the recording status.
 * <WRITABLE | PROTECTED | NOT_WRITABLE | UNKNOWN | NOT_IMPLEMENTED>
 */
public enum RecordMediumWriteStatus {

  WRITABLE,
  PROTECTED,
  NOT_WRITABLE,
  UNKNOWN,
  NOT_IMPLEMENTED;

  /**
   * Unmatched names map to UNKNOWN. A null value still throws NullPointerException from valueOf.
   */
  public static RecordMediumWriteStatus valueOrUnknownOf(String value) {
    try {
      return valueOf(value);
    } catch (IllegalArgumentException e) {
      return UNKNOWN;
    }
  }

}
