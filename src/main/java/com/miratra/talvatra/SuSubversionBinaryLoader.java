/*
 * Unpacks native Subversion libraries from the jar that holds a marker class into a per-revision
 * folder under a given base directory. loadSubversionBinaries locates the jar through the marker
 * class's code source and deletes the whole svn-tmp tree. It then copies every jar entry outside
 * META-INF, com/ and org/ into svn-tmp/<revision> and sets the subversion.native.library system
 * property to the platform's javahl library. On Windows and Linux it also loads the SASL library
 * from that folder and gives it the folder path. The SASL handle stays in a static field until
 * unload clears it, and getVersionedTempDir returns the same folder as a string.
 */
package com.miratra.talvatra;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Iterator;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

import talvatra.BuildInfo;
import talvatra.CacheException2;
import talvatra.EnumerationIterator;
import talvatra.Logger2;
import talvatra.LoggerFactory;
import talvatra.Platform;

public class SuSubversionBinaryLoader {
   /**
    * Set by initSaslLibrary; it stays null on macOS and whenever loading stops before the SASL
    * step, unless an earlier call set it.
    */
   @Nullable
   private static LibSASL saslLibrary;

   /**
    * Only computes the path and touches no files; for example, base /data and revision 4711 give
    * /data/svn-tmp/4711.
    */
   public static String getVersionedTempDir(@NotNull Path su) {
      return PathNames.toPathString(resolveVersionDir(getSvnTempDir(su), BuildInfo.getInstance()));
   }

   /**
    * Returns false when the marker class, its code source, a file: URL, UTF-8 decoding or the
    * manifest's JNILibrary attribute is missing. Other failures, including I/O errors while
    * unpacking, leave unchecked through sneakyThrow.
    */
   public static boolean loadSubversionBinaries(@NotNull Path su) {
      try {
         Logger2 l = LoggerFactory.getLogger("talvatra.subversion.jar");
         Class pClass = null;

         try {
            pClass = Class.forName("com.miratra.svn.binarypackage.SubversionBinaryPackageMarker");
         } catch (ClassNotFoundException e) {
            l.error("Failed to get class com.miratra.svn.binarypackage.SubversionBinaryPackageMarker, will not load subversion binaries.", e);
         }

         if (pClass == null) {
            return false;
         } else {
            CodeSource cs = pClass.getProtectionDomain().getCodeSource();
            if (cs == null) {
               l.error("Failed to get code source for class com.miratra.svn.binarypackage.SubversionBinaryPackageMarker.");
               return false;
            } else {
               String url = cs.getLocation().toString();
               l.info("Subversion binary package URL resolved to '" + url + "'.");
               // JarFile below opens a local path, so sources with any other protocol are refused.
               if (!url.startsWith("file:")) {
                  l.error("Subversion binary package URL with unsupported protocol " + url);
                  return false;
               } else {
                  String jarPath;
                  try {
                     // Strips "file:" and URL-decodes as UTF-8, keeping literal plus signs, so escaped
                     // characters such as spaces become a usable file path.
                     String decoded = URLDecoder.decode(url.substring("file:".length()).replace("+", "%2B"), "UTF-8");
                     File f = new File(decoded);
                     jarPath = f.getAbsolutePath();
                  } catch (UnsupportedEncodingException e) {
                     l.warn("Failed to decode subversion binary JAR filepath '" + url + "'.");
                     return false;
                  }

                  Path svn = getSvnTempDir(su);
                  Path resolved = resolveVersionDir(svn, BuildInfo.getInstance());
                  l.info("Removing directory '" + svn + "' recursively");
                  // The whole svn-tmp tree is removed, including the folders of other revisions,
                  // so only the current revision's files remain after unpacking.
                  WriterUtils.deleteRecursively(svn);

                  try (JarFile jf = new JarFile(jarPath)) {
                     Manifest mf = jf.getManifest();
                     // The value is only checked for presence; the library file names used later
                     // are fixed per platform.
                     String libName = mf.getMainAttributes().getValue("JNILibrary");
                     if (libName == null) {
                        l.warn("Invalid manifest in JAR '" + url + "', JNI library not valid.");
                        return false;
                     }

                     Iterator it = new EnumerationIterator(jf.entries());

                     while (it.hasNext()) {
                        ZipEntry entry = (ZipEntry)it.next();
                        String name = entry.getName();
                        // The test matches META-INF anywhere in the name but com/ and org/ only at
                        // the start; directories and files that pass are recreated under the
                        // revision folder with the same relative path.
                        if (!name.contains("META-INF") && !name.startsWith("com/") && !name.startsWith("org/")) {
                           if (entry.isDirectory()) {
                              l.debug("Creating directory '" + name + "'...");
                              Files.createDirectories(resolved.resolve(name));
                           } else {
                              l.debug("Unpacking file '" + name + "'...");
                              Path path = resolved.resolve(name);
                              // Parents are created for each file, because a jar need not list
                              // directory entries before the files inside them.
                              Files.createDirectories(path.getParent());

                              try (OutputStream os = Files.newOutputStream(path)) {
                                 WriterUtils.copy(jf.getInputStream(entry), os);
                              } catch (FileNotFoundException | FileSystemException e) {
                                 // an already existing file that cannot be written is kept
                                 if (!Files.isRegularFile(path)) {
                                    throw e;
                                 }
                              }
                           }
                        }
                     }
                  }

                  Path libPath;
                  // On Windows the folder is also added to the process's library search path
                  // before the javahl file name is chosen.
                  if (Platform.isWindows()) {
                     configureLibraryPath(resolved);
                     libPath = Paths.get(resolved.toString(), "libsvnjavahl-1.dll");
                  } else if (Platform.isLinux()) {
                     libPath = Paths.get(resolved.toString(), "libsvnjavahl-1.so");
                  } else {
                     if (!Platform.isMacOs()) {
                        // Any platform other than Windows, Linux and macOS ends here; the outer
                        // catch rethrows the CacheException2 unchanged.
                        throw new CacheException2();
                     }

                     libPath = Paths.get(resolved.toString(), "libsvnjavahl-1.dylib");
                  }

                  // The path is only recorded as a system property; javahl itself is not loaded in
                  // this method.
                  System.setProperty("subversion.native.library", libPath.toString());

                  // macOS gets no SASL setup, so saslLibrary is not set there.
                  if (Platform.isWindows()) {
                     initSaslLibrary("libsasl", resolved, l);
                  } else if (Platform.isLinux()) {
                     initSaslLibrary("libsasl2.so.3", resolved, l);
                  }

                  return true;
               }
            }
         }
      } catch (Throwable t) {
         // Rethrows the original throwable unwrapped, checked or not; sneakyThrow never returns
         // normally.
         throw sneakyThrow(t);
      }
   }

   /**
    * Drops the static SASL reference and asks the JVM for a garbage collection, which the JVM may
    * treat only as a hint.
    */
   public static void unload() {
      saslLibrary = null;
      Runtime.getRuntime().gc();
   }

   private static void configureLibraryPath(Path resolved) {
      // Either branch changes only the search path of the current process.
      if (Platform.supportsDllDirectories()) {
         addWindowsDllDirectory(resolved);
      } else {
         prependPathEnvironment(resolved);
      }

   }

   private static void addWindowsDllDirectory(Path versionDir) {
      Kernel32Native kernel = Native.loadLibrary("kernel32", Kernel32Native.class);
      int LOAD_LIBRARY_SEARCH_DEFAULT_DIRS = 4096;
      // 4096 is the flag named by the local above; with it, default DLL searches cover directories
      // added through AddDllDirectory, so the unpack folder is added next.
      kernel.SetDefaultDllDirectories(4096);
      kernel.AddDllDirectory(new WString(versionDir.toString()));
   }

   private static void prependPathEnvironment(Path versionDir) {
      String existingPath = Kernel32Util.getEnvironmentVariable("PATH");
      // Prepends with the Windows separator ';'; for example, folder C:\t\svn-tmp\7 and PATH
      // C:\Windows give C:\t\svn-tmp\7;C:\Windows.
      String newPath = versionDir + ";" + existingPath;
      Kernel32.INSTANCE.SetEnvironmentVariable("PATH", newPath);
   }

   private static void initSaslLibrary(String libraryName, Path resolved, Logger2 l) {
      // Loads the library by its full path inside the unpacked folder, calls sasl_set_path with 0
      // and that folder, and logs the returned value.
      saslLibrary = (LibSASL)Native.load(resolved.resolve(libraryName).toString(), LibSASL.class);
      l.info("invoked sasl_set_path in libsasl: " + saslLibrary.sasl_set_path(0, PathNames.toPathString(resolved)));
   }

   @NotNull
   private static Path getSvnTempDir(@NotNull Path su) {
      Path result = su.resolve("svn-tmp");
      return result;
   }

   @NotNull
   private static Path resolveVersionDir(Path svnDir, BuildInfo buildInfo) {
      // The BuildInfo revision number names the subfolder, so each build unpacks into its own
      // folder, for example svn-tmp/4711.
      Path result = svnDir.resolve(String.valueOf(buildInfo.getRevisionNumber()));
      return result;
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      // The cast to T is unchecked and erased, so the throwable leaves as it is; callers write
      // throw sneakyThrow(t) only so the compiler sees a throw.
      throw (T)t;
   }
}
