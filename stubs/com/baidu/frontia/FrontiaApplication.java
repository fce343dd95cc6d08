/*
 * Stand-in for Baidu Frontia's application class (not served by any registry): a plain
 * Application, so that BaseApplication runs; the push service behind it is not rebuilt.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
