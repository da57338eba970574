/*
 * Holds one constant: the package-qualified C2D_MESSAGE permission name.
 */
package casino.game;

public final class Manifest {
public static final class permission {
public static final String C2D_MESSAGE = "casino.game.permission.C2D_MESSAGE";
}
}
