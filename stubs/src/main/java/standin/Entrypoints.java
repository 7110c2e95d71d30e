// Stand-in host: makes a mod's entry object the way a loader does.
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

final class Entrypoints {
    private Entrypoints() {
    }

    /** A new instance of {@code className} through its no-argument constructor. */
    static <T> T create(String className, Class<T> type) {
        return type.cast(construct(className, Map.of()));
    }

    /**
     * A new instance of {@code className} through the first public constructor whose parameters
     * all have a value in {@code arguments} (looked up by parameter type).
     */
    static Object construct(String className, Map<Class<?>, Object> arguments) {
        try {
            Class<?> type = Class.forName(className, true, ClassLoader.getSystemClassLoader());
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                Object[] values = new Object[parameters.length];
                boolean fits = true;
                for (int i = 0; i < parameters.length && fits; i++) {
                    values[i] = arguments.get(parameters[i]);
                    fits = values[i] != null;
                }
                if (fits) return constructor.newInstance(values);
            }
            throw new IllegalStateException("No constructor of " + className + " takes " + arguments.keySet());
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start " + className, e);
        }
    }
}
