package com.miratra.sc.application.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Windows helpers over JNA: whether JNA can be used here, and reading machine-wide registry values.
 */
public final class ScJnaUtils {

    private static Boolean available;

    private ScJnaUtils() {
    }

    /**
     * True on Windows when the JNA native library loads.
     */
    public static synchronized boolean isAvailable() {
        if (available == null) {
            boolean result;
            try {
                result = com.sun.jna.Platform.isWindows() && com.sun.jna.Native.POINTER_SIZE > 0;
            } catch (LinkageError e) {
                result = false;
            }
            available = result;
        }
        return available;
    }

    /**
     * A string value below HKEY_LOCAL_MACHINE, or null if the key or value doesn't exist.
     */
    @Nullable
    public static String getRegistryString(@NotNull String key, @NotNull String valueName) {
        try {
            if (!Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE, key, valueName)) {
                return null;
            }
            return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, key, valueName);
        } catch (Win32Exception e) {
            return null;
        }
    }
}
