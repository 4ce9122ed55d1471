// Stand-in for the Bukkit server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
    String name;
    File dataFolder;
    private FileConfiguration config;

    public void onEnable() {
    }

    public String getName() {
        return name;
    }

    public FileConfiguration getConfig() {
        try {
            if (config == null) {
                config = new FileConfiguration(configFile(), getClass().getClassLoader().getResource("config.yml"));
            }
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException e) {
            // Bukkit logs a failed save instead of throwing.
            throw new UncheckedIOException(e);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
