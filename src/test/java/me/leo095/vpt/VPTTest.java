/*
 * Exercises the plug-in end to end through the Bukkit stubs. Each test enables it from a fresh
 * temporary plugins folder, optionally seeded with config lines, then scripts players with the
 * stub server's text commands. It then checks visibility, held items, the lines each player
 * received and the plug-in's static VPT fields. Bukkit's static server pointer is replaced by
 * every new Server, so start must run before enable; enabling works against whichever server
 * Bukkit points at, and a test only sees listeners registered after its own Server was built.
 */
package me.leo095.vpt;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VPTTest {
    /**
     * JUnit gives each test method a new empty folder standing for the server's plugins folder, so
     * no config.yml carries over between tests.
     */
    @TempDir
    File plugins;
    File config;
    Server server;

    @BeforeEach
    void start() {
        // The loader puts the data folder at plugins/<name from plugin.yml>, so this path holds
        // only while that name is VanishPlayerTool.
        config = new File(plugins, "VanishPlayerTool/config.yml");
        // Building a Server repoints Bukkit at it, so each test starts with no players and an
        // empty listener list.
        server = new Server();
    }

    /**
     * With no lines, no file is written and the plug-in starts from its bundled defaults;
     * otherwise the given lines form the whole initial config.yml.
     */
    private JavaPlugin enable(String... lines) throws Exception {
        if (lines.length > 0) {
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), asList(lines));
        }
        // The stub loader also calls onEnable, so the returned plug-in is already enabled.
        return JavaPluginLoader.load(getClass().getClassLoader(), plugins);
    }

    private void run(String... commands) {
        for (String command : commands) {
            server.command(command);
        }
    }

    private Player player(String name) {
        return server.player(name);
    }

    private ItemStack hand(String name) {
        return player(name).getInventory().getItemInMainHand();
    }

    /**
     * Fires the event straight at the plug-in manager, bypassing the command parser, so a test can
     * pass any action or item, even one the player does not hold, and read back whether a listener
     * cancelled it.
     */
    private boolean cancelled(Action action, ItemStack item) {
        PlayerInteractEvent event = new PlayerInteractEvent(player("A"), action, item, EquipmentSlot.HAND);
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void enableWritesEveryDefaultAndAppliesIt() throws Exception {
        enable();
        // Comparing parsed maps rather than raw text checks that every bundled key and value
        // reached the written file, whatever its layout.
        assertEquals(FileConfiguration.read(getClass().getResourceAsStream("/config.yml")), FileConfiguration.read(new FileInputStream(config)));
        assertEquals("\u00a77Other players are now \u00a7chidden\u00a77.", VPT.Show_Players_msg);
        assertEquals(3000L, VPT.cooldown_time);
        assertEquals("\u00a7aHide players", VPT.HidePlayersItem.getItemMeta().getDisplayName());
        assertEquals(asList("\u00a77Click to show the other players"), VPT.ShowPlayersItem.getItemMeta().getLore());
    }

    @Test
    void enableKeepsAndHonoursAWrittenConfig() throws Exception {
        // 280 is written as a number to reach the numeric item id path, and NO_SUCH_ITEM names no
        // material, so the expected WATCH is the fallback.
        enable("HidePlayersItem: 280", "ShowPlayersItem: NO_SUCH_ITEM", "HidePlayersItemSound: villager", "ShowPlayersItemSound: none");
        Map<String, Object> written = FileConfiguration.read(new FileInputStream(config));
        // A key the user wrote must survive the plug-in's save untouched.
        assertEquals(280, written.get("HidePlayersItem"));
        assertEquals(18, written.size());
        assertEquals(Material.STICK, VPT.HidePlayersItem.getType());
        assertEquals(Material.WATCH, VPT.ShowPlayersItem.getType());
        assertEquals(Sound.ENTITY_VILLAGER_NO, VPT.HidePlayersItemSound);
        assertNull(VPT.ShowPlayersItemSound);
    }

    @Test
    void enablingTwiceRegistersOneListener() throws Exception {
        // onEnable runs once inside load and once here; one click yields two lines, a message and
        // a sound, so a second registered listener would double them to four.
        enable().onEnable();
        run("join A", "click A");
        assertEquals(2, player("A").received.size());
    }

    @Test
    void joinHidesAndHandsOutTheTool() throws Exception {
        enable("hide_players_on_join: true", "permissions: vpt.use", "tool_on_join_slot: 3");
        // A lacks vpt.use, so its third slot stays empty; C joins after B to check that B's hiding
        // also covers later joiners.
        run("join A", "perm B vpt.use", "join B", "hold A 3", "hold B 3", "join C");
        assertFalse(player("B").canSee(player("A")));
        assertFalse(player("B").canSee(player("C")));
        assertEquals(Material.AIR, hand("A").getType());
        assertTrue(hand("B").isSimilar(VPT.ShowPlayersItem));
    }

    @Test
    void joinWithTheHideToolHidesNobodyUntilTheFirstClick() throws Exception {
        enable();
        // With the default hide tool, B can still see C after joining; only B's first click hides
        // everyone.
        run("join A", "join B", "join C");
        assertTrue(hand("B").isSimilar(VPT.HidePlayersItem));
        assertTrue(player("B").canSee(player("C")));
        run("click B");
        assertFalse(player("B").canSee(player("A")));
        assertFalse(player("B").canSee(player("C")));
    }

    @Test
    void clickTogglesWithTheToolInEitherHand() throws Exception {
        // A zero cooldown lets each successive click through at once.
        enable("cooldown_time: 0");
        run("join A", "join B");
        Player a = player("A");
        assertTrue(cancelled(Action.RIGHT_CLICK_AIR, hand("A")));
        assertFalse(a.canSee(player("B")));
        assertTrue(hand("A").isSimilar(VPT.ShowPlayersItem));
        assertEquals(asList("A: " + VPT.Show_Players_msg, "A hears ENTITY_EXPERIENCE_ORB_PICKUP"), a.received);
        run("click A");
        assertTrue(a.canSee(player("B")));
        assertTrue(hand("A").isSimilar(VPT.HidePlayersItem));
        // swap leaves the Show tool in the off hand and air in the main hand, so the next click
        // arrives with OFF_HAND.
        run("swap A", "click A off");
        assertFalse(a.canSee(player("B")));
        assertTrue(a.getInventory().getItemInOffHand().isSimilar(VPT.ShowPlayersItem));
        assertEquals(Material.AIR, hand("A").getType());
        // A physical action and an item that is not a tool must both be ignored and left
        // uncancelled.
        assertFalse(cancelled(Action.PHYSICAL, VPT.ShowPlayersItem));
        assertFalse(cancelled(Action.RIGHT_CLICK_AIR, new ItemStack(Material.STICK)));
        // Three toggles at two lines each give six; the two ignored events add none.
        assertEquals(6, a.received.size());
    }

    @Test
    void cooldownRefusesWithTheSecondsLeft() throws Exception {
        enable("cooldown_time: 8", "cooldown_msg: 'wait %time%'");
        run("join A", "join B", "click A");
        // Backdating the stamp by 2.5 s leaves 5.5 of the 8 seconds, which the message must show
        // as 6.
        long stamp = System.currentTimeMillis() - 2500;
        VPT.cooldown.put(player("A"), stamp);
        run("click A");
        assertFalse(player("A").canSee(player("B")));
        // subList(2, 4) skips the two lines of the first, successful click.
        assertEquals(asList("A: wait 6", "A hears ENTITY_VILLAGER_NO"), player("A").received.subList(2, 4));
        // A refused click must leave the stored stamp as it was rather than restart the cooldown.
        assertEquals(stamp, (long) VPT.cooldown.get(player("A")));
    }

    @Test
    void permissionIsNeededUnlessOp() throws Exception {
        enable("permissions: vpt.use", "cooldown_time: 0");
        run("join A", "op B", "join B", "perm C vpt.use", "join C");
        // A lacks vpt.use, so the tool is placed in its off hand directly to test the refusal.
        player("A").getInventory().setItemInOffHand(VPT.HidePlayersItem);
        run("click A off", "swap A", "click A");
        // Each refusal plays the sound before sending the message.
        assertEquals(asList("A hears ENTITY_VILLAGER_NO", "A: " + VPT.no_permissions_msg), player("A").received.subList(0, 2));
        assertTrue(player("A").canSee(player("B")));
        run("click B", "click C");
        assertFalse(player("B").canSee(player("A")));
        assertFalse(player("C").canSee(player("A")));
    }

    @Test
    void quitDropsTheToggleAndCooldown() throws Exception {
        enable();
        run("join A", "join B", "click A");
        Player a = player("A");
        run("quit A");
        // Quitting must drop the quitting player from both the toggle set and the cooldown map.
        assertFalse(VPT.tooltoggle.contains(a));
        assertFalse(VPT.cooldown.containsKey(a));
        // Quit removes A from the server's name map, so this join builds a new Player whose first
        // click is not held back by a cooldown.
        run("join A", "click A");
        assertFalse(player("A").canSee(player("B")));
    }

    @Test
    void legacyListenerSwapsTheHeldItem() throws Exception {
        JavaPlugin plugin = enable();
        // A second Server drops every listener registered while enabling, so only evOLD handles
        // the events that follow.
        server = new Server();
        Bukkit.getPluginManager().registerEvents(new evOLD(), plugin);
        run("join A", "join B", "click A");
        assertFalse(player("A").canSee(player("B")));
        assertTrue(hand("A").isSimilar(VPT.ShowPlayersItem));
        assertEquals("A: " + VPT.Show_Players_msg, player("A").received.get(0));
    }
}
