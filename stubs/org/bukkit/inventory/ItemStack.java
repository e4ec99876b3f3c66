// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.inventory;

public class ItemStack {
	private final int type;
	private final int amount;

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}
}
