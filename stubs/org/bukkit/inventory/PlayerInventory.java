// Stand-in for Bukkit's PlayerInventory: 36 slots and the main hand.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[ 36 ];
    private ItemStack mainHand = new ItemStack( Material.AIR );

    public ItemStack getItemInMainHand() { return mainHand; }
    public void setItemInMainHand( ItemStack item ) { mainHand = item; }
    public ItemStack[] getContents() { return contents; }

    public HashMap< Integer, ItemStack > addItem( ItemStack... items ) {
        HashMap< Integer, ItemStack > leftover = new HashMap<>();
        for ( int i = 0; i < items.length; i++ ) {
            int left = items[ i ].getAmount();
            // Slot order, fixed cap 64; Bukkit tops up matching stacks first, using each
            // material's limit.
            for ( int slot = 0; slot < 36 && left > 0; slot++ ) {
                ItemStack stack = contents[ slot ] = contents[ slot ] == null ? new ItemStack( items[ i ].getType(), 0 ) : contents[ slot ];
                int moved = stack.getType() == items[ i ].getType() ? Math.min( left, 64 - stack.getAmount() ) : 0;
                stack.setAmount( stack.getAmount() + moved );
                left -= moved;
            }
            if ( left > 0 ) {
                leftover.put( i, new ItemStack( items[ i ].getType(), left ) );
            }
        }
        return leftover;
    }
}
