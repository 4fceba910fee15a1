/*
 * Holds fixed integer identifiers named after compat text appearances and widget styles; the class
 * is a plain holder of constants with no state or behaviour.
 */
package app.resources;

public final class CompatStyles {
    /**
     * The values are not contiguous, so no code should step from one identifier to the next.
     */
    public static final int TextAppearance_Compat_Notification = 2131689763;
    public static final int TextAppearance_Compat_Notification_Info = 2131689764;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131689765;
    public static final int TextAppearance_Compat_Notification_Time = 2131689766;
    public static final int TextAppearance_Compat_Notification_Title = 2131689767;
    public static final int Widget_Compat_NotificationActionContainer = 2131689937;
    public static final int Widget_Compat_NotificationActionText = 2131689938;
    public static final int Widget_Support_CoordinatorLayout = 2131689985;
}
