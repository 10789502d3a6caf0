/*
 * Pairs a field name with annotations keyed by their annotation type, built either bare through of
 * or through Builder, which gathers annotations and freezes a copy of them on build. Equality and
 * hashing cover both the name and the annotation map, so two descriptors with the same name but
 * different annotations are not equal.
 */
package encoding.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Mixes the name hash with the map hash; both come from the fields that equals compares,
        // so equal descriptors hash alike.
        return 31 * name.hashCode() + properties.hashCode();
    }

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getProperty(Class<T> type) {
        // Returns null when no annotation of that type was added; the cast holds because
        // addProperty keys each annotation by its own annotationType.
        return (T) properties.get(type);
    }

    @Override
    public String toString() {
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + "}";
    }

    public static final class Builder {

        private final String name;

        private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            Map<Class<?>, Object> properties;
            if (this.properties == null) {
                properties = Collections.emptyMap();
            } else {
                // Copying before wrapping means later addProperty calls on the same builder do not
                // change descriptors already built.
                properties = Collections.unmodifiableMap(new HashMap<>(this.properties));
            }
            return new FieldDescriptor(name, properties);
        }

        public <T extends Annotation> Builder addProperty(T annotation) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // A second annotation of the same type replaces the first, since the key is the
            // annotation type.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
