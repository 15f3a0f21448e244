// Stand-in for androidx.lifecycle's lifecycle registry (renamed in this build): keeps its owner's state.
package androidx.lifecycle;

public final class s_2 {
  public C_2 state;

  public s_2(q_2 owner) {}

  /** Marks the owner created. */
  public void g() {
    this.state = C_2.b;}}
