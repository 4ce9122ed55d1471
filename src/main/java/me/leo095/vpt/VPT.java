/*
 * Loads the plugin's settings into static fields that both event listeners read, and builds the
 * two toggle items whose display name and lore are set from the config. On enable it writes the
 * config out, registers one listener chosen by whether the server knows an off-hand slot, and then
 * loads the settings. Static helpers check permission and cooldown for a player before a toggle.
 * The shared cooldown map and hidden-players list are filled by the listeners and emptied per
 * player on quit.
 */
package me.leo095.vpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class VPT extends JavaPlugin {
    /**
     * Time in milliseconds of each player's last toggle; join stores 0 so a tool given on join can
     * be used at once.
     */
    public static final Map<Player, Long> cooldown;
    public static String Show_Players_msg;
    public static String Hide_Players_msg;
    public static boolean hide_players_on_join;
    public static long cooldown_time;
    public static String cooldown_msg;
    public static Sound cooldown_sound;
    public static String HidePlayersItemName;
    public static String HidePlayersItemLore;
    public static Sound HidePlayersItemSound;
    public static String ShowPlayersItemName;
    public static String ShowPlayersItemLore;
    public static Sound ShowPlayersItemSound;
    public static ItemStack HidePlayersItem;
    public static ItemStack ShowPlayersItem;
    public static boolean tool_on_join;
    public static int tool_on_join_slot;
    public static String permissions;
    public static String no_permissions_msg;
    /**
     * Players who are currently hiding everyone else; join handlers also hide each newcomer from
     * the players in this list.
     */
    public static ArrayList<Player> tooltoggle;
    /**
     * Set after the first enable, so a later onEnable on the same instance reloads settings
     * without registering a second listener.
     */
    private boolean enabled;
    
    static {
        cooldown = new HashMap<Player, Long>();
        Show_Players_msg = "";
        Hide_Players_msg = "";
        VPT.hide_players_on_join = false;
        VPT.cooldown_time = 8000L;
        cooldown_msg = "";
        HidePlayersItemName = "";
        HidePlayersItemLore = "";
        ShowPlayersItemName = "";
        ShowPlayersItemLore = "";
        VPT.tool_on_join = false;
        VPT.tool_on_join_slot = 1;
        VPT.permissions = "";
        VPT.no_permissions_msg = "";
        VPT.tooltoggle = new ArrayList<Player>();
    }
    
    public VPT() {
        this.enabled = false;
    }
    
    public void onEnable() {
        // An empty current path means the root section, so the bundled defaults are merged in
        // before saving.
        if (this.getConfig().getCurrentPath().isEmpty()) {
            this.getConfig().options().copyDefaults(true);
        }
        this.saveConfig();
        if (!this.enabled) {
            // Servers without an off-hand slot get the legacy listener
            try {
                // valueOf throws when the constant is absent, which routes older servers to evOLD
                // in the catch.
                EquipmentSlot.valueOf("OFF_HAND");
                Bukkit.getPluginManager().registerEvents(new ev(), this);
            }
            catch (Exception ex) {
                Bukkit.getPluginManager().registerEvents(new evOLD(), this);
            }
        }
        this.loadpluginConfiguration();
        this.enabled = true;
    }
    
    private void loadpluginConfiguration() {
        VPT.Show_Players_msg = this.color(this.getConfig().getString("Show_Players_msg"));
        VPT.Hide_Players_msg = this.color(this.getConfig().getString("Hide_Players_msg"));
        VPT.cooldown_msg = this.color(this.getConfig().getString("cooldown_msg"));
        VPT.HidePlayersItemName = this.color(this.getConfig().getString("HidePlayersItemName"));
        VPT.HidePlayersItemLore = this.color(this.getConfig().getString("HidePlayersItemLore"));
        VPT.HidePlayersItemSound = this.getSoundFromString(this.getConfig().getString("HidePlayersItemSound"));
        VPT.ShowPlayersItemName = this.color(this.getConfig().getString("ShowPlayersItemName"));
        VPT.ShowPlayersItemLore = this.color(this.getConfig().getString("ShowPlayersItemLore"));
        VPT.ShowPlayersItemSound = this.getSoundFromString(this.getConfig().getString("ShowPlayersItemSound"));
        // The config gives seconds; a value of 8 becomes 8000 ms for the comparison in validCD.
        VPT.cooldown_time = this.getConfig().getLong("cooldown_time") * 1000L;
        VPT.cooldown_sound = this.getSoundFromString(this.getConfig().getString("cooldown_sound"));
        VPT.tool_on_join = this.getConfig().getBoolean("tool_on_join");
        VPT.hide_players_on_join = this.getConfig().getBoolean("hide_players_on_join");
        // The config counts slots from 1, the inventory from 0, so a setting of 1 targets slot
        // index 0.
        VPT.tool_on_join_slot = this.getConfig().getInt("tool_on_join_slot") - 1;
        VPT.permissions = this.getConfig().getString("permissions");
        VPT.no_permissions_msg = this.color(this.getConfig().getString("no_permissions_msg"));
        VPT.HidePlayersItem = this.getItemFromConfig(this.getConfig().getString("HidePlayersItem"));
        // The listeners recognise the tools with isSimilar, so this name and single lore line
        // become part of what a held item must match.
        final ItemMeta im1 = VPT.HidePlayersItem.getItemMeta();
        im1.setDisplayName(VPT.HidePlayersItemName);
        final List<String> lores1 = new ArrayList<String>();
        lores1.add(VPT.HidePlayersItemLore);
        im1.setLore(lores1);
        VPT.HidePlayersItem.setItemMeta(im1);
        VPT.ShowPlayersItem = this.getItemFromConfig(this.getConfig().getString("ShowPlayersItem"));
        final ItemMeta im2 = VPT.ShowPlayersItem.getItemMeta();
        im2.setDisplayName(VPT.ShowPlayersItemName);
        final List<String> lores2 = new ArrayList<String>();
        lores2.add(VPT.ShowPlayersItemLore);
        im2.setLore(lores2);
        VPT.ShowPlayersItem.setItemMeta(im2);
    }
    
    /**
     * An empty string or "none" gives null, which playSound treats as silence. Otherwise an exact
     * enum name is tried first, and if that throws, the first constant in declaration order whose
     * name contains the text case-insensitively is used.
     */
    private Sound getSoundFromString(final String s) {
        Sound sound = null;
        try {
            sound = (s.equalsIgnoreCase("") || s.equalsIgnoreCase("none")) ? null : Sound.valueOf(s);
        }
        catch (Exception ex) {
            sound = null;
            for (final Sound potentialSound : Sound.values()) {
                if (potentialSound.name().toLowerCase().contains(s.toLowerCase())) {
                    sound = potentialSound;
                    break;
                }
            }
            // Reached only when no constant name contains the text, and the field then stays null.
            if (sound == null) {
                System.out.print("VanishPlayerTool: Error with  Sound Name (" + s + ")");
            }
        }
        return sound;
    }
    
    /**
     * Accepts either a numeric material id or a material name; anything that resolves to no
     * material falls back to WATCH.
     */
    private ItemStack getItemFromConfig(final String s) {
        Material m = null;
        try {
            // A name such as "WATCH" makes parseInt throw, so the lookup by name below runs
            // instead.
            m = Material.getMaterial(Integer.parseInt(s));
        }
        catch (Exception ex) {
            try {
                m = Material.getMaterial(s);
            }
            catch (Exception ex2) {
                System.out.print("VanishPlayerTool: Error with  Item ID (" + s + ")");
                m = Material.WATCH;
            }
        }
        if (m == null) {
            System.out.print("VanishPlayerTool: Error with  Item ID (" + s + ")");
            m = Material.WATCH;
        }
        return new ItemStack(m);
    }
    
    public static void playSound(final Player p, final Sound sound) {
        if (sound != null) {
            // Played at the player's own location, heard by that player only.
            p.playSound(p.getLocation(), sound, 1.0f, 1.2f);
        }
    }
    
    private String color(final String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
    
    public static boolean hasperms(final Player p) {
        // An empty or "none" permission string lets everyone use the tool; otherwise the node or
        // operator status is required.
        final boolean perm = VPT.permissions.equalsIgnoreCase("") || VPT.permissions.equalsIgnoreCase("none") || p.hasPermission(VPT.permissions) || p.isOp();
        // The denial message is sent only while the player holds one of the tools, so the check on
        // join stays silent.
        if (!perm && (p.getItemInHand().isSimilar(VPT.ShowPlayersItem) || p.getItemInHand().isSimilar(VPT.HidePlayersItem))) {
            p.sendMessage(VPT.no_permissions_msg);
        }
        return perm;
    }
    
    /**
     * A player without permission always fails. One with no map entry passes, and otherwise enough
     * time must have passed since the stored toggle time.
     */
    public static boolean validCD(final Player p) {
        if (!hasperms(p)) {
            return false;
        }
        if (!VPT.cooldown.containsKey(p)) {
            return true;
        }
        final long now = System.currentTimeMillis();
        final long lastPlayerToggle = VPT.cooldown.get(p);
        if (now - lastPlayerToggle < VPT.cooldown_time) {
            // The remaining time is cast to int before the division by 1000, then 1 is added. With
            // 8000 ms and a toggle 2500 ms ago, 5500 / 1000 = 5, so %time% shows 6.
            p.sendMessage(VPT.cooldown_msg.replace("%time%", String.valueOf(1 + (int)(VPT.cooldown_time - (now - lastPlayerToggle)) / 1000)));
            return false;
        }
        return true;
    }
}
