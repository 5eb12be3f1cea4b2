package ws.appdev.android.rotation2;

/** Convenience enum for distinguishing app trackers. */
public enum TrackerType {
    /**
     * Only the constant names are defined; no further data is attached.
     */
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
