// Stand-in for Forge's IEventBus: calls each listener registered for a posted event's type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /**
     * Nothing is returned here, while Forge's post returns whether the event was cancelled.
     */
    void post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Consumer<Event>> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                Class<?> type = target instanceof Class<?> c ? c : target.getClass();
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class)
                            && Modifier.isStatic(method.getModifiers()) == (target instanceof Class<?>)) {
                        Class<? extends Event> eventType = method.getParameterTypes()[0].asSubclass(Event.class);
                        addListener(eventType, event -> invoke(method, target, event));
                    }
                }
            }

            @Override
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.add(event -> {
                    if (eventType.isInstance(event)) {
                        listener.accept(eventType.cast(event));
                    }
                });
            }

            @Override
            public void post(Event event) {
                // Listeners run in the order they were added, with no priorities or cancellation,
                // unlike Forge's bus.
                List.copyOf(listeners).forEach(listener -> listener.accept(event));
            }

            private void invoke(Method method, Object target, Event event) {
                try {
                    method.setAccessible(true);
                    method.invoke(target instanceof Class<?> ? null : target, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Listener " + method + " failed", e.getCause());
                }
            }
        };
    }
}
