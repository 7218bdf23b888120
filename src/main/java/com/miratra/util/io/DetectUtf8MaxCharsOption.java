/*
 * Declares the integer setting that caps how many characters looksLikeUtf8 reads; with 0 or less,
 * the loop runs to the end of input.
 */
package com.miratra.util.io;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

@QPropDescI(key = "text.detectUtf8WithoutBOM.maxChars", desc = "If detection of UTF-8 encoded text files without BOM is enabled, this option configures how much characters are processed. 0 means all characters.", def = 0, needsRestart = false)
class DetectUtf8MaxCharsOption extends IntProperty {
}
