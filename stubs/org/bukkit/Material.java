// Stand-in for Bukkit's Material.
package org.bukkit;

import java.util.Arrays;

public enum Material {
    AIR, DIRT, BEDROCK, COAL_ORE, DIAMOND_ORE, IRON_ORE, GOLD_ORE, IRON_INGOT, GOLD_INGOT, DIAMOND_PICKAXE;

    /**
     * Exact names only; Bukkit normalises more.
     */
    public static Material matchMaterial( String name ) { return Arrays.stream( values() ).filter( material -> material.name().equalsIgnoreCase( name ) ).findFirst().orElse( null ); }
}
