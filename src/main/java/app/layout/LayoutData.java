package app.layout;

/**
 * What a child tells its parent's layout about its place (Widget.getDefaultLayout()).
 */
public abstract class LayoutData {
}
