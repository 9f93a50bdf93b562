package pro.jalbevik.radmirclub;

/**
 * Permission names declared in the app manifest.
 */
public final class Manifest {
  /**
   * Must stay prefixed with the application package name pro.jalbevik.radmirclub.
   */
  public static final class permission {

    /**
     * App-specific permission for receiving cloud-to-device messages.
     */
    public static final String C2D_MESSAGE = "pro.jalbevik.radmirclub.permission.C2D_MESSAGE";
  }
}
