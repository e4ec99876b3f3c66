// Stand-in of the Bukkit API, holding only what GreatLoot calls; a real server supplies the real one.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
	private final Block block;

	public BlockBreakEvent(Block block) {
		super(Type.BLOCK_BREAK);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
