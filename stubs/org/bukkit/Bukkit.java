// Stand-in for Bukkit's Bukkit: the server and its furnace recipes.
package org.bukkit;

import java.util.Iterator;
import java.util.List;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public final class Bukkit {

    /**
     * Only two smelting recipes here; Bukkit iterates all server recipes.
     */
    private static final List< Recipe > RECIPES = List.of( new FurnaceRecipe( new ItemStack( Material.IRON_ORE ), new ItemStack( Material.IRON_INGOT ) ),
            new FurnaceRecipe( new ItemStack( Material.GOLD_ORE ), new ItemStack( Material.GOLD_INGOT ) ) );
    static Server server;

    public static Server getServer() { return server; }
    public static Iterator< Recipe > recipeIterator() { return RECIPES.iterator(); }
}
