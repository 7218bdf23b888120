package com.miratra.sc.application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a process's launch configuration from its installation and settings directories: the
 * .properties file and the -D options of the .vmoptions file become system properties. Settings
 * override the installation, and explicit command-line -D options override both.
 */
public class ApplicationLauncher {

    private final Path installationDirectory;
    private final Path settingsDirectory;
    private final String propertiesFileName;
    private final String vmOptionsFileName;

    public ApplicationLauncher(@NotNull ApplicationContext context, @NotNull String propertiesFileName, @NotNull String vmOptionsFileName) {
        this.installationDirectory = context.getInstallationDirectory();
        this.settingsDirectory = context.getSettingsDirectory();
        this.propertiesFileName = propertiesFileName;
        this.vmOptionsFileName = vmOptionsFileName;
    }

    /**
     * For the desktop application; the files are named after the descriptor. The previous exit
     * code doesn't change where the configuration is read from.
     */
    protected ApplicationLauncher(@NotNull ApplicationDescriptor descriptor, @NotNull Application application, int previousExitCode) {
        this.installationDirectory = application.getInstallationPath();
        this.settingsDirectory = descriptor.getSettingsDirectory();
        this.propertiesFileName = descriptor.getName() + ".properties";
        this.vmOptionsFileName = descriptor.getName() + ".vmoptions";
    }

    /**
     * Sets the entries of the properties files as system properties, unless already set.
     */
    public void loadProperties() throws IOException {
        final Properties properties = new Properties();
        read(installationDirectory.resolve(propertiesFileName), properties);
        read(settingsDirectory.resolve(propertiesFileName), properties);
        for (String key : properties.stringPropertyNames()) {
            if (System.getProperty(key) == null) {
                System.setProperty(key, properties.getProperty(key));
            }
        }
    }

    /**
     * Sets the "-Dkey=value" lines of the VM options files (beside the launcher, then in the
     * settings directory) as system properties, unless already set. Other options (memory, GC)
     * only take effect when the launcher starts the next VM.
     */
    public void applyVmOptions() throws IOException {
        final Properties options = new Properties();
        readVmOptions(getLauncherPath(installationDirectory).resolveSibling(vmOptionsFileName), options);
        readVmOptions(settingsDirectory.resolve(vmOptionsFileName), options);
        for (String key : options.stringPropertyNames()) {
            if (System.getProperty(key) == null) {
                System.setProperty(key, options.getProperty(key));
            }
        }
    }

    /**
     * The launcher (start script) inside the installation directory.
     */
    @NotNull
    protected Path getLauncherPath(@NotNull Path home) {
        return home.resolve("bin").resolve(stripExtension(vmOptionsFileName));
    }

    private static void read(Path file, Properties properties) throws IOException {
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        }
    }

    private static void readVmOptions(Path file, Properties options) throws IOException {
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.startsWith("-D") || line.length() == 2) {
                    continue;
                }
                final int equals = line.indexOf('=');
                if (equals < 0) {
                    options.setProperty(line.substring(2), "");
                } else {
                    options.setProperty(line.substring(2, equals), line.substring(equals + 1));
                }
            }
        }
    }

    private static String stripExtension(String fileName) {
        final int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
