package com.calsalio.campus;

/**
 * 功能：碎片返回上一级页面时接口
 */
public interface BackHandledInterface {
	/**
	 * 由activity实现，进行点击回退时碎片的处理
	 * @return  true 则表示事件已经处理, false 则没有处理，需要执行 super.onBackPressed()
	 */
	public boolean onBackPressed();
}
