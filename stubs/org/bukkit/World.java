// Stand-in for Bukkit's World: it keeps what is dropped.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.ItemStack;

public class World {

    private final List< ItemStack > ground = new ArrayList<>();

    public void dropItem( Location location, ItemStack item ) { ground.add( item ); }
    public List< ItemStack > getGround() { return ground; }
}
