// Stand-in for androidx.lifecycle's lifecycle owner (renamed in this build).
package androidx.lifecycle;

public interface q_2 {}
