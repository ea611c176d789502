package com.garbenex.investigation;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * One timestamped fact a character noticed, stored as a typed {@link CompoundTag}.
 * The {@link #incident} index tells facts from different incidents apart.
 */
public final class Fact {
    // fact types
    public static final String ALIBI = "alibi";             // an alibi for this incident
    public static final String SAW_LEAVE = "saw_leave";     // a witness saw the subject leave
    public static final String SAW_RETURN = "saw_return";   // a witness saw the subject come home
    public static final String SAW_BLOOD = "saw_blood";     // someone saw blood on the subject
    public static final String HEARD_HOME = "heard_home";   // someone heard the subject at home
    public static final String SAW_GHOST = "saw_ghost";     // someone saw the Ghostface
    public static final String SAW_MURDER = "saw_murder";   // someone saw the kill
    public static final String HEARD_MURDER = "heard_murder"; // someone heard the kill
    /** The player called the police. */
    public static final String CALLED_POLICE = "called_police";

    /** A new, empty fact of {@code type} at {@code time} for {@code incident}. */
    public static CompoundTag of(String type, long time, int incident) {
        CompoundTag t = new CompoundTag();
        t.putString("type", type);
        t.putLong("time", time);
        t.putInt("inc", incident);
        return t;
    }

    public static String type(CompoundTag f) {
        return f.getString("type");
    }

    public static int incident(CompoundTag f) {
        // A missing incident reads as -1, so it cannot be confused with incident 0.
        return f.contains("inc") ? f.getInt("inc") : -1;
    }

    /** A stored reference to a {@link VillagerMind}: uuid, name key, gender and job. */
    public static CompoundTag ref(VillagerMind m) {
        // Key "u" is what CaseFile.refId and subject read back. The other fields are for display.
        CompoundTag r = new CompoundTag();
        r.putUUID("u", m.uuid());
        r.putString("k", m.nameKey());
        r.putBoolean("f", m.female());
        r.putString("job", m.job());
        r.putString("jk", m.jobKeyOf());
        return r;
    }

    public static void setSubject(CompoundTag f, VillagerMind subject) {
        f.put("s", ref(subject));
    }

    @Nullable
    public static UUID subject(CompoundTag f) {
        // Null when there is no subject or the subject ref has no uuid.
        return f.contains("s") && f.getCompound("s").hasUUID("u") ? f.getCompound("s").getUUID("u") : null;
    }

    public static CompoundTag subjectRef(CompoundTag f) {
        return f.getCompound("s");
    }

    public static void setPos(CompoundTag f, BlockPos p) {
        // Stored as one packed long and unpacked by pos.
        f.putLong("pos", p.asLong());
    }

    @Nullable
    public static BlockPos pos(CompoundTag f) {
        // Null when no position was recorded.
        return f.contains("pos") ? BlockPos.of(f.getLong("pos")) : null;
    }

    /** The fact's {@code with} list of entity refs. */
    public static ListTag with(CompoundTag f) {
        // Only compound entries are returned. A missing list comes back empty and is not attached
        // to the fact, so adding to it does not store anything.
        return f.getList("with", 10);
    }

    private Fact() {
    }
}
