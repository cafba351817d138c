/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package radios.diver.com.radios;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.example.radioapp.permission.C2D_MESSAGE";
    }
}
