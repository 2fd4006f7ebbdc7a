package cc.zendelor.bang.request;

/**
 * 
 * 请求的状态标志
 * 	  INIT   初始化时候状态
 *    START  任务已经开始，执行过程中
 *    OVER   任务结束
 *    CANCEL 任务已经取消
 * 
 */
public enum RequestState {

	INIT, START, OVER, CANCEL

}
