// Stand-in for React Native's ReadableType: the type of a value handed from JavaScript.
package com.facebook.react.bridge;

public enum ReadableType {
  Null, Boolean, Number, String, Map, Array}
