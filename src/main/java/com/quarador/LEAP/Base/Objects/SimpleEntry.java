/*
 * A mutable generic key/value pair. setValue returns the value it replaces, hashCode XORs the key
 * and value hashes with null counting as 0, and toString prints key=value. The copy constructor
 * copies both references from another entry.
 */
package com.quarador.LEAP.Base.Objects;

public class SimpleEntry<K, V> {
	K key;
	V value;

	public void setKey(K key) {
		this.key = key;
	}

	public SimpleEntry(K key, V value) {
		super();
		this.key = key;
		this.value = value;
	}

	public SimpleEntry(SimpleEntry<K, V> entry) {
		key = entry.getKey();
		value = entry.getValue();
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	public V setValue(V value) {
		V oldValue = this.value;
		this.value = value;
		return oldValue;
	}

	@Override
	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : 0);
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}

}
