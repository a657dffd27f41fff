/*
 * Builds two int tables once in the static initializer, one sized to the LoadError.Reason
 * constants and one to the LoadError.ErrorType constants. Selected indexes get small case numbers
 * that choose a branch elsewhere. Every slot left at 0 means no special case.
 */
package app.ads;

import errors.LoadError;

public final class SwitchMapHolder
{
    public static final int[] reasonCases;
    public static final int[] errorTypeCases;

    static {
        // The highest index written is 31, so Reason needs at least 32 constants or class
        // initialization fails with ArrayIndexOutOfBoundsException.
        int[] reasons = new int[LoadError.Reason.values().length];
        try {
            // Each write sits in its own try, so a NoSuchFieldError on one entry leaves that slot
            // at 0 without stopping the rest.
            reasons[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[6] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[7] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[8] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[9] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[10] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[12] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[13] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[14] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[17] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[18] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[20] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[26] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[29] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[30] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[31] = 16;
        } catch (NoSuchFieldError e) {}
        reasonCases = reasons;
        // Same pattern for ErrorType, where only indexes 0 and 1 get case numbers, 1 and 2.
        int[] errorTypes = new int[LoadError.ErrorType.values().length];
        try {
            errorTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        errorTypeCases = errorTypes;
    }
}
