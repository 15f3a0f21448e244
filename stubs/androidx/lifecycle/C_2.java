// Stand-in for androidx.lifecycle's lifecycle state (renamed in this build).
package androidx.lifecycle;

public enum C_2 {
  /** Created. */
  b}
