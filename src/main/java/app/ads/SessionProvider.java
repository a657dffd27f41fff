/*
 * One-method interface that supplies a Session.
 */
package app.ads;

public interface SessionProvider
{
    Session getSession();
}
