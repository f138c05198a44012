// Stand-in for WorldGuard's RegionManager.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class RegionManager {

    private final Map< String, ProtectedRegion > regions = new HashMap<>();

    public void addRegion( ProtectedRegion region ) { regions.put( region.getId(), region ); }
    /**
     * Returns the live map, so changes through it reach this manager, unlike WorldGuard, which
     * returns an unmodifiable map.
     */
    public Map< String, ProtectedRegion > getRegions() { return regions; }

    public ApplicableRegionSet getApplicableRegions( BlockVector3 position ) {
        return new ApplicableRegionSet( regions.values().stream().filter( region -> region.contains( position ) ).collect( Collectors.toSet() ) );
    }
}
