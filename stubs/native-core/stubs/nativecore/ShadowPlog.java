/* Stand-in for the SDK's native library "multiplatform": the natives of Plog (see NativeCore). */
package stubs.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The log sink: messages at or above the logger level go to android.util.Log. */
@Implements(className = "com.brabevel.core.nativecore.wrappers.Plog", isInAndroidSdk = false)
public class ShadowPlog {

    @Implementation
    protected void LOG(String location, int line, String message, int logLevel) {
        NativeCore.log("Pointr", location + ":" + line + " " + message, logLevel);
    }

    @Implementation
    protected void setLoggerLevel(int loggerLevel) {
        NativeCore.logLevel = loggerLevel;
    }
}
