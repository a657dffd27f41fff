/*
 * Callback taking no arguments and returning nothing.
 */
package app.ads;

public interface VoidCallback
{
    void invoke();
}
