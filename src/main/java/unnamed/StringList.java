/*
 * An Object array with a count of used slots; it starts with room for 16 and doubles when full, so
 * the 17th add grows it to 32.
 */
package unnamed;

/**
 * A growable list of objects.
 */
public final class StringList {
    private Object[] items = new Object[16];
    public int size;

    public final void add(Object value) {
        if (this.size == this.items.length) {
            Object[] grown = new Object[this.size << 1];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        this.items[this.size++] = value;
    }

    public final Object get(int index) {
        return this.items[index];
    }

    public final void set(Object value, int index) {
        this.items[index] = value;
    }

    /* Removes the entry at index and moves the later ones down by one */
    public final void removeAt(int index) {
        // Everything after index slides down one place, and the last used slot is cleared so it
        // keeps no stale reference.
        System.arraycopy(this.items, index + 1, this.items, index, this.size - index - 1);
        this.items[--this.size] = null;
    }

    public final void removeAll() {
        for (int i = 0; i < this.size; i++) {
            this.items[i] = null;
        }
        this.size = 0;
    }
}
