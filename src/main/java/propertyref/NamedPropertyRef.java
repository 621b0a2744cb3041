package propertyref;

import app.model.NamedValue;

/**
 * A delegated property as its delegate sees it: the name keys the stored value.
 */
public final class NamedPropertyRef implements NamedValue<Object> {
    public final String name;
    public final String signature;

    public NamedPropertyRef(String name, String signature) {
        this.name = name;
        this.signature = signature;
    }

    @Override
    public String getName() {
        // This name is the key MmkvDelegate reads and writes, so renaming the property leaves its
        // stored value under the old key.
        return name;
    }
}
