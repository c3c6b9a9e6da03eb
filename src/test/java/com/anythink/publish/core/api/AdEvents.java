package com.anythink.publish.core.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import game.ExampleGameRun;

/** Listeners that write down what they hear, and a wait that lets the main looper's time run. */
public final class AdEvents {
    private AdEvents() {
    }

    /**
     * A listener of the interface that adds "method arg..." to events for each call: Strings and
     * booleans as they are, an ATAdInfo as its core placement id, an AdError as its code.
     */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            StringBuilder event = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof String || arg instanceof Boolean || arg instanceof Integer) {
                    event.append(' ').append(arg);
                } else if (arg instanceof ATAdInfo) {
                    event.append(' ').append(((ATAdInfo) arg).getTopOnPlacementId());
                } else if (arg instanceof AdError) {
                    event.append(' ').append(((AdError) arg).getCode());
                }
            }
            events.add(event.toString());
            return null;
        }));
    }

    /** ExampleGameRun.waitWithClock: the main looper with its clock running, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        ExampleGameRun.waitWithClock(condition);
    }
}
