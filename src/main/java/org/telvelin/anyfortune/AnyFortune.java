/*
 * A Bukkit plugin that takes over block-break drops. It can multiply drops for tools with Fortune,
 * swap each drop for its furnace output, and put drops straight into the breaker's inventory. On
 * enable it loads config.yml and builds four material sets from lists in that file; onBreak reads
 * those sets on every break, along with four boolean switches. Before any drop handling,
 * WorldGuard regions are checked for survival players who are not ops, and the break is cancelled
 * where block breaking is denied. The anyfortune command, gated by a permission, reloads the file
 * and rebuilds the sets in place.
 */
package org.telvelin.anyfortune;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * The one instance is both the event listener and the command executor, so the break path and the
 * reload path share the same config and sets.
 */
public final class AnyFortune extends JavaPlugin implements Listener, CommandExecutor {

    private FileConfiguration config;
    private File configFile;
    private static String noPermsMessage;
    private static String invalidMessage;
    private static String reloadedMessage;
    /**
     * Block types that get multiplied drops when the held tool has Fortune.
     */
    private Set< Material > fortuneBlocks;
    /**
     * Keyed by the broken block's type, not the dropped item's type: every drop from a listed
     * block is replaced by its furnace output.
     */
    private Set< Material > smeltWhitelist;
    /**
     * Block types whose drops go into the breaker's inventory instead of onto the ground.
     */
    private Set< Material > AutoPickUpBlocks;
    /**
     * Holds Material values only; a listed block drops nothing when broken with an item that has
     * meta.
     */
    private HashSet< Object > blacklist;

    @Override
    public void onEnable() {
        // Must run before the load methods, because they read from config.
        createCustomConfig();
        getServer().getPluginManager().registerEvents( this, this );
        Objects.requireNonNull( getCommand( "anyfortune" ) ).setExecutor( this );
        loadFortuneBlocks();
        loadSmeltWhitelist();
        loadPickupBlocks();
        loadBlacklist();
        Objects.requireNonNull( getCommand( "anyfortune" ) ).setTabCompleter( new TabComplete() );
    }

    @Override
    public void onDisable() {
    }

    /**
     * Returns null when no plugin named WorldGuard is loaded, or when that plugin is not a
     * WorldGuardPlugin.
     */
    public WorldGuardPlugin getWorldGuard() {
        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin( "WorldGuard" );
        if ( plugin instanceof WorldGuardPlugin ) {
            return (WorldGuardPlugin)plugin;
        } else {
            return null;
        }
    }

    @EventHandler
    public void onBreak( BlockBreakEvent e ) {
        @NotNull Location loc = e.getBlock().getLocation();
        Player player = e.getPlayer();
        // All four switches are read from config on every break, so a reload takes effect at the
        // next break.
        boolean allowAutoPickUp = config.getBoolean( "enable-autopickup" );
        boolean allowAutoSmelt = config.getBoolean( "enable-smelting" );
        boolean allowFortune = config.getBoolean( "enable-fortune" );
        boolean extraItemsDrop = config.getBoolean( "allowDrops" );
        // The region manager can be null for a world with no region data; set is then null and
        // applicableRegions falls back to an empty set.
        RegionManager regions = WorldGuard.getInstance().getPlatform().getRegionContainer().get( new BukkitWorld( loc.getWorld() ) );
        BlockVector3 location = BlockVector3.at( loc.getX(), loc.getY(), loc.getZ() );
        ApplicableRegionSet set = regions == null ? null : regions.getApplicableRegions( location );
        Set< ProtectedRegion > applicableRegions = set == null ? Set.of() : set.getRegions();
        // Creative-mode breaks skip all of the handling below, so vanilla behaviour stands.
        if ( !e.getPlayer().getGameMode().equals( GameMode.CREATIVE ) ) {
            List< ProtectedRegion > coveringRegions = new ArrayList<>();
            // Ops skip the region check. Only an explicit DENY on the flag cancels; an unset flag
            // returns null, and the region then counts as covering.
            if ( !e.getPlayer().isOp() ) {
                for ( ProtectedRegion rg : applicableRegions ) {
                    if ( rg.getFlag( Flags.BLOCK_BREAK ) == StateFlag.State.DENY ) {
                        e.setCancelled( true );
                        return;
                    } else {
                        coveringRegions.add( rg );
                    }
                }
                // When no region covers this spot, the world's region named __global__, matched
                // case-insensitively, decides, and a DENY there cancels the break.
                if ( coveringRegions.isEmpty() && regions != null ) {
                    for ( ProtectedRegion rg : WorldGuard.getInstance().getPlatform().getRegionContainer().get( new BukkitWorld( loc.getWorld() ) ).getRegions().values() ) {
                        if ( rg.getId().equalsIgnoreCase( "__global__" ) ) {
                            if ( rg.getFlag( Flags.BLOCK_BREAK ) == StateFlag.State.DENY ) {
                                e.setCancelled( true );
                                return;
                            }
                        }
                    }
                }
            }

            // Runs only when the held item has meta and the event is not cancelled; with a plain
            // item or an empty hand, vanilla drops are left as they are, and the blacklist does
            // not apply.
            if ( e.getPlayer().getInventory().getItemInMainHand().hasItemMeta() && !e.isCancelled() ) {
                ItemMeta meta = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
                if ( meta.hasEnchant( Enchantment.LOOT_BONUS_BLOCKS ) && fortuneBlocks.contains( e .getBlock().getType() ) && allowFortune && !blacklist.contains( e.getBlock().getType() ) ) {
                    float level = meta.getEnchantLevel( Enchantment.LOOT_BONUS_BLOCKS );
                    float multiplier = 1.0f / ( level + 1 ) + ( level + 1 ) / 2.0f;
                    Collection< ItemStack > drops = e.getBlock().getDrops( new ItemStack( e.getPlayer().getInventory().getItemInMainHand() ) );
                    Random rd = new Random();
                    // Scales by a random factor in [0, 1.2), so Fortune III ends up between 0 and
                    // 2.7.
                    multiplier *= rd.nextFloat( 1.2f );
                    // Starts with the one normal set of drops; the loop below appends the same
                    // stack objects again.
                    List< ItemStack > newDrops = new ArrayList<>( drops );
                    // Adds one extra copy of the drops for each whole i below multiplier, which is
                    // the multiplier rounded up: 2.1 adds three copies, four sets in all counting
                    // the first, and exactly 0 adds none.
                    for ( int i = 0; i < multiplier; i++ ) {
                        newDrops.addAll( drops );
                    }
                    // Vanilla drops are switched off, so only the items handled below reach the
                    // world or the inventory.
                    e.setDropItems( false );
                    for ( ItemStack item : newDrops ) {
                        // Whether to smelt is decided by the broken block's type; an item with no
                        // matching furnace recipe is kept as it is.
                        if ( smeltWhitelist.contains( e.getBlock().getType() ) && allowAutoSmelt ) {
                            ItemStack smeltedItem = getSmeltedItem( item );
                            if ( smeltedItem != null ) {
                                item = smeltedItem;
                            }
                        }

                        if ( AutoPickUpBlocks.contains( e.getBlock().getType() ) && allowAutoPickUp ) {
                            // addItem returns whatever did not fit; when allowDrops is false,
                            // those items are neither stored nor dropped.
                            Map< Integer, ItemStack > leftover = player.getInventory().addItem( item );
                            if ( !leftover.isEmpty() ) {
                                if ( extraItemsDrop ) {
                                    for ( ItemStack leftoverItem : leftover.values() ) {
                                        player.getWorld().dropItem( e.getBlock().getLocation(), leftoverItem );
                                    }
                                }
                            }
                        } else {
                            // Without auto pickup, each drop is spawned at the block's location.
                            player.getWorld().dropItem( e.getBlock().getLocation(), item );
                        }
                    }
                } else if ( blacklist.contains( e.getBlock().getType() ) ) {
                    // A blacklisted block yields nothing at all.
                    e.setDropItems( false );
                } else if ( ( !meta.hasEnchant( Enchantment.LOOT_BONUS_BLOCKS ) || !fortuneBlocks.contains( e.getBlock().getType() ) || !allowFortune ) && !blacklist.contains( e.getBlock().getType() ) ) {
                    // getDrops is given a copy of the held item, so the drops are the ones for
                    // that tool.
                    Collection< ItemStack > drops = e.getBlock().getDrops( new ItemStack( e.getPlayer().getInventory().getItemInMainHand() ) );
                    e.setDropItems( false );
                    for ( ItemStack item : drops ) {
                        if ( smeltWhitelist.contains( e.getBlock().getType() ) && allowAutoSmelt ) {
                            ItemStack smeltedItem = getSmeltedItem( item );
                            if ( smeltedItem != null ) {
                                item = smeltedItem;
                            }
                        }

                        if ( AutoPickUpBlocks.contains( e.getBlock().getType() ) && allowAutoPickUp ) {
                            Map< Integer, ItemStack > leftover = player.getInventory().addItem( item );
                            if ( !leftover.isEmpty() ) {
                                if ( extraItemsDrop ) {
                                    for ( ItemStack leftoverItem : leftover.values() ) {
                                        player.getWorld().dropItem( e.getBlock().getLocation(), leftoverItem );
                                    }
                                }
                            }
                        } else {
                            player.getWorld().dropItem( e.getBlock().getLocation(), item );
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans every registered recipe in iteration order and uses the first furnace recipe whose
     * input type matches. The result is cloned before its amount is set to the input's amount, so
     * 3 raw items become 3 results. Returns null when no furnace recipe matches.
     */
    private ItemStack getSmeltedItem( ItemStack item ) {
        Iterator< Recipe > recipes = Bukkit.recipeIterator();
        while ( recipes.hasNext() ) {
            Recipe recipe = recipes.next();
            if ( recipe instanceof FurnaceRecipe ) {
                FurnaceRecipe furnaceRecipe = (FurnaceRecipe)recipe;
                if ( furnaceRecipe.getInput().getType() == item.getType() ) {
                    ItemStack result = furnaceRecipe.getResult().clone();
                    result.setAmount( item.getAmount() );
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCommand( @NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args ) {
        if ( command.getName().equalsIgnoreCase( "anyfortune" ) ) {

            // Messages are read again on each call; invalidMessage here is a local variable that
            // hides the static field of the same name.
            String noPermMessage = config.getString( "noPerms-message" );
            String reloadMessage = config.getString( "reload-message" );
            String invalidMessage = config.getString( "invalid-message" );

            // The permission check comes first, so without anyfortune.reload every form of the
            // command, valid or not, gets the no-permission message.
            if ( !sender.hasPermission( "anyfortune.reload" ) ) {
                sender.sendMessage( ChatColor.translateAlternateColorCodes( '&', noPermMessage ) );
                return true;
            }

            if ( args.length == 1 ) {
                if ( args[ 0 ].equalsIgnoreCase( "reload" ) ) {
                    try {
                        // Reloads into the same config object, then rebuilds every set so that
                        // entries removed from the file stop applying; the messages are read again
                        // so the reply uses the new text.
                        config.load( configFile );
                        loadFortuneBlocks();
                        loadSmeltWhitelist();
                        loadPickupBlocks();
                        loadBlacklist();
                        noPermMessage = config.getString( "noPerms-message" );
                        reloadMessage = config.getString( "reload-message" );
                        invalidMessage = config.getString( "invalid-message" );
                    } catch ( IOException | InvalidConfigurationException ex ) {
                        ex.printStackTrace();
                        // On a read or parse failure, the reply is the exception's text instead of
                        // the reload message.
                        reloadMessage = String.valueOf( ex );
                    }
                    // & colour codes in the message are turned into chat colours.
                    sender.sendMessage( ChatColor.translateAlternateColorCodes( '&', reloadMessage ) );
                    return true;
                } else {
                    sender.sendMessage( ChatColor.translateAlternateColorCodes( '&', invalidMessage ) );
                    return true;
                }
            } else {
                sender.sendMessage( ChatColor.translateAlternateColorCodes( '&', invalidMessage ) );
                return true;
            }
        }
        return false;
    }

    /**
     * Suggests reload for the first argument whatever has been typed so far, and nothing for later
     * arguments.
     */
    public class TabComplete implements TabCompleter {

        @Override
        public List< String > onTabComplete( CommandSender sender, Command command, String alias, String[] args ) {
            List< String > completions = new ArrayList<>();

            if ( args.length == 1 ) {
                completions.add( "reload" );
            }

            return completions;
        }
    }

    private void createCustomConfig() {
        // Copies the bundled config.yml out of the plugin jar only when no file exists, so an
        // existing file is never overwritten.
        configFile = new File( getDataFolder(), "config.yml" );
        if ( !configFile.exists() ) {
            configFile.getParentFile().mkdirs();
            saveResource( "config.yml", false );
        }

        config = new YamlConfiguration();
        try {
            // A read or parse error is printed, and enabling carries on.
            config.load( configFile );
        } catch (InvalidConfigurationException | IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each load method builds a new set and replaces the field, so a reload discards old entries;
     * names that Material.matchMaterial cannot resolve are skipped without any message.
     */
    private void loadFortuneBlocks() {
        fortuneBlocks = new HashSet<>();
        List< String > list = config.getStringList( "Fortuned-Blocks-List" );
        list.forEach( blockString -> {
            Material material = Material.matchMaterial( blockString );
            if ( material != null ) {
                fortuneBlocks.add( material );
            }
        } );
    }

    /**
     * Same pattern as loadFortuneBlocks, for the list under Blacklisted-Blocks.
     */
    private void loadBlacklist() {
        blacklist = new HashSet<>();
        List< String > list = config.getStringList( "Blacklisted-Blocks" );
        list.forEach( blockString -> {
            Material material = Material.matchMaterial( blockString );
            if ( material != null ) {
                blacklist.add( material );
            }
        } );
    }

    /**
     * Same pattern, for the list under AutoPickup-Block-List.
     */
    private void loadPickupBlocks() {
        AutoPickUpBlocks = new HashSet<>();
        List< String > list = config.getStringList( "AutoPickup-Block-List" );
        list.forEach( blockString -> {
            Material material = Material.matchMaterial( blockString );
            if ( material != null ) {
                AutoPickUpBlocks.add( material );
            }
        } );
    }

    /**
     * Same pattern, for the list under Smelt-Whitelist; these are block types, not item types.
     */
    private void loadSmeltWhitelist() {
        smeltWhitelist = new HashSet<>();
        List< String > list = config.getStringList( "Smelt-Whitelist" );
        list.forEach( blockString -> {
            Material material = Material.matchMaterial( blockString );
            if ( material != null ) {
                smeltWhitelist.add( material );
            }
        } );
    }
}
