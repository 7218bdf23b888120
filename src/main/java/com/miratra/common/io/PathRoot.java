package com.miratra.common.io;

/**
 * The directory a directory chooser browses from; the chooser hands it to the filters it creates.
 */
public interface PathRoot {
}
