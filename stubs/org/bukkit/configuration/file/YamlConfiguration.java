// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Objects;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public void load( File file ) throws IOException, InvalidConfigurationException {
        try {
            // Nested maps stay plain maps here, not sections as in Bukkit.
            values = Objects.requireNonNullElse( new Yaml().loadAs( Files.readString( file.toPath() ), Map.class ), Map.of() );
        } catch ( YAMLException ex ) {
            throw new InvalidConfigurationException( ex.getMessage() );
        }
    }
}
