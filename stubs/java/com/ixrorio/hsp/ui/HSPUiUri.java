/* Stand-in for the platform SDK's UI (not served): one screen to launch, its name and parameters. */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public class HSPUiUri {
    private final String name;
    private final String className;
    private final Map<String, String> parameters = new HashMap<>();

    HSPUiUri(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    String getClassName() {
        return className;
    }

    public synchronized void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public synchronized String getParameter(String key) {
        return parameters.get(key);
    }
}
