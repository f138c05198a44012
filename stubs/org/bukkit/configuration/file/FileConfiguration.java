// Stand-in for Bukkit's FileConfiguration: top-level keys.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {

    protected Map< ?, ? > values = Map.of();

    public abstract void load( File file ) throws IOException, InvalidConfigurationException;

    /**
     * Only top-level keys here; Bukkit resolves dotted paths and defaults.
     */
    public boolean getBoolean( String path ) { return Boolean.TRUE.equals( values.get( path ) ); }
    public String getString( String path ) { return Objects.toString( values.get( path ), null ); }
    public List< String > getStringList( String path ) { return values.get( path ) instanceof List< ? > list ? list.stream().map( String::valueOf ).toList() : List.of(); }
}
