// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private static final ItemStack EMPTY = new ItemStack(Material.AIR);
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand = EMPTY;
    private int held;

    public PlayerInventory() {
        Arrays.fill(slots, EMPTY);
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /**
     * Takes any slot, whereas Bukkit accepts only hotbar slots 0 to 8.
     */
    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    public ItemStack getItemInMainHand() {
        return slots[held];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[held] = item;
    }

    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }
}
