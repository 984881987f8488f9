// Stand-in for the Bukkit API: a player's 36 slots and 4 armour slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;

public class PlayerInventory {
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		contents = Arrays.copyOf(items, 36);
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		armor = Arrays.copyOf(items, 4);
	}

	public void clear() {
		Arrays.fill(contents, null);
		Arrays.fill(armor, null);
	}

	/** Into the first free slot; false when there is none. */
	public boolean addItem(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] == null) {
				contents[i] = item;
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return Arrays.stream(contents).filter(Objects::nonNull).toList().toString();
	}
}
