// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material {
    /**
     * Only five materials exist here, so every other id or name gives null.
     */
    AIR(0), STICK(280), COMPASS(345), WATCH(347), BLAZE_ROD(369);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
