// Stand-in for WorldGuard, its platform and its region container, which has no region data for a world before its first region.
package com.sk89q.worldguard;

import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldguard.protection.managers.RegionManager;
import java.util.HashMap;
import java.util.Map;

public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Map< BukkitWorld, RegionManager > managers = new HashMap<>();

    public static WorldGuard getInstance() { return INSTANCE; }
    public WorldGuard getPlatform() { return this; }
    public WorldGuard getRegionContainer() { return this; }
    public RegionManager get( BukkitWorld world ) { return managers.get( world ); }
    public RegionManager load( BukkitWorld world ) { return managers.computeIfAbsent( world, key -> new RegionManager() ); }
}
