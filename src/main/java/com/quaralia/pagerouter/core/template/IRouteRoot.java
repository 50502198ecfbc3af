package com.quaralia.pagerouter.core.template;

import java.util.Map;

/**
 * A route table: puts each page path with the class name of its Activity or Fragment.
 */
public interface IRouteRoot {
    void loadInto(Map<String, String> routes);
}
