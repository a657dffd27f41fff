/*
 * Holds one shared boxed Boolean constant set to false.
 */
package app.ads;

public final class FlagDefaults
{

    public final static Boolean disabledFlag = false;
}
