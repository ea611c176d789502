// Stand-in of the host's type net.minecraft.world.entity.item.ItemEntity, written from the mod's own calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped stack: it falls (in water it floats up), and once its pickup delay is over a player
 * within reach takes what fits into the inventory. It despawns after 5 minutes.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setOldPosAndRot();
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        Vec3 m = getDeltaMovement();
        if (isInWater()) {
            m = new Vec3(m.x * 0.99, Math.min(m.y + 0.01, 0.06), m.z * 0.99);
        } else if (!isNoGravity()) {
            m = m.add(0.0, -0.04, 0.0);
        }
        move(MoverType.SELF, m);
        double drag = onGround() ? 0.5 : 0.98;
        setDeltaMovement(m.x * drag, onGround() ? 0.0 : m.y * 0.98, m.z * drag);
        if (!level().isClientSide()) {
            if (++age >= LIFETIME) {
                discard();
                return;
            }
            if (pickupDelay == 0) {
                // Here the item finds players within 1.5 blocks of its position. In Minecraft, a
                // player's own tick picks up items touching its box grown by one block sideways
                // and half a block up and down, and nearby stacks merge; stacks never merge here.
                for (Player p : level().players()) {
                    if (p.isAlive() && !p.isSpectator() && p.distanceToSqr(this) < 2.25) {
                        playerTouch(p);
                        if (item.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /** The player takes what fits; an emptied stack removes the entity. */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || item.isEmpty()) {
            return;
        }
        player.getInventory().add(item);
        if (item.isEmpty()) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
        item = tag.contains("Item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
    }
}
