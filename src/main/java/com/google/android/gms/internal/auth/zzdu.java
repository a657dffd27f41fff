/*
 * Growable list of primitive booleans that boxes values only at the List interface. Elements live
 * in zzb, and zzc counts how many of its slots are in use. Every mutator calls the inherited zza()
 * before changing anything. add at an index, addAll, remove and removeRange also bump the
 * inherited modCount. A full array grows to one and a half times its size plus one. addAll from
 * another zzdu copies arrays directly, while other collections go through the parent's path. A
 * shared empty instance is built in the static block.
 */
package com.google.android.gms.internal.auth;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

final class zzdu extends zzdq implements RandomAccess, zzgd {
    private boolean[] zzb;
    private int zzc;

    private zzdu(boolean[] array, int size) {
        this.zzb = array;
        this.zzc = size;
    }

    public zzdu() {
        this(new boolean[10], 0);
    }

    private final String zzf(int index) {
        int size = this.zzc;
        return "Index:" + index + ", Size:" + size;
    }

    private final void zzg(int index) {
        if (index < 0 || index >= this.zzc) {
            throw new IndexOutOfBoundsException(zzf(index));
        }
    }

    @Override
    public final void add(int index, Object element) {
        int size;
        boolean[] array;
        boolean b = ((Boolean) element).booleanValue();
        zza();
        // Inserting at index equal to size appends. For example, with size and capacity both 10, a
        // new array of 16 is made, the prefix is copied, and the suffix is shifted one slot right.
        if (index >= 0 && index <= (size = this.zzc)) {
            array = this.zzb;
            if (size < array.length) {
                System.arraycopy(array, index, array, index + 1, size - index);
            } else {
                boolean[] grown = new boolean[size * 3 / 2 + 1];
                System.arraycopy(array, 0, grown, 0, index);
                System.arraycopy(this.zzb, index, grown, index + 1, this.zzc - index);
                this.zzb = grown;
            }
            this.zzb[index] = b;
            this.zzc++;
            modCount++;
            return;
        }
        throw new IndexOutOfBoundsException(zzf(index));
    }

    @Override
    public final boolean addAll(Collection collection) {
        boolean[] array;
        zza();
        zzez.zze(collection);
        if (!(collection instanceof zzdu)) {
            return super.addAll(collection);
        }
        zzdu other = (zzdu) collection;
        int otherSize = other.zzc;
        if (otherSize != 0) {
            int size = this.zzc;
            // Guards the int sum against overflow before computing the new size.
            if (Integer.MAX_VALUE - size < otherSize) {
                throw new OutOfMemoryError();
            }
            int newSize = size + otherSize;
            array = this.zzb;
            if (newSize > array.length) {
                // Growth here is to exactly the combined size, with no spare capacity.
                this.zzb = Arrays.copyOf(array, newSize);
            }
            System.arraycopy(other.zzb, 0, this.zzb, this.zzc, other.zzc);
            this.zzc = newSize;
            modCount++;
            return true;
        }
        return false;
    }

    @Override
    public final boolean contains(Object o) {
        return indexOf(o) != -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Lists of other types are compared by the parent's equals, element by element.
        if (!(o instanceof zzdu)) {
            return super.equals(o);
        }
        zzdu other = (zzdu) o;
        if (this.zzc != other.zzc) {
            return false;
        }
        boolean[] otherArray = other.zzb;
        for (int i = 0; i < this.zzc; i++) {
            if (this.zzb[i] != otherArray[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        zzg(i);
        return Boolean.valueOf(this.zzb[i]);
    }

    @Override
    public final int hashCode() {
        int result = 1;
        for (int i = 0; i < this.zzc; i++) {
            // Uses the list-style 31 multiplier over each element's hash from zzez.zza, so equal
            // contents give equal hashes.
            result = (result * 31) + zzez.zza(this.zzb[i]);
        }
        return result;
    }

    @Override
    public final int indexOf(Object o) {
        if (!(o instanceof Boolean)) {
            return -1;
        }
        boolean b = ((Boolean) o).booleanValue();
        int size = this.zzc;
        for (int i = 0; i < size; i++) {
            if (this.zzb[i] == b) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int index) {
        zza();
        zzg(index);
        boolean[] array = this.zzb;
        boolean value = array[index];
        int size = this.zzc;
        // Removing the last element needs no shift; only the count drops.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, (size - index) - 1);
        }
        this.zzc--;
        modCount++;
        return Boolean.valueOf(value);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        zza();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        boolean[] array = this.zzb;
        // Shifts the tail left over the removed span. For example, with size 6, removeRange(1, 3)
        // copies elements 3 to 5 into slots 1 to 3 and leaves size 4.
        System.arraycopy(array, toIndex, array, fromIndex, this.zzc - toIndex);
        this.zzc -= toIndex - fromIndex;
        modCount++;
    }

    @Override
    public final Object set(int index, Object element) {
        // Unboxing happens before any other check, so a null or non-Boolean element throws before
        // the list is touched. set replaces a value without changing size or modCount.
        boolean b = ((Boolean) element).booleanValue();
        zza();
        zzg(index);
        boolean[] array = this.zzb;
        boolean value = array[index];
        array[index] = b;
        return Boolean.valueOf(value);
    }

    @Override
    public final int size() {
        return this.zzc;
    }

    static {
        zzdu emptyList = new zzdu(new boolean[0], 0);
        zza = emptyList;
        emptyList.zzb();
    }

    @Override
    public final zzey zzd(int capacity) {
        // Returns a copy with the given capacity and the same elements; a capacity below the
        // current size is rejected.
        if (capacity < this.zzc) {
            throw new IllegalArgumentException();
        }
        return new zzdu(Arrays.copyOf(this.zzb, capacity), this.zzc);
    }

    public final void zze(boolean value) {
        zza();
        int size = this.zzc;
        boolean[] array = this.zzb;
        // Grows only when every slot is used. For example, size 10 becomes capacity 16, and size 0
        // becomes capacity 1.
        if (size == array.length) {
            boolean[] grown = new boolean[size * 3 / 2 + 1];
            System.arraycopy(array, 0, grown, 0, size);
            this.zzb = grown;
        }
        boolean[] target = this.zzb;
        int position = this.zzc;
        this.zzc = position + 1;
        target[position] = value;
    }

    @Override
    public final boolean add(Object element) {
        // Appends through the primitive path and always reports a change.
        zze(((Boolean) element).booleanValue());
        return true;
    }

    private static final zzdu zza;
}
