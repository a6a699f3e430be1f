package app.jdbc;

/**
 * Receives element names; a {@link NameCallback} reports elements to it.
 */
public interface NameSink {

    void add(String name);

    interface NameCallback {
        void accept(NameSink source, Object value);
    }
}
