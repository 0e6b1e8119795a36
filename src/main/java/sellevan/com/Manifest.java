/*
 * Holds one custom permission name as a String constant inside a nested permission class.
 */
package sellevan.com;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="suarezmusic.com.permission.C2D_MESSAGE";
    }
}
