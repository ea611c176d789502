package com.garbenex.client;

import com.garbenex.ModRegistry;
import com.garbenex.block.deco.Diorama;
import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineBlockEntity;
import com.garbenex.block.deco.FigurineSpec;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Renders a placed figurine: a base model, a plaque line, and the figure itself.
 * Ghost figures are drawn as a real {@link GhostfaceEntity} through its own
 * renderer, scaled down to {@link #SCALE}; victim figures go through
 * {@link VictimFigure}.
 *
 * <p>The dummy entities are built lazily from the client level and cached,
 * and the caches are cleared whenever the client level changes.
 */
public class FigurineRenderer implements BlockEntityRenderer<FigurineBlockEntity> {

    /**
     * The font comes from the renderer context and is reused for every plaque line this instance
     * draws.
     */
    public FigurineRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    private final Font font;
    /** Scale applied to the dummy entity. */
    public static final float SCALE = 0.40f;
    /** One dummy mob per figurine (pose + weapon baked in). */
    private static final Map<Figurine, GhostfaceEntity> DUMMIES = new EnumMap<>(Figurine.class);
    /**
     * The level DUMMIES was built against; when the client level changes, the cached entities are
     * dropped and rebuilt.
     */
    @Nullable
    private static ClientLevel dummyLevel;

    @Override
    public void render(FigurineBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buf, int packedLight, int packedOverlay) {
        // Every branch below pushes and pops its own transforms, so this single pop at the end
        // restores the caller's stack.
        pose.pushPose();
        // Center on the block.
        pose.translate(0.5, 0.0, 0.5);

        // In a diorama each half faces the other; a victim in a "faces away"
        // scene turns its back instead.
        Diorama.Scene scene = Diorama.find(be.getLevel(), be.getBlockPos());
        boolean victim = be.figurine().isVictim();
        // In a scene the yaw points at the other half, so the block's own rotation is ignored.
        if (scene != null) {
            net.minecraft.core.BlockPos other = victim ? scene.ghost() : scene.victim();
            float toward = Diorama.yawTowards(be.getBlockPos(), other);
            // A "faces away" scene turns only the victim; the ghost still faces the victim.
            pose.mulPose(Axis.YP.rotationDegrees(victim && scene.kind().facesAway() ? toward + 180f : toward));
        } else {
            // No scene: the placed rotation in 22.5 degree steps.
            pose.mulPose(Axis.YP.rotationDegrees(-be.rotation() * 22.5f));
        }

        // A poked figurine wobbles briefly: a fading roll around the base, like
        // a figure wobbling itself back upright after you knock it over.
        long age = be.getLevel() == null ? 100 : be.getLevel().getGameTime() - be.pokedAt;
        // A wobble lasting 20 ticks whose amplitude falls linearly from 18 degrees (20 × 0.9) to
        // 0. With no level, age is 100, so the figure never wobbles. For example, age 10 at
        // partial tick 0.5 gives an amplitude of 9.5 × 0.9 = 8.55 degrees.
        float twitch = age < 20
                ? Mth.sin((age + partialTick) * 1.2f) * (20 - age - partialTick) * 0.9f
                : 0f;

        // Custom figurines stand on their chosen base material; all others on stone.
        drawBase(pose, buf, packedLight, packedOverlay, be.figurine() == Figurine.CUSTOM
                ? be.spec().baseEnum() : Figurine.Base.STONE);
        if (be.figurine() == Figurine.CUSTOM) {
            drawCustom(be.spec(), pose, buf, packedLight, twitch);
            // The engraved text goes on the plaque; no text, a generic label.
            Component plaqueText = be.spec().text().isEmpty()
                    ? Component.translatable("garbenex.figurine.plaque.custom")
                    : Component.literal(be.spec().text());
            drawPlaqueText(font, plaqueText, pose, buf, packedLight);
        } else if (victim) {
            // Victims skip the dummy-entity path entirely.
            VictimFigure.draw(be.figurine().victim, pose, buf, packedLight, twitch);
            // Plaque names the whole diorama (or the figurine itself when alone).
            Component name = scene != null
                    ? Component.translatable("garbenex.diorama.plaque",
                            Component.translatable("garbenex.diorama." + scene.kind().scene))
                    : Component.translatable("garbenex.figurine.plaque." + be.figurine().id);
            drawPlaqueText(font, name, pose, buf, packedLight);
        } else {
            // In a diorama the scene's ghost pose wins; alone, the figurine's own pose.
            drawFigure(be.figurine(), scene != null ? scene.kind().ghostPose : null,
                    pose, buf, packedLight, twitch);
            drawPlaque(font, be.figurine(), pose, buf, packedLight);
        }
        pose.popPose();
    }

    /** The default (stone) base model. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation BASE =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    com.garbenex.GarbeNexMod.id("block/figurine_base"));

    /** Base model per base material. */
    public static final Map<Figurine.Base, net.minecraft.client.resources.model.ModelResourceLocation> BASES = bases();

    /**
     * Every Base value gets an entry, so BASES.get never misses for an enum constant. Non-stone
     * ids are "block/figurine_base_" plus the base's id.
     */
    private static Map<Figurine.Base, net.minecraft.client.resources.model.ModelResourceLocation> bases() {
        Map<Figurine.Base, net.minecraft.client.resources.model.ModelResourceLocation> m = new EnumMap<>(Figurine.Base.class);
        for (Figurine.Base b : Figurine.Base.values()) {
            // STONE keeps the plain base id; the rest are material variants.
            m.put(b, b == Figurine.Base.STONE ? BASE
                    : net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                            com.garbenex.GarbeNexMod.id(
                            "block/figurine_base_" + b.id)));
        }
        return m;
    }

    /** Draw the stone figurine base. */
    public static void drawBase(PoseStack pose, MultiBufferSource buf, int light, int overlay) {
        drawBase(pose, buf, light, overlay, Figurine.Base.STONE);
    }

    public static void drawBase(PoseStack pose, MultiBufferSource buf, int light, int overlay,
                                Figurine.Base base) {
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(BASES.get(base));
        pose.pushPose();
        // The model spans 0..1 on x and z; shifting by half a block puts its footprint around the
        // origin set by the caller.
        pose.translate(-0.5, 0.0, -0.5); // unit-block model → centered footprint
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), buf.getBuffer(RenderType.cutout()), null, model, 1f, 1f, 1f, light, overlay);
        pose.popPose();
    }

    /**
     * Draw a figure alone (victim piece or ghost doll) in the caller's
     * transform, without base or plaque, using the figurine's own pose.
     */
    public static void drawFigure(Figurine f, PoseStack pose, MultiBufferSource buf, int light, float twitch) {
        drawFigure(f, null, pose, buf, light, twitch);
    }

    /**
     * {@link #drawFigure(Figurine, PoseStack, MultiBufferSource, int, float)} with
     * an optional pose override; null keeps the figurine's own pose.
     */
    public static void drawFigure(Figurine f, @Nullable Figurine.Pose poseOverride, PoseStack pose,
                                  MultiBufferSource buf, int light, float twitch) {
        if (f.isVictim()) {
            VictimFigure.draw(f.victim, pose, buf, light, twitch);
            return;
        }
        // If the override equals the figurine's own pose, the shared per-figurine dummy is reused
        // instead of adding a POSED entry.
        GhostfaceEntity dummy = poseOverride != null && poseOverride != f.pose
                ? posed(f, poseOverride) : dummy(f);
        // Null when there is no client level or the entity could not be created; nothing is drawn
        // then.
        if (dummy == null) return;
        pose.pushPose();
        // The offset is applied before the scale, so it stays 0.125 blocks whatever SCALE is. The
        // roll is applied next, so it pivots at the feet.
        pose.translate(0, 0.125, 0); // feet rest on the base, not floating over it
        pose.mulPose(Axis.ZP.rotationDegrees(twitch));
        pose.scale(SCALE, SCALE, SCALE);
        EntityRenderer<? super GhostfaceEntity> er =
                Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(dummy);
        // A yaw and partial tick of 0 keep the entity renderer from adding any turn of its own.
        er.render(dummy, 0f, 0f, pose, buf, light);
        pose.popPose();
    }

    private static void drawPlaque(Font font, Figurine f, PoseStack pose,
                                   MultiBufferSource buf, int light) {
        drawPlaqueText(font, Component.translatable("garbenex.figurine.plaque." + f.id),
                pose, buf, light);
    }

    /** Draw a line of text onto the plaque face, shrunk to fit if too wide. */
    public static void drawPlaqueText(Font font, Component text, PoseStack pose,
                                      MultiBufferSource buf, int light) {
        pose.pushPose();
        // Just in front of the plaque face on the base.
        pose.translate(0, 0.05625, 0.2825);
        // max is 0.2875 / 0.0045 ≈ 63.9 font pixels. Text 100 px wide gets its scale reduced to
        // 0.0045 × 63.9 / 100 ≈ 0.0029, so it renders 0.2875 blocks wide. Narrower text keeps the
        // full scale.
        float target = 0.0045f; // world units per font pixel
        int width = font.width(text);
        float max = 0.2875f / target; // stay inside the plaque
        if (width > max) target *= max / width;
        // The negative y scale flips the font's downward y axis so the glyphs stand upright.
        pose.scale(target, -target, target);
        // Dark ink, drawn with polygon offset so it never z-fights.
        font.drawInBatch(text, -width / 2f, -4, 0xFF2A1A08, false, pose.last().pose(),
                buf, Font.DisplayMode.POLYGON_OFFSET, 0, light);
        pose.popPose();
    }

    // -- Dummy entity construction --------------------------------------------------------

    @Nullable
    static GhostfaceEntity dummy(Figurine f) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return null;
        // Cached entities were created in a particular level, so a new level clears them all.
        if (level != dummyLevel) {            // new world → rebuild for the new level
            DUMMIES.clear();
            dummyLevel = level;
        }
        // If make returns null, computeIfAbsent stores nothing, so creation is tried again on the
        // next call.
        return DUMMIES.computeIfAbsent(f, fig -> make(level, fig));
    }

    /** Dummies for figurines shown in a pose other than their own, keyed by
     *  {@code id:POSE} so each combination is built only once. */
    private static final Map<String, GhostfaceEntity> POSED = new HashMap<>();
    @Nullable
    private static ClientLevel posedLevel;

    @Nullable
    private static GhostfaceEntity posed(Figurine f, Figurine.Pose p) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return null;
        if (level != posedLevel) {            // new world → rebuild for the new level
            POSED.clear();
            posedLevel = level;
        }
        // make already applied the figurine's own pose; applyPose here replaces it with the
        // requested one.
        return POSED.computeIfAbsent(f.id + ":" + p.name(), k -> {
            GhostfaceEntity g = make(level, f);
            if (g != null) applyPose(g, p);
            return g;
        });
    }

    @Nullable
    private static GhostfaceEntity make(ClientLevel level, Figurine f) {
        // create can return null, and callers treat that as "draw nothing".
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
        if (g == null) return null;
        g.setVariant(f.variant);
        // Each figurine holds its own weapon; anything else stays empty-handed.
        Item hand = switch (f.hand) {
            case KNIFE -> ModRegistry.GHOST_KNIFE.get();
            case CLEAVER -> ModRegistry.GHOST_CLEAVER.get();
            case RAZOR -> ModRegistry.GHOST_RAZOR.get();
            case BALISONG -> ModRegistry.GHOST_BALISONG.get();
            case KUKRI -> ModRegistry.GHOST_KUKRI.get();
            case STILETTO -> ModRegistry.GHOST_STILETTO.get();
            default -> null;
        };
        if (hand != null) g.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(hand));
        // The rotations are zeroed after the pose is applied.
        applyPose(g, f.pose);
        // Zero every rotation, interpolated ones included, so the figure
        // faces straight along the block's transform.
        g.setYRot(0f);
        g.yRotO = 0f;
        g.yBodyRot = 0f;
        g.yBodyRotO = 0f;
        g.yHeadRot = 0f;
        g.yHeadRotO = 0f;
        return g;
    }

    /** Set the dummy's model pose and arm state for the figurine's chosen pose. */
    static void applyPose(GhostfaceEntity g, Figurine.Pose p) {
        // There is no default case: a pose not listed leaves the entity's current pose untouched.
        // Arguments are passed to figurinePose as they stand.
        switch (p) {
            case STAB -> g.figurinePose(0, 0f, false, false, false, true);
            case PHONE -> g.figurinePose(0, 0f, true, true, false, false);
            case WAVE -> g.figurinePose(0, 0f, true, false, true, false);
            case BOW -> g.figurinePose(13, 0.45f, false, false, false, false);
            case DANCE -> g.figurinePose(7, 0.30f, false, false, false, false);
            case TILT -> g.figurinePose(2, 0.50f, true, false, false, false);
            case BECKON -> g.figurinePose(5, 0.50f, false, false, false, false);
            case POINT -> g.figurinePose(3, 0.50f, true, false, false, false);
            case WATCH -> g.figurinePose(0, 0.00f, true, false, false, false);
            case THROAT -> g.figurinePose(4, 0.50f, false, false, false, false);
            case CLAP -> g.figurinePose(9, 0.40f, false, false, false, false);
            case SHRUG -> g.figurinePose(6, 0.50f, true, false, false, false);
            case SHAKE -> g.figurinePose(12, 0.35f, false, false, false, false);
            case CROUCH -> g.figurinePose(10, 0.20f, true, false, false, false);
            case TWIRL -> g.figurinePose(2, 0.25f, false, false, false, false);
            case SIT -> g.figurinePose(19, 0.50f, false, false, false, false);
            case GIGGLE -> g.figurinePose(20, 0.50f, false, false, false, false);
            case ROAR -> g.figurinePose(22, 0.38f, false, false, false, true);
            case STEEPLE -> g.figurinePose(23, 0.50f, true, false, false, false);
            case THINK -> g.figurinePose(24, 0.50f, false, false, false, false);
            case TAP -> g.figurinePose(25, 0.40f, false, false, false, false);
            case TWITCH -> g.figurinePose(21, 0.20f, false, false, false, false);
            case LOOK -> g.figurinePose(11, 0.50f, false, false, false, false);
            case WIPE -> g.figurinePose(1, 0.50f, false, false, false, false);
            case HIGHFIVE -> g.figurinePose(8, 0.60f, false, false, false, false);
            case SHOUT -> g.figurinePose(18, 0.30f, false, true, false, false);
        }
    }

    // -- Custom (assembled) figurines ---------------------------------------
    /**
     * Custom figurines share one dummy per pose and are drawn in two passes
     * (selected through {@link GhostfaceModel#figurinePass}): first the costume
     * variant holding the chosen weapon, then the mask variant empty-handed.
     */
    private static final Map<Figurine.Pose, GhostfaceEntity> CUSTOM = new EnumMap<>(Figurine.Pose.class);
    /**
     * Same per-level rule as dummyLevel, for the CUSTOM cache.
     */
    @Nullable
    private static ClientLevel customLevel;

    public static void drawCustom(FigurineSpec spec, PoseStack pose, MultiBufferSource buf,
                                  int light, float twitch) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        if (level != customLevel) {           // new world → rebuild
            CUSTOM.clear();
            customLevel = level;
        }
        // One entity per pose is shared by every custom figurine, so costume, mask and weapon are
        // set again before each pass. The entity is left holding the mask variant with an empty
        // hand until the next draw.
        GhostfaceEntity g = CUSTOM.computeIfAbsent(spec.poseEnum(), p -> {
            GhostfaceEntity d = ModRegistry.GHOSTFACE.get().create(level);
            if (d != null) {
                applyPose(d, p);
                // Zero all rotations (see make()).
                d.setYRot(0f);
                d.yRotO = 0f;
                d.yBodyRot = 0f;
                d.yBodyRotO = 0f;
                d.yHeadRot = 0f;
                d.yHeadRotO = 0f;
            }
            return d;
        });
        if (g == null) return;
        pose.pushPose();
        pose.translate(0, 0.125, 0);          // feet rest on the base
        pose.mulPose(Axis.ZP.rotationDegrees(twitch));
        pose.scale(SCALE, SCALE, SCALE);
        var er = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(g);
        // The finally block resets the pass even if a render throws; otherwise later Ghostface
        // rendering would keep drawing only one pass.
        try {
            g.setVariant(spec.costume());
            g.setItemSlot(EquipmentSlot.MAINHAND, spec.weaponStack());
            GhostfaceModel.figurinePass = 1;
            er.render(g, 0f, 0f, pose, buf, light);   // costume and weapon
            g.setVariant(spec.mask());
            g.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            GhostfaceModel.figurinePass = 2;
            er.render(g, 0f, 0f, pose, buf, light);   // the mask
        } finally {
            // Never leave the pass set for other Ghostface rendering.
            GhostfaceModel.figurinePass = 0;
        }
        pose.popPose();
    }

    /** Slightly wider than the block so the figure isn't culled early. */
    @Override
    public AABB getRenderBoundingBox(FigurineBlockEntity be) {
        // Widened on x and z only; height stays one block.
        return new AABB(be.getBlockPos()).inflate(0.2, 0, 0.2);
    }
}
