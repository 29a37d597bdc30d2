/*
 * Countdown listener: beats report remaining milliseconds, then finish is signalled.
 */
package cip.sys;

//倒计时监听
public interface ICountDownListener extends Interface{
	//毫秒数
	void onBeat(int leftMillSeconds);
	void onFinish();
}
