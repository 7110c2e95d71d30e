/*
 * Keeps each owner's pet records in memory, keyed by owner UUID and then pet UUID, and mirrors
 * them to a JSON data file in the directory given to load(). Mutating calls set a dirty flag.
 * saveIfDirty() writes only when that flag is set and clears it once the write succeeds. pets()
 * and getOrCreate() return the stored record objects, so a caller that edits one must call
 * markDirty() for the change to be saved. Every public method is synchronized on the store.
 */
package my.quasarex.org.betterpets;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import my.quasarex.org.data.MycelDataFile;

/**
 * Every owner's pets, mirrored to {@code betterpets.json}.
 */
public final class PetStore {

    static final String FILE_NAME = "betterpets.json";

    /**
     * Shape of the saved file: a version number and each owner's pets as a list.
     */
    private static final class Root {
        int version = 1;
        Map<UUID, List<PetRecord>> owners = new LinkedHashMap<>();
    }

    // Insertion order, so listings keep the order pets were added.
    private final Map<UUID, Map<UUID, PetRecord>> owners = new LinkedHashMap<>();
    /**
     * Null when load() got no directory or after clear(); saves are skipped then.
     */
    private MycelDataFile file;
    private boolean dirty;

    /**
     * Replaces all in-memory data and leaves the store clean. Entries with a null owner, null
     * list, null record or missing id are dropped, and a later duplicate id for the same owner
     * overwrites the earlier one.
     */
    public synchronized void load(Path dir) {
        owners.clear();
        dirty = false;
        file = dir == null ? null : MycelDataFile.at(BetterPetsMod.META, dir.resolve(FILE_NAME));
        if (file == null) {
            return;
        }
        Root root = file.read(Root.class, Root::new);
        if (root.owners == null) {
            return;
        }
        for (Map.Entry<UUID, List<PetRecord>> entry : root.owners.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            for (PetRecord pet : entry.getValue()) {
                if (pet != null && pet.id != null) {
                    owners.computeIfAbsent(entry.getKey(), k -> new LinkedHashMap<>())
                            .put(pet.id, pet);
                }
            }
        }
    }

    /** Writes only when something changed. */
    public synchronized void saveIfDirty() {
        if (!dirty || file == null) {
            return;
        }
        Root root = new Root();
        for (var entry : owners.entrySet()) {
            // Owners whose last pet was removed are left out of the file.
            if (!entry.getValue().isEmpty()) {
                root.owners.put(entry.getKey(), new ArrayList<>(entry.getValue().values()));
            }
        }
        // dirty is cleared only on a successful write, so a failed write is tried again on the
        // next call.
        if (file.write(root)) {
            dirty = false;
        }
    }

    public synchronized void clear() {
        owners.clear();
        file = null;
        dirty = false;
    }

    public synchronized List<PetRecord> pets(UUID owner) {
        Map<UUID, PetRecord> pets = owners.get(owner);
        // Returns a new list on each call, so callers may reorder or shrink it without changing
        // the store.
        return pets == null ? new ArrayList<>() : new ArrayList<>(pets.values());
    }

    public synchronized PetRecord getOrCreate(UUID owner, UUID pet, String type) {
        Map<UUID, PetRecord> pets = owners.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        PetRecord record = pets.get(pet);
        // Only creating a record marks the store dirty. Changes made to a returned record need
        // markDirty().
        if (record == null) {
            record = new PetRecord(pet, type);
            pets.put(pet, record);
            dirty = true;
        }
        return record;
    }

    /** The owner that claims this entity, or null if it is nobody's pet. */
    public synchronized UUID ownerOf(UUID pet) {
        // Linear scan of all owners. The first owner in insertion order that holds the id wins.
        for (var entry : owners.entrySet()) {
            if (entry.getValue().containsKey(pet)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public synchronized boolean remove(UUID owner, UUID pet) {
        Map<UUID, PetRecord> pets = owners.get(owner);
        // Returns false and leaves dirty unchanged when the owner or pet is absent. An owner
        // emptied here stays in memory.
        if (pets != null && pets.remove(pet) != null) {
            dirty = true;
            return true;
        }
        return false;
    }

    public synchronized void markDirty() {
        dirty = true;
    }

    synchronized boolean isDirty() {
        return dirty;
    }
}
