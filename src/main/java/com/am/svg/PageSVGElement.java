/*
 * Keeps one downloaded file path per resource name in a map; setting a name again replaces its
 * path, and an unknown name gives null.
 */
package com.am.svg;

import java.util.HashMap;
import java.util.Map;

/**
 * The page element an SVG element was read from: it maps the element's resource names (an image's
 * href) to their downloaded files.
 */
public class PageSVGElement {
    private final Map<String, String> resourcePaths = new HashMap<>();

    public void setResourcePath(String name, String path) {
        resourcePaths.put(name, path);
    }

    public String getResourcePath(String name) {
        return resourcePaths.get(name);
    }
}
