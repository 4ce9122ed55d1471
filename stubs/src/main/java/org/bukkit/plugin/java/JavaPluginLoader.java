// Stand-in for the Bukkit server API: loads a plug-in as a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public final class JavaPluginLoader {
    public static JavaPlugin load(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description = FileConfiguration.read(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        // Loading also enables here, whereas Bukkit loads and enables plug-ins in separate steps.
        plugin.onEnable();
        return plugin;
    }
}
