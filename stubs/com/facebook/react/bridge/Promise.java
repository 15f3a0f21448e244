// Stand-in for React Native's Promise: the answer to a JavaScript call.
package com.facebook.react.bridge;

/**
 * Declares only resolve; React Native's Promise also declares the reject overloads.
 */
public interface Promise {
  void resolve(Object value);}
