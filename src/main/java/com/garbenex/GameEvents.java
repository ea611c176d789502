/*
 * Routes NeoForge game events to the mod's gameplay systems. Player and server ticks drive the
 * periodic updates, while block, interaction, damage, death and chat events feed the noise,
 * hiding, investigation, campaign and killer mechanics. Most handlers act only on the logical
 * server, either by matching ServerPlayer or by checking that the level is not client-side.
 * Several handlers cancel the vanilla interaction when a mod system has used it up. The class
 * holds no fields of its own, and the server-stopped handler calls each listed system's reset.
 */
package com.garbenex;

import com.garbenex.block.PhoneBlock;
import com.garbenex.calls.NpcCalls;
import com.garbenex.campaign.Adrenaline;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.ChaseChoice;
import com.garbenex.campaign.Custody;
import com.garbenex.campaign.Hiding;
import com.garbenex.campaign.Interactions;
import com.garbenex.campaign.KillerAbilities;
import com.garbenex.campaign.KillerContracts;
import com.garbenex.campaign.MovieNight;
import com.garbenex.campaign.Noise;
import com.garbenex.campaign.PlayStage;
import com.garbenex.campaign.PlayerHiding;
import com.garbenex.campaign.Police;
import com.garbenex.campaign.Reputation;
import com.garbenex.campaign.VillageCopycat;
import com.garbenex.campaign.VillageTerror;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.boss.DirectorEntity;
import com.garbenex.investigation.Interrogation;
import com.garbenex.investigation.VillagerCalls;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;
import com.garbenex.item.FlashlightItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.MaskType;
import com.garbenex.item.VoiceChangerItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.shop.CustomFigurines;
import com.garbenex.shop.KillerPost;
import com.garbenex.world.PoliceStation;
import com.garbenex.world.town.TownMasks;
import com.garbenex.world.town.TownTicker;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME)
public final class GameEvents {
    private GameEvents() {}

    @SubscribeEvent // каждый серверный тик на игрока — здесь только действительно дешёвое
    public static void playerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        FlashlightItem.tickPlayer(sp);
        // The mask check runs only every 40 ticks. The 60-tick speed effect lasts longer than that
        // interval, so a player in the full costume at night keeps the effect without a gap. The
        // effect is ambient, has no particles, and shows its icon.
        if (sp.tickCount % 40 == 0 && GhostMaskItem.isWearing(sp)) {
            ModAdvancements.award(sp, "killer_store");
            // Полный костюм (маска + халат) — ночью даёт ускорение.
            if (ModArmor.wearingRobe(sp)) {
                ModAdvancements.award(sp, "full_costume");
                if (CampaignManager.isNight(sp.serverLevel())) {
                    sp.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, true, false, true));
                }
            }
        }
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) { // тяжёлое — только раз в секунду и раз в 5 секунд
        Interrogation.tick(event.getServer());
        VillagerCalls.tick(event.getServer());
        // At 20 ticks per second, this block runs once a second. The nested check against 100 only
        // passes on ticks that are also multiples of 20, so fixDoorways runs every 5 seconds.
        if (event.getServer().getTickCount() % 20 == 0) { // раз в секунду
            Witnesses.tick(event.getServer());
            Custody.tick(event.getServer());
            Interactions.tick(event.getServer());
            PlayStage.tickAll(event.getServer());
            Hiding.tick(event.getServer());
            ChaseChoice.tick(event.getServer());
            if (event.getServer().getTickCount() % 100 == 0) {
                PoliceStation.fixDoorways(event.getServer().overworld());
            }
            MovieNight.tick(event.getServer());
            TownTicker.tick(event.getServer());
            MobileData.tick(event.getServer());
            // The per-player updates run in the order listed, once for each online player, on the
            // same one-second beat.
            for (ServerPlayer sp : event.getServer().getPlayerList().getPlayers()) {
                Reputation.tick(sp);
                KillerContracts.tick(sp);
                KillerAbilities.tick(sp);
                CustomFigurines.tick(sp);
                NpcCalls.tick(sp);
                Noise.tick(sp);
                PlayerHiding.tick(sp);
            }
        }
        // This check is separate from the one-second block, so on ticks that are multiples of 100
        // both blocks run, the one-second work first.
        if (event.getServer().getTickCount() % 100 == 0) { // раз в 5 сек
            VillageTerror.tick(event.getServer());
            KillerPost.tick(event.getServer());
            for (ServerPlayer sp : event.getServer().getPlayerList().getPlayers()) {
                DetectiveEntity.trySpawn(sp);
                VillageCopycat.tick(sp);
            }
        }
    }

    @SubscribeEvent
    public static void breakBlock(net.neoforged.neoforge.event.level.BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer sp) {
            KillerContracts.onBreak(sp, event.getState());
            // Breaking a block makes noise with strength 8 at the centre of the block, while doors
            // make 10 and eating makes 6.
            Noise.make(sp, net.minecraft.world.phys.Vec3.atCenterOf(event.getPos()), 8f);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The per-UUID entries are removed for any logging-out entity, but the flashlight state is
        // cleared only for a ServerPlayer.
        PlayerHiding.forget(event.getEntity().getUUID());
        Noise.forget(event.getEntity().getUUID());
        ChaseChoice.forget(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer sp) {
            FlashlightItem.clear(sp);
        }
    }

    @SubscribeEvent
    public static void changeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            FlashlightItem.clear(sp);
        }
    }

    @SubscribeEvent
    public static void joinLevel(EntityJoinLevelEvent event) {
        // The loadedFromDisk check means only newly spawned ghostfaces reach TownMasks.onJoin, not
        // ones read back from saved chunks.
        if (!event.getLevel().isClientSide() && !event.loadedFromDisk()
                && event.getEntity() instanceof GhostfaceEntity ghostface
                && event.getLevel() instanceof ServerLevel serverLevel) {
            TownMasks.onJoin(serverLevel, ghostface);
        }
        // Любой монстр, кроме самого убийцы и Директора, избегает щенка-призрака.
        if (!event.getLevel().isClientSide()
                && event.getEntity() instanceof net.minecraft.world.entity.monster.Monster m
                && !(m instanceof GhostfaceEntity) && !(m instanceof DirectorEntity)) {
            // AI goals are not saved with an entity, so this runs on every join, including
            // reloads. The values give priority 1, an 8-block avoidance range, and speed modifiers
            // of 1.0 when walking and 1.3 when sprinting.
            m.goalSelector.addGoal(1, new AvoidEntityGoal<>(m,
                    com.garbenex.entity.GhostPupEntity.class, 8f, 1.0D, 1.3D));
        }
    }

    @SubscribeEvent
    public static void accuse(PlayerInteractEvent.EntityInteract event) {
        // The off-hand pass is ignored so that one click does not accuse or interrogate twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Обвинение копиката, пакет для улик, допрос (Shift + пустая рука).
        if (event.getTarget() instanceof net.minecraft.world.entity.npc.Villager villager
                && event.getEntity() instanceof ServerPlayer sp
                && VillageCopycat.accuse(sp, villager, event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getTarget() instanceof net.minecraft.world.entity.npc.Villager villager
                && event.getEntity().isShiftKeyDown()
                && event.getItemStack().is(ModExtras.EVIDENCE_BAG.get())) {
            // The click is only blocked here, so the villager trade screen does not open; this
            // handler does nothing else with the bag. On the client, where the player is not a
            // ServerPlayer, this branch is how the bag click is blocked.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (event.getTarget() instanceof net.minecraft.world.entity.npc.Villager villager
                && (event.getEntity().isShiftKeyDown() && event.getItemStack().isEmpty())) {
            // The event is cancelled on both sides so the client does not open trading, but the
            // interrogation opens only on the server.
            if (event.getEntity() instanceof ServerPlayer sp2) Interrogation.open(sp2, villager);
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void villagerHurt(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.npc.Villager villager)) return;
        // A Post event with zero resulting damage, such as a fully absorbed hit, counts as no hit.
        if (villager.level().isClientSide || event.getNewDamage() <= 0) return;
        // Удар обрывает звонок жителя.
        com.garbenex.investigation.VillagerCalls.cancel(villager, "hit");
        if (event.getSource().getEntity() instanceof ServerPlayer sp
                && sp.getMainHandItem().is(ModExtras.POLICE_BATON.get())) {
            // A baton hit goes only to the interrogation logic and skips the stress and trust
            // penalty below.
            Interrogation.onBaton(sp, villager);
            return;
        }
        VillagerMind mind = VillagerMind.of(villager);
        mind.addStress(20);
        // Any damage adds 20 stress, but only a player attacker also loses 20 trust with this
        // villager.
        if (event.getSource().getEntity() instanceof ServerPlayer sp) mind.addTrust(sp.getUUID(), -20);
    }

    @SubscribeEvent
    public static void serverStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        // These are static reset hooks run once the server has fully stopped, so a later world
        // opened in the same process starts them from reset state.
        Interrogation.onServerStopped();
        com.garbenex.investigation.VillagerCalls.onServerStopped();
        Police.reset();
        PlayStage.reset();
        KillerAbilities.reset();
        PlayerHiding.reset();
        MovieNight.reset();
        com.garbenex.world.town.RuinCinema.reset();
        com.garbenex.calls.GhostCalls.reset();
        com.garbenex.calls.PromoCalls.reset();
        com.garbenex.calls.PlayerCalls.reset();
        com.garbenex.campaign.VillageTerror.reset();
        com.garbenex.campaign.Hiding.reset();
        com.garbenex.campaign.Interactions.reset();
        com.garbenex.campaign.ChaseChoice.reset();
        com.garbenex.campaign.Act2.reset();
        com.garbenex.world.town.TownParty.reset();
        com.garbenex.world.town.TownHolidays.reset();
        com.garbenex.world.town.TownNews.reset();
    }

    @SubscribeEvent
    public static void interactEntity(PlayerInteractEvent.EntityInteract event) {
        // GhostPupEntity is excluded because it can also match the Wolf check, and a pup must not
        // be converted again.
        if (!(event.getTarget() instanceof net.minecraft.world.entity.animal.Wolf wolf) || wolf instanceof com.garbenex.entity.GhostPupEntity) return;
        if (event.getItemStack().is(ModContent.PUP_MASK.get())) {
            // The vanilla wolf interaction is cancelled on both sides whenever the mask is held,
            // even if the conversion below does not happen.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (!event.getLevel().isClientSide() && wolf.isTame() && wolf.isOwnedBy(event.getEntity())) {
                // The conversion happens only for a tamed wolf owned by the clicking player. A
                // null result means the conversion did not take place, and in that case no mask is
                // used.
                com.garbenex.entity.GhostPupEntity pup = wolf.convertTo(ModContent.GHOST_PUP.get(), false);
                if (pup != null) {
                    pup.tame(event.getEntity());
                    pup.setVariant(wolf.getVariant());
                    pup.setOrderedToSit(wolf.isOrderedToSit());
                    // Taming, variant and sit state are copied from the wolf, while health is set
                    // to the pup's own maximum rather than the wolf's current value.
                    pup.setHealth(pup.getMaxHealth());
                    event.getItemStack().consume(1, event.getEntity());
                    pup.playSound(ModSounds.GHOST_SCREAM.get(), 0.6f, 1.8f);
                    if (event.getEntity() instanceof ServerPlayer sp) ModAdvancements.award(sp, "ghost_pup");
                }
            }
        }
    }

    @SubscribeEvent
    public static void damaged(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Any real damage to a player triggers adrenaline and forces them out of any hiding
            // spot.
            Adrenaline.onDamaged(sp);
            PlayerHiding.exit(sp, "hurt");
        }
    }

    @SubscribeEvent
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        BlockState state = event.getLevel().getBlockState(event.getPos());
        // Hanging up a phone takes priority over every other block use handled here, including
        // noise.
        if (state.getBlock() instanceof PhoneBlock && com.garbenex.investigation.VillagerCalls.hangUp(sp, event.getPos())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        // Двери, люки и калитки шумят при открытии.
        if (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                || state.getBlock() instanceof net.minecraft.world.level.block.TrapDoorBlock
                || state.getBlock() instanceof net.minecraft.world.level.block.FenceGateBlock) {
            // The noise is made before the Act2 check, so a door that Act2 then blocks still makes
            // a sound.
            Noise.make(sp, net.minecraft.world.phys.Vec3.atCenterOf(event.getPos()), 10f);
        }
        if (com.garbenex.campaign.Act2.onDoor(sp, event.getPos(), state)) {
            event.setCanceled(true);
            // FAIL together with cancelling means the door does not open and the normal block use
            // is stopped.
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        // Сундук/бочка/кровать — попытка спрятаться. Не вышло — просто открыл.
        if ((state.getBlock() instanceof net.minecraft.world.level.block.ChestBlock
                || state.getBlock() instanceof net.minecraft.world.level.block.BarrelBlock
                || state.getBlock() instanceof net.minecraft.world.level.block.BedBlock)
                && Hiding.onOpen(sp, event.getPos())) {
            // If Hiding.onOpen returns false, the event is left alone and the container or bed
            // opens as usual.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        TownTicker.onDeath(event.getEntity(), event.getSource());
        if (event.getSource().getEntity() instanceof ServerPlayer killer) {
            Reputation.onKill(killer, event.getEntity());
            KillerContracts.onKill(killer, event.getEntity());
        }
        if (event.getEntity() instanceof ServerPlayer deadPlayer) {
            KillerContracts.onDeath(deadPlayer);
        }
        // Decoy ghostfaces are excluded, so their kills create no witnesses and no village terror.
        if (event.getEntity() instanceof Villager villager
                && event.getSource().getEntity() instanceof GhostfaceEntity ghostface
                && !ghostface.getTags().contains("decoy")
                && villager.level() instanceof ServerLevel serverLevel) {
            Witnesses.onMurder(serverLevel, villager, ghostface);
            if (ghostface.getTags().contains("village_hunter")) {
                VillageTerror.onVillagerKilled(villager, ghostface);
            }
        }
        // Игрок убил охотника на деревню.
        if (event.getEntity() instanceof GhostfaceEntity hunter && hunter.getTags().contains("village_hunter")
                && event.getSource().getEntity() instanceof ServerPlayer killer) {
            VillageTerror.onHunterKilled(hunter, killer);
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            // Only the first director found within 64 blocks of the dead player is notified.
            for (DirectorEntity director : victim.serverLevel().getEntitiesOfClass(
                    DirectorEntity.class, victim.getBoundingBox().inflate(64))) {
                director.onPlayerDied(victim);
                break;
            }
        }
    }

    @SubscribeEvent
    public static void incomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Игрок в маске: бонус урона от рывка.
        if (!target.level().isClientSide && event.getSource().getDirectEntity() instanceof ServerPlayer killer
                && GhostMaskItem.isWearing(killer)) {
            // Only direct hits count: getDirectEntity is the masked player themselves, not a
            // projectile they shot.
            event.setAmount(event.getAmount() + KillerAbilities.lungeBonus(killer, target));
        }
        // Полицейская дубинка: оглушает, но не убивает жителя.
        if (target instanceof Villager && !target.level().isClientSide
                && event.getSource().getEntity() instanceof ServerPlayer sp
                && sp.getMainHandItem().is(ModExtras.POLICE_BATON.get())) {
            // Example: at 1.8 health the amount becomes min(1, 0.8) = 0.8, leaving exactly 1. At
            // 20 health it becomes 1. At 1.5 or below the hit is cancelled, so the baton never
            // lowers a villager below 1 health. This setting replaces any lunge bonus added above.
            if (target.getHealth() <= 1.5f) {
                event.setCanceled(true);
                return;
            }
            event.setAmount(Math.min(1.0f, target.getHealth() - 1.0f));
        }
        if (target instanceof GhostfaceEntity ghostface && ghostface.getTags().contains("decoy") && !target.level().isClientSide) {
            ((ServerLevel) target.level()).sendParticles(ParticleTypes.POOF,
                    target.getX(), target.getY(1.0D), target.getZ(), 12, 0.3D, 0.6D, 0.3D, 0.02D);
            target.playSound(SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0f, 1.6f);
            // A decoy disappears on its first hit, and the damage is cancelled so no death event
            // follows.
            target.discard();
            event.setCanceled(true);
        } else if (!target.level().isClientSide
                && GhostMaskItem.isWearing(target, MaskType.MIRROR)
                && target.getRandom().nextFloat() < 0.25f) {
            // Маска «Зеркало»: с шансом 25% удар отменяется телепортом в сторону.
            double nx = target.getX() + (target.getRandom().nextDouble() - 0.5) * 8;
            // Each offset is in the range -4 to 4 blocks. The hit is cancelled only if
            // randomTeleport found a valid spot; otherwise the damage goes through as normal.
            double nz = target.getZ() + (target.getRandom().nextDouble() - 0.5) * 8;
            if (target.randomTeleport(nx, target.getY(), nz, true)) {
                target.playSound(SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.0f, 1.2f);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void chat(ServerChatEvent event) {
        ServerPlayer sp = event.getPlayer();
        String raw = event.getRawText();
        // The stored text is capped at 120 characters.
        PlayerStore.get(sp).putString("last_chat", raw.length() > 120 ? raw.substring(0, 120) : raw);
        // An answer the ghost's game took is not broadcast.
        if (Interactions.onChat(sp, event.getRawText())) {
            event.setCanceled(true);
        }
        // This check does not depend on the cancel above, so the distorted message and the whisper
        // sound are still applied when Interactions consumed the message.
        if (VoiceChangerItem.holding(sp)) {
            // Модулятор голоса: подставляем искажённый шёпот.
            event.setMessage(net.minecraft.network.chat.Component.literal(distort(event.getRawText()))
                    .withStyle(net.minecraft.ChatFormatting.DARK_RED, net.minecraft.ChatFormatting.ITALIC));
            sp.serverLevel().playSound(null, sp.blockPosition(), ModSounds.WHISPER.get(),
                    SoundSource.PLAYERS, 0.8f, 0.75f);
        }
    }

    /**
     * Every vowel, Cyrillic or Latin and matched case-insensitively, at an index divisible by 3 is
     * written three times in its original case. Example: "ace" gives "aaace", because 'a' at index
     * 0 is tripled and 'e' at index 2 is not.
     */
    private static String distort(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            out.append(c);
            if ("аеёиоуыэюяaeiou".indexOf(Character.toLowerCase(c)) >= 0 && i % 3 == 0) out.append(c).append(c);
        }
        return out.toString();
    }

    @SubscribeEvent
    public static void noisyAttack(net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            Noise.make(sp, sp.position(), 10f);
            // Attacking is loud (strength 10) and also pulls the player out of any hiding spot.
            PlayerHiding.exit(sp, "leave");
        }
    }

    @SubscribeEvent
    public static void noisyEat(net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish event) {
        // Only finishing an item that has the FOOD component makes noise, so other items that are
        // used, such as potions or drawn bows, stay silent.
        if (event.getEntity() instanceof ServerPlayer sp && event.getItem().has(net.minecraft.core.component.DataComponents.FOOD)) {
            Noise.make(sp, sp.position(), 6f);
        }
    }
}
