// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_PLING, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK
}
