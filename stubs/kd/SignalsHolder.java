// Stand-in for a Unity SCAR signals holder: a plain type.
package kd;

public class SignalsHolder {
}
