// Stand-in for Bukkit's FurnaceRecipe.
package org.bukkit.inventory;

public record FurnaceRecipe( ItemStack getInput, ItemStack getResult ) implements Recipe {}
