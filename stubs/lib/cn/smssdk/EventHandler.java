/*
 * Stand-in for Mob's SMSSDK handler type (see cn.smssdk.SMSSDK).
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
