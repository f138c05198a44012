// Stand-in for the server and its console: WorldGuard, then the plug-in of plugin.yml; one player in one world.
package org.bukkit;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map< String, PluginCommand > commands = new HashMap<>();
    private final World world = new World();
    private final Player player = new Player( world );

    /**
     * Enables WorldGuard, then the plug-in from plugin.yml with only that file's commands;
     * Bukkit's Server is an interface the running server implements.
     */
    public Server( File folder ) throws ReflectiveOperationException {
        this.folder = folder;
        Bukkit.server = this;
        enable( "WorldGuard", new WorldGuardPlugin() );
        Map< String, Object > description = new Yaml().load( getClass().getResourceAsStream( "/plugin.yml" ) );
        ( (Map< String, ? >)description.get( "commands" ) ).keySet().forEach( name -> commands.put( name, new PluginCommand( name ) ) );
        enable( (String)description.get( "name" ), (JavaPlugin)Class.forName( (String)description.get( "main" ) ).getDeclaredConstructor().newInstance() );
    }

    private void enable( String name, JavaPlugin plugin ) {
        plugin.init( new File( folder, "plugins/" + name ) );
        pluginManager.addPlugin( name, plugin );
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public PluginCommand getPluginCommand( String name ) { return commands.get( name ); }

    public static void main( String[] args ) throws Exception {
        Server server = new Server( new File( "." ) );
        for ( Scanner in = new Scanner( System.in ); in.hasNextLine(); ) {
            try {
                server.run( in.nextLine() );
            } catch ( Exception ex ) {
                System.out.println( "Error: " + ex );
            }
        }
    }

    public void run( String line ) throws ReflectiveOperationException {
        String[] w = line.split( " ", line.startsWith( "tab " ) ? -1 : 0 );
        switch ( w[ 0 ] ) {
            case "hold" -> {
                player.getInventory().setItemInMainHand( new ItemStack( Material.valueOf( w[ 1 ] ) ) );
                if ( w.length > 2 ) {
                    player.getInventory().getItemInMainHand().addEnchantment( Enchantment.LOOT_BONUS_BLOCKS, Integer.parseInt( w[ 2 ] ) );
                }
            }
            case "give" -> player.getInventory().addItem( new ItemStack( Material.valueOf( w[ 1 ] ), Integer.parseInt( w[ 2 ] ) ) );
            case "break" -> {
                BlockVector3 at = at( w, 2 );
                boolean broken = player.breakBlock( new Block( Material.valueOf( w[ 1 ] ), new Location( world, at.x(), at.y(), at.z() ) ) );
                System.out.println( broken ? "ground: " + count( world.getGround().stream() ) + ", inventory: " + count( Stream.of( player.getInventory().getContents() ) ) : "cancelled" );
                world.getGround().clear();
            }
            case "op", "deop" -> player.setOp( w[ 0 ].equals( "op" ) );
            case "creative", "survival" -> player.setGameMode( GameMode.valueOf( w[ 0 ].toUpperCase() ) );
            case "region" -> {
                ProtectedRegion region = new ProtectedRegion( w[ 1 ], w.length > 3 ? at( w, 3 ) : null, w.length > 3 ? at( w, 6 ) : null );
                region.setFlag( Flags.BLOCK_BREAK, StateFlag.State.valueOf( w[ 2 ].toUpperCase() ) );
                WorldGuard.getInstance().getPlatform().getRegionContainer().load( new BukkitWorld( world ) ).addRegion( region );
            }
            case "tab" -> System.out.println( getPluginCommand( w[ 1 ] ).tabComplete( player, w[ 1 ], Arrays.copyOfRange( w, 2, w.length ) ) );
            default -> {
                PluginCommand command = line.startsWith( "/" ) ? getPluginCommand( w[ 0 ].substring( 1 ) ) : null;
                // A false result prints Unknown command here; Bukkit would send the command's
                // usage text, if it has one.
                if ( command == null || !command.execute( player, w[ 0 ].substring( 1 ), Arrays.copyOfRange( w, 1, w.length ) ) ) {
                    System.out.println( "Unknown command: " + line );
                }
            }
        }
    }

    private static BlockVector3 at( String[] w, int from ) { return BlockVector3.at( Integer.parseInt( w[ from ] ), Integer.parseInt( w[ from + 1 ] ), Integer.parseInt( w[ from + 2 ] ) ); }

    private static Object count( Stream< ItemStack > items ) {
        return items.filter( item -> item != null ).collect( Collectors.groupingBy( ItemStack::getType, TreeMap::new, Collectors.summingInt( ItemStack::getAmount ) ) );
    }
}
