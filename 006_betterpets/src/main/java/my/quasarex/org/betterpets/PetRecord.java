package my.quasarex.org.betterpets;

import java.util.UUID;

/**
 * One pet's saved state: its id, kind, name, last known place and health.
 *
 * <p>A name is kept in two spellings: {@code name}, the plain text, and
 * {@code nameFormat}, the tags that style it.
 */
public final class PetRecord {

    public UUID id;
    /** Entity type, e.g. {@code minecraft:wolf}. */
    public String type;
    /** Plain text of the name. */
    public String name;
    /** The name's tags: its colours and line effects. */
    public String nameFormat;
    public String dimension;
    public double x;
    public double y;
    public double z;
    public float health;
    public float maxHealth;
    public boolean sitting;
    public boolean leashed;
    public long lastSeen;
    // Not saved with the record.
    public transient boolean loaded;
    public boolean dead;
    public String deathMessage;

    public PetRecord() {
    }

    public PetRecord(UUID id, String type) {
        this.id = id;
        this.type = type;
    }

    /** The name the owner gave, or null if the pet is nameless. */
    public String customName() {
        // A blank name counts as no name.
        return name == null || name.isBlank() ? null : name;
    }

    /** The type's path, for labels: "wolf" for minecraft:wolf. */
    public String species() {
        if (type == null) {
            return "pet";
        }
        int colon = type.indexOf(':');
        // A type without a namespace is returned whole. A null type gives "pet".
        return colon < 0 ? type : type.substring(colon + 1);
    }

    /**
     * The registry id as a translation key ("entity.minecraft.wolf"), or null
     * when the type has no namespace.
     */
    public String speciesKey() {
        if (type != null && type.indexOf(':') >= 0) {
            // Every colon becomes a dot, so "minecraft:wolf" gives "entity.minecraft.wolf".
            return "entity." + type.replace(':', '.');
        }
        return null;
    }
}
