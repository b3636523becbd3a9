package com.norrilor.snapshareup.utils;

/**
 * Base interface marker for ui interface
 */
public interface BaseUIListener {
}
