package com.miratra.talvatra;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

/**
 * JNA binding of the kernel32 functions that control the DLL search path.
 */
interface Kernel32Native extends Library {
    boolean SetDefaultDllDirectories(int directoryFlags);

    Pointer AddDllDirectory(WString newDirectory);
}
