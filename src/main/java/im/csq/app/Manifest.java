/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package im.csq.app;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE = "im.csq.app.permission.JPUSH_MESSAGE";
  }
}
