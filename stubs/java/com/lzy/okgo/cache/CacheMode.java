// Stand-in for OkGo 3.x (not served): cache policy of a request; only NO_CACHE is used, so nothing is cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
