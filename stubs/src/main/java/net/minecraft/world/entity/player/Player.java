// Stand-in of the host's type net.minecraft.world.entity.player.Player, written from the mod's own calls.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player: profile, inventory (its hands and armor are the equipment), abilities (instabuild is
 * the creative flag), cooldowns, open menu and stats.
 */
public abstract class Player extends LivingEntity {
    /** Key, inside the persistent data, of the part kept across death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int containerCounter;
    public float oBob;
    public float bob;
    private int sleepCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** A player starts eating only when hungry, unless the food can always be eaten (or the player is invulnerable). */
    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(exhaustion);
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    // --- inventory as equipment ---

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET -> inventory.armor.get(0);
            case LEGS -> inventory.armor.get(1);
            case CHEST -> inventory.armor.get(2);
            case HEAD -> inventory.armor.get(3);
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET -> inventory.armor.set(0, stack);
            case LEGS -> inventory.armor.set(1, stack);
            case CHEST -> inventory.armor.set(2, stack);
            case HEAD -> inventory.armor.set(3, stack);
            case BODY -> {
            }
        }
    }

    /** Adds to the inventory; what doesn't fit stays in the stack. */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Throws the stack from the eyes in the look direction (scattered when dropped on death). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround) {
        return drop(stack, dropAround, false);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (dropAround) {
            float f = random.nextFloat() * 0.5F;
            float a = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = getLookAngle().scale(0.3);
            item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        }
        if (!level().isClientSide()) {
            addDrop(item);
        }
        return item;
    }

    @Override
    protected void dropEquipment() {
        inventory.dropAll();
    }

    // --- menus ---

    /** Opens the container's menu; the result is the menu's id. */
    public OptionalInt openMenu(@Nullable BaseContainerBlockEntity provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        closeContainer();
        provider.startOpen(this);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** host: the open menu closes (it is told so) and the inventory's own is back. */
    public void closeContainer() {
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
        }
        containerMenu = inventoryMenu;
    }

    // --- messages, stats ---

    /** A chat (false) or action-bar (true) line to this player; only a ServerPlayer keeps it. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    // --- actions (host) ---

    /** host: a melee hit on the entity (unless AttackEntityEvent is cancelled): 1 for the hand plus the held weapon's attack damage. */
    public void attack(Entity target) {
        if (!level().isClientSide() && NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        float damage = getAttribute(Attributes.ATTACK_DAMAGE) != null ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 1.0F;
        ItemAttributeModifiers weapon = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (weapon != null) {
            damage += (float) weapon.attackDamage();
        }
        if (target.hurt(damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
        }
        swing(InteractionHand.MAIN_HAND);
    }

    /**
     * host: right-clicks the entity: PlayerInteractEvent.EntityInteract (when cancelled, its
     * cancellation result), then the entity's own reaction, else the held item's.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (!level().isClientSide()) {
            PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
            if (event.isCanceled()) {
                return event.getCancellationResult();
            }
        }
        InteractionResult r = target.interact(this, hand);
        if (r != InteractionResult.PASS) {
            return r;
        }
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity le) {
            return stack.getItem().interactLivingEntity(stack, this, le, hand);
        }
        return InteractionResult.PASS;
    }

    // --- damage ---

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    /** A dead player stays until respawned. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    // --- ticking ---

    /** A sneaking rider gets off what it rides (the server takes the held sneak key as the wish to dismount). */
    @Override
    public void tick() {
        if (!level().isClientSide() && isPassenger() && isShiftKeyDown()) {
            stopRiding();
        }
        super.tick();
        cooldowns.tick();
        inventory.tick();
        if (!level().isClientSide()) foodData.tick();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        float h = (float) Math.sqrt(dx * dx + dz * dz);
        walkDistO = walkDist;
        walkDist += h * 0.6F;
        oBob = bob;
        bob += ((onGround() && !isDeadOrDying() ? Math.min(0.1F, h) : 0.0F) - bob) * 0.4F;
        sleepCounter = isSleeping() ? Math.min(sleepCounter + 1, 100) : 0;
    }

    /** Ticks spent asleep (up to 100: long enough to sleep the night away). */
    public int getSleepTimer() {
        return sleepCounter;
    }

    // --- save/load ---

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putBoolean("Instabuild", abilities.instabuild);
        foodData.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        abilities.instabuild = tag.getBoolean("Instabuild");
        foodData.readAdditionalSaveData(tag);
    }
}
