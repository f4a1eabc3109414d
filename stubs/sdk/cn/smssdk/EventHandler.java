package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK's handler type: SMSSDK reports each finished request to
 * afterEvent(event, result, data), result being -1 (complete) or 0 (error).
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
