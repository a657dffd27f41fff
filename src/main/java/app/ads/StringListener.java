/*
 * One-method callback that receives a string value.
 */
package app.ads;

public interface StringListener
{
    void onValue(String string);
}
