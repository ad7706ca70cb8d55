// Stand-in for the game server's API: the loaded plugins and their event listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                System.out.println("Error occurred while enabling " + plugin.getName() + ": " + e);
            }
        }
    }

    /** Calls onDisable, then drops the plugin's listeners and tasks. */
    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            // An exception from onDisable is not caught here, so it reaches the caller and leaves
            // the plugin's listeners and tasks in place; the server logs it and goes on.
            plugin.onDisable();
            handlers.removeIf(handler -> handler.plugin() == plugin);
            server.cancelTasks(plugin);
        }
    }

    public void disablePlugins() {
        for (Plugin plugin : new ArrayList<>(plugins.values())) {
            disablePlugin(plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared by the listener's own class are scanned; the server also takes
        // inherited public ones.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Runs the handlers of this event, LOWEST first and MONITOR last; one that throws is printed. */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    System.out.println("Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getName() + ": " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
