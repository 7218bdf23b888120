package com.miratra.util.io;

import org.jetbrains.annotations.NotNull;

/**
 * One side's revision in a comparison; its string form is the label shown for it (e.g. "r5").
 */
public interface Revision {
    @Override
    @NotNull
    String toString();
}
