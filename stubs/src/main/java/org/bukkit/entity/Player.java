// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player {
    public final List<String> received = new ArrayList<String>();
    private final String name;
    private final Set<Player> hidden = new HashSet<Player>();
    private final Set<String> permissions = new HashSet<String>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location = new Location();
    private boolean op;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void hidePlayer(Player other) {
        if (other != this) {
            hidden.add(other);
        }
    }

    public void showPlayer(Player other) {
        hidden.remove(other);
    }

    public boolean canSee(Player other) {
        return !hidden.contains(other);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    /**
     * Ignores op status, whereas in Bukkit an op holds any node not otherwise defined.
     */
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOp() {
        return op;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public void sendMessage(String message) {
        receive(name + ": " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive(name + " hears " + sound);
    }

    /**
     * Messages and sounds are recorded in received and printed instead of going to a client.
     */
    private void receive(String line) {
        received.add(line);
        System.out.println(line);
    }

    public Location getLocation() {
        return location;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void updateInventory() {
    }
}
