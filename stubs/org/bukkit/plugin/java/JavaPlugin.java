// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private File dataFolder;

    public final void init( File dataFolder ) { this.dataFolder = dataFolder; }
    public void onEnable() {}
    public void onDisable() {}
    public Server getServer() { return Bukkit.getServer(); }
    public PluginCommand getCommand( String name ) { return getServer().getPluginCommand( name ); }
    public File getDataFolder() { return dataFolder; }

    public void saveResource( String path, boolean replace ) {
        File file = new File( dataFolder, path );
        if ( replace || !file.exists() ) {
            try ( InputStream in = getClass().getResourceAsStream( "/" + path ) ) {
                // No parent folders are made here, so a missing data folder ends in
                // IllegalStateException; Bukkit creates them.
                Files.copy( in, file.toPath(), StandardCopyOption.REPLACE_EXISTING );
            } catch ( IOException ex ) {
                throw new IllegalStateException( ex );
            }
        }
    }
}
