// Stand-in for Bukkit's Block: drops one of its own material.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public record Block( Material getType, Location getLocation ) {

    public Collection< ItemStack > getDrops( ItemStack tool ) { return List.of( new ItemStack( getType ) ); }
}
