/*
 * An Application subclass with no members of its own.
 */
package kandy.android.pushspeedy;

import android.app.Application;

public class Globals extends Application {
}
