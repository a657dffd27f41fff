/*
 * Enum of user interactions whose toString returns the event name, so INVITATION_ACCEPTED prints
 * "invitationAccept".
 */
package app.ads;

public enum InteractionType
{
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    InteractionType(String eventName)
    {
        this.eventName = eventName;
    }

    @Override
    public final String toString()
    {
        return eventName;
    }

    public final String eventName;
}
