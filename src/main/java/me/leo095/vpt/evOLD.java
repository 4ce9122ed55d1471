/*
 * Same join, interact and quit handling as the off-hand listener, used on servers without an
 * off-hand slot. Tool swaps go through the single held-item slot instead of choosing a hand.
 */
package me.leo095.vpt;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class evOLD implements Listener{
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		final Player p = e.getPlayer();
		for(final Player Online : Bukkit.getOnlinePlayers())
		{
			if(VPT.hide_players_on_join)
				p.hidePlayer(Online);
			// Joiners are hidden from players who currently hide everyone, keeping their view
			// consistent.
			if(VPT.tooltoggle.contains(Online))
				Online.hidePlayer(p);
		}
		if(VPT.tool_on_join && VPT.hasperms(p))
		{
			if(VPT.hide_players_on_join)
				VPT.tooltoggle.add(p);
			// The zero timestamp makes validCD treat the last toggle as long past, so the tool
			// works immediately.
			VPT.cooldown.put(p, 0L);
			if(VPT.hide_players_on_join)
			{
				p.getInventory().setItem(VPT.tool_on_join_slot, VPT.ShowPlayersItem);
				p.updateInventory();
			}
			else
			{
				p.getInventory().setItem(VPT.tool_on_join_slot, VPT.HidePlayersItem);
				p.updateInventory();
			}
		}
	}
	
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e)
	{
		if(e.getAction() == Action.PHYSICAL)return;
		if(e.getItem() == null)return;
		Player p = e.getPlayer();
		// Only items matching a configured tool's type, name and lore trigger the toggle.
		if(e.getItem().isSimilar(VPT.HidePlayersItem) || e.getItem().isSimilar(VPT.ShowPlayersItem))
		{
			e.setCancelled(true);
			if(VPT.validCD(p))
			{
				if(VPT.tooltoggle.contains(p))
				{
					VPT.tooltoggle.remove(p);
					for(final Player Online : Bukkit.getOnlinePlayers())
					{
						p.showPlayer(Online);
					}
					p.sendMessage(VPT.Hide_Players_msg);
					// setItemInHand swaps the held tool for the one that will hide players on its
					// next use.
					p.getInventory().setItemInHand(VPT.HidePlayersItem);
					VPT.playSound(p, VPT.HidePlayersItemSound);
				}
				else
				{
					for(final Player Online : Bukkit.getOnlinePlayers())
					{
						p.hidePlayer(Online);
					}
					p.sendMessage(VPT.Show_Players_msg);
					VPT.tooltoggle.add(p);
					p.getInventory().setItemInHand(VPT.ShowPlayersItem);
					VPT.playSound(p, VPT.ShowPlayersItemSound);
				}
				// Written after either branch, so the cooldown starts only when a toggle actually
				// happened.
				VPT.cooldown.put(p, System.currentTimeMillis());
			}
			else
				VPT.playSound(p, VPT.cooldown_sound);
			// Resends the inventory so the client shows the swapped item even when the event was
			// cancelled.
			p.updateInventory();
		}
	}
	
	@EventHandler
	public static void onPlayerQuit(PlayerQuitEvent e)
	{
		final Player p = e.getPlayer();
		if(VPT.tooltoggle.contains(p))
			VPT.tooltoggle.remove(p);
		if(VPT.cooldown.containsKey(p))
			VPT.cooldown.remove(p);
	}
}
