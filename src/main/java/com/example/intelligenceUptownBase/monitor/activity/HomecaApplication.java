/*
 * Application subclass that adds no state or behavior of its own.
 */
package com.example.intelligenceUptownBase.monitor.activity;

import android.app.Application;

public class HomecaApplication extends Application {

}
