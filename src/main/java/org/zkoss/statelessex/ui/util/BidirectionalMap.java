package org.zkoss.statelessex.ui.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A hash map that each key has unique value and vice versa.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class BidirectionalMap<K, V> extends HashMap<K, V> {

    /**
     * The inverted bi-directional hash map that map tuple (value,key)
     */
    private HashMap<V, K> inversedMap;

    /**
     * Constructs an empty <tt>BidirectionalMap</tt> with the specified initial
     * capacity and load factor.
     *
     * @param  initialCapacity the initial capacity
     * @param  loadFactor      the load factor
     * @throws IllegalArgumentException if the initial capacity is negative
     *         or the load factor is nonpositive
     */
    public BidirectionalMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        // The inverse map holds one entry per forward entry, so it gets the same sizing.
        this.inversedMap = new HashMap<>(initialCapacity, loadFactor);
    }

    /**
     * Constructs an empty <tt>BidirectionalMap</tt> with the specified initial
     * capacity and the default load factor (0.75).
     *
     * @param  initialCapacity the initial capacity.
     * @throws IllegalArgumentException if the initial capacity is negative.
     */
    public BidirectionalMap(int initialCapacity) {
        super(initialCapacity);
        this.inversedMap = new HashMap<>(initialCapacity);
    }

    /**
     * Constructs an empty <tt>BidirectionalMap</tt> with the default initial capacity
     * (16) and the default load factor (0.75).
     */
    public BidirectionalMap() {
        this.inversedMap = new HashMap<>();
    }

    /**
     * Constructs a new <tt>BidirectionalMap</tt> with the same mappings as the
     * specified <tt>Map</tt>.
     *
     * @param   m     the <tt>Map</tt> whose mappings are to be placed in this map
     * @throws NullPointerException if the specified map is null
     */
    public BidirectionalMap(Map<? extends K, ? extends V> m) {
        super(m);
        this.inversedMap = new HashMap<>();
        // If m maps two keys to the same value, the inverse keeps whichever key comes last in m's
        // iteration order.
        m.forEach((k, v) -> this.inversedMap.put(v, k));
    }

    /**
     * Gets a key for specified value in the bi-directional hash map.
     * @param value The specified value
     * @return The key for the given value
     */
    public K getKey(V value) {
        // Returns null both when no key maps to the value and when the value's key is null.
        return this.inversedMap.get(value);
    }

    /**
     * Removes a tuple (key, value) from this map.
     * The tuple (value, key) is also removed from the inverted hash map.
     * @param key The key of the tuple to be removed.
     * @return The value of the removed tuple.
     */
    @Override
    public V remove(Object key) {
        V val = super.remove(key);
        // Another key that still holds the value takes over its inverse entry.
        if (this.inversedMap.remove(val, key))
            super.forEach((k, v) -> { if (Objects.equals(v, val)) this.inversedMap.put(v, k); });
        return val;
    }

    /**
     * Puts a tuple (key, value) in the HashMap. The tuple (value, key) is added to the inverted hash map.
     * @param key The key of the tuple to insert
     * @param value The value of the tuple to insert
     * @return The value previously associated with the key, or null if there was none
     */
    @Override
    public V put(K key, V value) {
        // drop the inverse entry of the value being replaced
        final V old = super.containsKey(key) ? remove(key) : null;
        // A value already held by another key is re-pointed to this key in the inverse map.
        this.inversedMap.put(value, key);
        super.put(key, value);
        // Returns the value previously mapped to the key, whose inverse entry was dropped above.
        return old;
    }

    /**
     * Puts each tuple of the given map through {@link #put}, so the inverted hash map follows.
     * @param m mappings to be stored in this map
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        m.forEach(this::put);
    }

    @Override
    public void clear() {
        super.clear();
        // Both maps are emptied so that getKey finds nothing after clear.
        this.inversedMap.clear();
    }

    /**
     * Compares the specified object with this map for equality. Returns
     * <tt>true</tt> if the given object is of the same class, holds the same
     * mappings and has an equal inverted map.
     * @param o object to be compared for equality with this map
     * @return <tt>true</tt> if the specified object is equal to this map
     */
    @Override
    public boolean equals(Object o) {
        if( this == o) return true;
        // An exact class match is required, so a plain HashMap with the same entries is never
        // equal to this map.
        if( o == null || this.getClass() != o.getClass()) return false;

        if( !super.equals(o))
            return false;

        BidirectionalMap<?, ?> that = (BidirectionalMap) o;
        // Both directions must match, not only the forward mappings.
        return Objects.equals( this.inversedMap, that.inversedMap);
    }

    /**
     * Returns the hash code value for this map, combined from the hash code
     * of its mappings and the hash code of the inverted map.
     * @return the hash code value for this map.
     */
    @Override
    public int hashCode() {
        // Combines the same two maps that equals compares, so equal maps get equal hash codes.
        return Objects.hash( super.hashCode(), this.inversedMap);
    }
}
