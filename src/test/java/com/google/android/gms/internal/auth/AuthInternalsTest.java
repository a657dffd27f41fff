/*
 * Checks several classes in this package through what they return. The classes are a List of
 * Booleans, a byte-array string with two index readers, a value type built from a context and
 * overrides, and a direct-boot check that reads UserManager state. Each test builds its own
 * instances. Only the direct-boot check keeps state between calls, and the last test relies on
 * that.
 */
package com.google.android.gms.internal.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUserManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthInternalsTest {

    @Test
    public void booleanListKeepsOrderWhileGrowing() {
        zzdu list = new zzdu();
        // i % 3 == 0 is true at 0, 3, 6 and 9, giving ten items T F F T F F T F F T.
        for (int i = 0; i < 10; i++) {
            list.add(i % 3 == 0);
        }
        // Full at ten: inserting in the middle copies both halves around the new slot.
        list.add(1, Boolean.TRUE);
        // Inserting true at 1 and then appending false with zze gives the twelve items expected
        // below.
        list.zze(false);
        List<Boolean> expected = Arrays.asList(true, true, false, false, true, false, false, true, false, false, true, false);
        assertEquals(expected, list);
        assertEquals(expected.hashCode(), list.hashCode());

        // set returns the old value at index 2, false; remove(0) returns the removed true, leaving
        // 11 items, T T F T F F T F F T F.
        assertEquals(Boolean.FALSE, list.set(2, Boolean.TRUE));
        assertEquals(Boolean.TRUE, list.remove(0));
        assertEquals(11, list.size());
        assertEquals(Boolean.TRUE, list.get(1));
        // The first false is now at index 2; contains with a String is false because only Boolean
        // elements match.
        assertEquals(2, list.indexOf(Boolean.FALSE));
        assertFalse(list.contains("true"));

        zzdu other = new zzdu();
        other.addAll(list);
        assertEquals(list, other);
        // Flipping index 10 from false to true breaks equality; removing indexes 0 to 9 leaves
        // just that true.
        other.set(10, Boolean.TRUE);
        assertNotEquals(list, other);
        other.removeRange(0, 10);
        assertEquals(Arrays.asList(true), other);

        // zzd(20) gives a list equal to this one, while zzd(5), less than the size of 11, throws.
        assertEquals(list, list.zzd(20));
        assertThrows(IllegalArgumentException.class, () -> list.zzd(5));
        IndexOutOfBoundsException e = assertThrows(IndexOutOfBoundsException.class, () -> other.get(1));
        assertEquals("Index:1, Size:1", e.getMessage());
        // Null is rejected, and the failed add leaves the size at 11.
        assertThrows(NullPointerException.class, () -> list.add(0, null));
        assertEquals(11, list.size());
    }

    @Test
    public void byteStringChecksBoundsOnlyInZza() {
        byte[] bytes = {1, 2, 3, 4, 5};
        // Wraps bytes[0..4) of the five-byte array, so its length is 4.
        zzdy string = new zzdy(bytes, 0, 4);
        assertEquals(4, string.zzd());
        assertEquals(3, string.zza(2));
        // zzb(4) reads index 4, past the length of 4, with no bounds check and returns bytes[4] =
        // 5; zza rejects the same index with the messages below.
        assertEquals(5, string.zzb(4));
        assertEquals("Index > length: 4, 4",
                assertThrows(ArrayIndexOutOfBoundsException.class, () -> string.zza(4)).getMessage());
        assertEquals("Index < 0: -1",
                assertThrows(ArrayIndexOutOfBoundsException.class, () -> string.zza(-1)).getMessage());
        // An end of 6 past the five-byte array fails at construction.
        assertThrows(IndexOutOfBoundsException.class, () -> new zzdy(bytes, 0, 6));
    }

    @Test
    public void flagsContextComparesContextAndOverrides() {
        Context context = RuntimeEnvironment.getApplication();
        zzdj overrides = new zzdj();
        zzcd plain = new zzcd(context, null);
        // Equality and hash depend on both the context and the overrides: two objects with null
        // overrides match each other, but not one holding overrides.
        assertEquals(plain, new zzcd(context, null));
        assertEquals(plain.hashCode(), new zzcd(context, null).hashCode());
        assertNotEquals(plain, new zzcd(context, overrides));
        assertEquals(new zzcd(context, overrides), new zzcd(context, overrides));
        // toString names both fields and prints null when no overrides were given.
        assertEquals("FlagsContext{context=" + context + ", hermeticFileOverrides=null}", plain.toString());
        assertThrows(NullPointerException.class, () -> new zzcd(null, overrides));
    }

    @Test
    public void directBootReportsLockedUntilUnlockedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager userManager = context.getSystemService(UserManager.class);
        shadowOf(userManager).setUserState(Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_LOCKED);
        shadowOf(userManager).setUserUnlocked(false);
        // With the user running locked and not unlocked, both checks report true.
        assertTrue(zzcc.zzb());
        assertTrue(zzcc.zza(context));
        shadowOf(userManager).setUserUnlocked(true);
        assertFalse(zzcc.zza(context));
        // Unlocking is cached: a later lock is not seen.
        shadowOf(userManager).setUserUnlocked(false);
        assertFalse(zzcc.zza(context));
    }
}
