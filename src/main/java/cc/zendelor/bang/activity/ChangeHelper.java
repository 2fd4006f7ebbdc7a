package cc.zendelor.bang.activity;

/**
 * 充值界面的辅助 (未使用)
 */
class ChangeHelper {
}
