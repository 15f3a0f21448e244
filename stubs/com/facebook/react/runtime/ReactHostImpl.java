// Stand-in for React Native's ReactHostImpl: only its counter is used here.
package com.facebook.react.runtime;

import java.util.concurrent.atomic.AtomicInteger;

public final class ReactHostImpl {
  public static final AtomicInteger v = new AtomicInteger();}
