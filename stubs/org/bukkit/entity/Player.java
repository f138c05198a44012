// Stand-in for Bukkit's Player: an op holds every permission.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;

    public Player( World world ) { this.world = world; }
    public World getWorld() { return world; }
    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode( GameMode gameMode ) { this.gameMode = gameMode; }
    public boolean isOp() { return op; }
    public void setOp( boolean op ) { this.op = op; }

    /**
     * An op holds every permission and anyone else holds none, unlike Bukkit, which also applies
     * permission defaults and attachments.
     */
    @Override
    public boolean hasPermission( String name ) { return op; }

    @Override
    public void sendMessage( String message ) { System.out.println( message ); }

    public boolean breakBlock( Block block ) throws ReflectiveOperationException {
        BlockBreakEvent event = new BlockBreakEvent( block, this );
        Bukkit.getServer().getPluginManager().callEvent( event );
        if ( !event.isCancelled() && event.isDropItems() ) {
            block.getDrops( inventory.getItemInMainHand() ).forEach( drop -> world.dropItem( block.getLocation(), drop ) );
        }
        return !event.isCancelled();
    }
}
