// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.dev;

import java.lang.reflect.Constructor;

/** Creates the bean of a type with the constructor that takes the given arguments. */
public class BeanFactory {

    public static <T> T getBean(Class<T> type, Object[] args) {
        for (Constructor<?> c : type.getConstructors()) {
            if (c.getParameterCount() == args.length) {
                try {
                    return type.cast(c.newInstance(args));
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // try the next constructor
                }
            }
        }
        throw new IllegalArgumentException("no bean " + type.getName());
    }
}
