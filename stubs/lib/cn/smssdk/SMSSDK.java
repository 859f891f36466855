/*
 * Plain stand-in for Mob's SMSSDK, the SMS sign-in service, which no registry here serves. No SMS
 * is sent: a code request tells the registered handlers that it completed (result -1); the API
 * stand-in knows the code the service would have sent.
 */
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    private static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * Handlers run at once on this thread; SMSSDK answers later.
     */
    public static synchronized void getVerificationCode(String country, String phone) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, -1, null);
        }
    }
}
