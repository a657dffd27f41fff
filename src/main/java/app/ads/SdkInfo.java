/*
 * Holds two fixed strings, a name and a version, set by the no-argument constructor.
 */
package app.ads;

public final class SdkInfo
{
    public final String sdkName;
    public final String sdkVersion;

    public SdkInfo()
    {
        this.sdkName = "Chartboost";
        this.sdkVersion = "9.8.2";
    }
}
