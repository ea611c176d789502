package com.garbenex.entity;
import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Custody;
import com.garbenex.campaign.Disguise;
import com.garbenex.campaign.MovieNight;
import com.garbenex.world.PoliceStation;
import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GhostfaceEntity extends Monster {
    private boolean ambushTriggered = false;
    private int phaseShield;
    private int counters;

    private int archetype = -1;
    private int restrain;
    private boolean encore;
    private int rage;
    private int tags;
    private int panicTicks;
    private int flinchCd;
    private int countTicks;
    private int talkTicks;
    private float nextHitBonus;
    private int quizzesRight;
    private boolean hideSeekPlayed;

    /** per-archetype reaction to taking a hit. */
    private void characterHurt(DamageSource source, float amount) {
        // The attacker is used if it is a player, else the current target if that is a player.
        // Otherwise p is null and no lines are spoken.
        Player p = source.getEntity() instanceof Player pl ? pl
                : getTarget() instanceof Player t ? t : null;
        switch (archetype()) {
            case CALM:
                if (p != null && random.nextInt(4) == 0) {
                    say(p, archKey("hurt"));
                }
                break;
            case NERVOUS:
                // a hit can send him into a short panic
                if (panicTicks <= 0 && random.nextInt(100) < 35) {
                    panicTicks = 50 + random.nextInt(30);
                    playSound(ModSounds.scream(random), 1.0F, 1.6F);
                    playAnim(21);
                    if (p != null) {
                        say(p, archKey("panic" + random.nextInt(2)));
                        if (p instanceof ServerPlayer sp) {
                            ModAdvancements.award(sp, "panic_attack");
                            dropEvidence(sp, 0.5F);
                        }
                    }
                }
                break;
            case AGGRESSIVE:
                // every hit builds rage up to 5; roars at 3 and 5
                if (rage < 5) {
                    rage++;
                    // Speed amplifier is 0 at rage 1 to 3 and 1 at rage 4 and 5. At rage 5 further
                    // hits add nothing.
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, rage >= 4 ? 1 : 0, false, false));
                    // Only rage 3 and 5 go on to the roar below.
                    if (rage != 3 && rage != 5) {
                        break;
                    }
                    playAnim(22);
                    playSound(ModSounds.scream(random), 1.4F, 0.6F);
                    if (p != null) {
                        say(p, archKey("rage"));
                    }
                    if (rage == 5 && p instanceof ServerPlayer sp) {
                        ModAdvancements.award(sp, "rage_max");
                    }
                }
                break;
            case PLAYFUL:
                // hitting him during the hide-and-seek count ends the game
                if (countTicks > 0) {
                    countTicks = 0;
                    if (p != null) {
                        say(p, archKey("cheat"));
                    }
                }
                break;
            case MELANCHOLIC:
                // hitting him while he talks makes his next hit harder
                if (talkTicks > 0) {
                    talkTicks = 0;
                    playAnim(0);
                    // The interrupted talk ends at once, and the bonus is set for his next hit.
                    nextHitBonus = 5.0F;
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1, false, false));
                    playSound(ModSounds.scream(random), 1.4F, 0.7F);
                    if (p != null) {
                        say(p, archKey("hit"));
                    }
                    break;
                }
                if (p != null && random.nextInt(4) == 0) {
                    say(p, archKey("hurt"));
                }
                break;
            default:
                break;
        }
    }

    /** a nervous ghost jumps and looks toward something that startled him. */
    private void nervousFlinch(Player p, Vec3 at) {
        if (hasCharacter() && archetype() == GhostArchetype.NERVOUS && flinchCd <= 0 && !isAnimating()) {
            // 160 ticks, eight seconds, must pass between flinches.
            flinchCd = 160;
            getLookControl().setLookAt(at.x, at.y + 1.0, at.z);
            playAnim(21);
            restrain = Math.max(restrain, 10);
            if (random.nextInt(2) == 0) {
                say(p, archKey("flinch" + random.nextInt(3)));
            }
        }
    }

    /** the player's answer to one of his questions or offers; a negative idx means no answer. */
    public void onChoice(ServerPlayer p, String kind, int idx, boolean correct) {
        switch (kind) {
            case "quiz":
                if (correct) {
                    say(p, archKey("right" + random.nextInt(2)));
                    playAnim(9);
                    restrain = 200;
                    ModAdvancements.award(p, "film_buff");
                    // "critic" is awarded on the second correct answer and again on every later
                    // one.
                    if (++quizzesRight >= 2) {
                        ModAdvancements.award(p, "critic");
                    }
                    break;
                }
                // A wrong answer or no answer (negative idx) drops the restraint to 0 and speeds
                // him up.
                say(p, archKey(idx < 0 ? "silent" : "wrong" + random.nextInt(2)));
                restrain = 0;
                playSound(ModSounds.scream(random), 1.3F, 0.9F);
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1, false, false));
                nextHitBonus = 3.0F;
                break;
            case "hide_seek":
                // Only index 0 accepts. Any other index, negative included, is a refusal.
                if (idx == 0) {
                    say(p, archKey("hs_yes"));
                    hideSeekPlayed = true;
                    // 210 ticks is 10.5 seconds of counting.
                    countTicks = 210;
                    restrain = Math.max(restrain, 20);
                    playAnim(20);
                    break;
                }
                say(p, archKey("hs_no"));
                restrain = 0;
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false));
                break;
            case "listen":
                if (idx == 0) {
                    talkTicks = 200;
                    // Picks one of two values, 0 or 1.
                    tags = random.nextInt(2);
                    restrain = Math.max(restrain, 20);
                    playAnim(19);
                    say(p, archKey("listen"));
                    break;
                }
                say(p, archKey(idx < 0 ? "ignored" : "run"));
                restrain = 0;
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 0, false, false));
                break;
            default:
                break;
        }
    }

    /** a showman's pending encore lands as an extra hit with fireworks. */
    private void showmanEncore(LivingEntity victim) {
        if (encore && archetype() == GhostArchetype.SHOWMAN) {
            // The flag is cleared before the hit, so each encore lands only once.
            encore = false;
            victim.hurt(damageSources().mobAttack(this), 3.0F);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.FIREWORK, victim.getX(), victim.getY(1.0), victim.getZ(),
                        12, 0.3, 0.3, 0.3, 0.1);
            }
        }
    }

    public boolean isCuffed() {
        return getTags().contains("cuffed");
    }

    /** a player can cuff him only while he is blinded, and never a decoy. */
    public boolean cuff(ServerPlayer by) {
        // Cuffing needs all three conditions: not already cuffed, currently blinded, and not
        // tagged as a decoy. Returns false and changes nothing otherwise.
        if (!isCuffed() && isBlinded() && !getTags().contains("decoy")) {
            addTag("cuffed");
            setFlag(128, true);
            cuffTicks = 2400;
            setTarget(null);
            getNavigation().stop();
            setLeashedTo(by, true);
            playSound(SoundEvents.CHAIN_PLACE, 1.2F, 0.8F);
            if (ModSounds.newScreams()) {
                playSound((SoundEvent) ModSounds.GHOST_SCREAM_CUFFED.get(), 1.2F, 0.9F + random.nextFloat() * 0.2F);
            }
            return true;
        }
        return false;
    }

    /** cuffed by an officer: taken into custody, disarmed and made visible. */
    public void policeCuff(PoliceOfficerEntity cop) {
        addTag("cuffed");
        addTag("custody");
        setFlag(128, true);
        setFlag(4, false);
        setFlag(32, false);
        setFlag(8, false);
        cuffTicks = 6000;
        removeEffect(MobEffects.INVISIBILITY);
        setTarget(null);
        getNavigation().stop();
        ItemStack weapon = getMainHandItem();
        if (!weapon.isEmpty()) {
            // The weapon is copied before the slot is cleared, so confiscated keeps its own stack.
            confiscated = weapon.copy();
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        setLeashedTo(cop, true);
        playSound(SoundEvents.CHAIN_PLACE, 1.4F, 0.8F);
        if (ModSounds.newScreams()) {
            playSound((SoundEvent) ModSounds.GHOST_SCREAM_CUFFED.get(), 1.3F, 0.9F + random.nextFloat() * 0.2F);
        }
        playAnim(10);
    }

    /** item the cuffs took away. */
    private ItemStack confiscated = ItemStack.EMPTY;
    private int custodyAlone;
    /** ticks left before he slips the cuffs and vanishes. */
    private int cuffTicks;
    public static boolean hideLeashRope;

    public ItemStack confiscated() {
        return confiscated;
    }

    public boolean inCustody() {
        return getTags().contains("custody");
    }

    /** only a cuffed ghost can be leashed. */
    public boolean canBeLeashed() {
        return isCuffed();
    }

    @Nullable
    @Override
    public Leashable.LeashData getLeashData() {
        // the server keeps the data so the leash still pulls; only the
        // client is denied it, so no rope is rendered
        return hideLeashRope && level().isClientSide ? null : super.getLeashData();
    }

    @Override
    public void dropLeash(boolean broadcast, boolean dropItem) {
        // never drops a lead item
        super.dropLeash(broadcast, false);
    }

    private boolean tickCuffed() {
        if (!isCuffed() || !(level() instanceof ServerLevel sl)) {
            return false;
        }
        // He is cuffed on the server here, so this method returns true on every path below.
        setTarget(null); // he can't act nor charge
        if (inCustody()) {
            tickCustody(sl);
            return true;
        }
        // once a second: chain particles and a check for a nearby police station
        if (tickCount % 20 == 0) {
            sl.sendParticles(
                    new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.CHAIN)),
                    getX(), getY(0.55), getZ(), 2, 0.2, 0.1, 0.2, 0);
            // led to a station by a player: arrested
            BlockPos station = PoliceStation.near(sl, blockPosition(), 10);
            // Only a player holding the leash makes an arrest. A ghost held by an officer is in
            // custody and has already returned above.
            if (station != null && getLeashHolder() instanceof ServerPlayer cop) {
                arrested(sl, cop);
                return true;
            }
        }
        // The first 60 ticks of his life count as tethered, so a ghost spawned already cuffed has
        // time to be leashed. After that, losing the leash holder frees him at once.
        boolean tethered = getLeashHolder() != null || tickCount <= 60;
        // cuffTicks counts down once per tick. cuff() sets 2400, about two minutes at 20 ticks a
        // second.
        if (--cuffTicks <= 0 || !tethered) {
            if (getLeashHolder() instanceof ServerPlayer p) {
                CampaignManager.ghostSays(p, "garbenex.cuffs.escape");
            }
            removeTag("cuffed");
            setFlag(128, false);
            dropLeash(true, false);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    20, 0.3, 0.8, 0.3, 0.02);
            discard();
        }
        return true;
    }

    /** in custody he follows the officer holding him; without one he is handed
        to a free officer nearby, and if none turns up in time he escapes. */
    private void tickCustody(ServerLevel sl) {
        Entity h = getLeashHolder();
        if (h instanceof PoliceOfficerEntity cop && cop.isAlive()) {
            custodyAlone = 0;
            // 6.76 is 2.6 squared, so he walks after the officer only once he is more than 2.6
            // blocks away, and otherwise stands still.
            if (distanceToSqr(cop) > 6.760000000000001) {
                getNavigation().moveTo(cop, 1.05);
            } else {
                getNavigation().stop();
            }
            getLookControl().setLookAt(cop, 20, 20);
            return;
        }
        // This looks for the nearest living officer within 16 blocks who is not already escorting
        // someone.
        PoliceOfficerEntity other = sl.getEntitiesOfClass(PoliceOfficerEntity.class,
                        getBoundingBox().inflate(16), o -> o.isAlive() && !o.isEscorting())
                .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (other != null) {
            // The new officer takes over the leash and starts escorting him, so the next tick
            // follows the officer branch above.
            setLeashedTo(other, true);
            other.escort(this);
            return;
        }
        // The || short-circuits, so cuffTicks only counts down while custodyAlone is 100 or less.
        // He escapes after 101 ticks without an officer, about five seconds, or when the cuffs run
        // out.
        if (++custodyAlone > 100 || --cuffTicks <= 0) {
            for (Player p : sl.players()) {
                // The distance is squared: 48 * 48 = 2304 means within 48 blocks.
                if (p.distanceToSqr(this) < 48 * 48) {
                    p.sendSystemMessage(Component.translatable("garbenex.police.escaped")
                            .withStyle(ChatFormatting.RED));
                }
            }
            removeTag("cuffed");
            removeTag("custody");
            setFlag(128, false);
            dropLeash(true, false);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    20, 0.3, 0.8, 0.3, 0.02);
            discard();
        }
    }

    /** handed in at a station: the player is paid and credited, and the
        ghost is locked up. */
    private void arrested(ServerLevel sl, ServerPlayer cop) {
        // A special variant pays 40 emeralds, any other 16. If the inventory is full, the stack is
        // dropped at the player's feet.
        boolean special = isSpecial(getVariant());
        int pay = special ? 40 : 16;
        ItemStack money = new ItemStack(Items.EMERALD, pay);
        if (!cop.getInventory().add(money)) {
            cop.drop(money, false);
        }
        cop.sendSystemMessage(Component.translatable("garbenex.cuffs.arrested", pay)
                .withStyle(ChatFormatting.GOLD));
        ModAdvancements.award(cop, "arrest");
        DetectiveEntity.evidence(cop, 3);
        DetectiveEntity.count(cop, "ghost_kills", 1);
        sl.playSound(null, blockPosition(), SoundEvents.IRON_DOOR_CLOSE,
                SoundSource.NEUTRAL, 1.0F, 0.8F);
        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY(1.0), getZ(),
                15, 0.4, 0.6, 0.4, 0);
        // the weapon in hand is kept as the confiscated item
        if (!getMainHandItem().isEmpty()) {
            confiscated = getMainHandItem().copy();
        }
        Custody.lockUpNow(sl, this, cop.getUUID());
        Disguise.unmask(this, cop);
        addTag("gp_arrested");
        dropLeash(true, false);
        // discard() comes last, so the calls above still see the live ghost, its tags and its
        // item.
        discard();
    }

    private void enrageNow() {
        // Setting this first keeps a role-3 ghost from enraging again on later hits. Both effects
        // last 400 ticks, 20 seconds.
        ambushTriggered = true;
        setFlag(4, false);
        addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 400, 0));
        if (getHuntedPlayer() instanceof Player p) {
            setTarget(p);
        }
    }

    /** cornered: smoke out, drop what he was hauling, and disappear. */
    public void vanish() {
        // The sack is dropped before discard() so it stays in the world.
        dropSack();
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    30, 0.3, 0.6, 0.3, 0.02);
            server.playSound(null, blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE,
                    SoundSource.HOSTILE, 1.0F, 0.6F);
        }
        discard();
    }

    /**
     * Moves the ghost to a free spot {@code minDist..maxDist} blocks from the player,
     * preferably out of the player's sight. Returns false when no spot exists.
     */
    public boolean teleportNear(Player player, int minDist, int maxDist) {
        return teleportNear(player, minDist, maxDist, true);
    }

    public boolean teleportNear(Player player, int minDist, int maxDist,
                                boolean avoidSight) {
        Vec3 spot = findSpotNear(player, minDist, maxDist, avoidSight, null);
        if (spot == null) {
            return false;
        }
        // a puff of smoke where he stood
        if (level() instanceof ServerLevel server && tickCount > 0) {
            server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    15, 0.3, 0.6, 0.3, 0.02);
        }
        moveTo(spot.x, spot.y, spot.z, random.nextFloat() * 360, 0);
        getNavigation().stop();
        return true;
    }

    @Nullable
    Vec3 findSpotNear(Player player, int minDist, int maxDist, boolean avoidSight,
                      @Nullable Vec3 roughly) {
        Level level = level();
        Vec3 look = player.getViewVector(1);
        Vec3 fallback = null;
        // There are 32 random tries. Each try picks a distance from minDist up to maxDist, e.g.
        // minDist 8 and maxDist 16 give 8 to 16 blocks.
        for (int i = 0; i < 32; i++) {
            double angle;
            if (roughly != null) {
                // stay within about 34° either side of the given direction
                angle = Math.atan2(roughly.z, roughly.x)
                        + (random.nextDouble() - 0.5) * 1.2;
            } else {
                angle = random.nextDouble() * Math.PI * 2;
            }
            double dist = minDist + random.nextDouble() * (maxDist - minDist);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * dist);
            int z = (int) Math.floor(player.getZ() + Math.sin(angle) * dist);
            BlockPos ground = null;
            // The column is scanned from 6 blocks above the player's feet down to 8 below, and the
            // highest fitting spot wins. An unloaded block ends the scan for that column.
            for (int dy = 6; dy >= -8; dy--) {
                BlockPos p = BlockPos.containing(x, player.getY() + dy, z);
                if (!level.isLoaded(p)) {
                    break;
                }
                // A spot needs a sturdy top face beneath it, two blocks of empty collision space
                // for his height, and no fluid.
                if (level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)
                        && level.getBlockState(p).getCollisionShape(level, p).isEmpty()
                        && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty()
                        && level.getFluidState(p).isEmpty()) {
                    ground = p;
                    break;
                }
            }
            if (ground == null) {
                continue;
            }
            Vec3 spot = Vec3.atBottomCenterOf(ground);
            if (!avoidSight) {
                return spot;
            }
            Vec3 to = spot.subtract(player.position()).normalize();
            // The spot counts as behind when its horizontal direction points against the look
            // direction, with the dot product below -0.1.
            boolean behind = look.x * to.x + look.z * to.z < -0.1;
            // The ray runs from the player's eyes to 1.6 blocks above the spot. A block in the way
            // means the spot is unseen and is taken at once.
            HitResult hit = level.clip(new ClipContext(player.getEyePosition(),
                    spot.add(0, 1.6, 0), ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE, player));
            boolean blocked = hit.getType() == HitResult.Type.BLOCK;
            if (blocked) {
                return spot;
            }
            // A visible spot behind the player is kept only as a fallback. The first one found
            // wins, and null comes back if there is none.
            if (behind && fallback == null) {
                fallback = spot;
            }
        }
        return fallback;
    }

    // --- adversarial counters ----------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        GhostActions.onHurt(this, source, amount);
        // Order matters here. Boss scaling comes first, and the checks below see the
        // already-scaled amount.
        if (!level().isClientSide && MasterBoss.is(this)) {
            amount = MasterBoss.damage(this, source, amount);
            if (amount <= 0) {
                return false;
            }
        }
        if (isCreator() && phaseShield > 0
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false; // phase shield absorbs the hit
        }
        if (getRole() == 1 && !isCuffed()
                && !level().isClientSide && source.getEntity() instanceof Player) {
            vanish(); // this role vanishes when a player hits him
            return false;
        }
        if (getRole() == 3 && !ambushTriggered && !level().isClientSide) {
            enrageNow();
        }
        if (!level().isClientSide && source.getEntity() instanceof ServerPlayer hp) {
            MovieNight.onGuestHit(this, hp);
        }
        // police never kill: a finishing blow from them leaves him at one
        // health and blinded, so he can be cuffed
        if (!level().isClientSide && (source.getEntity() instanceof PoliceOfficerEntity
                || source.getEntity() instanceof DetectiveEntity)
                && getHealth() - amount < 1.0f) {
            // For example, health 4 and a hit of 6 become 3, leaving him at 1. At health 1 or
            // below the amount becomes 0, so he is blinded but takes no damage.
            amount = Math.max(0, getHealth() - 1.0f);
            blind(80);
            if (amount <= 0) {
                return false;
            }
        }
        // archetype reaction to the hit
        if (!level().isClientSide && amount > 0) {
            archetypeHurt(source, amount);
            // remember how the player fights; a ghost countering ranged play
            // takes half damage from it
            if (source.getEntity() instanceof Player hp) {
                // A projectile has a direct entity that differs from its shooter, so it counts as
                // ranged.
                boolean ranged = source.getDirectEntity() != source.getEntity();
                GhostMemory.note(hp, ranged ? GhostMemory.Trait.RANGED : GhostMemory.Trait.FIGHTER,
                        ranged ? 0.6f : 0.5f);
                if (ranged && GhostMemory.has(counters, GhostMemory.Trait.RANGED)) {
                    // The halving comes after the archetype reaction, which therefore saw the full
                    // amount.
                    amount *= 0.5f;
                }
            }
        }
        return super.hurt(source, amount);
    }

}
