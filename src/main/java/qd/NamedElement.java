package qd;

/**
 * An element that has a name.
 */
public interface NamedElement {
    String getName();
}
