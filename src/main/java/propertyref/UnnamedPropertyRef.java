package propertyref;

import app.model.NamedValue;

/**
 * A delegated property reference that carries no name; its name is empty.
 */
public final class UnnamedPropertyRef implements NamedValue<Object> {
    @Override
    public String getName() {
        // Every instance returns the same name, so every delegate keyed by it shares one stored
        // entry.
        return "";
    }
}
