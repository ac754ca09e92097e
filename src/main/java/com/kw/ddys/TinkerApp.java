package com.kw.ddys;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Startup goes through Tinker's loader first, then control passes to the application class named
 * in the constructor.
 */
public final class TinkerApp extends TinkerApplication {

    public TinkerApp() {
        // Tinker flags: 7 enables all patch types
        super(7, "com.kw.ddys.App", "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
