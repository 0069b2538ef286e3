package cn.smssdk;

/**
 * Stand-in for the MobTech SMS SDK's event callback: the app's handlers implement afterEvent.
 * See SMSSDK for the events, results and data.
 */
public abstract class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
