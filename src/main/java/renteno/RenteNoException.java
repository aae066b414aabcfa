package renteno;

/**
 * An error raised while the interpreter runs a program or handles its primitives.
 */
public class RenteNoException extends Exception {

    public RenteNoException(String message) {
        super(message);
    }
}
