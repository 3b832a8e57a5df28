/*
 * Finds NBT and registry methods by reflection when the class loads, often with several candidate
 * names or signatures, so the same calls work across different method shapes. Each public helper
 * uses the first candidate that resolved and unwraps Optional results. A missing tag yields an
 * empty list or null instead of an error. A candidate that cannot be found is stored as null, and
 * invoking null returns null, so missing methods turn into fallbacks or IllegalStateException
 * instead of load failures. The registries and nbtOps methods build the registry-aware ops that
 * PlayerDataReader needs to decode items.
 */
package com.example.banchest;

import com.mojang.serialization.DynamicOps;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.bukkit.Bukkit;

/**
 * Compatibility shim that resolves NBT and registry methods reflectively, so
 * whichever method shape the running server provides is used.
 */
final class NmsCompat {

    private NmsCompat() {}

    /**
     * The keySet name is tried first and getAllKeys second, and the first one found is used.
     */
    private static final Method COMPOUND_KEYS = firstMethod(CompoundTag.class, "keySet", "getAllKeys");

    /**
     * List lookups are tried in this order: the OrEmpty form, then the form that takes a compound
     * type id, then the plain single-argument form.
     */
    private static final Method COMPOUND_LIST_OR_EMPTY =
            method(CompoundTag.class, "getListOrEmpty", String.class);
    private static final Method COMPOUND_LIST_TYPED =
            method(CompoundTag.class, "getList", String.class, int.class);
    private static final Method COMPOUND_LIST =
            method(CompoundTag.class, "getList", String.class);

    /**
     * The OrEmpty variant is preferred, and the plain getCompound variant is used when it is
     * absent.
     */
    private static final Method COMPOUND_TAG_OR_EMPTY =
            method(CompoundTag.class, "getCompoundOrEmpty", String.class);
    private static final Method COMPOUND_TAG =
            method(CompoundTag.class, "getCompound", String.class);

    /**
     * Compound lookups by list index use the same OrEmpty-first preference.
     */
    private static final Method LIST_TAG_OR_EMPTY =
            method(ListTag.class, "getCompoundOrEmpty", int.class);
    private static final Method LIST_TAG =
            method(ListTag.class, "getCompound", int.class);

    /**
     * If the server class cannot be loaded, this stays null, and registries() ends in an
     * IllegalStateException.
     */
    private static final Method REGISTRY_ACCESS =
            method(serverClass(), "registryAccess");

    /**
     * The serialization context wraps NbtOps with registry lookups so that item data can be
     * decoded.
     */
    private static final Method SERIALIZATION_CONTEXT =
            method(HolderLookup.Provider.class, "createSerializationContext", DynamicOps.class);

    static Set<String> keys(CompoundTag tag) {
        if (tag == null) return Collections.emptySet();
        // A missing key method or a result that is not a Set gives an empty set instead of
        // failing.
        Object result = invoke(COMPOUND_KEYS, tag);
        return result instanceof Set<?> set ? castKeys(set) : Collections.emptySet();
    }

    static ListTag list(CompoundTag tag, String key) {
        if (tag == null) return new ListTag();
        // When none of the three list methods resolved, invoke returns null and the caller
        // receives a new empty ListTag.
        Object result = COMPOUND_LIST_OR_EMPTY != null
                ? invoke(COMPOUND_LIST_OR_EMPTY, tag, key)
                : COMPOUND_LIST_TYPED != null
                ? invoke(COMPOUND_LIST_TYPED, tag, key, Tag.TAG_COMPOUND)
                : invoke(COMPOUND_LIST, tag, key);

        // The result is unwrapped first because some list methods return an Optional.
        return unwrap(result) instanceof ListTag list ? list : new ListTag();
    }

    static CompoundTag compound(CompoundTag tag, String key) {
        if (tag == null) return null;
        // If neither compound method exists, invoke returns null, and the method then returns
        // null.
        Object result = COMPOUND_TAG_OR_EMPTY != null
                ? invoke(COMPOUND_TAG_OR_EMPTY, tag, key)
                : invoke(COMPOUND_TAG, tag, key);
        // Returns null when the result is not a compound; the OrEmpty form gives an empty tag.
        return unwrap(result) instanceof CompoundTag child ? child : null;
    }

    static CompoundTag compoundAt(ListTag list, int index) {
        // The caller must pass a non-null list, because there is no null guard here.
        Object result = LIST_TAG_OR_EMPTY != null
                ? invoke(LIST_TAG_OR_EMPTY, list, index)
                : invoke(LIST_TAG, list, index);
        return unwrap(result) instanceof CompoundTag child ? child : null;
    }

    static HolderLookup.Provider registries() {
        // The getServer method is looked up on the running Bukkit server's class each time this is
        // called, and it yields the underlying server object.
        Object server = invoke(method(Bukkit.getServer().getClass(), "getServer"), Bukkit.getServer());
        // If the server object is null, invoke passes null as the target, which fails for an
        // instance method and surfaces as IllegalStateException.
        Object access = invoke(REGISTRY_ACCESS, server);
        if (access instanceof HolderLookup.Provider provider) return provider;
        throw new IllegalStateException("Could not obtain the server's registry access");
    }

    static DynamicOps<Tag> nbtOps() {
        // Builds a new context on every call, fetching the registries again each time.
        Object ops = invoke(SERIALIZATION_CONTEXT, registries(), NbtOps.INSTANCE);
        // The unchecked cast relies on the context having been created from NbtOps, which works
        // over Tag.
        if (ops instanceof DynamicOps<?> dynamicOps) return (DynamicOps<Tag>) dynamicOps;
        throw new IllegalStateException("Could not create a registry-aware NBT serialization context");
    }

    private static Method method(Class<?> owner, String name, Class<?>... params) {
        if (owner == null) return null;
        try {
            // getMethod finds only public methods, including inherited ones, and setAccessible is
            // applied on top of that.
            Method m = owner.getMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any lookup failure, including runtime access errors, is turned into null, which
            // marks the method as unavailable.
            return null;
        }
    }

    private static Method firstMethod(Class<?> owner, String... names) {
        // The names are tried in array order, so earlier names take priority.
        for (String name : names) {
            Method m = method(owner, name);
            if (m != null) return m;
        }
        return null;
    }

    private static Object invoke(Method m, Object target, Object... args) {
        // A null method means the call shape is not available, and the caller sees null instead of
        // an exception.
        if (m == null) return null;
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            // Reflective failures, including exceptions thrown inside the target, are rethrown
            // unchecked with the method name in the message.
            throw new IllegalStateException("NBT call " + m.getName() + " failed", e);
        }
    }

    private static Object unwrap(Object value) {
        // An empty Optional becomes null, and any other value passes through unchanged.
        return value instanceof Optional<?> opt ? opt.orElse(null) : value;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> castKeys(Set<?> set) {
        return (Set<String>) set;
    }

    private static Class<?> serverClass() {
        try {
            // Passing false for initialize loads the class without running its static
            // initializers.
            return Class.forName("net.minecraft.server.MinecraftServer", false, NmsCompat.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
