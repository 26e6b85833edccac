package com.mivorio.dev337735.app692353;

import android.app.Application;

/**
 * Stand-in for the AirBop push service's Application base class. The push service is not linked
 * here, so this base adds nothing to Application.
 */
public class AirBopApplication extends Application {
}
