// Stand-in for a Unity SCAR ad loader: a plain type.
package ld;

public class AdLoader {
}
