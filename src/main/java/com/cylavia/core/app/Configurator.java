/*
 * Keeps app-wide settings in one static map keyed by enum constant names and shared through a
 * lazily created singleton. Values can be stored at any time, but every read throws until
 * Configure has switched the ready flag from false to true.
 */
package com.cylavia.core.app;

import java.util.HashMap;

/**
 * @Description: 保存APP全局配置
 */
public final class Configurator {
    private static final HashMap<String, Object> CONFIGURATIONS = new HashMap<>();

    private Configurator() {
        CONFIGURATIONS.put(ConfigType.READY.name(), false);
    }

    final public void Configure() {
        //初始化APP
        CONFIGURATIONS.put(ConfigType.READY.name(), true);
    }

    public <T> T getConfiguration(Enum<ConfigType> key) {
        isReady();
        // T is taken from the caller's assignment, so a wrong type fails there with
        // ClassCastException; a key never set returns null.
        return (T)CONFIGURATIONS.get(key.name());
    }

    public Configurator putConfiguration(Enum<ConfigType> key, Object value) {
        CONFIGURATIONS.put(key.name(), value);
        return this;
    }

    private void isReady() {
        boolean aBoolean = (Boolean)CONFIGURATIONS.get(ConfigType.READY.name());
        if (!aBoolean) {
            throw new RuntimeException("Configurator is not ready");
        }
    }

    final HashMap<String, Object> getConfigurations() {
        return CONFIGURATIONS;
    }

    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final Configurator INSTANCE = new Configurator();
    }
}
