// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack( Material type, int amount ) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack( Material type ) { this( type, 1 ); }

    public ItemStack( ItemStack stack ) {
        this( stack.type, stack.amount );
        // Shares the source's meta; Bukkit copies it.
        meta = stack.meta;
    }

    @Override
    public ItemStack clone() { return new ItemStack( this ); }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount( int amount ) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Live meta, not a copy as in Bukkit.
     */
    public ItemMeta getItemMeta() { return meta; }

    public void addEnchantment( Enchantment enchantment, int level ) {
        meta = meta == null ? new ItemMeta() : meta;
        meta.addEnchant( enchantment, level );
    }
}
