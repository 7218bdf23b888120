package com.miratra.talvatra;

import com.sun.jna.Library;

/**
 * JNA binding of the Cyrus SASL library, used to point it at its plugin directory.
 */
interface LibSASL extends Library {
    int sasl_set_path(int pathType, String path);
}
