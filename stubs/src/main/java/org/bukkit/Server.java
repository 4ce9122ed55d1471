// Stand-in for a Bukkit server: loads a plug-in jar, then plays commands read from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Unlike Bukkit's Server, an interface, this class runs a small command language: op, perm and
 * join work on any name, while hold, swap, click, quit and look need the player online.
 */
public class Server {
    final PluginManager pluginManager = new PluginManager();
    final List<Player> online = new ArrayList<Player>();
    private final Map<String, Player> players = new HashMap<String, Player>();

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        ClassLoader jar = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        System.out.println(JavaPluginLoader.load(jar, new File("plugins")).getName() + " is enabled");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.command(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    public Player player(String name) {
        return players.get(name);
    }

    public void command(String line) {
        String[] words = line.trim().split("\\s+");
        // Naming a player creates it, so a misspelt name adds an offline player as well as
        // printing an error.
        Player player = words.length > 1 ? players.computeIfAbsent(words[1], Player::new) : null;
        if (player == null) {
            System.out.println("unknown command or player: " + line);
        } else if (words[0].equals("op")) {
            player.setOp(true);
        } else if (words[0].equals("perm")) {
            player.addPermission(words[2]);
        } else if (words[0].equals("join") && !online.contains(player)) {
            online.add(player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (online.contains(player)) {
            play(player, words);
        } else {
            System.out.println("unknown command or player: " + line);
        }
    }

    private void play(Player player, String[] words) {
        PlayerInventory inventory = player.getInventory();
        ItemStack main = inventory.getItemInMainHand();
        switch (words[0]) {
            case "hold":
                // hold counts slots from one, so hold A 3 selects index 2.
                inventory.setHeldItemSlot(Integer.parseInt(words[2]) - 1);
                break;
            case "swap":
                inventory.setItemInMainHand(inventory.getItemInOffHand());
                inventory.setItemInOffHand(main);
                break;
            case "click":
                boolean off = words.length > 2 && words[2].equals("off");
                ItemStack item = off ? inventory.getItemInOffHand() : main;
                // A click is always a right click in the air, and an empty hand sends a null item.
                pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                        item.getType() == Material.AIR ? null : item, off ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(player));
                online.remove(player);
                players.remove(player.getName());
                break;
            case "look":
                look(player);
                break;
            default:
                System.out.println("unknown command: " + words[0]);
        }
    }

    private void look(Player player) {
        List<String> seen = new ArrayList<String>();
        List<String> unseen = new ArrayList<String>();
        for (Player other : online) {
            if (other != player) {
                (player.canSee(other) ? seen : unseen).add(other.getName());
            }
        }
        System.out.println(player.getName() + " sees " + seen + " and cannot see " + unseen);
        PlayerInventory inventory = player.getInventory();
        System.out.println(player.getName() + " holds " + describe(inventory.getItemInMainHand())
                + ", off hand " + describe(inventory.getItemInOffHand()));
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return item.getType() + (meta.getDisplayName() == null ? "" : " '" + meta.getDisplayName() + "' " + meta.getLore());
    }
}
