// Stand-in for the Bukkit API: a number of items of one kind.
package org.bukkit.inventory;

public class ItemStack {
	private final String type;
	private final int amount;

	public ItemStack(String type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	@Override
	public String toString() {
		return amount + " " + type;
	}
}
