package settings;

/**
 * The plug-in's settings object; App reads it at start.
 */
public final class AppSettings {
}
