/*
 * Holds the app's C2D_MESSAGE permission name as a nested string constant.
 */
package cl.calmeno.launcher.b2cclients;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "cl.calmeno.launcher.b2cclients.permission.C2D_MESSAGE";
    }
}
