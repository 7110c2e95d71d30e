// Stand-in for Minecraft's Block: a kind of block with one default state, solid unless its
// properties say it is replaceable or has no collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final BlockState defaultState = new BlockState(this);
    private final Properties properties;

    public Block() {
        this(new Properties());
    }

    public Block(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** The state a placement puts down; null refuses it. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** Finishes a placement once the block is set (a door's upper half); most blocks do nothing. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The block's name, from the language file by its registry id. */
    public MutableComponent getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    public static class Properties {
        public boolean replaceable;
        public boolean hasCollision = true;
        public SoundType soundType = SoundType.STONE;

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }
    }
}
