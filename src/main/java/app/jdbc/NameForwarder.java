/*
 * Callback that casts each received value to NamedElement and adds that element's name to the sink
 * supplied at construction.
 */
package app.jdbc;

import qd.NamedElement;

public final class NameForwarder implements NameSink.NameCallback {

    public final NameSink sink;

    public NameForwarder(NameSink sink) {
        this.sink = sink;
    }

    @Override
    public final void accept(NameSink source, Object value) {
        // A value that is not a NamedElement throws ClassCastException here.
        NamedElement element = (NamedElement) value;
        this.sink.add(element.getName());
    }
}
