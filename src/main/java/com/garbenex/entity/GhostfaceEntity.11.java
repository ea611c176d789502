package com.garbenex.entity;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.campaign.Mischief;
import com.garbenex.world.town.TownRepair;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

public class GhostfaceEntity extends Monster {
    @Nullable
    private GhostfaceEntity partner;
    private int shells = 2;
    private int pounceTicks;

    /**
     * Any unlisted value gets the basic knife, so this never returns null.
     */
    public static Item weaponOf(int v) {
        return switch (v) {
            case 31 -> ModRegistry.GHOST_KARAMBIT.get();
            case 32 -> ModRegistry.GHOST_MACHETE.get();
            case 33 -> ModRegistry.GHOST_SICKLE.get();
            case 34 -> ModRegistry.GHOST_HATCHET.get();
            case 35 -> ModRegistry.GHOST_HOOK.get();
            case 36 -> ModRegistry.GHOST_KUKRI.get();
            case 37 -> ModRegistry.GHOST_STILETTO.get();
            case 60 -> ModRegistry.GHOST_EXECUTIONER_AXE.get();
            case 61 -> ModRegistry.GHOST_CIRCUS_DAGGER.get();
            case 62 -> ModRegistry.GHOST_PLAGUE_LANCET.get();
            // every other variant carries the basic knife
            default -> ModRegistry.GHOST_KNIFE.get();
        };
    }

    /**
     * Variants 31 and 32 fall through to the whisper, and 35 and 60 share the bell.
     */
    private SoundEvent meetSound() {
        // The cue the player reads when this particular face lands.
        return switch (getVariant()) {
            case 33 -> SoundEvents.SOUL_ESCAPE.value();
            case 34 -> SoundEvents.AXE_STRIP;     // an axe scraping
            case 35 -> SoundEvents.BELL_BLOCK;     // a chime calling its marks
            case 36 -> SoundEvents.CAT_HISS;             // a long hiss out of the dark
            case 37 -> SoundEvents.BREEZE_IDLE_GROUND;     // a low stirring behind you
            case 60 -> SoundEvents.BELL_BLOCK;     // a bell tolling
            case 61 -> SoundEvents.FIREWORK_ROCKET_BLAST;     // a cannon cracking
            case 62 -> SoundEvents.WITCH_AMBIENT;  // giggling before the lance
            default -> ModSounds.WHISPER.get();   // the ordinary thin whisper
        };
    }

    boolean chopDoor(net.minecraft.server.level.ServerLevel sl) {
        // This scans a 3x3x3 box from the feet up and breaks only the first wooden door found, one
        // per call.
        for (net.minecraft.core.BlockPos pp : net.minecraft.core.BlockPos.betweenClosed(
                blockPosition().offset(-1, 0, -1), blockPosition().offset(1, 2, 1))) {
            net.minecraft.world.level.block.state.BlockState s = level().getBlockState(pp);
            // Both checks must pass, so iron doors and other non-wooden doors are left alone.
            if (s.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                    && s.is(net.minecraft.tags.BlockTags.WOODEN_DOORS)) {
                sl.destroyBlock(pp, true, this);
                TownRepair.broken(sl, pp);
                playSound(SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 1.5F, 0.7F);
                swing(net.minecraft.world.InteractionHand.MAIN_HAND);
                return true;
            }
        }
        return false;
    }

    /** The weapon rares carry their own weapon, picked by variant (see weaponOf). */
    public void makeWeaponRare(int variant) {
        setVariant(variant);
        ItemStack knife = new ItemStack(weaponOf(variant));
        // random skin on the weapon
        knife.set(com.garbenex.ModComponents.SKIN.get(), 1 + random.nextInt(3));
        setItemSlot(EquipmentSlot.MAINHAND, knife);
        setDropChance(EquipmentSlot.MAINHAND, 0.5F);   // a steady chance to surrender the knife itself
        var hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(scaledHealth(64));
        // Health is set after the maximum is raised, so the ghost starts full at the new maximum.
        setHealth(getMaxHealth());
        this.xpReward = 45;
        // some variants get extra setup from NewGhosts
        if (NewGhosts.isNew(variant)) NewGhosts.make(this, variant);
    }

    /**
     * Turns this ghost into the given variant, with that variant's full setup.
     */
    public void becomeVariant(int v) {
        // Branches are tried in order, so a fixed id listed earlier wins over the range checks
        // below.
        if (v == 13) makeRare();
        else if (v == 14) makeDude();
        else if (v == 15) makeCopycat();
        else if (v == 30) makeColossus();
        else if (isWeaponRare(v)) makeWeaponRare(v);
        else if (v == 43) makeClockmaker();
        else if (v == 44) makeCreator();
        else if (isXmasRare(v)) makeXmasRare(v);
        else forceVariant(v);
    }

    // ---- SPECIAL BODIES ----
    private int minions = 0, slamPending = 0, decoyLife = 300;

    private void tickSpecialBodies() {
        if (!(level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        if (slamPending > 0) {
            slamPending--;
            // Ground contact only counts once the counter is under 34. If the counter reaches zero
            // before then, there is no slam.
            if (slamPending < 34 && onGround()) {
                slamPending = 0;
                sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 6, 1.5, 0.2, 1.5, 0);
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.4F);
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4))) {
                    if (e == this || e instanceof GhostfaceEntity) continue;
                    e.hurt(damageSources().mobAttack(this), 4.0F);
                    Vec3 away = e.position().subtract(position()).normalize();
                    // Only the horizontal part of the push scales with distance; the lift is
                    // always 0.6. A target at the exact same spot gets the lift alone, since the
                    // direction normalizes to zero.
                    e.setDeltaMovement(away.x * 1.2, 0.6, away.z * 1.2);
                    // This makes the new velocity reach the client. Without it, a hit player would
                    // not move.
                    e.hurtMarked = true;
                }
            }
        }
        if (pounceTicks > 0) {
            pounceTicks--;
            // This follows the same rule as the slam: landing only counts once the counter is
            // under 34.
            if (pounceTicks < 34 && onGround()) {
                pounceTicks = 0;
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2.5, 1.0, 2.5))) {
                    if (e == this || e instanceof GhostfaceEntity) continue;
                    e.hurt(damageSources().mobAttack(this), 5.0F);   // 2.5 hearts
                    // Amplifier 2 is Slowness III, held for 60 ticks (3 seconds).
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
                }
                sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                                ParticleTypes.BLOCK, level().getBlockState(blockPosition().below())),
                        getX(), getY() + 0.1, getZ(), 30, 1.0, 0.1, 1.0, 0.15);
                playSound(SoundEvents.RAVAGER_STEP, 1.2F, 1.3F);
            }
        }
        // MISCHIEF: variant 32 cuts through leaves around it while chasing, if griefing is allowed
        if (getVariant() == 32 && getTarget() != null && tickCount % 10 == 0
                && Mischief.griefing(sl)) {
            for (BlockPos bp : BlockPos.betweenClosed(
                    blockPosition().offset(-1, 0, -1), blockPosition().offset(1, 2, 1))) {
                if (level().getBlockState(bp).is(net.minecraft.tags.BlockTags.LEAVES)) {
                    // Leaves are removed without drops.
                    sl.destroyBlock(bp, false, this);
                }
            }
        }
        // Only decoys count down. 300 ticks gives a decoy 15 seconds before it vanishes.
        if (getTags().contains("decoy") && --decoyLife <= 0) {
            sl.sendParticles(ParticleTypes.POOF, getX(), getY(1), getZ(), 12, 0.3, 0.6, 0.3, 0.02);
            discard();
        }
    }

    @Override public boolean fireImmune() {
        return getVariant() == 23 || super.fireImmune();
    }
    /**
     * Decoys drop neither loot nor experience.
     */
    @Override protected boolean shouldDropLoot() { return !getTags().contains("decoy") && super.shouldDropLoot(); }
    @Override public boolean shouldDropExperience() { return !getTags().contains("decoy") && super.shouldDropExperience(); }

    private int blinkCd = 0;

    // ---- THE CLOCKMAKER ----
    public void makeClockmaker() {
        setVariant(43);
        ItemStack km = new ItemStack(ModRegistry.GHOST_BALISONG.get());
        km.set(com.garbenex.ModComponents.SKIN.get(), 1 + random.nextInt(3));
        setItemSlot(EquipmentSlot.MAINHAND, km);
        setDropChance(EquipmentSlot.MAINHAND, 0.3F);
        setAttr(Attributes.MAX_HEALTH, scaledHealth(64));
        setHealth(getMaxHealth());
        this.xpReward = 45;
    }

    // ---- THE COLOSSUS ----
    public void makeColossus() {
        setVariant(30);
        // The other attributes are absolute values, so repeating this call leaves them unchanged.
        setAttr(Attributes.SCALE, 1.6);                 // fills the doorway
        setAttr(Attributes.MAX_HEALTH, scaledHealth(120));
        setAttr(Attributes.ATTACK_DAMAGE, 11.0);        // 5.5 hearts a swing
        setAttr(Attributes.KNOCKBACK_RESISTANCE, 1.0);
        setAttr(Attributes.STEP_HEIGHT, 1.5);           // steps straight up full blocks
        var spd = getAttribute(Attributes.MOVEMENT_SPEED);
        // This scales the current base rather than setting it. Calling this twice gives 0.64 times
        // the original speed.
        if (spd != null) spd.setBaseValue(spd.getBaseValue() * 0.8);   // a bit slower than the rest
        setHealth(getMaxHealth());
        this.xpReward = 80;
    }

    void setAttr(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a, double v) {
        var inst = getAttribute(a);
        if (inst != null) inst.setBaseValue(v);
    }

    // ---- THE COPYCAT ----
    public void makeCopycat() {
        setVariant(15);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
        setDropChance(EquipmentSlot.MAINHAND, 0.3F);
        setCanPickUpLoot(true);                         // picks dropped items back up
        var hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(scaledHealth(20));
        setHealth(getMaxHealth());
        this.xpReward = 5;
    }

    private void copycatClumsy(@Nullable LivingEntity target) {
        // This runs at most once a second, and only while there is a target.
        if (target == null || tickCount % 20 != 0) return;
        // FUMBLE: holds the knife, rarely drops it
        if (!getMainHandItem().isEmpty() && random.nextInt(25) == 0) {
            // The copy gives the dropped item its own stack before the hand slot is emptied.
            ItemStack kept = getMainHandItem().copy();
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            net.minecraft.world.entity.item.ItemEntity ie = new net.minecraft.world.entity.item.ItemEntity(
                    level(), getX(), getY() + 0.5, getZ(), kept);
            // For 30 ticks (1.5 seconds) nothing can grab the knife. After that the copycat can
            // pick it back up, since it collects loot.
            ie.setPickUpDelay(30);
            ie.setDeltaMovement(random.nextGaussian() * 0.15, 0.25, random.nextGaussian() * 0.15);
            level().addFreshEntity(ie);
            playSound(SoundEvents.ITEM_BREAK, 0.6F, 1.6F);
            if (target instanceof ServerPlayer sp)
                com.garbenex.campaign.CampaignManager.ghostSays(sp,
                        "garbenex.chat.copycat_drop" + random.nextInt(3));
            // Returning here keeps a fumble, a taunt and a stumble from all happening in the same
            // second.
            return;
        }
        // otherwise sometimes taunt a nearby player, or trip while moving
        if (target instanceof ServerPlayer sp && random.nextInt(18) == 0
                && distanceToSqr(sp) < 400 /* 20 blocks */) {
            com.garbenex.campaign.CampaignManager.ghostSays(sp,
                    "garbenex.chat.copycat" + random.nextInt(8));
            playAnim(random.nextBoolean() ? 6 : 3);
        } else if (random.nextInt(45) == 0 && getDeltaMovement().horizontalDistanceSqr() > 0.005) {
            stumble();
        }
    }

    // ---- THE DUDE ---- SHOUTING
    private void dudeShout(LivingEntity target) {
        playAnim(18);                                   // GESTURE
        playSound(ModSounds.DUDE.get(), 2.0F, 0.9F + random.nextFloat() * 0.2F);
        if (target instanceof ServerPlayer sp && random.nextInt(3) == 0)
            com.garbenex.campaign.CampaignManager.ghostSays(sp,
                    "garbenex.chat.dude" + random.nextInt(6));
    }

    public int getShells() {
        return this.shells;
    }

    void setAiming(boolean a) {
        setFlag(32, a);
    }

    void reloadShells() {
        this.shells = 2;
    }

    // One shot: eight pellets, each a ray from the eye with its own random
    // spread. Damage is summed per entity and applied as one hit.
    void fireShotgun(LivingEntity t) {
        if (!(level() instanceof ServerLevel sl)) return;
        // The shell count never drops below zero.
        this.shells = Math.max(0, this.shells - 1);
        Vec3 eye = getEyePosition();
        Vec3 aim = new Vec3(t.getX(), t.getY(0.6), t.getZ()).subtract(eye).normalize();
        // The start point is only used for the tracer and muzzle particles. The hit tests below
        // cast from the eye.
        Vec3 start = eye.add(aim.scale(1.3)).add(0, -0.25, 0);
        // tighter spread on hard difficulty
        float spread = level().getDifficulty() == net.minecraft.world.Difficulty.HARD ? 0.055F : 0.075F;

        java.util.Map<LivingEntity, Float> hits = new java.util.HashMap<>();
        // The griefing rule is read once per shot and used for every pellet's glass check.
        boolean glass = sl.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_MOBGRIEFING);
        for (int i = 0; i < 8; i++) {
            Vec3 dir = aim.add(
                    random.nextGaussian() * spread,
                    random.nextGaussian() * spread,
                    random.nextGaussian() * spread).normalize();
            Vec3 end = eye.add(dir.scale(28));
            // Fluid.NONE lets pellets pass through water and lava. Only collision shapes stop
            // them.
            net.minecraft.world.phys.BlockHitResult wall = level().clip(new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // The entity search is cut off at the first wall, so pellets never hit anything behind
            // a block.
            if (wall.getType() != net.minecraft.world.phys.HitResult.Type.MISS) end = wall.getLocation();
            net.minecraft.world.phys.EntityHitResult er = ProjectileUtil.getEntityHitResult(
                    level(), this, eye, end, new net.minecraft.world.phys.AABB(eye, end).inflate(1.0),
                    e -> e instanceof LivingEntity le && e != this && e != partner
                            && le.isAlive() && !le.isSpectator() && !(le instanceof GhostfaceEntity));
            // where the pellet stops: living things get red particles, blocks
            // get debris, and glass breaks when griefing is allowed
            Vec3 pellet = end;
            if (er != null && er.getEntity() instanceof LivingEntity le) {
                pellet = er.getLocation();
                // damage falls off with distance, never below a quarter
                float dmg = 2.4F * Math.max(0.25F, 1.0F - (float) eye.distanceTo(pellet) / 26.0F);
                // Pellets are summed per entity, so a target struck by several pellets takes one
                // hurt call rather than eight.
                hits.merge(le, dmg, Float::sum);
                sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, pellet.x, pellet.y, pellet.z, 2, 0.1, 0.1, 0.1, 0.1);
            } else if (wall.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
                net.minecraft.world.level.block.state.BlockState hit = level().getBlockState(wall.getBlockPos());
                sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                                ParticleTypes.BLOCK, hit), pellet.x, pellet.y, pellet.z, 4, 0.05, 0.05, 0.05, 0.1);
                sl.sendParticles(ParticleTypes.CRIT, pellet.x, pellet.y, pellet.z, 2, 0.02, 0.02, 0.02, 0.05);
                if (glass && (hit.is(Tags.Blocks.GLASS_BLOCKS) || hit.is(Tags.Blocks.GLASS_PANES))) {
                    level().destroyBlock(wall.getBlockPos(), false, this);
                    TownRepair.broken(level(), wall.getBlockPos());
                }
            }
            // the tiny tracer from the barrel to where this pellet stopped
            double dist = start.distanceTo(pellet);
            // The smoke starts one block out and repeats every 1.6 blocks. A pellet that stops
            // within a block leaves no tracer.
            for (double d = 1.0; d < dist; d += 1.6) {
                Vec3 p = start.add(pellet.subtract(start).normalize().scale(d));
                sl.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }
        for (java.util.Map.Entry<LivingEntity, Float> h : hits.entrySet()) {
            LivingEntity le = h.getKey();
            // A target hit moments ago would otherwise still be in its hurt cooldown, and the
            // summed damage would be cut down or dropped.
            le.invulnerableTime = 0;     // the bundled hit always lands whole
            if (le.hurt(damageSources().mobAttack(this), h.getValue()))
                le.knockback(Math.min(1.2, h.getValue() * 0.08), -aim.x, -aim.z);
        }
        // muzzle flash and barrel smoke
        sl.sendParticles(ParticleTypes.FLASH, start.x, start.y, start.z, 1, 0, 0, 0, 0);
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, start.x, start.y, start.z, 6, 0.1, 0.1, 0.1, 0.03);
        sl.sendParticles(ParticleTypes.FLAME, start.x, start.y, start.z, 4, 0.05, 0.05, 0.05, 0.08);
        sl.sendParticles(ParticleTypes.POOF, start.x, start.y, start.z, 5, 0.15, 0.15, 0.15, 0.02);
        playSound(ModSounds.SHOTGUN_FIRE.get(), 3.0F, 0.9F + random.nextFloat() * 0.2F);
        gameEvent(GameEvent.EXPLODE);
        playAnim(14);
    }

    // CLOSE RANGE: hit with the stock — a shove, not a swing
    void buttStroke(LivingEntity t) {
        playAnim(17);
        swing(InteractionHand.MAIN_HAND);
        // The shove and sound only follow a hit that landed.
        if (doHurtTarget(t)) {
            Vec3 away = t.position().subtract(position()).normalize();
            t.knockback(1.1, -away.x, -away.z);
            playSound(SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, 0.8F, 1.4F);
        }
    }
}
