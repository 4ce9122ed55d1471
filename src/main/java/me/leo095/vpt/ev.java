/*
 * Handles join, interact and quit for servers with an off-hand slot, keeping per-player visibility
 * in step with the static state in VPT. Using either tool flips the player between hiding and
 * showing all online players and puts the opposite tool in the hand that was used.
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
import org.bukkit.inventory.EquipmentSlot;

public class ev implements Listener
{
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		final Player p = e.getPlayer();
		for(final Player Online : Bukkit.getOnlinePlayers())
		{
			if(VPT.hide_players_on_join)
				p.hidePlayer(Online);
			// Without this, a player who hid everyone earlier would still see someone who joined
			// afterwards.
			if(VPT.tooltoggle.contains(Online))
				Online.hidePlayer(p);
		}
		if(VPT.tool_on_join && VPT.hasperms(p))
		{
			// The player starts in the hiding state so the first use of the Show item reveals
			// everyone.
			if(VPT.hide_players_on_join)
				VPT.tooltoggle.add(p);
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
		// Physical actions such as stepping on pressure plates carry no held-item intent.
		if(e.getAction() == Action.PHYSICAL)return;
		if(e.getItem() == null)return;
		Player p = e.getPlayer();
		if(e.getItem().isSimilar(VPT.HidePlayersItem) || e.getItem().isSimilar(VPT.ShowPlayersItem))
		{
			// Cancelled even during cooldown, so the tool's normal use never takes place.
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
					// Replacing the item in the hand that triggered the event keeps the other hand
					// untouched.
					if(e.getHand() == EquipmentSlot.OFF_HAND)
						p.getInventory().setItemInOffHand(VPT.HidePlayersItem);
					else
						p.getInventory().setItemInMainHand(VPT.HidePlayersItem);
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
					if(e.getHand() == EquipmentSlot.OFF_HAND)
						p.getInventory().setItemInOffHand(VPT.ShowPlayersItem);
					else
						p.getInventory().setItemInMainHand(VPT.ShowPlayersItem);
					VPT.playSound(p, VPT.ShowPlayersItemSound);
				}
				// Stored only after a successful toggle, so a refused use does not restart the
				// cooldown.
				VPT.cooldown.put(p, System.currentTimeMillis());
			}
			else
				VPT.playSound(p, VPT.cooldown_sound);
			p.updateInventory();
		}
	}

	@EventHandler
	public static void onPlayerQuit(PlayerQuitEvent e)
	{
		// Both structures are keyed by Player, so entries are removed here to stop them outliving
		// the session.
		final Player p = e.getPlayer();
		if(VPT.tooltoggle.contains(p))
		{
			VPT.tooltoggle.remove(p);
		}
		if(VPT.cooldown.containsKey(p))
		{
			VPT.cooldown.remove(p);
		}
	}
}
