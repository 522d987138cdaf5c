package com.nordetix.mirrorgrid.jigsaw.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled-in jigsaw layout: its blocks, one per image slot, in slot order.
 */
public class JigsawTemplate {

	private List<AbsJigsawBlock> blocks;

	public JigsawTemplate(List<AbsJigsawBlock> blocks) {
		this.blocks = blocks == null ? new ArrayList<AbsJigsawBlock>() : blocks;
	}

	public List<AbsJigsawBlock> getBlocks() {
		return blocks;
	}
}
