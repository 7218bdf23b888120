/*
 * Declares the boolean setting, default true, that DetectingReaderFactory's one-argument
 * constructor reads to decide whether BOM-less UTF-8 detection runs.
 */
package com.miratra.util.io;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(key = "text.detectUtf8WithoutBOM", desc = "This option defines whether UTF-8 encoded files without BOM should be detected as UTF-8 encoded.", def = true, needsRestart = false)
class DetectUtf8WithoutBomOption extends PropDescriptor {
}
