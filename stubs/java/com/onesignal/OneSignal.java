// Stand-in for the OneSignal push SDK (com.onesignal, not served): only idsAvailable, which hands a
// user id that stays the same for the life of the process, synchronously.
package com.onesignal;

import java.util.UUID;

public final class OneSignal {
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String USER_ID = UUID.randomUUID().toString();

    private OneSignal() {
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(USER_ID, null);
    }
}
