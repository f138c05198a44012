// Stand-in for Bukkit's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta {

    private final Map< Enchantment, Integer > enchants = new HashMap<>();

    public boolean hasEnchant( Enchantment enchantment ) { return enchants.containsKey( enchantment ); }
    public int getEnchantLevel( Enchantment enchantment ) { return enchants.getOrDefault( enchantment, 0 ); }
    public void addEnchant( Enchantment enchantment, int level ) { enchants.put( enchantment, level ); }
}
